// Stand-in for Firebase instance id, which can't be had here: a random token made once for this install and kept in
// SharedPreferences. Firebase takes the app's context at start-up; the stand-in takes it from the framework.
package com.google.firebase.iid;

import android.app.AppGlobals;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		SharedPreferences prefs = AppGlobals.getInitialApplication().getSharedPreferences("firebase_iid", 0);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).apply();
		}
		return new Task<InstanceIdResult>(new InstanceIdResult(token));
	}
}
