// Stand-in for Google Play services' Tasks API, which can't be had here: an already completed task
// that calls success listeners back on the main thread unless their activity is gone by then.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Task<T> {
	private final T result;

	public Task(T result) {
		this.result = result;
	}

	public Task<T> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super T> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing() || activity.isDestroyed()) {
					Log.w("Task", "activity gone, success listener dropped");
					return;
				}
				listener.onSuccess(result);
			}
		});
		return this;
	}
}
