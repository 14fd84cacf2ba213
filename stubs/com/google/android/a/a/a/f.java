// Stand-in for the expansion downloader library's client interface (IDownloaderClient).
package com.google.android.a.a.a;

import android.os.Messenger;

public interface f {
    void a(Messenger serviceMessenger);

    void a(int newState);

    void a(b_2 progress);
}
