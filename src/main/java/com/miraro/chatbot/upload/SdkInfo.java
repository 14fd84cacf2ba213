/*
 * Holds the chatbot SDK's version string as one constant.
 */
package com.miraro.chatbot.upload;

public class SdkInfo {
    public static final String VERSION = "1.0.0";
}
