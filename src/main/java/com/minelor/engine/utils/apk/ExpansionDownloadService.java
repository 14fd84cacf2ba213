package com.minelor.engine.utils.apk;

import com.google.android.a.a.a.i;

public class ExpansionDownloadService extends i {
    @Override
    protected String a() {
        return ExpansionAlarmReceiver.class.getName();
    }
}
