// Stand-in for the Helpshift SDK, which can't be had here: records each support screen asked for instead of showing it.
package com.helpshift.support;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Support {
	// When the contact-us button shows.
	public enum EnableContactUs { ALWAYS, NEVER, AFTER_VIEWING_FAQS }

	public static class Request {
		public final String what;
		public final String id;
		public final ApiConfig config;

		Request(String what, String id, ApiConfig config) {
			this.what = what;
			this.id = id;
			this.config = config;
		}
	}

	public static final List<Request> requests = new ArrayList<Request>();

	public static void showFAQSection(Activity activity, String sectionId, ApiConfig config) {
		record("faqSection", sectionId, config);
	}

	public static void showSingleFAQ(Activity activity, String faqId, ApiConfig config) {
		record("singleFaq", faqId, config);
	}

	public static void showConversation(Activity activity, ApiConfig config) {
		record("conversation", null, config);
	}

	private static void record(String what, String id, ApiConfig config) {
		Log.i("Helpshift", "show " + what + " " + id);
		requests.add(new Request(what, id, config));
	}
}
