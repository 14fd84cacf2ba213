/*
 * Exercises UploadManager against a local UploadServer. Each test starts the game and the chat
 * SDK, then points the set_init_req_url preference in chatbot_config at the server so uploads go
 * there. The tests check that a file uploads once with its URL cached and progress 100. They also
 * check that nothing reaches the server with the network off or after HelpShift.InitSDK. Finally,
 * they show how getProgress combines the byte counts and stage progress held in the class's
 * private static maps.
 */
package com.miraro.chatbot.upload;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.minelor.engine.GameHost;
import com.minelor.engine.utils.sdk.HelpShift;
import com.minelor.project.CustomGameActivity;
import com.miraro.chatbot.core.ChatbotState;
import com.miraro.chatbot.sdk.ChatbotSdk;
import com.miraro.chatbot.server.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    private CustomGameActivity activity;
    private UploadServer server;

    @Before
    public void startChatAndServer() throws Exception {
        activity = GameHost.start("gplay");
        server = UploadServer.start();
        ChatbotSdk.init(activity, "key", "chat.example", "app1");
        // commit writes synchronously, so the URL is stored before the first upload can read it.
        activity.getSharedPreferences("chatbot_config", 0).edit()
                .putString("set_init_req_url", server.getInitUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Seed 1 makes the 10000 bytes the same on every run, so content comparisons repeat exactly.
     */
    private File file(String name) throws Exception {
        byte[] data = new byte[10000];
        new Random(1).nextBytes(data);
        File f = new File(activity.getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void uploadsImageAndVideoOnceAndCachesTheirUrls() throws Exception {
        // Type 1 is sent with a fileName field and type 2 with a siga field; each file is started
        // twice but, per the count below, uploaded once.
        for (String type : new String[] {"1", "2"}) {
            File f = file("f" + type + ".png");
            String key = "file://" + f.getAbsolutePath();
            UploadManager.startUpload(activity, f, type, "123");
            assertTrue(server.getLastFields().containsKey(type.equals("1") ? "fileName" : "siga"));
            UploadManager.startUpload(activity, f, type, "123");
            // The cached URL is fetched back from the server and must give the same bytes that
            // were written.
            URL url = new URL(UploadManager.getUploadedUrl(key));
            assertArrayEquals(Files.readAllBytes(f.toPath()), url.openStream().readAllBytes());
            assertEquals(100, UploadManager.getProgress(key));
        }
        assertEquals(2, server.getUploadCount());
        Map<String, String> f = server.getLastFields();
        // siga is the signature over the appId, random, timespan and userId name-value pairs
        // concatenated in that order with no separators; random comes from the sent fields, and
        // timespan is the 123 passed to startUpload.
        assertEquals(StringUtils.sign("appId_app1random_" + f.get("random") + "timespan_123userId_"
                + ChatbotState.getInstance().getDeviceInfo().getDeviceId()), f.get("siga"));
    }

    @Test
    public void withoutNetworkNothingIsSentAndARefusedUploadFallsBackTo0() throws Exception {
        File f = file("n.png");
        String key = "file://" + f.getAbsolutePath();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, startUpload sends nothing and progress stays 0; the network is
        // restored before the next step.
        shadowOf(cm).setActiveNetworkInfo(null);
        UploadManager.startUpload(activity, f, "1", "1");
        assertEquals(0, UploadManager.getProgress(key));
        shadowOf(cm).setActiveNetworkInfo(net);
        // After HelpShift.InitSDK the upload, even with the network back, leaves no server count
        // and no URL, and its progress stays 0, as it does for a key never uploaded.
        HelpShift.InitSDK();
        UploadManager.startUpload(activity, f, "1", "1");
        assertEquals(0, server.getUploadCount());
        assertNull(UploadManager.getUploadedUrl(key));
        assertEquals(0, UploadManager.getProgress(key));
        assertEquals(0, UploadManager.getProgress("file:///none"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void progressWeighsTheStageAndRoundsNearlyDoneUp() throws Exception {
        // Reads the three private static maps by reflection; totalBytes and uploadedBytes hold
        // Integer counts and stageProgress a Double fraction, all keyed the way getProgress looks
        // them up.
        Map<String, Object>[] maps = new Map[3];
        String[] names = {"totalBytes", "uploadedBytes", "stageProgress"};
        for (int i = 0; i < 3; i++) {
            Field field = UploadManager.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            maps[i] = (Map<String, Object>) field.get(null);
        }
        // With no stage entry, 999 of 1000 bytes already gives 100, so nearly done rounds up; with
        // stage 0.5 and 500 bytes the result is 50.
        maps[0].put("k", 1000);
        maps[1].put("k", 999);
        assertEquals(100, UploadManager.getProgress("k"));
        maps[2].put("k", 0.5);
        maps[1].put("k", 500);
        assertEquals(50, UploadManager.getProgress("k"));
        // Stage 0.995 with 990 bytes gives 99, while 999 bytes under the same stage gives 100.
        maps[2].put("k", 0.995);
        maps[1].put("k", 990);
        assertEquals(99, UploadManager.getProgress("k"));
        maps[1].put("k", 999);
        assertEquals(100, UploadManager.getProgress("k"));
    }
}
