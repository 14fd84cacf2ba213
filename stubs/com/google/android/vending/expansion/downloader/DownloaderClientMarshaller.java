// Stand-in for the expansion downloader library's client marshaller (DownloaderClientMarshaller).
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    /** Starts the service; always returns 1 ("licence check required"). */
    public static int startDownloadServiceIfRequired(Context ctx, PendingIntent pi, Class<?> service) throws PackageManager.NameNotFoundException {
        ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        ctx.startService(new Intent(ctx, service).putExtra(DownloaderService.EXTRA_PENDING_INTENT, pi));
        return 1;
    }

    public static int startDownloadServiceIfRequired(Context ctx, Intent alarm, Class<?> service) throws PackageManager.NameNotFoundException {
        return startDownloadServiceIfRequired(ctx, (PendingIntent) alarm.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT), service);
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> service) {
        return new IStub() {
            boolean connected;
            final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message m) {
                    if (!connected) return;
                    switch (m.what) {
                        case DownloaderService.MSG_SERVICE_CONNECTED: client.onServiceConnected((Messenger) m.obj); break;
                        case DownloaderService.MSG_STATE: client.onDownloadStateChanged(m.arg1); break;
                    }
                }
            });

            public Messenger getMessenger() {
                return messenger;
            }

            // The library binds to the service class given to CreateStub; this stub ignores that
            // class and the context and posts DownloaderService's messenger straight to the
            // client.
            public void connect(Context ctx) {
                connected = true;
                DownloaderService.send(messenger, Message.obtain(null, DownloaderService.MSG_SERVICE_CONNECTED, DownloaderService.serviceMessenger()));
            }

            public void disconnect(Context ctx) {
                connected = false;
                DownloaderService.forget(messenger);
            }
        };
    }
}
