/*
 * Builds CustomGameActivity under Robolectric through GameHost and checks what its setup wires up:
 * storage paths under the game root, shared preferences, WeChat, payment, Facebook, event tracking
 * and Google Plus. It also checks which lifecycle steps switch Facebook activation and the tracker
 * state. It then shows that only a build with google_cn_android sends ad conversion reports.
 * Finally, it shows that onActivityResult routes request codes to GooglePlusClient or EventTracker
 * while passing every result to the Facebook callback manager.
 */
package com.minelor.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.android.billingclient.api.BillingClient;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.hotgame.goatofcrime.R;
import com.minelor.engine.GameHost;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.sdk.GooglePlusClient;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.facebook.FacebookInterface;
import com.minelor.facebook.GameAppInfo;
import com.minelor.platformsdk.EventTracker;
import com.minelor.store.PFPay;
import com.minelor.wechat.WechatInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CustomGameActivityTest {
    @Test
    public void setsUpPathsPreferencesWechatPayAndFacebookAndReportsAdsOnGoogleCn() throws Exception {
        // The owned purchase is added before setup so that PFPay's purchase query finds gems.
        BillingClient.addOwnedPurchase("gems");
        // Storage is mounted before setup, which computes the paths checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<CustomGameActivity> game = GameHost.build("gplay").setup();
        // Idling runs work posted during setup before anything is checked.
        GameHost.idle();
        CustomGameActivity activity = game.get();

        String root = CommonUtils.getGameRootPath();
        assertEquals(root + activity.getString(R.string.APP_SUB_PATH), DeviceInfo.getAppPath());
        assertEquals(root + activity.getString(R.string.DOC_SUB_PATH), DeviceInfo.getDocPath());
        assertEquals(root + activity.getString(R.string.AUTOUP_SUB_PATH), DeviceInfo.getCachePath());
        assertSame(activity.getSharedPreferences(activity.getString(R.string.PreferenceName), 0),
                DataUtils.getPreferences());
        assertNotNull(WechatInterface.api);
        assertSame(activity, PFPay.activity);
        assertEquals(List.of("gems"), PFPay.ownedPurchases);
        assertSame(activity, GameAppInfo.getMainActivity());
        assertTrue(AppEventsLogger.active);
        assertEquals(CommonUtils.getAndroidId(), EventTracker.androidID);
        assertSame(activity, EventTracker.activity);
        assertSame(activity, GooglePlusClient.getInstance().activity);
        assertFalse(GooglePlusClient.getInstance().signedIn);
        game.pause();
        assertEquals("paused", EventTracker.state);
        assertFalse(AppEventsLogger.active);
        game.resume();
        assertTrue(AppEventsLogger.active);
        // The gplay build sends nothing to either AdWords reporter.
        assertTrue(AdWordsAutomatedUsageReporter.reports.isEmpty() && AdWordsConversionReporter.reports.isEmpty());

        // A second activity built with google_cn_android produces exactly one report in each
        // reporter, which the gplay build did not.
        GameHost.build("google_cn_android").setup();
        assertEquals(List.of("conversionId= label= value=0.00 repeatable=false"), AdWordsConversionReporter.reports);
        assertEquals(List.of(""), AdWordsAutomatedUsageReporter.reports);
    }

    @Test
    public void activityResultsGoToGooglePlusOrEventTrackerAndAllToFacebook() throws Exception {
        CustomGameActivity activity = GameHost.start("gplay");
        List<String> facebook = FacebookInterface.callbackManager.results;
        int before = facebook.size();
        // Each of these codes goes to GooglePlusClient, which logs it, and not to EventTracker, so
        // lastRequestCode never takes its value.
        for (int code : new int[] {9001, 9002, 9003, 9005, 9006}) {
            activity.onActivityResult(code, Activity.RESULT_OK, null);
            assertNotEquals(code, EventTracker.lastRequestCode);
            assertTrue(ShadowLog.getLogsForTag("TFF-GooglePlusClient").stream()
                    .anyMatch(l -> l.msg.startsWith("handleActivityResult " + code + " ")));
        }
        // 9004 reaches EventTracker even when the result is canceled.
        activity.onActivityResult(9004, Activity.RESULT_CANCELED, null);
        assertEquals(9004, EventTracker.lastRequestCode);
        // 64206 canceled with null data leaves EventTracker at 9004, yet an OK result or non-null
        // data with that code does reach EventTracker.
        activity.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertEquals(9004, EventTracker.lastRequestCode);
        activity.onActivityResult(64206, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, EventTracker.lastResultCode);
        Intent data = new Intent();
        activity.onActivityResult(64206, Activity.RESULT_CANCELED, data);
        assertSame(data, EventTracker.lastData);
        // Nine results in all (five, then one, then three) each reach the Facebook callback
        // manager whatever their code.
        assertEquals(before + 9, facebook.size());
    }
}
