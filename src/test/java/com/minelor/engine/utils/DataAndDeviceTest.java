/*
 * Checks saved-data and device-info helpers, restarting the game after setting the locale, screen
 * size, time zone, serial or IDs. It covers the stored version code on upgrade and downgrade, and
 * defaults rewritten only before data is unzipped. It also checks the stage scale per screen
 * aspect, the game paths and app identity, and how the device info string changes with the ID that
 * is available.
 */
package com.minelor.engine.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.minelor.engine.GameHost;
import com.minelor.engine.utils.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import static com.minelor.engine.utils.data.DataUtils.*;
import static com.minelor.engine.utils.system.DeviceInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataAndDeviceTest {
    private static final String VERSION = "KEY_CURRENT_VERSION_CODE";

    @Test
    public void savedDataDetectsUpgradesAndWritesDefaultsUntilUnzipData() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        SharedPreferences prefs = GameHost.start("gplay").getSharedPreferences("GamePreferences", 0);
        // Start stores the app's version code, 32 here. checkVersionUpgrade is true only for a
        // lower stored code, which it rewrites to 32, while a higher stored code is left as is.
        assertEquals(32, prefs.getInt(VERSION, 0));
        assertFalse(checkVersionUpgrade());
        setInt(VERSION, 31);
        assertTrue(checkVersionUpgrade());
        assertEquals(32, prefs.getInt(VERSION, 0));
        setInt(VERSION, 40);
        assertFalse(checkVersionUpgrade());
        assertEquals(40, prefs.getInt(VERSION, 0));

        // Each pass restarts the game. While data is not unzipped, COMBAT reads true again and the
        // language follows the German default locale; once unzipped, the stored false and fr stay.
        for (boolean unzipped : new boolean[] {false, true}) {
            setBoolean("KEY_HAS_UNZIP_DATA", unzipped);
            setBoolean("COMBAT", false);
            setString("KEY_USER_SET_LANGUAGE", "fr");
            GameHost.start("gplay");
            assertEquals(!unzipped, prefs.getBoolean("COMBAT", true));
            assertEquals(unzipped ? "fr" : "de", getUserLanguage());
        }
        // With no stored language, getUserLanguage falls back to the default locale's language.
        prefs.edit().remove("KEY_USER_SET_LANGUAGE").commit();
        assertEquals("de", getUserLanguage());
    }

    @Test
    public void stageFollowsTheScreenAspect() throws Exception {
        // screen and stage: width, height
        int[][] screens = {{640, 360, 1136, 640}, {720, 360, 1386, 640}, {360, 720, 640, 1386},
                {540, 360, 1024, 768}, {360, 480, 768, 1024}};
        // Each pair of dp sizes must give width and height scales of screen over stage. For
        // example, 640x360 gives 640/1136 and 360/640, wider or taller screens stretch the long
        // side to 1386, and the 540x360 and 360x480 screens map to 1024 by 768.
        for (int[] s : screens) {
            RuntimeEnvironment.setQualifiers("w" + s[0] + "dp-h" + s[1] + "dp");
            GameHost.start("gplay");
            assertEquals((float) s[0] / s[2], getWidthScale(), 1e-6);
            assertEquals((float) s[1] / s[3], getHeightScale(), 1e-6);
        }
    }

    @Test
    public void deviceInfoGivesPathsAppTimeZoneAndIds() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        ShadowBuild.setSerial("S1");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        GameHost.start("gplay");
        String root = CommonUtils.getGameRootPath();
        for (String path : new String[] {getAppPath(), getDocPath(), getCachePath()}) {
            assertTrue(path.startsWith(root) && new File(path).isDirectory());
        }
        assertEquals("Game", getAppName());
        assertEquals(32, getVersionCode());
        assertEquals("Asia/Tokyo", getTimeZone());
        // Nine hours ahead for the Tokyo zone, in seconds.
        assertEquals(9 * 3600, getTimeZoneDiff());
        assertEquals("4a1", getDeviceInfo());
        assertEquals("d23ce0071ac3b4fffe886e7663203f99", getUdid()); // md5("a1S1")

        // With an empty ANDROID_ID the info must switch to the MAC address with a different
        // leading digit.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        GameHost.start("gplay");
        assertEquals("1" + getMacAddress(), getDeviceInfo());

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        GameHost.start("gplay");
        // The advertising ID is polled for up to 5 s, then the info must be a third leading digit
        // followed by the value saved in adid_settings.
        for (int i = 0; i < 50 && getAdid().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("3" + app.getSharedPreferences("adid_settings", 0).getString("adid", null), getDeviceInfo());
    }
}
