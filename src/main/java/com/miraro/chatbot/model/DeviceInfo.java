/*
 * Immutable holder for one device id string, set at construction.
 */
package com.miraro.chatbot.model;

public class DeviceInfo {
    private final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() { return deviceId; }
}
