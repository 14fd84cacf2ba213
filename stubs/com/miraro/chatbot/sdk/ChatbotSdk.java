// Stand-in for the support chat SDK's entry point (its screens and server can't be had): it keeps what it is given and records what it is asked to show.
package com.miraro.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

import com.miraro.chatbot.core.ChatbotState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChatbotSdk {
    private static final String TAG = "ChatbotStandIn";

    public static final String FAQ_SECTION = "faqSection";
    public static final String SINGLE_FAQ = "singleFaq";
    public static final String CONVERSATION = "conversation";

    /** One request to show a screen. */
    public static class Request {
        public final String kind;
        public final String tag;
        public final HashMap<String, Object> config;

        Request(String kind, String tag, HashMap<String, Object> config) {
            this.kind = kind;
            this.tag = tag;
            this.config = config;
        }

        @Override
        public String toString() {
            return kind + " tag=" + tag + " config=" + config;
        }
    }

    /** Every show request so far, oldest first. */
    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    public static void init(Activity activity, String appKey, String domain, String appId) {
        ChatbotState.getInstance().init(activity, appKey, domain, appId);
        Log.d(TAG, "init appId=" + appId + " domain=" + domain);
    }

    public static void setUserName(String userName) { ChatbotState.getInstance().setUserName(userName); }

    public static void setUserId(String userId) { ChatbotState.getInstance().setUserId(userId); }

    public static void setServerId(String serverId) { ChatbotState.getInstance().setServerId(serverId); }

    public static void setGameName(String gameName) { ChatbotState.getInstance().setGameName(gameName); }

    public static void setLanguage(String language) { ChatbotState.getInstance().setLanguage(language); }

    public static void showFAQSection(String tag, HashMap<String, Object> config) { record(FAQ_SECTION, tag, config); }

    public static void showSingleFAQ(String tag, HashMap<String, Object> config) { record(SINGLE_FAQ, tag, config); }

    public static void showConversation(HashMap<String, Object> config) { record(CONVERSATION, null, config); }

    private static void record(String kind, String tag, HashMap<String, Object> config) {
        Request r = new Request(kind, tag, config);
        requests.add(r);
        Log.d(TAG, "show " + r);
    }
}
