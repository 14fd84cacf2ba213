package com.minelor.engine.utils.gl;

/**
 * The engine's GL entry points. GameActivity.startGame calls prepare, preInit and init in that
 * order; GLView's renderer calls the surface ones on the GL thread.
 */
public class GL2JNILib {
	public static native void prepare();

	public static native void preInit();

	public static native void init();

	public static native void accelerometerEvent(float x, float y, float z);

	public static native void surfaceCreated();

	public static native void resize(int width, int height);

	public static native void step();
}
