// Stand-in for the expansion downloader library's client marshaller (DownloaderClientMarshaller).
package com.google.android.a.a.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class c {
    /** Starts the service; always returns 1 ("licence check required"). */
    public static int a(Context ctx, PendingIntent pi, Class<?> service) throws PackageManager.NameNotFoundException {
        ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        ctx.startService(new Intent(ctx, service).putExtra(i.EXTRA_PENDING_INTENT, pi));
        return 1;
    }

    public static int a(Context ctx, Intent alarm, Class<?> service) throws PackageManager.NameNotFoundException {
        return a(ctx, (PendingIntent) alarm.getParcelableExtra(i.EXTRA_PENDING_INTENT), service);
    }

    public static h a(final f client, Class<?> service) {
        return new h() {
            boolean connected;
            final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message m) {
                    if (!connected) return;
                    switch (m.what) {
                        case i.MSG_SERVICE_CONNECTED: client.a((Messenger) m.obj); break;
                        case i.MSG_STATE: client.a(m.arg1); break;
                        case i.MSG_PROGRESS: client.a((b_2) m.obj); break;
                    }
                }
            });

            public Messenger a() {
                return messenger;
            }

            public void a(Context ctx) {
                connected = true;
                i.send(messenger, Message.obtain(null, i.MSG_SERVICE_CONNECTED, i.b()));
            }

            public void b(Context ctx) {
                connected = false;
                i.forget(messenger);
            }
        };
    }
}
