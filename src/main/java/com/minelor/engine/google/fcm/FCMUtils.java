/*
 * A singleton, created on first use, that starts FCMRegistrationIntentService when Google Play
 * services are not missing, disabled or invalid, and owns the local receiver for its result
 * broadcasts. register must run before onResume, because the receiver exists only after register
 * has found usable Play services. onResume registers it for both actions and onPause unregisters
 * it, so broadcasts sent while paused are not received.
 */
package com.minelor.engine.google.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.minelor.engine.GameActivity;

public class FCMUtils
{
	public final static Boolean enabled = true;
	private static FCMUtils instance = null;

	private BroadcastReceiver receiver;
	
	public static FCMUtils getInstance()
	{
		if(FCMUtils.instance == null)
		{
			FCMUtils.instance = new FCMUtils();
		}
		
		return FCMUtils.instance;
	}
	
	public void register()
	{
		Log.i("FCMUtils", "FCMUtils register");
		
		int gpsAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GameActivity.instance.getApplication());
		
		Log.i("FCMUtils", "FCMUtils register isGooglePlayServicesAvailable " + gpsAvailable);
		// Status codes other than the three listed, such as one that asks for a Play services
		// update, still go on to start registration.
		if(gpsAvailable != ConnectionResult.SERVICE_MISSING && gpsAvailable != ConnectionResult.SERVICE_DISABLED && gpsAvailable != ConnectionResult.SERVICE_INVALID)
		{	
			receiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					if(intent.getAction().equals("RegistrationSuccess"))
					{
						String fcm_token = intent.getStringExtra("token");
					}
					else if(intent.getAction().equals("RegistrationError"))
					{
						Log.e("FCMUtils", "FCM registration error!");
					}
					else
					{
						Log.e("FCMUtils", "Error occurred");
					}
				}
			};
	
			// Start the service that fetches the FCM token
			Intent i = new Intent(GameActivity.instance, FCMRegistrationIntentService.class);
			GameActivity.instance.startService(i);
		}
		else
		{
			Log.w("FCMUtils", "FCMUtils register do not find available GooglePlayServices ");
			// A null receiver turns onResume and onPause into no-ops.
			receiver = null;
		}
	}

	public void onResume()
	{
		Log.i("FCMUtils", "onResume");
		
		if(GameActivity.instance != null && receiver != null)
		{
			LocalBroadcastManager.getInstance(GameActivity.instance).registerReceiver(receiver, new IntentFilter("RegistrationSuccess"));
			LocalBroadcastManager.getInstance(GameActivity.instance).registerReceiver(receiver, new IntentFilter("RegistrationError"));
		}
	}

	public void onPause()
	{
		Log.i("FCMUtils", "onPause");
		
		if(GameActivity.instance != null && receiver != null)
		{
			// One unregister call removes the receiver from both filters that onResume registered.
			LocalBroadcastManager.getInstance(GameActivity.instance).unregisterReceiver(receiver);
		}
	}
}
