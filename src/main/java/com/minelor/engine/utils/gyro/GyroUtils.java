/*
 * Declares one native method, Init, with a capital I.
 */
package com.minelor.engine.utils.gyro;

public class GyroUtils {
	public static native void Init();
}
