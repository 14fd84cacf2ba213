/*
 * Holds Android runtime permissions that depend on the distribution channel, and delays game start
 * until they are granted; it also runs camera permission requests with caller-supplied callbacks.
 * requestRequiredPermissions asks for whatever is missing with request code 124, or calls
 * onPermissionAllOk straight away when nothing is missing. onRequestPermissionsResult then either
 * calls onPermissionAllOk or shows a denial dialog that asks again or opens the app settings.
 * Static flags shared by onPermissionAllOk and onStartCallback make initializeGame run once and
 * onEngineStart run only after the permissions are ok. Camera requests use code 125 and keep their
 * granted and denied callbacks in static fields until a final outcome.
 */
package com.minelor.engine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.system.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidMPermissionHelper
{
	/**
	 * Set true by onPermissionAllOk and cleared only by resetAllOk; onStartCallback reads it to
	 * choose between starting the engine and asking again.
	 */
	private static boolean allPermissionsOk = false;
	/**
	 * Stays true until the first onPermissionAllOk, which clears it so initializeGame runs only
	 * once; while it is still true, onStartCallback does not start a permission request.
	 */
	private static boolean gameIsCreated = true;
	/**
	 * Marks an onStartCallback that arrived before the permissions were ok, so that
	 * onPermissionAllOk replays it; it starts true, so the first all-ok also starts the engine.
	 */
	private static boolean needOnStartCallback = true;
	
	/**
	 * Set by the two-argument requestCameraPermission and cleared to null after a grant or a final
	 * denial; they stay set while a rationale dialog can still retry through the no-argument
	 * overload.
	 */
	private static Runnable cameraGrantedCallback = null;
	private static Runnable cameraDeniedCallback = null;
	
	/**
	 * Appends the permission only if GameActivity.instance does not hold it yet, so the list ends
	 * up holding exactly what still has to be requested.
	 */
	public static void addIfNotGranted(List<String> outRes, String permissionName)
	{
		if(ActivityCompat.checkSelfPermission(GameActivity.instance, permissionName) != PackageManager.PERMISSION_GRANTED)
		{
			DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "permission:" + permissionName + " not Granted!");
			outRes.add(permissionName);
		}
	}

	/**
	 * Channel "huawei" needs WRITE_EXTERNAL_STORAGE, and every channel except gplay, arab and
	 * samsung needs READ_PHONE_STATE; for example huawei may need both, while gplay needs neither
	 * and goes straight to onPermissionAllOk. The same channel checks are repeated in
	 * onRequestPermissionsResult and must stay in step with these.
	 */
	public static void requestRequiredPermissions()
	{
		DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "CheckPermissionForAndroid_M Start");

		List<String> listPermissionsNeeded = new ArrayList<String>();

		if(CommonUtils.getChannel().equals("huawei"))
		{
			addIfNotGranted(listPermissionsNeeded, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if(!CommonUtils.getChannel().equals("gplay") && !CommonUtils.getChannel().equals("arab") && !CommonUtils.getChannel().equals("samsung"))
		{
			addIfNotGranted(listPermissionsNeeded, android.Manifest.permission.READ_PHONE_STATE);
		}
		
		// An empty list means no system dialog and no result callback, so the all-ok path has to
		// be called here directly.
		if (listPermissionsNeeded.size()>0)
		{
			String []permissionArray = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
			for (int i=0; i<permissionArray.length; i++)
			{
				DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "permission " + permissionArray[i] + " must be request!");
			}
			
			// 124: request code of the required permissions
			ActivityCompat.requestPermissions(GameActivity.instance, permissionArray, 124);
		}
		else
		{
			DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "No Permission Need to Request!!");
			onPermissionAllOk();
		}
	}
	
	/**
	 * Keeps the callbacks for the outcome of the camera request below.
	 */
	public static void requestCameraPermission(Runnable grantedCallback, Runnable deniedCallback)
	{
		cameraGrantedCallback = grantedCallback;
		cameraDeniedCallback = deniedCallback;
		requestCameraPermission();
	}
	
	/**
	 * The denial dialog's retry also calls this overload, so it reuses whatever callbacks are
	 * already stored; if the camera is already granted, the granted callback runs at once and both
	 * callbacks are cleared.
	 */
	public static void requestCameraPermission()
	{
		List<String> listPermissionsNeeded = new ArrayList<String>();

		if(ActivityCompat.checkSelfPermission(GameActivity.instance, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
		{
			DebugUtil.LogDebug("QRScanUtils", "permission:" + Manifest.permission.CAMERA + " not Granted!");
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		
		if(listPermissionsNeeded.size() > 0)
		{
			String []permissionArray = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
			// 125: request code of the camera permission
			ActivityCompat.requestPermissions(GameActivity.instance, permissionArray, 125);
		}
		else
		{
			if(cameraGrantedCallback != null)
			{
				cameraGrantedCallback.run();
			}
			cameraGrantedCallback = null;
			cameraDeniedCallback = null;
		}
	}
	
	// requestType 1 asks again for the required permissions, any other value for the camera permission
	public static void showPermissionDeniedDialog(String permissionDisplayName, boolean shouldShowRationale, final int requestType)
	{
		// After a denial, a false rationale flag generally means the system will not show the
		// request again, so this branch leads to the settings screen rather than a new request.
		String message;
		if(shouldShowRationale == false)
		{
			message = GameActivity.instance.getResources().getString(R.string.ask_for_permission_again);
		}
		else
		{
			message = GameActivity.instance.getResources().getString(R.string.ask_for_permission);
		}
		
		// The dialog can't be cancelled, so the user must press OK, and OK always requests again
		// through the path chosen by requestType.
		if(shouldShowRationale == true)
		{
			new AlertDialog.Builder(GameActivity.instance, R.style.MyAlertDialogStyle)
			.setTitle(R.string.permission_is_denied)
			.setMessage(message)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(requestType == 1)
					{
						requestRequiredPermissions();
					}
					else
					{
						requestCameraPermission();
					}
				}
			}).setCancelable(false).create().show();
		}
		else
		{
			new AlertDialog.Builder(GameActivity.instance, R.style.MyAlertDialogStyle)
			.setTitle(R.string.permission_is_denied)
			.setMessage(message)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Opens this package's app details settings and finishes the activity. If
					// starting that screen throws, it falls back to the general application
					// settings list, which also finishes the activity.
					try
					{
						String package_name = GameActivity.instance.getPackageName();
						Intent intent = new  Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:" + package_name));
						GameActivity.instance.startActivity(intent);
						GameActivity.instance.finish();
					}
					catch(Exception e)
					{
						Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
						GameActivity.instance.startActivity(intent);
						GameActivity.instance.finish();
					}
				}
			}).setCancelable(false).create().show();
		}
	}
	
	/**
	 * Maps four permission names to short English labels for the denial text; any other permission
	 * gives an empty string.
	 */
	public static String getPermissionDisplayName(String permissions)
	{
		String displayName = "";

		if(permissions.contentEquals(android.Manifest.permission.GET_ACCOUNTS))
		{
			displayName = "Google account";
		}
		else if(permissions.contentEquals(android.Manifest.permission.READ_PHONE_STATE))
		{
			displayName = "phone state";
		}
		else if(permissions.contentEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			displayName = "external storage";
		}
		else if(permissions.contentEquals(android.Manifest.permission.CAMERA))
		{
			displayName = "camera";
		}
		
		return displayName;
	}
	
	/**
	 * Each call marks the permissions ok, but only the first call runs initializeGame; the engine
	 * is then started if an onStartCallback is still pending.
	 */
	public static void onPermissionAllOk()
	{
		DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "onPermissionAllOK");
		allPermissionsOk = true;

		if(gameIsCreated)
		{
			DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "g_GameIsCreateState == true");
			gameIsCreated = false;
			GameActivity.instance.initializeGame();
		}

		if(needOnStartCallback)
		{
			DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "g_bNeedOnStartCallback == true");
			onStartCallback();
		}
	}

	/**
	 * If the permissions are not yet ok, it records the pending start for onPermissionAllOk to
	 * replay. It requests the permissions again only once the game has been initialized; before
	 * that it only records the start.
	 */
	public static void onStartCallback()
	{
		DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "onStartCallBack");
		if (allPermissionsOk)
		{
			needOnStartCallback = false;
			GameActivity.instance.onEngineStart();
		}
		else
		{
			needOnStartCallback = true;
			
			if(!gameIsCreated)
			{
				requestRequiredPermissions();
			}
		}
	}
	
	/**
	 * Leaves gameIsCreated untouched, so the next onStartCallback requests the permissions again
	 * without running initializeGame a second time.
	 */
	public static void resetAllOk()
	{
		allPermissionsOk = false;
	}
	
	public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "onRequestPermissionsResult called !");
		
		// An interrupted request delivers empty arrays: it is cancelled, and nothing was granted.
		if (grantResults.length == 0)
		{
			return;
		}
		
		if (requestCode == 124)
		{
			// The map is first filled with "granted" for each permission this channel requires,
			// and the real results then overwrite those entries. A required permission left out of
			// the request because it was already held therefore counts as granted, and the later
			// map lookups always find their key.
			HashMap<String,Integer> permissionMap = new HashMap<String,Integer>();
			
			if(CommonUtils.getChannel().equals("huawei"))
			{
				permissionMap.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			}

			if(!CommonUtils.getChannel().equals("gplay") && !CommonUtils.getChannel().equals("arab") && !CommonUtils.getChannel().equals("samsung"))
			{
				permissionMap.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
			}

			for (int i = 0; i < permissions.length; i++)
			{
				permissionMap.put(permissions[i], grantResults[i]);
				DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "permissions:" + permissions[i] + " " + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
			}
			
			boolean permissionOK = true;
			
			if(CommonUtils.getChannel().equals("huawei"))
			{
				boolean writeStorageGranted = (permissionMap.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
				if (!writeStorageGranted)
				{
					permissionOK = false;
				}
			}
			
			// Example: on huawei with storage already held and phone state asked and denied, the
			// map holds {storage: granted, phone state: denied}, so permissionOK becomes false.
			if(!CommonUtils.getChannel().equals("gplay") && !CommonUtils.getChannel().equals("arab") && !CommonUtils.getChannel().equals("samsung"))
			{
				boolean readPhoneGranted = (permissionMap.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
				if(permissionOK && !readPhoneGranted)
				{
					permissionOK = false;
				}
			}

			if(permissionOK)
			{
				DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "All requesting permission granted !!!");
				onPermissionAllOk();
			}
			else
			{
				// Each denied entry adds " label ,", and the substring cuts at the last comma, so
				// " external storage , phone state ," becomes " external storage , phone state ".
				// HashMap order is not fixed, so the label order may vary. The rationale flag is
				// true if any denied permission can still be asked.
				String deniedPermissionNames = "";
				boolean shouldShowAnyRationale = false;
				Set<Map.Entry<String, Integer>> entrySet = permissionMap.entrySet();
				for (Map.Entry<String, Integer> entry : entrySet)
				{
					String key = entry.getKey();
					int value = entry.getValue();
					if (value != PackageManager.PERMISSION_GRANTED)
					{
						deniedPermissionNames += String.format(" %s ,", getPermissionDisplayName(key));
						if(ActivityCompat.shouldShowRequestPermissionRationale(GameActivity.instance, key))
						{
							shouldShowAnyRationale = true;
						}
					}
				}
				
				// permissionOK is false only when a required permission was denied, and that
				// permission adds a comma, so lastIndexOf finds one here.
				showPermissionDeniedDialog(deniedPermissionNames.substring(0, deniedPermissionNames.lastIndexOf(',')), shouldShowAnyRationale, 1);
			}
		}
		else if(requestCode == 125)
		{
			// Filled in the same way as the code-124 map, so a result set that doesn't list CAMERA
			// counts as granted.
			HashMap<String,Integer> permissionMap = new HashMap<String,Integer>();
			permissionMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
			
			for (int i = 0; i < permissions.length; i++)
			{
				permissionMap.put(permissions[i], grantResults[i]);
				DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "permissions:" + permissions[i] + " " + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
			}

			boolean permissionOK = (permissionMap.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
			
			if(permissionOK)
			{
				DebugUtil.LogDebug("TFF-AndroidMPermissionHelper", "CAMERA requesting permission granted !!!");
				
				if(cameraGrantedCallback != null)
				{
					cameraGrantedCallback.run();
				}
				
				cameraGrantedCallback = null;
				cameraDeniedCallback = null;
			}
			else
			{
				String deniedPermissionNames = "";
				boolean shouldShowAnyRationale = false;
				
				if(permissionMap.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
				{
					deniedPermissionNames = getPermissionDisplayName(Manifest.permission.CAMERA);
					if(ActivityCompat.shouldShowRequestPermissionRationale(GameActivity.instance, Manifest.permission.CAMERA))
					{
						shouldShowAnyRationale = true;
					}
				}
				
				// requestType 2 makes the dialog's OK retry through requestCameraPermission, which
				// is why the callbacks are kept when a rationale can still be shown.
				showPermissionDeniedDialog(deniedPermissionNames, shouldShowAnyRationale, 2);
				
				// With no rationale the dialog can only lead to settings, so the denied callback
				// runs now while the dialog is showing, and both callbacks are then cleared.
				if(!shouldShowAnyRationale)
				{
					if(cameraDeniedCallback != null)
					{
						cameraDeniedCallback.run();
					}
					
					cameraGrantedCallback = null;
					cameraDeniedCallback = null;
				}
			}
		}
	}
}
