// Stand-in for Google Sign-In (play-services-auth), which can't be had here: a signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String id;

	public GoogleSignInAccount(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
