// Stand-in for the expansion downloader library's download progress info (DownloadProgressInfo).
package com.google.android.a.a.a;

public class b_2 {
    public long a; // total bytes
    public long b; // bytes done
    public long c; // time left, ms
    public float d; // speed

    public b_2(long total, long done, long timeLeft, float speed) {
        a = total;
        b = done;
        c = timeLeft;
        d = speed;
    }
}
