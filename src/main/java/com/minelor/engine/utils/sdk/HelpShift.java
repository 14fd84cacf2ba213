/*
 * Sends in-game support requests (an FAQ section, a single FAQ, or a conversation) to one of two
 * SDKs, picked by the static useAiHelp flag: the Helpshift SDK (Core/Support) or ChatbotSdk. Each
 * show method takes a JSON config string. On the Helpshift path, buildConversation turns it into
 * an ApiConfig and logs the user in as it goes. On the ChatbotSdk path, buildConfig turns it into
 * a nested metadata map and pushes the user fields into ChatbotSdk first. init must run before the
 * show methods and InitSDK, because they hand the stored activity to the SDKs.
 */
package com.minelor.engine.utils.sdk;

import android.app.Activity;

import com.helpshift.Core;
import com.helpshift.HelpshiftUser;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.miraro.chatbot.sdk.ChatbotSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpShift {

    /**
     * Holds the activity passed to init; Support show calls and ChatbotSdk.init receive it as
     * their host, so it is null until init runs.
     */
    public static Activity activity = null;
    private static String logTag = "TFF-HelpShift";

    //currently, aihelp as default
    public static boolean useAiHelp = true;

    /**
     * Stores the activity before registering with native code, so it is already set for whatever
     * follows initJNI.
     */
    public static void init(Activity act){
        activity = act;
        initJNI();
        
    }

    /**
     * Returns null for null input, for any exception thrown while reading the JSON, or when the
     * user fields fail the check below. Example:
     * {"UserID":"42","Username":"Ann","hs-tags":["vip"],"Level":"7"} logs in user 42 named Ann,
     * with metadata {UserID, Username, Level} and tags ["vip"].
     */
    private static ApiConfig buildConversation(boolean fullScreen, String configStr) {
        if (configStr == null) {
            return null;
        }

        DebugUtil.LogDebug(logTag, "showConversation begin " + configStr);

        HashMap<String, Object> hsConfig = new HashMap<String, Object>();

        String userId = null;
        String userNmae = null;
        String[] hsTagsArray = null;
        try {
            // 得到JSON对象
            JSONObject jb = new JSONObject(configStr);
            Iterator<String> keys = jb.keys();

            // 循环copy进入Hashmap
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.contentEquals("hs-tags")) {
                    JSONArray array = jb.getJSONArray(key);
                    String value = array.toString();
                    DebugUtil.LogDebug(logTag, String.format("hs-tags-->key=%s,value=%s", key, value));
                    // An empty hs-tags array leaves hsTagsArray null, so Metadata gets null tags
                    // instead of a zero-length array.
                    if (array.length() >= 1) {
                        hsTagsArray = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            hsTagsArray[i] = array.get(i).toString();
                        }
                    }

                }else{
                    String value = jb.getString(key);
                    DebugUtil.LogDebug(logTag, String.format("key=%s,value=%s", key, value));
                    hsConfig.put(key, value);
                    if (key.contentEquals("UserID")) {
                        userId = value;
                    } else if (key.contentEquals("Username")) {
                        userNmae = value;
                    }
                }

            }
        } catch (Exception je) {
            return null;
        }

        // Both UserID and Username must be present and UserID must be non-empty; Username may be
        // empty. Failing this returns null, and the caller then shows nothing.
        if ((userId == null) || (userNmae == null) || (userId.contentEquals(""))) {
            DebugUtil.LogDebug(logTag, "showConversation userID userName not valid");
            return null;
        }

        // set the user identity
        HelpshiftUser.Builder userb = new HelpshiftUser.Builder(userId, "");
        userb.setName(userNmae);
        // Login happens here as a side effect of building the config, so every Helpshift show call
        // logs in the user named in its config first.
        Core.login(userb.build());

        // 设置config
        Metadata config = new Metadata(hsConfig, hsTagsArray);
        if (hsTagsArray != null) {
            DebugUtil.LogDebug(logTag, hsTagsArray.toString());
        }
        DebugUtil.LogDebug(logTag, hsConfig.toString());

        // 设置conver
        ApiConfig.Builder convb = new ApiConfig.Builder();
        // fullScreen only controls when Contact Us is offered: always, or only after FAQs have
        // been viewed. The FAQ callers always pass false.
        if (fullScreen) {
            convb.setEnableContactUs(Support.EnableContactUs.ALWAYS);
        } else {
            convb.setEnableContactUs(Support.EnableContactUs.AFTER_VIEWING_FAQS);
        }
        convb.setCustomMetadata(config);

        ApiConfig conv = convb.build();

        return conv;
    }

    /**
     * Sets user fields in ChatbotSdk's own state; buildConfig calls this before any show call so
     * the SDK already knows the user.
     */
    private static void setUserInfo(String userName, String userID, String serverID, String gameName, String lang) {
        ChatbotSdk.setUserName(userName);
        ChatbotSdk.setUserId(userID);
        ChatbotSdk.setServerId(serverID);
        ChatbotSdk.setGameName(gameName);
        ChatbotSdk.setLanguage(lang);
    }

    /**
     * Every one of UserID, Username, ServerID, Game, Language and hs-tags is required: a missing
     * key makes getString or getJSONArray throw, and the catch turns that into null. A null or
     * malformed configStr also yields null.
     */
    private static HashMap<String, Object> buildConfig(boolean fullScreen, String configStr ) {
        if (configStr == null) {
            return null;
        }

        HashMap<String, Object> shConfig = null;
        DebugUtil.LogDebug(logTag, "showConversation begin " + configStr);
        try {
            // 得到JSON对象
            JSONObject jb = new JSONObject(configStr);
            //设置userInfo
            String userID = jb.getString("UserID");
            String userName = jb.getString("Username");
            String serverId = jb.getString("ServerID");
            String gameName = jb.getString("Game");
            String lang = jb.getString("Language");
            DebugUtil.LogDebug(logTag, "user_id " + userID);
            DebugUtil.LogDebug(logTag, "user_name " + userName);
            DebugUtil.LogDebug(logTag, "serverId " + serverId);
            DebugUtil.LogDebug(logTag, "gameName " + gameName);
            DebugUtil.LogDebug(logTag, "lang " + lang);

            setUserInfo(userName, userID, serverId, gameName, lang);

            //设置自定义标签

            JSONArray array = jb.getJSONArray("hs-tags");

            // Result shape, e.g. for extra key "Level":"7" and tags ["vip"]:
            // {"elva-custom-metadata": {"elva-tags": ["vip"], "Language": "en", "Level": "7"}}.
            shConfig = new HashMap<>();
            {
                HashMap<Object, Object> customInfo = new HashMap<>();
                ArrayList<String> tagsList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String value = array.get(i).toString();
                    tagsList.add(value);
                }
                customInfo.put("elva-tags", tagsList);

                Iterator<String> keys = jb.keys();
                // 循环copy进入Hashmap
                while (keys.hasNext()) {
                    String key = keys.next();
                    DebugUtil.LogDebug(logTag + ":0:", "" + keys.toString() + ",key:" + key);
                    // These identity fields already went out through setUserInfo, so they are left
                    // out of the metadata; Language is not in this list, so it is sent both ways.
                    if (key.contentEquals("UserID") || key.contentEquals("Username") || key.contentEquals("ServerID") || key.contentEquals("Game")) {
                        continue;
                    }
                    if (key.contentEquals("hs-tags")) {
                        continue;
                    }
                    String value = jb.getString(key);
                    DebugUtil.LogDebug(logTag, String.format("key=%s,value=%s", key, value));
                    customInfo.put(key, value);
                }

                shConfig.put("elva-custom-metadata", customInfo);
            }
                DebugUtil.LogDebug(logTag, "config : " + shConfig.toString());
        }catch (Exception e){
            DebugUtil.LogDebug(logTag, "Exception-->" + e.getMessage());
            shConfig = null;
        }
        return shConfig;
    }

    /**
     * tag picks the FAQ section; if the config fails to parse, nothing is shown and no error
     * reaches the caller.
     */
    public static void showFAQSection(String tag,String configStr ){
        if (!useAiHelp) {
            DebugUtil.LogDebug(logTag, "use helpshift showFAQSection");
            ApiConfig conv = buildConversation(false, configStr);
            if (conv != null) {
                Support.showFAQSection(activity, tag, conv);
            }
        }else{
            HashMap<String, Object> hsConfig = buildConfig(false,configStr);
            if (hsConfig != null) {
                ChatbotSdk.showFAQSection(tag, hsConfig);
            }
        }
    }

    /**
     * Same routing as showFAQSection, except that tag picks one FAQ entry.
     */
    public static void showSingleFAQ(String tag, String configStr ){
        if (!useAiHelp) {
            DebugUtil.LogDebug(logTag, "use helpshift showSingleFAQ");
            ApiConfig conv = buildConversation(false, configStr);
            if (conv != null) {
                Support.showSingleFAQ(activity, tag, conv);
            }
        }else{
            HashMap<String, Object> hsConfig = buildConfig(false,configStr);
            if (hsConfig != null) {

                ChatbotSdk.showSingleFAQ(tag, hsConfig);
            }
        }
    }

    public static void showConversation(boolean fullScreen, String configStr)  {

        if (!useAiHelp) {
            DebugUtil.LogDebug(logTag, "use helpshift showConversation");

            ApiConfig conv = buildConversation(fullScreen, configStr);
            if (conv != null) {
                Support.showConversation(activity, conv);
            }
        }else{
            HashMap<String, Object> hsConfig = buildConfig(fullScreen,configStr);
            if (hsConfig != null) {

                // Only the ChatbotSdk path adds these two top-level flags; they sit beside
                // elva-custom-metadata, not inside it.
                hsConfig.put("showContactButtonFlag", "1");
                hsConfig.put("directConversation", "1");
                ChatbotSdk.showConversation(hsConfig);
            }
        }
    }

    /**
     * Acts only on the Helpshift path, and posts to the UI thread, so the login happens after this
     * method returns. token is only checked for null and is never passed to the SDK.
     */
    public static void Login(String userId,String userName,String token){
        DebugUtil.LogDebug(logTag, "Login");
        if (!useAiHelp) {
            DebugUtil.LogDebug(logTag, "use helpshift Login");
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((userId != null) && (userName != null) && (token != null)) {
                        HelpshiftUser.Builder userb = new HelpshiftUser.Builder(userId, "");
                        userb.setName(userName);
                        Core.login(userb.build());
                    } else {
                        DebugUtil.LogDebug(logTag, "Login with null param");
                    }
                }
            });
        }
    }
    /**
     * Like Login, acts only when useAiHelp is false and posts Core.logout to the UI thread.
     */
    public static void Logout(){
        DebugUtil.LogDebug(logTag, "Logout");
        if (!useAiHelp) {
            DebugUtil.LogDebug(logTag, "use helpshift Logout");
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Core.logout();
                }
            });
        }
    }
    /**
     * Initialises only ChatbotSdk and needs activity set by init first; exceptions are logged and
     * swallowed, so callers are not told when it fails.
     */
    public static  void  InitSDK(){
        DebugUtil.LogDebug(logTag, "InitSDK");
        if (useAiHelp) {

            try{
                DebugUtil.LogDebug(logTag, "Init AIHelpSDK");
                ChatbotSdk.init(activity,"","","");
            }catch (Exception e){
                DebugUtil.LogDebug(logTag, "Exception-->" + e.getMessage());
            }

        }
    }

    /**
     * Implemented in a native library, which must be loaded before init is called or this call
     * throws UnsatisfiedLinkError.
     */
    native private static void initJNI();

}
