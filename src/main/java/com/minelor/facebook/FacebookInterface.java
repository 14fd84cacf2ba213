/*
 * Holds one shared CallbackManager and passes activity results to it, logging whether it handled
 * them.
 */
package com.minelor.facebook;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.minelor.engine.utils.system.DebugUtil;

public class FacebookInterface {
	private static final String TAG = "FacebookInterface";
	/**
	 * Made once when the class loads and shared by every caller for the rest of the process.
	 */
	public static final CallbackManager callbackManager = new CallbackManager();

	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = callbackManager.onActivityResult(requestCode, resultCode, data);
		DebugUtil.LogDebug(TAG, "handleActivityResult " + requestCode + " " + resultCode + " handled " + handled);
	}
}
