/*
 * Declares a native init and computes MD5 hex strings in Java.
 */
package com.minelor.engine.utils.network;

import com.minelor.engine.utils.system.DebugUtil;

import java.security.MessageDigest;

public class NetUtils {
	public static native void init();

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of str.
	 */
	public static String md5Encode(String str) {
		StringBuilder hex = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			for (byte b : digest) {
				// The 0xff mask maps negative bytes to 0..255 so %02x gives two digits, for
				// example -1 gives ff.
				hex.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			// After an error the text built so far is returned, possibly empty.
			DebugUtil.LogException("TFF-NetUtils", e);
		}
		return hex.toString();
	}
}
