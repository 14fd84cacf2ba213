/*
 * Immutable holder for an app id, an app key and a server domain; any of them may be null.
 */
package com.miraro.chatbot.model;

public class AppInfo {
    private final String appId;
    private final String appKey;
    private final String domain;

    /**
     * The order is id, key, domain, unlike the order of ChatbotState.init's parameters.
     */
    public AppInfo(String appId, String appKey, String domain) {
        this.appId = appId;
        this.appKey = appKey;
        this.domain = domain;
    }

    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
    public String getDomain() { return domain; }
}
