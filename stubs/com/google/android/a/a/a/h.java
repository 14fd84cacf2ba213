// Stand-in for the expansion downloader library's client stub interface (IStub).
package com.google.android.a.a.a;

import android.content.Context;
import android.os.Messenger;

public interface h {
    Messenger a();

    void a(Context c);

    void b(Context c);
}
