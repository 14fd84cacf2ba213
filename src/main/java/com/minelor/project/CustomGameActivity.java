/*
 * Sets up the game's Android activity by extending the engine activity and connecting it to the
 * WeChat, payment, Facebook and ad-tracking modules. onCreate stores the static instance and path
 * settings, lets the engine build itself, then starts the extra modules. Each later lifecycle
 * callback runs the base behaviour first, except onResume and onActivityResult, and then forwards
 * to ActivityHooks. The base onActivityResult is skipped for one specific request case, while
 * Facebook and the hooks still receive every result.
 */
package com.minelor.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hotgame.goatofcrime.R;
import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.facebook.FacebookAppEventLogger;
import com.minelor.facebook.FacebookInterface;
import com.minelor.facebook.GameAppInfo;
import com.minelor.store.PFPay;

public class CustomGameActivity extends com.minelor.engine.GameActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set a global instance
        GameActivity.instance = this;

        // The three sub-paths come from string resources and are stored in static DeviceInfo
        // fields before super.onCreate, so any engine setup it triggers sees them already
        // assigned.
        DeviceInfo.APP_SUB_PATH = instance.getString(R.string.APP_SUB_PATH);
        DeviceInfo.DOC_SUB_PATH = instance.getString(R.string.DOC_SUB_PATH);
        DeviceInfo.AUTOUP_SUB_PATH = instance.getString(R.string.AUTOUP_SUB_PATH);

        DebugUtil.LogVerbose("CustomGameActivity", "apppath " + DeviceInfo.APP_SUB_PATH + "");
        DebugUtil.LogVerbose("CustomGameActivity", "docpath " + DeviceInfo.DOC_SUB_PATH + "");
        DebugUtil.LogVerbose("CustomGameActivity", "cachepath " + DeviceInfo.AUTOUP_SUB_PATH + "");

        super.onCreate(savedInstanceState);

        // The main activity is registered with Facebook, WeChat and the pay platform only after
        // the base activity has been created.
        GameAppInfo.setMainActivity(this);
        // init wechat
        ActivityHooks.initWechat(this);
        // Init the pay platform
        PFPay.initialize(this);
        // AdWords conversion reporting runs only when the build channel equals google_cn_android;
        // onResume makes the same check before enabling usage reporting.
        if (CommonUtils.getChannel().equals("google_cn_android"))
        {
            com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "", "", "0.00", false);
        }
    }

    @Override
    protected void onGameReady() {
        // The hooks' onStart is driven by the engine reporting the game as ready, not by the
        // Android onStart callback.
        ActivityHooks.onStart(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public String getSubclassTag() {
        // The subclass tag is the PreferenceName string resource, read through the static instance
        // set in onCreate.
        return instance.getString(R.string.PreferenceName);
    }

    @Override
    protected void onResume() {
        if (CommonUtils.getChannel().equals("google_cn_android"))
        {
            // This runs before super.onResume, unlike the Facebook and hook calls below it.
            com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(getApplicationContext(), "");
        }
        super.onResume();

        // Facebook app activation here pairs with deactivateApp in onPause, so each resume and
        // pause is logged once.
        FacebookAppEventLogger.activateApp();
        ActivityHooks.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FacebookAppEventLogger.deactivateApp();
        ActivityHooks.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityHooks.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityHooks.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityHooks.onRestart(this);
    }
    // The new intent arrive here
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        ActivityHooks.onNewIntent(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skip the super implementation for a cancelled request 64206 that carries no data
        if (!(requestCode == 64206
                && resultCode == Activity.RESULT_CANCELED
                && data == null)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Facebook and the hooks receive every result, including the cancelled case that skipped
        // the super call.
        FacebookInterface.handleActivityResult(requestCode, resultCode, data);
        ActivityHooks.onActivityResult(requestCode, resultCode, data);
    }
}
