// Stand-in for the expansion downloader library's service marshaller (DownloaderServiceMarshaller).
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            public void onClientUpdated(Messenger client) {
                Message m = Message.obtain(null, DownloaderService.MSG_CLIENT_UPDATED);
                // The library passes the client messenger in a Bundle, not in replyTo.
                m.replyTo = client;
                DownloaderService.send(service, m);
            }
        };
    }
}
