/*
 * Keeps one lazily made shared instance that records whether a Google account is signed in,
 * refreshing the flag from the last signed-in account at init and onStart and from an activity
 * result's intent.
 */
package com.minelor.engine.utils.sdk;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.minelor.engine.utils.system.DebugUtil;

public class GooglePlusClient {
	private static final String TAG = "TFF-GooglePlusClient";
	private static GooglePlusClient instance = null;

	public Activity activity = null;
	public boolean signedIn = false;

	/**
	 * Not synchronized; the first caller creates the instance.
	 */
	public static GooglePlusClient getInstance() {
		if (instance == null) {
			instance = new GooglePlusClient();
		}
		return instance;
	}

	public void init(Activity act) {
		activity = act;
		signedIn = GoogleSignIn.getLastSignedInAccount(act) != null;
		DebugUtil.LogDebug(TAG, "init, signed in " + signedIn);
	}

	public void onStart() {
		if (activity != null) {
			// Skipped before init, leaving the flag as it was.
			signedIn = GoogleSignIn.getLastSignedInAccount(activity) != null;
		}
		DebugUtil.LogDebug(TAG, "onStart, signed in " + signedIn);
	}

	public void onStop() {
		DebugUtil.LogDebug(TAG, "onStop");
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
		// The flag follows only whether an account came back; request and result codes are only
		// logged.
		signedIn = account != null;
		DebugUtil.LogDebug(TAG, "handleActivityResult " + requestCode + " " + resultCode
				+ (signedIn ? " signed in " + account.getId() : " not signed in"));
	}
}
