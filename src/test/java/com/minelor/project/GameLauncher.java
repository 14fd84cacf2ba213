package com.minelor.project;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game under Robolectric (the README's start command). It does the host's part only: a
 * device with mounted storage and the media Robolectric should know; then CustomGameActivity goes
 * through create, start and resume. The game's log goes to stdout, the engine stand-in's lines to
 * stderr.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void startGame() throws Exception {
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Robolectric.buildActivity(CustomGameActivity.class).create().start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
    }
}
