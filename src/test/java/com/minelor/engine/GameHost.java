package com.minelor.engine;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.minelor.project.CustomGameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: a device with mounted storage and a channel, the game started
 * through the manifest's activity, and the engine stand-in's calls (its log file).
 */
public class GameHost {
    private static final File LOG = new File(System.getenv("T4F_ENGINE_LOG"));
    private static long mark = LOG.length();

    public static ActivityController<CustomGameActivity> build(String channel) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", channel);
        // A new start in the same class loader: the permission helper's flags as at process start.
        set("gameIsCreated", true);
        set("needOnStartCallback", true);
        set("allPermissionsOk", false);
        mark = LOG.length();
        return Robolectric.buildActivity(CustomGameActivity.class);
    }

    /** Mounted storage, then create, start and resume. */
    public static CustomGameActivity start(String channel) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CustomGameActivity activity = build(channel).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's calls since the game was built, such as "GL2JNILib.init()". */
    public static List<String> engine() throws IOException {
        List<String> lines = new ArrayList<>();
        if (!LOG.exists()) {
            return lines;
        }
        try (RandomAccessFile in = new RandomAccessFile(LOG, "r")) {
            in.seek(mark);
            for (String line; (line = in.readLine()) != null; ) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Waits up to 5 s for a call the GL thread makes. */
    public static boolean engineGets(String call) throws Exception {
        for (int i = 0; i < 50 && !engine().contains(call); i++) {
            Thread.sleep(100);
        }
        return engine().contains(call);
    }

    private static void set(String name, boolean value) throws Exception {
        Field field = AndroidMPermissionHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(null, value);
    }
}
