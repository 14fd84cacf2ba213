/*
 * Mutable holder of the user's name, id, server id, game name and language, with plain getters and
 * setters and no checks.
 */
package com.miraro.chatbot.model;

public class UserInfo {
    private String userName;
    /**
     * ChatbotState treats a null or empty id as no user.
     */
    private String userId;
    private String serverId;
    private String gameName;
    private String language;

    public String getUserName() { return userName; }
    public String getUserId() { return userId; }
    public String getServerId() { return serverId; }
    public String getGameName() { return gameName; }
    public String getLanguage() { return language; }

    public void setUserName(String userName) { this.userName = userName; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public void setLanguage(String language) { this.language = language; }
}
