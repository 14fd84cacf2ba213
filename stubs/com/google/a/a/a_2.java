// Stand-in for Google's ad conversion reporting SDK, which can't be had here: keeps each automated usage report.
package com.google.a.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	public static final List<String> reports = new ArrayList<String>();

	public static void a(Context context, String conversionId) {
		Log.i("UsageReporter", "conversionId=" + conversionId);
		reports.add(conversionId);
	}
}
