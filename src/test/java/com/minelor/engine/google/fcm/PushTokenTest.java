/*
 * Checks push-token registration. With the com.google.android.gms package installed, starting the
 * game must queue the registration service, and handling its intent must broadcast success with a
 * token and pass the token to the engine. After CommonUtils.purge, the same handling must
 * broadcast an error, log it and leave the engine untouched. Without that package, no service is
 * started.
 */
package com.minelor.engine.google.fcm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.minelor.engine.GameHost;
import com.minelor.engine.utils.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tokenReachesEngineAndIsBroadcastButErrsBeforeEngineInit() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing a package under this name is what the start needs to queue the registration
        // service; the second test leaves it out.
        shadowOf(app.getPackageManager()).installPackage(gms);
        GameHost.start("gplay");
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FCMRegistrationIntentService.class.getName(), intent.getComponent().getClassName());

        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter("RegistrationSuccess");
        filter.addAction("RegistrationError");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent i) {
                got.add(i);
            }
        }, filter);
        // The service is built from the queued intent and onHandleIntent is called directly, so
        // the work runs on the test thread.
        FCMRegistrationIntentService service =
                Robolectric.buildService(FCMRegistrationIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        GameHost.idle();
        assertEquals("RegistrationSuccess", got.get(0).getAction());
        // The expected engine call is built from the token the broadcast carried, so the test does
        // not depend on the token's value.
        String call = "CommonUtils.setFCMToken(" + got.get(0).getStringExtra("token") + ")";
        assertTrue(GameHost.engine().contains(call));

        // Purging CommonUtils puts the engine side back to before initialisation, so the second
        // registration must end in an error.
        CommonUtils.purge();
        service.onHandleIntent(intent);
        GameHost.idle();
        assertEquals("RegistrationError", got.get(1).getAction());
        assertTrue(ShadowLog.getLogsForTag("FCMUtils").stream().anyMatch(l -> l.msg.equals("FCM registration error!")));
        assertEquals(2, got.size());
        // The log still holds a single setFCMToken call, showing the failed second run never
        // reached the engine.
        assertEquals(1, GameHost.engine().stream().filter(call::equals).count());
    }

    @Test
    public void withoutPlayServicesNothingStarts() throws Exception {
        GameHost.start("gplay");
        assertNull(shadowOf(app).getNextStartedService());
    }
}
