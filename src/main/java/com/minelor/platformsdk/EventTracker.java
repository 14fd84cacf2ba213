/*
 * Keeps static tracking state: the current activity, an Android id, a label for the last lifecycle
 * step and the last activity result. Lifecycle methods only log and record a state name, while
 * setCustomerUID forwards the id to AppsFlyer. The fields are public and written without
 * synchronization.
 */
package com.minelor.platformsdk;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.minelor.engine.utils.system.DebugUtil;

public class EventTracker {
	private static final String TAG = "TFF-EventTracker";

	public static Activity activity = null;
	public static String androidID = null;
	/**
	 * One of created, started, resumed, paused, stopped or destroyed; null before any lifecycle
	 * call.
	 */
	public static String state = null;
	public static int lastRequestCode = 0;
	public static int lastResultCode = 0;
	public static Intent lastData = null;

	public static void setCustomerUID(String uid) {
		DebugUtil.LogDebug(TAG, "setCustomerUID " + uid);
		AppsFlyerLib.getInstance().setCustomerUserId(uid);
	}

	public static void setAndroidIDData(String id) {
		DebugUtil.LogDebug(TAG, "setAndroidIDData " + id);
		androidID = id;
	}

	public static void onCreate(Activity act) {
		activity = act;
		setState("created");
	}

	public static void onStart() {
		setState("started");
	}

	public static void onResume() {
		setState("resumed");
	}

	public static void onPause() {
		setState("paused");
	}

	public static void onStop() {
		setState("stopped");
	}

	public static void onDestroy() {
		setState("destroyed");
		// The activity is cleared after destroy, while state still reads destroyed.
		activity = null;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugUtil.LogDebug(TAG, "onActivityResult " + requestCode + " " + resultCode);
		lastRequestCode = requestCode;
		lastResultCode = resultCode;
		// Only the latest result is kept; each call overwrites the previous one.
		lastData = data;
	}

	private static void setState(String s) {
		DebugUtil.LogDebug(TAG, s);
		state = s;
	}
}
