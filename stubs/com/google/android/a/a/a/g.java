// Stand-in for the expansion downloader library's service interface (IDownloaderService).
package com.google.android.a.a.a;

import android.os.Messenger;

public interface g {
    void a(Messenger clientMessenger);
}
