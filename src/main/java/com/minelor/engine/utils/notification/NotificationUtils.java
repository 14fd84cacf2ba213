/*
 * Declares native init, resume, pause, stop and purge hooks without Java logic.
 */
package com.minelor.engine.utils.notification;

public class NotificationUtils {
	public static native void init();

	public static native void resume();

	public static native void pause();

	public static native void stop();

	public static native void purge();
}
