package com.minelor.engine.utils.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ExpansionAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Forwards the alarm broadcast to startDownloadServiceIfRequired with the download service class; a
            // missing own package is only printed.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ExpansionDownloadService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
