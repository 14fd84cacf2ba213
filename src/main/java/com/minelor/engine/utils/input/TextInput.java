/*
 * Declares native init and purge methods with no Java logic.
 */
package com.minelor.engine.utils.input;

public class TextInput {
	public static native void init();

	public static native void purge();
}
