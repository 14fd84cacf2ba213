// Stand-in for the expansion downloader library's service marshaller (DownloaderServiceMarshaller).
package com.google.android.a.a.a;

import android.os.Message;
import android.os.Messenger;

public class d {
    public static g a(final Messenger service) {
        return new g() {
            public void a(Messenger client) {
                Message m = Message.obtain(null, i.MSG_CLIENT_UPDATED);
                m.replyTo = client;
                i.send(service, m);
            }
        };
    }
}
