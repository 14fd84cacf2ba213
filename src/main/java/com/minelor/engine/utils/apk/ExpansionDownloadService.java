/*
 * Runs the expansion file downloader service, naming ExpansionAlarmReceiver as the receiver for
 * its alarms.
 */
package com.minelor.engine.utils.apk;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ExpansionDownloadService extends DownloaderService {
    @Override
    protected String getAlarmReceiverClassName() {
        // The downloader uses this class name when it sets alarms, so renaming the receiver needs
        // no change here.
        return ExpansionAlarmReceiver.class.getName();
    }
}
