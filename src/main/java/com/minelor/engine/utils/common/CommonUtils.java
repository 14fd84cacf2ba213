package com.minelor.engine.utils.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;

/**
 * Java side of the engine's common calls. setFCMToken only reaches the engine between init and
 * purge.
 */
public class CommonUtils {
	private static boolean initialized = false;

	public static void init() {
		initialized = true;
		initJNI();
	}

	public static void purge() {
		initialized = false;
	}

	/**
	 * The distribution channel from the manifest's CHANNEL meta-data, such as "gplay".
	 */
	public static String getChannel() {
		try {
			ApplicationInfo info = GameActivity.instance.getPackageManager().getApplicationInfo(
					GameActivity.instance.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getString("CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			DebugUtil.LogException("TFF-CommonUtils", e);
			return "";
		}
	}

	public static String getUDID() {
		return DeviceInfo.getUdid();
	}

	public static String getAndroidId() {
		return DeviceInfo.getAndroidId();
	}

	/**
	 * The game's folder on external storage. Callers create it where it is missing.
	 */
	public static String getGameRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ GameActivity.instance.getPackageName();
	}

	public static void runOnUiThread(Runnable runnable) {
		GameActivity.instance.runOnUiThread(runnable);
	}

	/**
	 * Runs the runnable on the engine's GL thread.
	 */
	public static void postRunnable(Runnable runnable) {
		GameActivity.instance.glView.queueEvent(runnable);
	}

	/**
	 * Returns false while the engine side is not initialised; the token is then not handed on.
	 */
	public static boolean setFCMToken(String token) {
		if (!initialized) {
			return false;
		}
		setFCMTokenJNI(token);
		return true;
	}

	private static native void initJNI();

	private static native void setFCMTokenJNI(String token);

	public static native void onBackPressed();

	public static native void onStart();

	public static native void onStop();

	public static native void onDestroy();

	public static native void onLowMemory();

	public static native void onPermissionRequest(boolean granted);

	public static native void expansionDownloadProgress(long total, long done, long timeRemaining, float speed);

	public static native void expansionDownloadStateChanged(int state);

	public static native void addExpansionFiles(String path);
}
