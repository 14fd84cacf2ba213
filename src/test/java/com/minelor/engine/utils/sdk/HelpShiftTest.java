/*
 * Checks the two support paths of HelpShift. With useAiHelp left true, calls go to ChatbotSdk with
 * user info and an elva-prefixed config. With it false, they go to Helpshift's Support with a
 * logged-in Core user. Both SDKs record requests in static lists, so clearRequests empties them
 * before each test. The shared CONFIG JSON supplies the user fields, language, level and hs-tags,
 * and showBad sends inputs that the test expects to add no request.
 */
package com.minelor.engine.utils.sdk;

import com.helpshift.Core;
import com.helpshift.HelpshiftUser;
import com.helpshift.support.Support;
import com.minelor.engine.GameHost;
import com.minelor.project.CustomGameActivity;
import com.miraro.chatbot.core.ChatbotState;
import com.miraro.chatbot.sdk.ChatbotSdk;
import com.miraro.chatbot.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HelpShiftTest {
    /**
     * On the chatbot path hs-tags is renamed elva-tags and only Language and Level join it in the
     * custom metadata, while the Helpshift path keeps all seven plain fields as metadata and the
     * tags as an array.
     */
    private static final String CONFIG = "{\"UserID\":\"u1\",\"Username\":\"Ann\",\"ServerID\":\"s9\",\"Game\":\"g\","
            + "\"Language\":\"en\",\"Level\":\"5\",\"hs-tags\":[\"vip\",\"pay\"]}";

    @Before
    public void clearRequests() {
        ChatbotSdk.requests.clear();
        Support.requests.clear();
    }

    /**
     * Each call breaks one thing: Username renamed, UserID renamed, or JSON that doesn't parse;
     * the request counts below show that none of them adds a request.
     */
    private static void showBad(String tag) {
        HelpShift.showConversation(true, CONFIG.replace("Username", "Name"));
        HelpShift.showFAQSection(tag, CONFIG.replace("UserID", "Id"));
        HelpShift.showSingleFAQ(tag, "{bad");
    }

    @Test
    public void chatSdkGetsUserInfoAndElvaConfig() throws Exception {
        CustomGameActivity activity = GameHost.start("gplay");
        // GameHost.start has already handed the activity to HelpShift, and InitSDK then gives the
        // chatbot the application, not the activity, as its context.
        assertSame(activity, HelpShift.activity);
        HelpShift.InitSDK();
        assertSame(activity.getApplication(), ChatbotState.getInstance().getContext());

        HelpShift.showFAQSection("sec", CONFIG);
        HelpShift.showSingleFAQ("faq", CONFIG);
        HelpShift.showConversation(true, CONFIG);
        showBad("x");
        // The user info still holds Ann and u1 after showBad, so the rejected calls don't
        // overwrite it.
        UserInfo u = ChatbotState.getInstance().getUserInfo();
        assertEquals("Ann u1 s9 g en", String.join(" ", u.getUserName(), u.getUserId(), u.getServerId(),
                u.getGameName(), u.getLanguage()));
        List<ChatbotSdk.Request> r = ChatbotSdk.requests;
        assertEquals(3, r.size());
        assertEquals("faqSection sec singleFaq faq conversation", r.get(0).kind + " " + r.get(0).tag + " "
                + r.get(1).kind + " " + r.get(1).tag + " " + r.get(2).kind);
        Map<String, Object> meta = new HashMap<>(Map.of("elva-tags", Arrays.asList("vip", "pay"),
                "Language", "en", "Level", "5"));
        Map<String, Object> config = new HashMap<>(Map.of("elva-custom-metadata", meta));
        assertEquals(config, r.get(0).config);
        assertEquals(config, r.get(1).config);
        // Only the conversation request, made with true, adds the two flags with value "1" on top
        // of the same config.
        config.put("showContactButtonFlag", "1");
        config.put("directConversation", "1");
        assertEquals(config, r.get(2).config);

        // On the chatbot path, Logout and Login leave the Helpshift user as it was and send no
        // Support request, even after the looper runs.
        HelpshiftUser before = Core.user;
        HelpShift.Logout();
        HelpShift.Login("u2", "Bob", "t");
        GameHost.idle();
        assertSame(before, Core.user);
        assertTrue(Support.requests.isEmpty());
    }

    @Test
    public void helpshiftPathLogsInAndBuildsConversationConfig() throws Exception {
        GameHost.start("gplay");
        HelpShift.useAiHelp = false;
        try {
            HelpShift.showConversation(true, CONFIG);
            HelpShift.showConversation(false, CONFIG);
            HelpShift.showFAQSection("sec", CONFIG);
            HelpShift.showSingleFAQ("faq", CONFIG);
            // An empty UserID adds no request, which is why these five calls give four requests.
            HelpShift.showConversation(true, CONFIG.replace("\"u1\"", "\"\""));
            showBad("x");
            assertEquals("u1 Ann", Core.user.id + " " + Core.user.name);
            List<Support.Request> r = Support.requests;
            assertEquals(4, r.size());
            // true maps to ALWAYS and false to AFTER_VIEWING_FAQS for the contact-us flag.
            assertEquals(Support.EnableContactUs.ALWAYS, r.get(0).config.flag);
            assertEquals(Support.EnableContactUs.AFTER_VIEWING_FAQS, r.get(1).config.flag);
            assertArrayEquals(new String[] {"vip", "pay"}, r.get(0).config.metadata.tags);
            assertEquals(Map.of("UserID", "u1", "Username", "Ann", "ServerID", "s9", "Game", "g", "Language", "en",
                    "Level", "5"), r.get(0).config.metadata.metadata);
            assertEquals("conversation faqSection sec singleFaq faq", r.get(1).what + " " + r.get(2).what + " "
                    + r.get(2).id + " " + r.get(3).what + " " + r.get(3).id);

            // Logout and each Login are checked after idling the looper; a null third argument to
            // Login leaves no user, while "t" logs u2 in.
            HelpShift.Logout();
            GameHost.idle();
            assertNull(Core.user);
            HelpShift.Login("u2", "Bob", null);
            GameHost.idle();
            assertNull(Core.user);
            HelpShift.Login("u2", "Bob", "t");
            GameHost.idle();
            assertEquals("u2 Bob", Core.user.id + " " + Core.user.name);
        } finally {
            // useAiHelp is static, so it is restored even when an assertion fails, which keeps the
            // other test on the chatbot path.
            HelpShift.useAiHelp = true;
        }
    }
}
