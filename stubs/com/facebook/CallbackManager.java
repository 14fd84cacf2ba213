// Stand-in for the Facebook SDK's callback manager: the SDK can't start without an app id, which the sources don't hold.
// Records the activity results it gets; no Facebook callbacks are registered, so none is handled.
package com.facebook;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {
	public final List<String> results = new ArrayList<String>();

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		String result = "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data;
		Log.i("CallbackManager", result);
		results.add(result);
		return false;
	}
}
