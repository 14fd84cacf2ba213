// Stand-in for the Helpshift SDK, which can't be had here: keeps the logged-in user.
package com.helpshift;

import android.util.Log;

public class Core {
	public static HelpshiftUser user = null;

	public static void login(HelpshiftUser user) {
		Log.i("Helpshift", "login " + user.id + " " + user.name);
		Core.user = user;
	}

	public static void logout() {
		Log.i("Helpshift", "logout");
		user = null;
	}
}
