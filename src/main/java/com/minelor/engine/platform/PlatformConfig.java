package com.minelor.engine.platform;

public class PlatformConfig {
	/**
	 * Google Play on Android is the one platform this build is made for.
	 */
	public static PlatformType getPlatformType() {
		return PlatformType.gp_android;
	}
}
