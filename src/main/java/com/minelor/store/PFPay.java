/*
 * Stores the activity, creates a billing client and records its owned purchases once, at
 * initialize.
 */
package com.minelor.store;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.minelor.engine.utils.system.DebugUtil;

import java.util.List;

public class PFPay {
	private static final String TAG = "TFF-PFPay";

	public static Activity activity = null;
	public static BillingClient billingClient = null;
	/**
	 * Null until initialize; filled once from queryPurchases and not refreshed.
	 */
	public static List<String> ownedPurchases = null;

	public static void initialize(Activity act) {
		activity = act;
		billingClient = new BillingClient();
		ownedPurchases = billingClient.queryPurchases();
		DebugUtil.LogInfo(TAG, "initialize, owned purchases " + ownedPurchases);
	}
}
