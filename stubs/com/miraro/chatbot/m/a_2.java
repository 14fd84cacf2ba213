// Stand-in for the support chat SDK's entry point (its screens and server can't be had): it keeps what it is given and records what it is asked to show.
package com.miraro.chatbot.m;

import android.app.Activity;
import android.util.Log;

import com.miraro.chatbot.core.ChatbotState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class a_2 {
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

    /** Init. */
    public static void a(Activity activity, String appKey, String domain, String appId) {
        ChatbotState.getInstance().init(activity, appKey, domain, appId);
        Log.d(TAG, "init appId=" + appId + " domain=" + domain);
    }

    /** User name. */
    public static void d(String userName) { ChatbotState.getInstance().setUserName(userName); }

    /** User id. */
    public static void c(String userId) { ChatbotState.getInstance().setUserId(userId); }

    /** Server id. */
    public static void e(String serverId) { ChatbotState.getInstance().setServerId(serverId); }

    /** Game name. */
    public static void b(String gameName) { ChatbotState.getInstance().setGameName(gameName); }

    /** Language. */
    public static void g(String language) { ChatbotState.getInstance().setLanguage(language); }

    /** Show a FAQ section. */
    public static void a(String tag, HashMap<String, Object> config) { record(FAQ_SECTION, tag, config); }

    /** Show a single FAQ. */
    public static void b(String tag, HashMap<String, Object> config) { record(SINGLE_FAQ, tag, config); }

    /** Show a conversation. */
    public static void a(HashMap<String, Object> config) { record(CONVERSATION, null, config); }

    private static void record(String kind, String tag, HashMap<String, Object> config) {
        Request r = new Request(kind, tag, config);
        requests.add(r);
        Log.d(TAG, "show " + r);
    }
}
