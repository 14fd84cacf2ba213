package com.minelor.engine.utils.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.a.a.a.c;

public class ExpansionAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Forwards the alarm broadcast to c.a with the download service class; a missing own
            // package is only printed.
            c.a(context, intent, ExpansionDownloadService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
