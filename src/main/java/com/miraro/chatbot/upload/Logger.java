/*
 * Writes debug lines under the tag "Chatbot", through a static method or a shared instance.
 */
package com.miraro.chatbot.upload;

import android.util.Log;

public class Logger {
    private static final String TAG = "Chatbot";
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void log(String msg) {
        Log.d(TAG, msg);
    }
}
