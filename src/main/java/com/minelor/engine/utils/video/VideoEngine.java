/*
 * Declares four argument-free native calls whose bodies are bound at run time from a loaded native
 * library.
 */
package com.minelor.engine.utils.video;

public class VideoEngine {
	public static native void init();

	public static native void resume();

	public static native void pause();

	public static native void purge();
}
