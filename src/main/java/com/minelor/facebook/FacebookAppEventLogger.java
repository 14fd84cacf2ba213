/*
 * Turns app event logging on and off for the application of the activity stored in GameAppInfo.
 */
package com.minelor.facebook;

import com.facebook.appevents.AppEventsLogger;
import com.minelor.engine.utils.system.DebugUtil;

public class FacebookAppEventLogger {
	private static final String TAG = "FacebookAppEventLogger";

	public static void activateApp() {
		DebugUtil.LogDebug(TAG, "activateApp");
		// GameAppInfo.setMainActivity must run first, or getMainActivity returns null here.
		AppEventsLogger.activateApp(GameAppInfo.getMainActivity().getApplication());
	}

	public static void deactivateApp() {
		DebugUtil.LogDebug(TAG, "deactivateApp");
		AppEventsLogger.deactivateApp(GameAppInfo.getMainActivity().getApplication());
	}
}
