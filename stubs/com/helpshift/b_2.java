// Stand-in for the Helpshift SDK, which can't be had here: keeps the logged-in user.
package com.helpshift;

import android.util.Log;

public class b_2 {
	public static e_2 user = null;

	public static void a(e_2 user) {
		Log.i("Helpshift", "login " + user.id + " " + user.name);
		b_2.user = user;
	}

	public static void a() {
		Log.i("Helpshift", "logout");
		user = null;
	}
}
