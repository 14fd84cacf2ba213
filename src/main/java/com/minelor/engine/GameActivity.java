/*
 * Hosts a native game engine inside an Android activity. The static block loads the native
 * library, and onCreate sets the layout and requests permissions. initializeGame runs platform
 * setup and checks external storage; if storage is mounted it starts the engine and the event
 * tracker, GooglePlusClient and HelpShift. startGame initializes the utility singletons and the
 * native layer, then adds the GL view and sets up the accelerometer, vibrator and screen-off
 * receiver. Lifecycle callbacks forward to those utilities, mostly gated on glView being non-null,
 * and uiHandler lets other threads drive the unzip dialog and game start on the handler's thread.
 */
package com.minelor.engine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.minelor.engine.google.fcm.FCMUtils;
import com.minelor.engine.platform.PlatformConfig;
import com.minelor.engine.platform.PlatformType;
import com.minelor.engine.utils.apk.ExpansionUtils;
import com.minelor.engine.utils.audio.AudioEngine;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.chat.ChatUtils;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.firebase.FireBaseUtils;
import com.minelor.engine.utils.geetest.GeeTestUtils;
import com.minelor.engine.utils.gl.GL2JNILib;
import com.minelor.engine.utils.gl.GLView;
import com.minelor.engine.utils.gyro.GyroUtils;
import com.minelor.engine.utils.input.TextInput;
import com.minelor.engine.utils.network.ExtHttpConnection;
import com.minelor.engine.utils.network.NetUtils;
import com.minelor.engine.utils.notification.NotificationUtils;
import com.minelor.engine.utils.sdk.GooglePlusClient;
import com.minelor.engine.utils.sdk.HelpShift;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.engine.utils.video.VideoEngine;
import com.minelor.engine.utils.view.MyRelativeLayout;
import com.minelor.platformsdk.EventTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Locale;

public class GameActivity extends Activity implements ComponentCallbacks, android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback, com.google.android.vending.expansion.downloader.IDownloaderClient {
	private boolean initialized = false;
	/**
	 * Set false in onResume and true in onPause.
	 */
	private boolean paused = false;
	public GLView glView = null;
	private MyRelativeLayout rootLayout = null;
	private Vibrator vibrator = null;
	private ProgressDialog unzipDialog = null;
	private boolean pending = false;
	/**
	 * Non-null only between registerScreenOffReceiver and unregisterScreenOffReceiver.
	 */
	private ScreenOffReceiver screenOffReceiver = null;

	static {
	    // Runs when the class is first initialized, before any native method such as
	    // setAssetManager can be called; if the library cannot be loaded, class initialization
	    // fails with an UnsatisfiedLinkError.
	    DebugUtil
	            .LogWarn("TFF-GameActivity", "load library");
		System.loadLibrary("T4FEngine");
	}

	/**
	 * The three download-client callbacks only relay to the ExpansionUtils singleton.
	 */
	@Override
	public void onServiceConnected(Messenger messenger) {
		ExpansionUtils.getInstance().connectMessenger(messenger);
	}

	@Override
	public void onDownloadStateChanged(int code) {
		ExpansionUtils.getInstance().onDownloadStateChanged(code);
	}

	@Override
	public void onDownloadProgress(com.google.android.vending.expansion.downloader.DownloadProgressInfo progress) {
		ExpansionUtils.getInstance().onDownloadProgress(progress);
	}

	/**
	 * Makes stopNotifications do its work once per stop; resumeEngine clears it so the next stop
	 * or screen-off pauses notifications again.
	 */
	public boolean notificationsStopped = false;

	/**
	 * The three size getters return 0 until startGame has created glView, and otherwise delegate
	 * to it.
	 */
	public int getHeightChange() {
		int nRet = 0;
		if (glView != null) {
			nRet = glView.getHeightChange();
		}
		return nRet;
	}

	public int getWidthChange() {
		int nRet = 0;
		if (glView != null) {
			nRet = glView.getWidthChange();
		}
		return nRet;
	}

	public int getHeightOriginal() {
		int nRet = 0;
		if (glView != null) {
			nRet = glView.getHeightOriginal();
		}
		return nRet;
	}

	/**
	 * Static reference that uiHandler and hideSystemUiRunnable dereference; releaseResources sets
	 * it back to null.
	 */
	public static GameActivity instance = null;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that initializes this
	 * class, so posted messages run there rather than on the sender's thread.
	 */
	public static Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 1000, 1002, 1001 and 1003 form the unzip sequence: show the dialog, update it
			// with arg1 as the progress, then either fail with dialog 4, whose OK finishes the
			// activity, or dismiss and start the game.
			case 1000:
				instance.showUnzipProgress();
				break;
			case 1002:
				instance.setUnzipProgress(msg.arg1);
				break;
			case 1001:
				instance.dismissUnzipProgress();
				instance.showDialog(4);
				break;
			case 1003:
				instance.dismissUnzipProgress();
				instance.startGame();
				break;
			// Codes 1004 and 1005 are consumed with no action, so they never reach the default
			// handler.
			case 1004:
				break;
			case 1005:
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Returns an empty string unless overridden; the assert only fires when assertions are enabled
	 * for the runtime.
	 */
	public String getSubclassTag() {
		assert (false) : "should override this function in CustomGameActivity";
		return "";
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this,
					R.style.MyAlertDialogStyle).setMessage(
					R.string.dialog_msg_exit_game).setPositiveButton(
					R.string.yes, createExitListener()).setNegativeButton(
					R.string.no, null).create();
			break;
		case 2:
			dialog = createErrorDialog(R.string.dialog_msg_need_mount_sd);
			break;
		case 3:
			dialog = createErrorDialog(R.string.dialog_msg_sd_space_not_enough);
			break;
		case 4:
			dialog = createErrorDialog(R.string.dialog_msg_unzip_failed);
			break;
		case 5:
			dialog = createWarningDialog(R.string.dialog_title_cannot_connect,
                    R.string.dialog_msg_cannot_connect);
			break;
		case 6:
			dialog = createWarningDialog(
					R.string.dialog_title_billing_not_supported,
					R.string.dialog_msg_billing_not_supported);
			break;
		case 7:
			dialog = new AlertDialog.Builder(this,
					R.style.MyAlertDialogStyle).setMessage(
                    R.string.dialog_msg_payment_purchased)
					.setPositiveButton(R.string.ok, null).setCancelable(
							false).create();
			break;
		case 10:
			dialog = createProgressDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Shared by the exit confirmation and every error dialog, so confirming either closes the
	 * activity.
	 */
	private DialogInterface.OnClickListener createExitListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				finish();
			}
		};
	}

	/**
	 * Replaces the %lang% and %region% placeholders with the default locale's lowercase language
	 * and country. If the country is empty, the language doubles as the region. For example, en_US
	 * turns "/%lang%/%region%" into "/en/us", and a bare fr locale gives "/fr/fr".
	 */
	private String localizeUrl(String url) {
		if ((url.contains("%lang%")) || (url.contains("%region%"))) {
			Locale locale = Locale.getDefault();
			String lang = locale.getLanguage().toLowerCase();
			String region = locale.getCountry().length() == 0 ? locale.getLanguage().toLowerCase() : locale.getCountry().toLowerCase();
			return url.replace("%lang%", lang).replace("%region%", region);
		} else {
			return url;
		}
	}

	private DialogInterface.OnClickListener createHelpListener() {
		// The URL is resolved once, when the listener is built, not when the button is pressed.
		final Uri uri = Uri.parse(localizeUrl(getString(R.string.google_billing_help_url)));
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		};
	}

	/**
	 * Not cancelable, so the only way out is OK, which finishes the activity.
	 */
	private AlertDialog createErrorDialog(int messageStringId) {
		return new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).
				setTitle(R.string.sorry).setIcon(android.R.drawable.stat_notify_sdcard_usb)
				.setMessage(messageStringId).setPositiveButton(
						R.string.ok, createExitListener()).setCancelable(
						false).create();
	}

	/**
	 * OK only dismisses; the learn-more button opens the localized billing help URL with an
	 * ACTION_VIEW intent.
	 */
	private AlertDialog createWarningDialog(int titleId, int reasonStringId) {
		return new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(reasonStringId).setCancelable(false)
				.setPositiveButton(R.string.ok, null)
				.setNegativeButton(R.string.learn_more,
						createHelpListener()).create();
	}

	/**
	 * A non-cancelable spinner with no message set here.
	 */
	private Dialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Back presses go only to CommonUtils; super is not called, so the default finish on back does
	 * not happen here.
	 */
	public void onBackPressed() {
		CommonUtils.onBackPressed();
	}

	public void vibrate() {
		if (vibrator != null) {
			// With repeat index -1 the pattern plays once: wait 20 ms, then vibrate 300 ms. The
			// vibrator exists only after startGame; before that the call just logs.
			long[] pattern = { 20L, 300L };
			vibrator.vibrate(pattern, -1);
		} else {
			Log.d("DEBUG", "mVibrator is null!!!");
		}
	}

	/**
	 * Remembers the requested state so onResume can re-register the listener after onPause removed
	 * it.
	 */
	private boolean accelerometerEnabled;

	/**
	 * Needs startGame to have run, because sensorListener and sensorManager are created there.
	 * Setting thresholds also resets the listener's timing.
	 */
	public void enableAccelerometer(boolean doIEnable, int sensitivity,
			int interval) {
		DebugUtil.LogDebug("TFF-GameActivity",
				"enableAccelerometer " + doIEnable + ": " + sensitivity + "  "
						+ interval);
		sensorListener.setThresholds(sensitivity, interval);
		setAccelerometerListening(doIEnable);
		accelerometerEnabled = doIEnable;
	}

	protected void setAccelerometerListening(boolean listen) {
		// Unregistering first means repeated calls with true never leave the listener registered
		// twice.
		sensorManager.unregisterListener(sensorListener);
		if (listen) {
			sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * On pause the listener is removed but accelerometerEnabled is kept, so resume restores
	 * whatever enableAccelerometer last asked for.
	 */
	protected void restoreAccelerometer(boolean isResuming) {
		if (isResuming) {
			setAccelerometerListening(accelerometerEnabled);
		} else {
			setAccelerometerListening(false);
		}
	}

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private SensorListener sensorListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes handled by GooglePlusClient
		if (requestCode == 9001
				|| requestCode == 9002
				|| requestCode == 9003
				|| requestCode == 9005
				|| requestCode == 9006) {
			DebugUtil
					.LogDebug(
							"TFF-GameActivity",
							"GooglePlusClient.getInstance().handleActivityResult");
			GooglePlusClient.getInstance().handleActivityResult(requestCode, resultCode,
					data);
		} else {
			// Every other request code goes to EventTracker.
			EventTracker.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Only sets up the layout and asks for permissions; engine startup lives in initializeGame.
	 */
	public void onCreate(Bundle savedInstanceState) {
		DebugUtil.LogWarn("TFF-GameActivity",
				"GameActivity onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game_layout);

		rootLayout = findViewById(R.id.gameLayout);

		AndroidMPermissionHelper.requestRequiredPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result is passed to both permission helpers, in this order.
        AndroidMPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		DynamicPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	/**
	 * Platform defaults load first, then the AssetManager is handed to native code before
	 * startGame runs the native init calls. If storage is not mounted, dialog 2 is shown and
	 * nothing after the check runs.
	 */
	public void initializeGame() {
		initPreLoad();
		initPlatform();
		initPostLoad();

		setAssetManager(getAssets());
		if (checkSdCard()) {
			DebugUtil.LogWarn("TFF-GameActivity",
                    "canStartGame");
			startGame();

			EventTracker.setCustomerUID(CommonUtils.getUDID());
			EventTracker.setAndroidIDData(CommonUtils.getAndroidId());
			AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.getDeviceId());
			// Failures in EventTracker.onCreate and GooglePlusClient init are logged and swallowed
			// so the rest of setup still runs.
			try {
				EventTracker.onCreate(this);
			}
			catch (Exception e) {
				DebugUtil.LogDebug("TFF-GameActivity",
						e.getMessage());
			}
			try {
				GooglePlusClient.getInstance().init(this);
			}
			catch (Exception e) {
				DebugUtil
						.LogDebug(
								"TFF-GameActivity",
								"GooglePlusClient.getInstance() Failed!!");
			}
			HelpShift.init(this);

			onGameReady();
			// The certificate copy runs after onGameReady, so a subclass hook cannot rely on the
			// file being refreshed yet.
			copyCaCertificate();
		}
	}

    /**
     * Replaces cacert.pem under the game root path with the copy bundled in assets on each call.
     * It deletes the old file, creates the directories, then streams the asset in 1 KB chunks, and
     * try-with-resources closes both streams. Any IOException is only logged, which can leave the
     * file missing or partial.
     */
    public void copyCaCertificate() {
        String docPath = CommonUtils.getGameRootPath();
		DebugUtil.LogDebug(
				"TFF-GameActivity",
				"copyPemToInnerStorage docPath" + docPath);
		try {
            File pemFile = new File(docPath + "/cacert.pem");
            if (pemFile.exists()) {
                pemFile.delete();
            }
			File out = new File(docPath + "/cacert.pem");
			new File(docPath).mkdirs();

			try (InputStream in = getAssets().open("cacert.pem");
					OutputStream out2 = new FileOutputStream(out)) {
				byte buf[] = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out2.write(buf, 0, len);
				}
			}
		} catch (IOException e) {
			DebugUtil.LogInfo("TFF-GameActivity",
					"copyPemToInnerStorage failed");
			DebugUtil.LogException("TFF-GameActivity", e);
		}
	}

	/**
	 * CommonUtils.onStart runs only once the GL view exists; the remaining calls run regardless.
	 * ExpansionUtils is also started again in onResume.
	 */
	public void onEngineStart() {
		if (glView != null) {
			CommonUtils.onStart();
		}

		EventTracker.onStart();
		try {
			GooglePlusClient.getInstance().onStart();
		}
		catch (Exception e) {
			DebugUtil
					.LogDebug(
							"TFF-GameActivity",
							"GooglePlusClient.getInstance() onStart Failed!!");
		}

        ExpansionUtils.getInstance().start();
	}

	public void onLowMemory() {
		DebugUtil.LogDebug("TFF-GameActivity",
                "onLowMemory!!");
		CommonUtils.onLowMemory();
	}

	private void initPreLoad() {
	}

	/**
	 * When storage is not mounted, dialog 2 appears, and its OK button finishes the activity.
	 */
	private boolean checkSdCard() {
		boolean isMounted = DataUtils.isExternalStorageMounted();
		if (!isMounted) {
			showDialog(2);
		}

		return isMounted;
	}

	private void initPostLoad() {
	}

	private void initPlatform() {
		DataUtils.loadDefaults();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * Reached through uiHandler code 1000. The message begins at 0 because setUnzipProgress runs
	 * before show.
	 */
	private void showUnzipProgress() {
		unzipDialog = new ProgressDialog(this);
		unzipDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		unzipDialog.setTitle(R.string.dialog_title_unzipping_file);
		setUnzipProgress(0);
		unzipDialog.setCancelable(false);
		unzipDialog.show();
	}

	/**
	 * The message resource is a format string that takes the progress as its argument. Updates are
	 * ignored while no unzip dialog exists.
	 */
	private void setUnzipProgress(int progress) {
		if (unzipDialog != null) {
			unzipDialog.setMessage(String.format(
                    getString(R.string.dialog_msg_unzipping_file), progress));
		}
	}

	/**
	 * Clearing the field makes later progress updates and repeated dismiss calls do nothing.
	 */
	private void dismissUnzipProgress() {
		if (unzipDialog != null) {
			unzipDialog.dismiss();
			unzipDialog = null;
		}
	}

	/**
	 * initUtils must run before the three native calls, and the GLView is created only after
	 * native init. The sensor manager, accelerometer, listener and vibrator created here are what
	 * enableAccelerometer, vibrate and the pause and resume paths depend on.
	 */
	private void startGame() {
		DebugUtil.LogDebug("TFF-GameActivity",
				"startGame");
		initUtils();

		GL2JNILib.prepare();

		GL2JNILib.preInit();

		GL2JNILib.init();

		glView = new GLView(this);
		rootLayout.addView(glView);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		enableHardwareAcceleration();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		sensorListener = new SensorListener();

		registerScreenOffReceiver();

        rootLayout.setBackgroundDrawable(null);
        rootLayout.setBackgroundColor(Color.BLACK);
		System.gc();
	}

	protected void onGameReady() {
	}

	/**
	 * Initializes the utility singletons in a fixed order, then registers with FCM.
	 */
	private void initUtils() {
		DebugUtil.LogInfo("TFF-GameActivity",
                "initUtils");
		DeviceInfo.init();
		CommonUtils.init();
		NotificationUtils.init();
		VideoEngine.init();
		AudioEngine.init();
		TextInput.init();
		ExtHttpConnection.init();
		NetUtils.init();
        ChatUtils.init();
		FireBaseUtils.init();
		GeeTestUtils.init();
		GyroUtils.Init();
        if (PlatformConfig.getPlatformType().equals(PlatformType.gp_android)) {
        }
        FCMUtils.getInstance().register();
	}

	private static native void setAssetManager(AssetManager assetManager);

	/**
	 * Looks up FLAG_HARDWARE_ACCELERATED by reflection. If the lookup fails, the flag stays -1 and
	 * the window flags are left untouched.
	 */
	private void enableHardwareAcceleration() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int acceleratedFlag = -1;
			try {
				Class windowClass = WindowManager.LayoutParams.class;
				Field field = windowClass
						.getField("FLAG_HARDWARE_ACCELERATED");
				acceleratedFlag = field.getInt(null);
			} catch (Exception e) {
				DebugUtil.LogException(
						"TFF-GameActivity", e);
			}

			if (acceleratedFlag != -1) {
				DebugUtil.LogWarn("TFF-GameActivity",
						"Enabled Hardware Acceleration, acceleratedFlag: "
								+ acceleratedFlag);
				getWindow().setFlags(acceleratedFlag, acceleratedFlag);
			}
		}
	}

	/**
	 * Returns null after releaseResources.
	 */
	public MyRelativeLayout getRootLayout() {
		return rootLayout;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		DebugUtil.LogWarn("TFF-GameActivity",
				"GameActivity onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Requests a stable, fullscreen, immersive-sticky layout that hides both the status and
	 * navigation bars; with sticky mode a swipe shows them only temporarily. It dereferences the
	 * static instance rather than an enclosing activity.
	 */
	private Runnable hideSystemUiRunnable = new Runnable() {
		public void run() {
			GameActivity.instance.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	};

	private Boolean flag = false; 

	protected void onRestart() {
		DebugUtil.LogWarn("TFF-GameActivity",
				"GameActivity onRestart");
		super.onRestart();
	}

	protected void onStart() {
		DebugUtil.LogWarn("TFF-GameActivity",
                "GameActivity onStart");
		// The permission helper is notified before the base onStart runs.
		AndroidMPermissionHelper.onStartCallback();
		super.onStart();
	}

	/**
	 * resumeEngine does nothing until glView exists, while FCM, ExpansionUtils and EventTracker
	 * resume regardless; EventTracker is told only after super.onResume.
	 */
	protected void onResume() {
		paused = false;
		DebugUtil.LogWarn("TFF-GameActivity",
                "GameActivity onResume");
		if (pending) {
		}

		resumeEngine();
		FCMUtils.getInstance().onResume();
        ExpansionUtils.getInstance().start();
		super.onResume();
		EventTracker.onResume();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		DebugUtil.LogWarn("TFF-GameActivity",
                "GameActivity hasFocus=" + hasFocus);
	}

	/**
	 * Clears notificationsStopped, resumes notifications, video, audio and the GL view, then
	 * re-registers the accelerometer if it was enabled.
	 */
	private void resumeEngine() {
		if (glView != null) {
			notificationsStopped = false;
			NotificationUtils.resume();
			VideoEngine.resume();
			AudioEngine.resume();
			glView.onResume();
			restoreAccelerometer(true);
		}
	}

	protected void onPause() {
		paused = true;
		DebugUtil.LogWarn("TFF-GameActivity",
                "GameActivity onPause");
		if (pending) {
		}
		// Each pause call has its own try block, so an exception in one does not skip the rest.
		// The accelerometer is unregistered but its enabled state is kept.
		if (glView != null) {
			DebugUtil
					.LogWarn("TFF-GameActivity",
                            "GameActivity Pause VideoEngine AudioEngine mGLView");
			try {
				VideoEngine.pause();
			}
			catch (Exception e) {
			}
			try {
				AudioEngine.pause();
			}
			catch (Exception e) {
			}
			try {
				glView.onPause();
			}
			catch (Exception e) {
			}
            FCMUtils.getInstance().onPause();
			restoreAccelerometer(false);
		}
		super.onPause();
		EventTracker.onPause();
	}

	/**
	 * Resets the permission helper, stops notifications, then tells EventTracker, GooglePlusClient
	 * and ExpansionUtils, the last two after super.onStop.
	 */
	protected void onStop() {
		DebugUtil.LogWarn("TFF-GameActivity",
                "GameActivity onStop");
		AndroidMPermissionHelper.resetAllOk();
		try {
			CommonUtils.onStop();
		}
		catch (Exception e) {
		}
		stopNotifications();
		super.onStop();
		EventTracker.onStop();
		try {
			GooglePlusClient.getInstance().onStop();
		}
		catch (Exception e) {
			DebugUtil
					.LogDebug(
							"TFF-GameActivity",
							"GooglePlusClient.getInstance() onStop Failed!!");
		}

        ExpansionUtils.getInstance().stop();
	}

	/**
	 * Does its work once until resumeEngine clears the flag. The screen-off receiver also calls
	 * it, so whichever of stop or screen-off comes first pauses and stops notifications.
	 */
	public void stopNotifications() {
		if (!notificationsStopped) {
			notificationsStopped = true;
			NotificationUtils.pause();
			NotificationUtils.stop();
		}
	}

	protected void onDestroy() {
		DebugUtil.LogWarn("TFF-GameActivity",
                "GameActivity onDestroy");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The expansion helper is paused before resources are released.
		ExpansionUtils.getInstance().onPause();

		releaseResources();
		super.onDestroy();
		EventTracker.onDestroy();
		try {
			CommonUtils.onDestroy();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Unregisters the screen-off receiver and drops the sensor objects. Each utility purge is
	 * wrapped separately so one exception does not stop the rest. It also clears the static
	 * instance and uiHandler along with the view fields.
	 */
	private void releaseResources() {
		if (PlatformConfig.getPlatformType().equals(PlatformType.gp_android)) {
		}

		unregisterScreenOffReceiver();

		sensorListener = null;
		sensorManager = null;
		accelerometer = null;
		try {
			VideoEngine.purge();
		}
		catch (Exception e) {
		}
		try {
			AudioEngine.purge();
		}
		catch (Exception e) {
		}
		try {
			TextInput.purge();
		}
		catch (Exception e) {
		}
		try {
			DeviceInfo.purge();
		}
		catch (Exception e) {
		}
		try {
			DataUtils.release();
		}
		catch (Exception e) {
		}
		try {
			CommonUtils.purge();
		}
		catch (Exception e) {
		}
		try {
			NotificationUtils.purge();
		}
		catch (Exception e) {
		}
		instance = null;
		glView = null;
		uiHandler = null;
		rootLayout = null;
		try {
			// Clears the drawing cache and children of the decor view's first child; any cast or
			// lookup exception is ignored.
			ViewGroup vg = (ViewGroup) getWindow().getDecorView();
			vg = (ViewGroup) vg.getChildAt(0);
			vg.destroyDrawingCache();
			vg.removeAllViews();
		} catch (Exception e) {
		}
		System.gc();
	}

	/**
	 * Turns accelerometer samples into shake events for the native engine, comparing readings at
	 * most once every 300 ms.
	 */
	class SensorListener implements SensorEventListener {
		private long lastTime;
		private float lastX;
		private float lastY;
		private float lastZ;
		private int shakeCount = 0;
		private int hitCount = 0;
		private int sensitivity = 5;
		private int interval = 15;

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * Resetting lastTime makes the next sensor event be evaluated at once, because its delta
		 * from 0 is far above 300 ms.
		 */
		public void setThresholds(int sensitivity, int interval) {
			this.sensitivity = sensitivity;
			this.interval = interval;
			lastTime = 0L;
		}

		/**
		 * Samples within 300 ms of the last evaluation only refresh lastX/Y/Z, so each evaluation
		 * compares the new reading with the sample just before it. delta is still measured from
		 * the last evaluation.
		 */
		public void onSensorChanged(SensorEvent event) {
			long now = System.currentTimeMillis();
			long delta = now - lastTime;
			if (delta < 300L) {
				lastX = event.values[0];
				lastY = event.values[1];
				lastZ = event.values[2];
			} else {
				lastTime = now;
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				float lx = x - lastX;
				float ly = y - lastY;
				float lz = z - lastZ;
				lastX = x;
				lastY = y;
				lastZ = z;

				double accel = Math.sqrt(lx * lx + ly * ly + lz * lz);

				// Speed is the change magnitude divided by elapsed milliseconds, times 10000. For
				// example, a change of 7.5 over a delta of 300 ms gives exactly 250 and fires,
				// while 6.0 over 300 ms gives 200 and is dropped.
				double speed = accel / delta * 10000.0D;

				int thrash = 250;
				if (speed >= thrash) {
					GL2JNILib.accelerometerEvent(x, y, z);
				}
			}
		}
	}

	/**
	 * Listens only for ACTION_SCREEN_OFF, which turns off notifications through stopNotifications.
	 */
	private void registerScreenOffReceiver() {
		screenOffReceiver = new ScreenOffReceiver();
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, filter);
	}

	/**
	 * The null check makes repeated calls do nothing instead of unregistering twice.
	 */
	private void unregisterScreenOffReceiver() {
		if (screenOffReceiver != null) {
			unregisterReceiver(screenOffReceiver);
			screenOffReceiver = null;
		}
	}

	private class ScreenOffReceiver extends BroadcastReceiver {
		private ScreenOffReceiver() {
		}

		public void onReceive(Context context, Intent intent) {
			stopNotifications();
		}
	}
}
