// Stand-in for Google Play services' Tasks API, which can't be had here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
