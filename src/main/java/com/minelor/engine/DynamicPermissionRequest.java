/*
 * Requests READ_PHONE_STATE only on Android P (API 28) or later under the "gplay" channel. It then
 * initializes device info, passes the UDID and Android ID to EventTracker, and tells CommonUtils
 * whether phone state is held. requestPermissions either asks with request code 126 or goes
 * straight to initDeviceAndNotify(true); for code 126, onRequestPermissionsResult calls
 * initDeviceAndNotify with the outcome. Device setup therefore follows both a grant and a denial.
 * hasPendingPermissions lets a caller check first without starting a request.
 */
package com.minelor.engine;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.platformsdk.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicPermissionRequest
{
	public static void addIfNotGranted(List<String> outRes, String permissionName)
	{
		if(ActivityCompat.checkSelfPermission(GameActivity.instance, permissionName) != PackageManager.PERMISSION_GRANTED)
		{
			DebugUtil.LogDebug("DynamicPermissionRequest", "Permission:" + permissionName + " Not Granted !");
			outRes.add(permissionName);
		}
	}
	
	/**
	 * This is the reverse of the channel rule in AndroidMPermissionHelper, which never asks gplay
	 * for READ_PHONE_STATE.
	 */
	public static boolean isReadPhoneStateRequired()
	{
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && CommonUtils.getChannel().equals("gplay");
	}
	
	public static List<String> collectRequiredPermissions()
	{
		List<String> requiredPermissions = new ArrayList<String>();
		
		if(isReadPhoneStateRequired())
		{
			addIfNotGranted(requiredPermissions, android.Manifest.permission.READ_PHONE_STATE);
		}
		
		return requiredPermissions;
	}
	
	public static boolean hasPendingPermissions()
	{	
		DebugUtil.LogDebug("DynamicPermissionRequest", "CheckPermission");
		List<String> listNeededPermissions = collectRequiredPermissions();

		return listNeededPermissions.size() > 0;
	}
	

	public static void requestPermissions()
	{
		DebugUtil.LogDebug("DynamicPermissionRequest", "PermissionRequest Start");
		
		List<String> listNeededPermissions = collectRequiredPermissions();
		
		if (listNeededPermissions.size() > 0)
		{
			String []permissionArray = listNeededPermissions.toArray(new String[listNeededPermissions.size()]);
			for (int i = 0; i < permissionArray.length; i++)
			{
				DebugUtil.LogDebug("DynamicPermissionRequest", "Permission: " + permissionArray[i] + " Need Request !");
			}
			
			// 126: request code of the dynamic permissions
			ActivityCompat.requestPermissions(GameActivity.instance, permissionArray, 126);
		}
		else
		{
			DebugUtil.LogDebug("DynamicPermissionRequest", "No Permission Need Request !");
			// Reports true because the permission is either not needed on this OS and channel or
			// already held.
			initDeviceAndNotify(true);
		}
	}
	
	public static void initDeviceAndNotify(boolean isReadPhonePermissionGranted)
	{
		DeviceInfo.init();
		
		EventTracker.setCustomerUID(CommonUtils.getUDID());
		EventTracker.setAndroidIDData(CommonUtils.getAndroidId());
		
		CommonUtils.onPermissionRequest(isReadPhonePermissionGranted);
	}
	
	public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{	
		DebugUtil.LogDebug("DynamicPermissionRequest", "onRequestPermissionsResult Called ! RequestCode = " + requestCode);
		
		if (requestCode == 126)
		{
			HashMap<String,Integer> permissionMap = new HashMap<String,Integer>();

			// The entry starts from the live permission check, not an assumed grant, so if the
			// results leave READ_PHONE_STATE out (for example an interrupted request with empty
			// arrays), its current state decides.
			if(isReadPhoneStateRequired())
			{
				permissionMap.put(android.Manifest.permission.READ_PHONE_STATE, ActivityCompat.checkSelfPermission(GameActivity.instance, android.Manifest.permission.READ_PHONE_STATE));
			}

			for (int i = 0; i < permissions.length; i++)
			{
				permissionMap.put(permissions[i], grantResults[i]);

				DebugUtil.LogDebug("DynamicPermissionRequest", "Permissions:" + permissions[i] + " " + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "Granted" : "Denied"));
			}
			
			boolean allRequestedPermissionGranted = false;
			
			if(isReadPhoneStateRequired())
			{
				boolean readPhoneGranted = (permissionMap.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
				if(readPhoneGranted)
				{
					allRequestedPermissionGranted = true;
				}
			}
			else
			{
				// When the permission isn't required, the outcome counts as granted, matching the
				// no-request path in requestPermissions.
				allRequestedPermissionGranted = true;
			}
			
			initDeviceAndNotify(allRequestedPermissionGranted);
		}
	}
}
