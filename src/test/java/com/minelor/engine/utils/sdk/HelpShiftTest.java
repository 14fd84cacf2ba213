package com.minelor.engine.utils.sdk;

import com.helpshift.b_2;
import com.helpshift.e_2;
import com.helpshift.support.q;
import com.minelor.engine.GameHost;
import com.minelor.project.CustomGameActivity;
import com.miraro.chatbot.core.ChatbotState;
import com.miraro.chatbot.m.a_2;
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
    private static final String CONFIG = "{\"UserID\":\"u1\",\"Username\":\"Ann\",\"ServerID\":\"s9\",\"Game\":\"g\","
            + "\"Language\":\"en\",\"Level\":\"5\",\"hs-tags\":[\"vip\",\"pay\"]}";

    @Before
    public void clearRequests() {
        a_2.requests.clear();
        q.requests.clear();
    }

    private static void showBad(String tag) {
        HelpShift.showConversation(true, CONFIG.replace("Username", "Name"));
        HelpShift.showFAQSection(tag, CONFIG.replace("UserID", "Id"));
        HelpShift.showSingleFAQ(tag, "{bad");
    }

    @Test
    public void chatSdkGetsUserInfoAndElvaConfig() throws Exception {
        CustomGameActivity activity = GameHost.start("gplay");
        assertSame(activity, HelpShift.activity);
        HelpShift.InitSDK();
        assertSame(activity.getApplication(), ChatbotState.getInstance().getContext());

        HelpShift.showFAQSection("sec", CONFIG);
        HelpShift.showSingleFAQ("faq", CONFIG);
        HelpShift.showConversation(true, CONFIG);
        showBad("x");
        UserInfo u = ChatbotState.getInstance().getUserInfo();
        assertEquals("Ann u1 s9 g en", String.join(" ", u.getUserName(), u.getUserId(), u.getServerId(),
                u.getGameName(), u.getLanguage()));
        List<a_2.Request> r = a_2.requests;
        assertEquals(3, r.size());
        assertEquals("faqSection sec singleFaq faq conversation", r.get(0).kind + " " + r.get(0).tag + " "
                + r.get(1).kind + " " + r.get(1).tag + " " + r.get(2).kind);
        Map<String, Object> meta = new HashMap<>(Map.of("elva-tags", Arrays.asList("vip", "pay"),
                "Language", "en", "Level", "5"));
        Map<String, Object> config = new HashMap<>(Map.of("elva-custom-metadata", meta));
        assertEquals(config, r.get(0).config);
        assertEquals(config, r.get(1).config);
        config.put("showContactButtonFlag", "1");
        config.put("directConversation", "1");
        assertEquals(config, r.get(2).config);

        e_2 before = b_2.user;
        HelpShift.Logout();
        HelpShift.Login("u2", "Bob", "t");
        GameHost.idle();
        assertSame(before, b_2.user);
        assertTrue(q.requests.isEmpty());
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
            HelpShift.showConversation(true, CONFIG.replace("\"u1\"", "\"\""));
            showBad("x");
            assertEquals("u1 Ann", b_2.user.id + " " + b_2.user.name);
            List<q.Request> r = q.requests;
            assertEquals(4, r.size());
            assertEquals(q.a_2.a, r.get(0).config.flag);
            assertEquals(q.a_2.c, r.get(1).config.flag);
            assertArrayEquals(new String[] {"vip", "pay"}, r.get(0).config.metadata.tags);
            assertEquals(Map.of("UserID", "u1", "Username", "Ann", "ServerID", "s9", "Game", "g", "Language", "en",
                    "Level", "5"), r.get(0).config.metadata.metadata);
            assertEquals("conversation faqSection sec singleFaq faq", r.get(1).what + " " + r.get(2).what + " "
                    + r.get(2).id + " " + r.get(3).what + " " + r.get(3).id);

            HelpShift.Logout();
            GameHost.idle();
            assertNull(b_2.user);
            HelpShift.Login("u2", "Bob", null);
            GameHost.idle();
            assertNull(b_2.user);
            HelpShift.Login("u2", "Bob", "t");
            GameHost.idle();
            assertEquals("u2 Bob", b_2.user.id + " " + b_2.user.name);
        } finally {
            HelpShift.useAiHelp = true;
        }
    }
}
