/*
 * Declares one native init method implemented outside Java.
 */
package com.minelor.engine.utils.geetest;

public class GeeTestUtils {
	public static native void init();
}
