/*
 * Exercises the runtime permission flow under different channel values. It covers what the game
 * requests at start under each channel and how empty, denied and granted results are handled. It
 * also checks how the rationale and settings dialogs lead either to a new request or to the app
 * details screen. It also covers the camera request with its callback, and the later dynamic
 * request whose result is passed to the engine.
 */
package com.minelor.engine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * A single result of -1, which is PackageManager.PERMISSION_DENIED; the 0 used elsewhere is
     * PERMISSION_GRANTED.
     */
    private static final int[] DENIED = {-1};

    /**
     * Sets up the activity under the given channel with storage mounted, then idles the main
     * looper so posted start work runs before the checks.
     */
    private static GameActivity create(String channel) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameActivity a = GameHost.build(channel).setup().get();
        GameHost.idle();
        return a;
    }

    /**
     * Gives null while the activity has requested nothing yet, which several tests assert.
     */
    private static PermissionsRequest last(GameActivity a) {
        return shadowOf(a).getLastRequestedPermission();
    }

    /**
     * With a rationale set, a denial shows the ask-for-permission dialog whose OK requests again;
     * without one, the ask-again dialog leads to app settings.
     */
    private static void rationale(String perm) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
    }

    /**
     * Checks the latest dialog's message against the given string resource, then presses OK and
     * idles so the button's effect runs.
     */
    private static void okOnDialogSaying(GameActivity a, int msg) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(msg), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.idle();
    }

    @Test
    public void huaweiAsksForStorageAndPhoneStateAndStartsWhenGranted() throws Exception {
        GameActivity a = create("huawei");
        PermissionsRequest r = last(a);
        assertEquals(124, r.requestCode);
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE), Arrays.asList(r.requestedPermissions));
        // An empty result, as Android delivers for an interrupted request, must not start the
        // engine, so glView stays null until the real grant.
        a.onRequestPermissionsResult(124, new String[0], new int[0]);
        assertNull(a.glView);
        a.onRequestPermissionsResult(124, r.requestedPermissions, new int[] {0, 0});
        assertTrue(GameHost.engine().containsAll(Arrays.asList("GL2JNILib.init()", "CommonUtils.onStart()")));
    }

    @Test
    public void deniedWithRationaleShowsDialogWhoseOkAsksAgain() throws Exception {
        GameActivity a = create("xiaomi");
        PermissionsRequest r = last(a);
        assertEquals(Arrays.asList(READ_PHONE_STATE), Arrays.asList(r.requestedPermissions));
        rationale(READ_PHONE_STATE);
        a.onRequestPermissionsResult(124, r.requestedPermissions, DENIED);
        assertNull(a.glView);
        okOnDialogSaying(a, R.string.ask_for_permission);
        assertNotSame(r, last(a));
        assertEquals(124, last(a).requestCode);
    }

    @Test
    public void deniedForGoodOkOpensAppSettingsAndFinishes() throws Exception {
        GameActivity a = create("huawei");
        // No rationale is set, so denying storage leads to the settings dialog, whose OK opens
        // this package's details screen and finishes the activity.
        a.onRequestPermissionsResult(124, new String[] {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, new int[] {-1, 0});
        okOnDialogSaying(a, R.string.ask_for_permission_again);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        assertTrue(a.isFinishing());
        assertNull(a.glView);
    }

    @Test
    public void cameraAsksWhenNotHeldAndDenialDialogAsksAgainUntilGranted() throws Exception {
        GameActivity a = GameHost.start("gplay");
        boolean[] granted = {false};
        AndroidMPermissionHelper.requestCameraPermission(() -> granted[0] = true, null);
        PermissionsRequest r = last(a);
        assertEquals(125, r.requestCode);
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(r.requestedPermissions));
        rationale(CAMERA);
        a.onRequestPermissionsResult(125, r.requestedPermissions, DENIED);
        okOnDialogSaying(a, R.string.ask_for_permission);
        // Arguments are evaluated left to right, so the old request is compared with the new one
        // and r then keeps the new one for the rest of the test.
        assertNotSame(r, r = last(a));
        assertEquals(125, r.requestCode);
        // An empty result must not run the granted callback; only the later grant does.
        a.onRequestPermissionsResult(125, new String[0], new int[0]);
        assertFalse(granted[0]);
        a.onRequestPermissionsResult(125, r.requestedPermissions, new int[] {0});
        assertTrue(granted[0]);
        // Once the camera is held, a second request must not ask again, so the last request stays
        // the same object.
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        AndroidMPermissionHelper.requestCameraPermission();
        assertSame(r, last(a));
    }

    @Test
    public void gplayAsksPhoneStateAndTellsEngineEitherResult() throws Exception {
        GameActivity a = GameHost.start("gplay");
        // Under this channel nothing is requested at start; the phone-state request with code 126
        // comes only from DynamicPermissionRequest.
        assertNull(last(a));
        DynamicPermissionRequest.requestPermissions();
        PermissionsRequest r = last(a);
        assertEquals(126, r.requestCode);
        assertEquals(Arrays.asList(READ_PHONE_STATE), Arrays.asList(r.requestedPermissions));
        // Both a denial and a grant must reach the engine as onPermissionRequest with the matching
        // flag.
        a.onRequestPermissionsResult(126, r.requestedPermissions, DENIED);
        assertTrue(GameHost.engine().contains("CommonUtils.onPermissionRequest(false)"));
        a.onRequestPermissionsResult(126, r.requestedPermissions, new int[] {0});
        assertTrue(GameHost.engine().contains("CommonUtils.onPermissionRequest(true)"));
    }

    @Test
    public void heldPermissionsStartHuaweiWithoutPromptAndDynamicRequestAsksNothing() throws Exception {
        // With both permissions granted beforehand, neither the start nor the dynamic request
        // prompts, and the dynamic request reports true at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        GameActivity a = create("huawei");
        assertNull(last(a));
        assertTrue(GameHost.engine().contains("CommonUtils.onStart()"));
        DynamicPermissionRequest.requestPermissions();
        assertNull(last(a));
        assertTrue(GameHost.engine().contains("CommonUtils.onPermissionRequest(true)"));
    }
}
