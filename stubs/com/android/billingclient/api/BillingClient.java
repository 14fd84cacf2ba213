// Stand-in for Google Play Billing, which can't be had here: answers unpaid (nothing owned)
// unless a test adds an owned purchase.
package com.android.billingclient.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
	private static final List<String> owned = new ArrayList<String>();

	// For tests only.
	public static void addOwnedPurchase(String productId) {
		owned.add(productId);
	}

	public List<String> queryPurchases() {
		Log.i("BillingClient", "queryPurchases " + owned);
		return new ArrayList<String>(owned);
	}
}
