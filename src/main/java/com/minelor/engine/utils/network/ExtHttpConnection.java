/*
 * Declares a single native init entry point, nothing more.
 */
package com.minelor.engine.utils.network;

public class ExtHttpConnection {
	public static native void init();
}
