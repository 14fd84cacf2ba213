/*
 * Stores app settings in a private SharedPreferences file named by the activity's subclass tag,
 * and tracks first-run and upgrade state. loadDefaults must be called first: through initialize it
 * sets resourceDir and creates the preferences and editor that every getter and setter uses. It
 * then records whether this is a first run or a version change, and writes default flags and
 * language. Each setter commits at once, and after release the setters need loadDefaults again.
 */
package com.minelor.engine.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.LanguageUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;

import java.util.Locale;

public class DataUtils {

    /*
     * This util class contains data that will be persisted across terminations of the
     * program in SharedPreferences.
     */

    private static SharedPreferences preferences;

    private static SharedPreferences.Editor editor;

    /**
     * Stays 0 when the package lookup in checkVersionUpgrade fails.
     */
    private static int currentVersionCode = 0;

    // The resource directory under the game root path
    public static String resourceDir = "";

    // Whether this is the first time the application launched after installation
    private static boolean firstRun = false;

    // Whether the application just upgraded in this run
    private static boolean versionChanged = false;

    private static void initialize () {
        resourceDir = CommonUtils.getGameRootPath() + DeviceInfo.APP_SUB_PATH;
        DebugUtil.LogDebug("TFF-DataUtils", "fuck resource dir: " + resourceDir);
        // The file name comes from getSubclassTag, so a different activity subclass reads and
        // writes a separate preference set.
        preferences = GameActivity.instance.getSharedPreferences(GameActivity.instance.getSubclassTag(), Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static void setBoolean(String boolKey, boolean boolValue) {
        editor.putBoolean(boolKey, boolValue);
        editor.commit();
    }

    public static void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setString(String key, String value) {
        editor.putString(key,value);
        editor.commit();
    }

    public static void loadDefaults() {
        initialize();

        // -1 means the key was never stored. It must be read before checkVersionUpgrade, which
        // writes the key, or a fresh install would never look like a first run.
        int i = getPreferences().getInt("KEY_CURRENT_VERSION_CODE", -1);

        if (i == -1) {
            firstRun = true;
        }

        versionChanged = checkVersionUpgrade();

        // While KEY_HAS_UNZIP_DATA is false or absent, each call rewrites BUILD, COMBAT and the
        // language key to their defaults.
        boolean hasUnzipData = preferences.getBoolean("KEY_HAS_UNZIP_DATA", false);
        if(!hasUnzipData) {
            editor.putBoolean("BUILD", true);
            editor.putBoolean("COMBAT", true);
            editor.putString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
            editor.commit();
        }
    }


    /**
     * Check whether the external storage is mounted for read/write.
     *
     * @return true if mounted, false if not mounted
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // compareTo returning 0 means the state string equals MEDIA_MOUNTED exactly.
        return state.compareTo(Environment.MEDIA_MOUNTED) == 0;
    }


    public static boolean checkVersionUpgrade() {
        boolean ret = false;
        PackageManager manager = GameActivity.instance.getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(GameActivity.instance.getPackageName(), 0);
            currentVersionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            DebugUtil.LogException("TFF-DataUtils", e);
        }

        // With a stored 31 and an installed 32, the code writes 32 and returns true. With 32
        // stored it returns false. A first run (-1 stored) also returns true, and a downgrade
        // leaves the key unchanged.
        if (getPreferences().getInt("KEY_CURRENT_VERSION_CODE", -1) < currentVersionCode) {
            DataUtils.setInt("KEY_CURRENT_VERSION_CODE", currentVersionCode);
            ret = true;
        }

        return ret;
    }

    public static String getDefaultLanguage(){
        // The default locale's language is mapped through LanguageUtils.getLanguageCode.
        String language = LanguageUtils.getLanguageCode(Locale.getDefault().getLanguage());
        return language;
    }

    public static String getUserLanguage() {
        /*
		 * Falls back to the return value of getDefaultLanguage() when the user
		 * has not set a language.
		 */
        String ret = preferences.getString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());

        DebugUtil.LogInfo("TFF-DataUtils", "getCurrentLanguageCode: " + ret);

        return ret;
    }

    /**
     * Drops both references, so a later setter or getter needs initialize to run again through
     * loadDefaults.
     */
    public static void release() {
        preferences = null;
        editor = null;
    }
}
