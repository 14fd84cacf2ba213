// Stand-in for the expansion downloader library's download service base (DownloaderService).
// In-process only: one service-side Messenger on the main looper; the licence check always refuses.
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class DownloaderService extends Service {
    public static final int STATE_FAILED_UNLICENSED = 15;
    public static final int MSG_SERVICE_CONNECTED = 1, MSG_STATE = 2, MSG_CLIENT_UPDATED = 4;
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private static Messenger service;
    private static Messenger client;

    /** Class name of the alarm receiver that resumes the download. */
    protected abstract String getAlarmReceiverClassName();

    public static synchronized Messenger serviceMessenger() {
        if (service == null) {
            service = new Messenger(new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message m) {
                    // Only client updates are acted on here; the library's service also handles
                    // abort, pause, continue and status requests.
                    if (m.what == MSG_CLIENT_UPDATED) {
                        client = m.replyTo;
                        check();
                    }
                }
            });
        }
        return service;
    }

    public static synchronized void forget(Messenger m) {
        if (m.equals(client)) client = null;
    }

    public static void send(Messenger to, Message m) {
        try {
            to.send(m);
        } catch (RemoteException ignored) {
        }
    }

    /** Licence server stand-in: always refuses; reports the failure to the client. */
    private static boolean check() {
        Messenger to = client;
        if (to != null) send(to, Message.obtain(null, MSG_STATE, STATE_FAILED_UNLICENSED, 0));
        return false;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
        if (intent != null) alarm.putExtra(EXTRA_PENDING_INTENT, (PendingIntent) intent.getParcelableExtra(EXTRA_PENDING_INTENT));
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (am != null) am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pi);
        // The library's service downloads the files once licensed, but this stub never downloads,
        // so it cancels the resume alarm it just set and stops.
        if (!check() && am != null) am.cancel(pi);
        stopSelf();
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return serviceMessenger().getBinder();
    }
}
