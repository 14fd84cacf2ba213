/*
 * Gathers device, memory, screen, locale, app and storage-path facts once into a single static
 * instance and exposes them through static getters. init reads from GameActivity.instance and runs
 * the collectors in a set order: phone info first, then memory, screen, locale, app info and
 * paths. The public sub-path statics must be set before init, because initPaths joins them into
 * paths only once. The advertising ID is fetched on a background thread, so adid can still be
 * empty just after init. After purge, init and every getter except the screen width and height
 * ones throw NullPointerException.
 */
package com.minelor.engine.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.minelor.engine.R;
import com.minelor.engine.DynamicPermissionRequest;
import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.network.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
	private static final String TAG= "DeviceInfo";
	
	private static final boolean DEBUG_PHONE_INFO = true;
	private static final boolean DEBUG_MEM_INFO = false;
	private static final boolean DEBUG_SYS_INFO = false;
	private static final boolean DEBUG_APP_INFO = false;
	private static final boolean DEBUG_PATH = false;
	
    public static final String SHAREDPREFERENCES_NAME = "";

	/**
	 * Created eagerly, so getters work before init but return the field defaults below (empty
	 * strings, zeros, nulls).
	 */
	private static DeviceInfo mDeviceInfo = new DeviceInfo();

	private ActivityManager activityManager = null;
	private ConnectivityManager connectManager = null;
	private TelephonyManager telephonyManager = null;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Fallback design resolution; initScreenInfo replaces it with a size chosen from the screen's
	 * aspect ratio.
	 */
	private float STAGE_WIDTH = 960;
	private float STAGE_HEIGHT = 640;
	
	private static Handler deviceHandler = new Handler();
	
	//Because the paths are built during init, they should be set before init. 
	public static String APP_SUB_PATH   = "";
	public static String DOC_SUB_PATH   = "";
	public static String AUTOUP_SUB_PATH= "";

	
	private String osVersion = "";	//Android OS Version
	private String deviceVersion = "";
	private long cpuMaxFreq = 0;
	private String macAddress = "";
	private String androidId = "";
	private String udid = "";	//unique for different device
	/**
	 * volatile because the background thread in initPhoneInfo writes it while getAdid and
	 * getDeviceInfo may read it on other threads.
	 */
	private volatile String adid = ""; // declare for anroid advertising id
	private String deviceid = "";
	private long totalMem = 0;
	private int heapSize = 0;
	private long availMem = 0;
	private long threshold = 0;

	private float heightScale = 1;
	private float widthScale = 1;
	
	private String language = null;
	private String country = null;
	private String timeZone = null;
	/**
	 * -1 until initSysInfo stores the raw UTC offset in seconds.
	 */
	private int timeZoneDiff = -1;
	
	private String packageName = "";
	private String versionName = "";
	private int versionCode = 0;
	private String appName = "";
	/**
	 * Seconds since the epoch, truncated to int.
	 */
	private int firstInstallTime = 0;
	

	private String docPath = null;
	private String appPath = null;
	private String cachePath = null;
	private String homePath = null;	/* root path of internal only, which can't be accessed by others*/
	private String tempPath = null;	/* cache files, can be deleted to clean memory*/
	private String externalPathRoot = null;	/* external storage root path*/
	private String thirdPartyID = null; //dynamic ID, such as appsflyerid
	
	/**
	 * GameActivity.instance must be set; every collector reads it.
	 */
	public static void init() {
		mDeviceInfo.initSelf(GameActivity.instance);
	}

	/**
	 * The managers are fetched first because initMemInfo uses activityManager; initPhoneInfo must
	 * run before anything reads udid, since udid is built there.
	 */
	private void initSelf(Activity context) {
		this.activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		this.connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		initPhoneInfo();

		initMemInfo();

		initScreenInfo();

		initSysInfo();
		initAppInfo();

		initPaths();
	}

	private void initPhoneInfo() {
		this.osVersion = android.os.Build.VERSION.RELEASE;
		String CPU_VENDOR = getCputVendor();
		this.deviceVersion = String.format("", 
				android.os.Build.BRAND,
				android.os.Build.MODEL,
				android.os.Build.PRODUCT,
				CPU_VENDOR
				);
		this.cpuMaxFreq = getCpuMaxFrequence();
		this.macAddress = getMac_Address();
		// Read before getUDID, which hashes this value.
		this.androidId = Settings.Secure.getString(GameActivity.instance.getContentResolver(),Settings.Secure.ANDROID_ID); 
		this.udid = getUDID();
		// The ad-ID lookup blocks and may not run on the main thread, so it runs here; any failure
		// is swallowed and adid stays empty.
		new Thread (new Runnable() {
			public void run() {
				try {
					AdvertisingIdClient.Info i = AdvertisingIdClient.getAdvertisingIdInfo(GameActivity.instance);
					DeviceInfo.this.adid = i.getId();
				} catch(Exception e) {
				}
			}
		}).start();
		//For debug output
		if (DEBUG_PHONE_INFO) {
			DebugUtil.LogVerbose(TAG, String.format("osVersion: %s", this.osVersion));
			DebugUtil.LogVerbose(TAG, String.format("deviceVersion: %s", this.deviceVersion));
			DebugUtil.LogVerbose(TAG, String.format("CPU max frequence: %d", this.cpuMaxFreq));
			DebugUtil.LogVerbose(TAG, String.format("Mac Address: %s", this.macAddress));
			DebugUtil.LogVerbose(TAG, String.format("UDID: %s", this.udid));
			DebugUtil.LogVerbose(TAG, String.format("", Build.CPU_ABI));
			DebugUtil.LogVerbose(TAG, String.format("", Build.CPU_ABI2));
		}
		this.thirdPartyID = AppsFlyerLib.getInstance().getAppsFlyerUID(GameActivity.instance);
	}

	/**
	 * Finds the first /proc/cpuinfo line containing vendor_id and keeps the text after its first
	 * colon without trimming, e.g. "vendor_id\t: GenuineIntel" gives " GenuineIntel". If no line
	 * matches, the loop ends with null, which becomes "null". A matching line without a colon
	 * throws and also returns "null". Pipes become '-'.
	 */
	private String getCputVendor() {
		String fileName = "/proc/cpuinfo";	//cupinfo file location
		String cpuinfo = "";				//save cup info
		if(new File(fileName).exists()){
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(fileName)));
				while((cpuinfo=br.readLine())!= null) {		//loop find the vendor id
					if (cpuinfo.contains("vendor_id")) {
						cpuinfo = cpuinfo.split(":", 2)[1];
						break;
					}
				}
				if(br!=null){
					br.close();
					br=null;
				}
			} catch (Exception e) {
				return "null";
			}
		}
		if (cpuinfo != null) {
			cpuinfo = cpuinfo.replace('|', '-');
		} else {
			cpuinfo = "null";
		}
		return cpuinfo;
	}
	
	/**
	 * Only the first line is read, since /proc/meminfo lists MemTotal (in kB) there; any exception
	 * is logged and 0 is returned.
	 */
	private long getTotalMemory() {
		long res = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 2048);
			String memoryLine = br.readLine();					//MemTotal is the first line, and the unit is KB
			String subMemoryLine = memoryLine.substring(memoryLine.indexOf(":") + 1).trim();
			res = Long.valueOf(subMemoryLine.substring(0, subMemoryLine.indexOf("")));
			br.close();
		} catch (Exception e) {
	        DebugUtil.LogException(TAG, e);
		}
		return res;
	}
	
	//reads cpu0's max frequency with /system/bin/cat
	private long getCpuMaxFrequence() {
		// The value is in kHz. The output is read in 24-byte chunks; the unused part of the buffer
		// is zero bytes, which trim() removes along with the newline. Example: "1800000\n" reads 8
		// bytes and parses to 1800000.
		String result = "";
		InputStream is = null;
		try {
			String[] CPU_COMMAND = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};//command
			ProcessBuilder ps = new ProcessBuilder(CPU_COMMAND);
			Process pro = ps.start();
			is = pro.getInputStream();
			byte[] fis = new byte[24];
			while(is.read(fis) != -1){
				result = result + new String(fis);
			}
			is.close();
		} catch (IOException ex) {
	        DebugUtil.LogException(TAG, ex);
			result = "";
		}
		
		long res = 0;
		// No output, a read failure, or text that is not a number all give 0.
		if(result.equals("")) {
			res = 0;
		} else {
			try {
				res = Long.valueOf(result.trim());
			} catch(Exception ex) {
		        DebugUtil.LogException(TAG, ex);
				res = 0;
			}
		}
		return res;
	}
	
	/**
	 * Returns an empty string when there is no connection info or it has no MAC.
	 */
	private String getMac_Address() {
		String res = "";
		WifiManager wifiManager = (WifiManager) GameActivity.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);//get WIFI service
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		if (wifiInfo != null && wifiInfo.getMacAddress() != null){
			res = wifiInfo.getMacAddress();
		} else {
			if (DEBUG_PHONE_INFO) {
				DebugUtil.LogDebug(TAG, String.format("wifiInfo == null? %s, wifiInfo.getMacAddress() == null? %s", 
						wifiInfo == null, 
						wifiInfo == null || wifiInfo.getMacAddress() == null));
			}
			res = "";
		}
		return res;
	}
	
	/**
	 * MD5 of the Android ID followed by the serial; a null Android ID becomes the text "null" in
	 * the concatenation.
	 */
	private String getUDID() {
		String serial = getSERIAL();
		return NetUtils.md5Encode(this.androidId + serial);
	}

    /**
     * Stays "unknown" on API levels up to FROYO or when either lookup throws (logged).
     * Build.getSerial is used when the permission helper says phone-state permission applies;
     * otherwise the SERIAL field is read by reflection.
     */
    public static String getSERIAL() {
        String serialNo = "unknown";
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) { 
            try { 
                if (DynamicPermissionRequest.isReadPhoneStateRequired()) {
                    serialNo = android.os.Build.getSerial();
                } else {
                    serialNo = android.os.Build.class.getField("SERIAL").get(null).toString();
                }
                DebugUtil.LogDebug(TAG, "Serial: " + serialNo);
            } catch (Exception e) { 
            	DebugUtil.LogException(TAG, e);
            }
        }
        return serialNo;
    }
	
	private void initMemInfo() {
		// /proc/meminfo reports kB, hence ×1024; heapSize from getMemoryClass is in MB.
		this.totalMem = getTotalMemory() * 1024;	//turn the unit of totalmem to byte
		this.heapSize= activityManager.getMemoryClass();			//get the heap size
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();	//store the mem info
		this.activityManager.getMemoryInfo(memInfo);
		// availMem and threshold are a snapshot from init; the getters never refresh them.
		this.availMem = memInfo.availMem;
		this.threshold = memInfo.threshold;
	}
	
	/**
	 * Picks a stage from the long/short ratio. Example: 2340x1080 landscape has ratio 2.17 ≥ 1.99,
	 * giving stage 1386x640 and scales 1.688 and 1.6875. A ratio of exactly 1.5 (960x640) falls to
	 * the last branch (stage 1024x768), giving 0.9375 and 0.833. A square screen counts as
	 * portrait.
	 */
	private void initScreenInfo() {
		Display display = GameActivity.instance.getWindowManager().getDefaultDisplay();  
		DisplayMetrics dm = new DisplayMetrics();  
		display.getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		boolean isLandscape = this.screenWidth > this.screenHeight;
		float screenSizeScale = 0;
		
		if (isLandscape) {
			screenSizeScale = (float)this.screenWidth / this.screenHeight;
		} else {
			screenSizeScale = (float)this.screenHeight / this.screenWidth;
		}
		
		if (screenSizeScale >= 1.99) {
        	DebugUtil.LogInfo(TAG, "");
			this.STAGE_WIDTH = isLandscape? 1386 : 640;
			this.STAGE_HEIGHT = isLandscape? 640 : 1386;
		} else if (screenSizeScale > 1.5 && screenSizeScale < 1.99){
			this.STAGE_WIDTH = isLandscape? 1136 : 640;
			this.STAGE_HEIGHT = isLandscape? 640 : 1136;
		} else {
			this.STAGE_WIDTH = isLandscape? 1024 : 768;
			this.STAGE_HEIGHT = isLandscape? 768 : 1024;
		}
		
		this.widthScale = this.screenWidth / this.STAGE_WIDTH;
		this.heightScale = this.screenHeight / this.STAGE_HEIGHT;
		
		if (DEBUG_PHONE_INFO) {
			DebugUtil.LogVerbose(TAG, String.format("Screen size: %d x %d, widthScale: %f, heightScale: %f",
					this.screenWidth,
					this.screenHeight,
					this.widthScale,
					this.heightScale
					));
		}
	}
	
	private void initSysInfo() {
		this.language = DataUtils.getDefaultLanguage();
		this.country = Locale.getDefault().getCountry();
		this.timeZone = TimeZone.getDefault().getID();
		// The raw offset ignores daylight saving; milliseconds become seconds, so UTC+8 gives
		// 28800.
		this.timeZoneDiff = TimeZone.getDefault().getRawOffset() / 1000;
	}
	
	private void initAppInfo() {
		this.appName = GameActivity.instance.getString(R.string.app_name);
		this.packageName = GameActivity.instance.getPackageName();
		PackageManager pm = GameActivity.instance.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			this.versionName = packageInfo.versionName;
			this.versionCode = packageInfo.versionCode;
			// Long division already truncates milliseconds to seconds, so floor has no further
			// effect.
			this.firstInstallTime = (int)Math.floor(packageInfo.firstInstallTime / 1000);
		} catch (PackageManager.NameNotFoundException e) {
	        DebugUtil.LogException(TAG, e);
		}
	}
	
	/**
	 * Sub-paths are joined by plain concatenation with no separator added, so each must carry its
	 * own.
	 */
	private void initPaths() {
        String gameRootPath = CommonUtils.getGameRootPath();
		this.appPath    = gameRootPath + APP_SUB_PATH;
		this.docPath    = gameRootPath + DOC_SUB_PATH;
		this.cachePath  = gameRootPath + AUTOUP_SUB_PATH;
		this.homePath   = GameActivity.instance.getFilesDir().getAbsolutePath();
		this.tempPath   = GameActivity.instance.getCacheDir().getAbsolutePath();
        this.externalPathRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		
        ensurePathExists(this.appPath);
        ensurePathExists(this.docPath);
        ensurePathExists(this.cachePath);
		ensurePathExists(this.homePath);
		ensurePathExists(this.tempPath);
        ensurePathExists(this.externalPathRoot);
	}

	private void ensurePathExists(String path) {
        try {
            // A false return from mkdirs (directory not created) is ignored; only thrown
            // exceptions are logged.
            new File(path).mkdirs();
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
	}
	
	public static String getDocPath() {
		return mDeviceInfo.docPath;
	}
	
	public static String getCachePath() {
		return mDeviceInfo.cachePath;
	}
	
	public static String getAppPath() {
		return mDeviceInfo.appPath;
	}
	
	public static String getHomePath() {
		return mDeviceInfo.homePath;
	}
	
	public static String getTempPath() {
		return mDeviceInfo.tempPath;
	}
	
	public static String getExternalPath() {
		return mDeviceInfo.externalPathRoot;
	}
	
	public static float getWidthScale() {
		return mDeviceInfo.widthScale;
	}
	
	public static float getHeightScale() {
		return mDeviceInfo.heightScale;
	}
	
	/**
	 * The smaller of the two scales, e.g. 1.688 vs 1.6875 gives 1.6875.
	 */
	public static float getMinScale() {
		return (mDeviceInfo.widthScale > mDeviceInfo.heightScale) ? 
				mDeviceInfo.heightScale : 
				mDeviceInfo.widthScale;
	}
	
	public static float getMaxScale() {
		return (mDeviceInfo.widthScale > mDeviceInfo.heightScale) ? 
				mDeviceInfo.widthScale : 
				mDeviceInfo.heightScale;
	}
	
	public static int getScreenWidth() {
		// Only the screen getters guard against purge; they return 0 afterwards.
		return (mDeviceInfo!= null) ? mDeviceInfo.screenWidth : 0;
	}
	
	public static int getScreenHeight() {
		return (mDeviceInfo != null) ? mDeviceInfo.screenHeight : 0;
	}
	
	public static String getLanguage() {
		return mDeviceInfo.language;
	}
	
	public static String getCountry() {
		return mDeviceInfo.country;
	}
	
	public static String getTimeZone() {
		return mDeviceInfo.timeZone;
	}
	
	public static int getTimeZoneDiff() {
		return mDeviceInfo.timeZoneDiff;
	}
	
	public static String getOsVersion() {
		return mDeviceInfo.osVersion;
	}
	
	public static String getDeviceVersion() {
		return mDeviceInfo.deviceVersion;
	}

	public static String getAdid() {
		return mDeviceInfo.adid;
	}
	
	/**
	 * The leading digit marks the ID's source: 3 ad ID, 4 Android ID, 5 deviceid, 1 MAC address.
	 * Because adid arrives later, the same device can get a "4…" value before the ad ID is ready
	 * and a "3…" value after.
	 */
	public static String getDeviceInfo() {
		String id = "";
		
		if(!mDeviceInfo.adid.equals("")) {
			return ("3" + mDeviceInfo.adid);
		}
		else if(!mDeviceInfo.androidId.equals("")) 
		{
			return ("4" + mDeviceInfo.androidId);
		}
		else if(!mDeviceInfo.deviceid.equals(""))
		{
			return ("5" + mDeviceInfo.deviceid);
		}
		else
		{
			id = "1" + mDeviceInfo.macAddress;
		}
		return id;
	}
	
	public static long getCpuMaxFreq() {
		return mDeviceInfo.cpuMaxFreq;
	}
	
	public static long getTotalMem() {
		return mDeviceInfo.totalMem;
	}
	
	public static int getHeapSize() {
		return mDeviceInfo.heapSize;
	}
	
	public static long getAvailMem() {
		return mDeviceInfo.availMem;
	}
	
	public static String getMacAddress() {
		return mDeviceInfo.macAddress;
	}
	
	public static String getAndroidId() {
		return mDeviceInfo.androidId;
	}
	
	public static String getThirdPartyID() {
		return mDeviceInfo.thirdPartyID;
	}
	
	public static String getDeviceId() {
		return mDeviceInfo.deviceid;
	}
	
	public static String getUdid() {
		return mDeviceInfo.udid;
	}
	
	public static long getThreshold() {
		return mDeviceInfo.threshold;
	}
	
	public static String getAppName() {
		return mDeviceInfo.appName;
	}
	
	public static String getPackageName() {
		return mDeviceInfo.packageName;
	}
	
	public static String getVersionName() {
		return mDeviceInfo.versionName;
	}
	
	public static int getVersionCode() {
		return mDeviceInfo.versionCode;
	}
	
	public static int getFirstInstallTime() {
		return mDeviceInfo.firstInstallTime;
	}

	public static ActivityManager getActivityManager() {
		return mDeviceInfo.activityManager;
	}
	
	public static ConnectivityManager getConnectManager() {
		return mDeviceInfo.connectManager;
	}
	
	public static TelephonyManager getTelephonyManager() {
		return mDeviceInfo.telephonyManager;
	}

	public static void purge() {
		// After this, init and the other getters dereference a null instance and throw; nothing
		// recreates it.
		if (mDeviceInfo != null) {
			mDeviceInfo.activityManager = null;
			mDeviceInfo = null;
		}
	}
}
