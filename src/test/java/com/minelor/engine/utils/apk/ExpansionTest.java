/*
 * Drives the expansion (OBB) file check through ExpansionUtils.startDownload under Robolectric. It
 * reads the results from the services the shadow application records and from the lines the engine
 * receives through GameHost. One case shows that a file of the right length is handed to the
 * engine with state 5. The other shows that a missing file starts ExpansionDownloadService,
 * reports state 15, forwards progress and is started again by the alarm receiver.
 */
package com.minelor.engine.utils.apk;

import android.app.Application;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.minelor.engine.GameHost;
import com.minelor.project.CustomGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sdCard() {
        ShadowEnvironment.addExternalDir("sd");
    }

    @Test
    public void presentFileOfExactSizeIsRegisteredWithState5AfterAnAppUpdate() throws Exception {
        // The installed version code is raised to 33 while the OBB below is named for version 32,
        // so a file left from the earlier version must still be found.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 33;
        CustomGameActivity activity = GameHost.start("gplay");
        File obb = new File(activity.getObbDir(), "main.32.com.hotgame.goatofcrime.obb");
        try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
            // At this length the check still starts a download service; the length one byte
            // longer, set below, is the one that gets registered.
            f.setLength(188861016);
            ExpansionUtils.getInstance().startDownload();
            assertNotNull(shadowOf(app).getNextStartedService());
            // The try block closes the file before the second check, so that check sees the final
            // 188861017-byte file.
            f.setLength(188861017);
        }
        ExpansionUtils.getInstance().startDownload();
        assertTrue(GameHost.engine().contains("CommonUtils.addExpansionFiles(" + obb.getPath() + ")"));
        assertTrue(GameHost.engine().contains("CommonUtils.expansionDownloadStateChanged(5)"));
        obb.delete();
    }

    @Test
    public void absentFileNeedsDownloadRefusedAs15WithProgressAndAlarmRestart() throws Exception {
        CustomGameActivity activity = GameHost.start("gplay");
        ExpansionUtils.getInstance().startDownload();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ExpansionDownloadService.class.getName(), service.getComponent().getClassName());
        // Three idle passes of the main looper run the posted work that carries the state to the
        // engine before the assertion.
        for (int i = 0; i < 3; i++) {
            GameHost.idle();
        }
        assertTrue(GameHost.engine().contains("CommonUtils.expansionDownloadStateChanged(15)"));

        // Progress goes through the activity's downloader client callback, and the engine line
        // shows the four fields in constructor order: total 1000, progress 400, time left 3000 and
        // speed 1.5.
        activity.onDownloadProgress(new DownloadProgressInfo(1000, 400, 3000, 1.5f));
        assertTrue(GameHost.engineGets("CommonUtils.expansionDownloadProgress(1000, 400, 3000, 1.5)"));

        // An explicit broadcast to ExpansionAlarmReceiver must start the download service again,
        // as an alarm would.
        app.sendBroadcast(new Intent().setClass(app, ExpansionAlarmReceiver.class));
        GameHost.idle();
        service = shadowOf(app).getNextStartedService();
        assertEquals(ExpansionDownloadService.class.getName(), service.getComponent().getClassName());
    }
}
