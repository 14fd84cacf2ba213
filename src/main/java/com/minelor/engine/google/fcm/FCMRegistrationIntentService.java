/*
 * An IntentService that, when started, asks Firebase Instance ID for the current token without
 * blocking and passes it to CommonUtils.setFCMToken. It then sends a local broadcast:
 * "RegistrationSuccess" with a "token" extra, or "RegistrationError" when setFCMToken returns
 * false or throws. FCMUtils starts this service and listens for those two actions.
 */
package com.minelor.engine.google.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.minelor.engine.utils.common.CommonUtils;

public class FCMRegistrationIntentService extends IntentService
{
	public FCMRegistrationIntentService()
	{
		super("");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Log.i("FCMRegistration", "onHandleIntent");

		fetchFcmToken();
	}

	/**
	 * The success listener is bound to no activity, so a token fetched after the game has stopped
	 * is still registered.
	 */
	private void fetchFcmToken()
	{
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>()
		{
			@Override
			public void onSuccess(InstanceIdResult result)
			{
				registerToken(result);
			}

			public void registerToken(InstanceIdResult result)
			{

				String fcmToken = result.getToken();
				Log.i("FCMRegistration", "registerFCM token:" + fcmToken);

				Intent i = null;

				try
				{
					if (CommonUtils.setFCMToken(fcmToken))
					{
						i = new Intent("RegistrationSuccess");
						i.putExtra("token", fcmToken);
					}
					else
					{
						// Turning a false return into an exception sends both failure cases to the
						// single error-broadcast path below.
						throw new Exception("native method not init!");
					}
				}
				catch (Exception e)
				{
					Log.w("FCMRegistration", "Registration error");
					i = new Intent("RegistrationError");
				}

				LocalBroadcastManager.getInstance(FCMRegistrationIntentService.this).sendBroadcast(i);
			}
		});
	}
}
