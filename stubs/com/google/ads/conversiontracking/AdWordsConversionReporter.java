// Stand-in for Google's ad conversion reporting SDK, which can't be had here: keeps each conversion report.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {
	public static final List<String> reports = new ArrayList<String>();

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
		String report = "conversionId=" + conversionId + " label=" + label + " value=" + value + " repeatable=" + repeatable;
		Log.i("ConversionReporter", report);
		reports.add(report);
	}
}
