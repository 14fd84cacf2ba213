/*
 * Checks the game's start in two cases. With storage mounted, the engine must be set up exactly
 * once in a fixed call order, the GL view must be the root's first child, the certificate and
 * preference flags must be written, and no dialog may show. With storage removed, the
 * mount-storage dialog must appear, no engine preparation may happen, and the dialog's OK button
 * must finish the activity.
 */
package com.minelor.engine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.gl.GLView;
import com.minelor.project.CustomGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void startsTheEngineOnceWithItsViewAndCertificate() throws Exception {
        CustomGameActivity activity = GameHost.start("gplay");

        List<String> engine = GameHost.engine();
        // Matching by prefix catches a second asset-manager hand-off even if its argument text
        // differed.
        assertEquals(1, engine.stream().filter(c -> c.startsWith("GameActivity.setAssetManager")).count());
        List<String> order = Arrays.asList("GameActivity.setAssetManager(AssetManager)", "GL2JNILib.prepare()",
                "GL2JNILib.preInit()", "GL2JNILib.init()", "CommonUtils.onStart()");
        // Each call must sit at a higher log index than the one before it. Since indexOf gives -1
        // for a missing call and last starts at -1, a missing call fails even when it is first in
        // the list.
        int last = -1;
        for (String call : order) {
            assertTrue(call, engine.indexOf(call) > last);
            last = engine.indexOf(call);
        }
        assertTrue(activity.getRootLayout().getChildAt(0) instanceof GLView);
        assertTrue(new File(CommonUtils.getGameRootPath(), "cacert.pem").length() > 0);
        assertTrue(DataUtils.getPreferences().getBoolean("BUILD", false));
        assertTrue(activity.getSharedPreferences("GamePreferences", 0).contains("KEY_CURRENT_VERSION_CODE"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void withoutStorageShowsDialog2AndStartsNoEngine() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CustomGameActivity activity = GameHost.build("gplay").setup().get();
        GameHost.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_msg_need_mount_sd), message.getText().toString());
        assertFalse(GameHost.engine().contains("GL2JNILib.prepare()"));
        // The activity must stay open until the user confirms; only the positive button's click,
        // run by idling the looper, finishes it.
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.idle();
        assertTrue(activity.isFinishing());
    }
}
