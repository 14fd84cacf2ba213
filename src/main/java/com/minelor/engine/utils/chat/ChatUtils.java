/*
 * Declares one native init entry point, with no Java logic.
 */
package com.minelor.engine.utils.chat;

public class ChatUtils {
	public static native void init();
}
