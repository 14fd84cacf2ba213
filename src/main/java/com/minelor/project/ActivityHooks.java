/*
 * Static entry points that the game activity calls from its lifecycle and intent callbacks. Each
 * method receives the activity, intent or result values from its caller and holds no state of its
 * own.
 */
package com.minelor.project;

import android.app.Activity;
import android.content.Intent;

import com.minelor.wechat.WechatInterface;

public class ActivityHooks {
    /**
     * Passes the activity to the WeChat module's initializer. The game activity calls this from
     * onCreate after the base engine activity has been created.
     */
    public static void initWechat(Activity activity) {
        // WeChat
        WechatInterface.initialize(activity);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
