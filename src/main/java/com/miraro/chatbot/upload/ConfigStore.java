package com.miraro.chatbot.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.miraro.chatbot.core.ChatbotState;

/**
 * The chatbot's stored settings, in the SharedPreferences file "chatbot_config" of the context
 * given at init. Without that context nothing is stored.
 */
public class ConfigStore {
    public static final String PREFS_NAME = "chatbot_config";

    private static SharedPreferences prefs() {
        Context context = ChatbotState.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Null when the setting is absent. */
    public static String getValue(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static void setValue(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
