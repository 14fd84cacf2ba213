// Stand-in for Firebase instance id, which can't be had here: holds the token.
package com.google.firebase.iid;

public class InstanceIdResult {
	private final String token;

	public InstanceIdResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
