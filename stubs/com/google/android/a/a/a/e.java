// Stand-in for the expansion downloader library's helpers (Helpers).
package com.google.android.a.a.a;

import android.content.Context;

import java.io.File;

public class e {
    public static String a(Context c, boolean isMain, int version) {
        return (isMain ? "main." : "patch.") + version + "." + c.getPackageName() + ".obb";
    }

    public static boolean a(Context c, String name, long size, boolean deleteOnMismatch) {
        File f = new File(a(c, name));
        if (!f.exists()) return false;
        if (f.length() == size) return true;
        if (deleteOnMismatch) f.delete();
        return false;
    }

    public static String a(Context c, String name) {
        return new File(c.getObbDir(), name).getPath();
    }
}
