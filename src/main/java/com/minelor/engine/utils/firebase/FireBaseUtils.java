/*
 * Declares a single native init method and nothing else.
 */
package com.minelor.engine.utils.firebase;

public class FireBaseUtils {
	public static native void init();
}
