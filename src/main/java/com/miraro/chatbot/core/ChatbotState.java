/*
 * Holds the chatbot SDK's shared state in one eagerly made instance, with every accessor
 * synchronized on it. init should come before anything that stores settings: ConfigStore reads its
 * context from here, so getDeviceInfo can keep its id only once a context is set. User fields are
 * set one by one, and getUserInfo hands them out only once a user id exists.
 */
package com.miraro.chatbot.core;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.chatbot.model.AppInfo;
import com.miraro.chatbot.model.DeviceInfo;
import com.miraro.chatbot.model.UserInfo;
import com.miraro.chatbot.upload.ConfigStore;

import java.util.UUID;

/**
 * What the SDK entry point was given: the context and app settings from init, and the user.
 */
public class ChatbotState {
    /**
     * Key under which the generated device id is kept in ConfigStore.
     */
    private static final String DEVICE_ID_KEY = "device_id";
    private static final ChatbotState instance = new ChatbotState();

    private Context context;
    /**
     * Starts with all-null fields, so getServerDomain returns null instead of failing before init.
     */
    private AppInfo appInfo = new AppInfo(null, null, null);
    private final UserInfo userInfo = new UserInfo();
    private DeviceInfo deviceInfo;

    public static ChatbotState getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String appKey, String domain, String appId) {
        // A null context leaves any earlier context in place, while the app settings are still
        // replaced.
        if (context != null) {
            Context app = context.getApplicationContext();
            // Keeps the application context when there is one, otherwise the context given.
            this.context = app != null ? app : context;
        }
        appInfo = new AppInfo(appId, appKey, domain);
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized String getServerDomain() {
        return appInfo.getDomain();
    }

    public synchronized AppInfo getAppInfo() {
        return appInfo;
    }

    /** Null until a user id has been set. */
    public synchronized UserInfo getUserInfo() {
        // Returns the live object, so callers see later setter changes.
        return TextUtils.isEmpty(userInfo.getUserId()) ? null : userInfo;
    }

    /** A random id made once and kept in the chatbot's settings (in memory only without a context). */
    public synchronized DeviceInfo getDeviceInfo() {
        // Cached after the first call, so a context set later does not change an id already made.
        if (deviceInfo == null) {
            String id = ConfigStore.getValue(DEVICE_ID_KEY);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                ConfigStore.setValue(DEVICE_ID_KEY, id);
            }
            deviceInfo = new DeviceInfo(id);
        }
        return deviceInfo;
    }

    public synchronized void setUserName(String userName) { userInfo.setUserName(userName); }
    public synchronized void setUserId(String userId) { userInfo.setUserId(userId); }
    public synchronized void setServerId(String serverId) { userInfo.setServerId(serverId); }
    public synchronized void setGameName(String gameName) { userInfo.setGameName(gameName); }
    public synchronized void setLanguage(String language) { userInfo.setLanguage(language); }
}
