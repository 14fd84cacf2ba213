// Stand-in for the Facebook SDK's app events logger: the SDK can't start without an app id, which the sources don't hold.
// Records whether the app is active.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
	public static boolean active = false;

	public static void activateApp(Application application) {
		Log.i("AppEventsLogger", "activateApp");
		active = true;
	}

	public static void deactivateApp(Application application) {
		Log.i("AppEventsLogger", "deactivateApp");
		active = false;
	}
}
