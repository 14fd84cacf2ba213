/*
 * Declares the platform kinds; gp_android is its only value.
 */
package com.minelor.engine.platform;

public enum PlatformType {
	gp_android
}
