// Stand-in for the expansion downloader library's helpers (Helpers).
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {
    public static String getExpansionAPKFileName(Context c, boolean isMain, int version) {
        return (isMain ? "main." : "patch.") + version + "." + c.getPackageName() + ".obb";
    }

    public static boolean doesFileExist(Context c, String name, long size, boolean deleteOnMismatch) {
        File f = new File(generateSaveFileName(c, name));
        if (!f.exists()) return false;
        if (f.length() == size) return true;
        if (deleteOnMismatch) f.delete();
        return false;
    }

    public static String generateSaveFileName(Context c, String name) {
        return new File(c.getObbDir(), name).getPath();
    }
}
