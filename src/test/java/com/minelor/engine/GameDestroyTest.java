/*
 * Drives one game activity from create through destroy with storage mounted. It then checks the
 * engine call log and static fields: teardown must purge the engine helpers and release audio on
 * the GL thread. The shared static references and preferences must be cleared, and the screen-off
 * receiver unregistered.
 */
package com.minelor.engine;

import android.content.Intent;
import android.os.Environment;

import com.minelor.engine.utils.data.DataUtils;
import com.minelor.project.CustomGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDestroyTest {
    @Test
    public void destroyReleasesTheEngineUtilsAndReceiver() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<CustomGameActivity> game = GameHost.build("gplay").setup();
        GameHost.idle();
        CustomGameActivity activity = game.get();
        // The activity is kept before destroy so its root layout can still be checked afterwards.
        // Pause and stop run first, as on a device, so their callbacks also run before teardown.
        game.pause().stop().destroy();

        assertTrue(GameHost.engine().containsAll(List.of("VideoEngine.purge()", "TextInput.purge()",
                "NotificationUtils.purge()", "CommonUtils.onDestroy()")));
        // The audio release is polled rather than read once because the GL thread makes it, so
        // engineGets keeps rereading the log.
        assertTrue(GameHost.engineGets("AudioEngine.releaseJNI()"));
        assertNull(GameActivity.instance);
        assertNull(GameActivity.uiHandler);
        assertNull(DataUtils.getPreferences());
        assertNull(activity.getRootLayout());
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }
}
