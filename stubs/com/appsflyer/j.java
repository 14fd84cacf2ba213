// Stand-in for the AppsFlyer SDK, which can't be had here: records the customer user id and
// gives an AppsFlyer id made once per install and kept in SharedPreferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class j {
	private static final j instance = new j();

	public String customerUserId = null;

	public static j c() {
		return instance;
	}

	public void a(String customerUserId) {
		Log.i("AppsFlyer", "customerUserId " + customerUserId);
		this.customerUserId = customerUserId;
	}

	public String c(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
		String id = prefs.getString("AF_INSTALLATION", null);
		if (id == null) {
			id = System.currentTimeMillis() + "-" + UUID.randomUUID();
			prefs.edit().putString("AF_INSTALLATION", id).apply();
		}
		return id;
	}
}
