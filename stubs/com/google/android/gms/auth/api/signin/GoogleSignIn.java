// Stand-in for Google Sign-In (play-services-auth), which can't be had here: signs nobody in.
// The account from an Intent is returned directly (the real SDK wraps it in a Task).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignIn {
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return null;
	}

	public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
		return null;
	}
}
