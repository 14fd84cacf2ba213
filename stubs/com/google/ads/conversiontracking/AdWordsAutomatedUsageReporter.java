// Stand-in for Google's ad conversion reporting SDK, which can't be had here: keeps each automated usage report.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdWordsAutomatedUsageReporter {
	public static final List<String> reports = new ArrayList<String>();

	public static void enableAutomatedUsageReporting(Context context, String conversionId) {
		Log.i("UsageReporter", "conversionId=" + conversionId);
		reports.add(conversionId);
	}
}
