// Stand-in for the Helpshift SDK, which can't be had here: records each support screen asked for instead of showing it.
package com.helpshift.support;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class q {
	// When the contact-us button shows: a always, b never, c after viewing FAQs.
	public enum a_2 { a, b, c }

	public static class Request {
		public final String what;
		public final String id;
		public final b_2 config;

		Request(String what, String id, b_2 config) {
			this.what = what;
			this.id = id;
			this.config = config;
		}
	}

	public static final List<Request> requests = new ArrayList<Request>();

	public static void a(Activity activity, String sectionId, b_2 config) {
		record("faqSection", sectionId, config);
	}

	public static void b(Activity activity, String faqId, b_2 config) {
		record("singleFaq", faqId, config);
	}

	public static void a(Activity activity, b_2 config) {
		record("conversation", null, config);
	}

	private static void record(String what, String id, b_2 config) {
		Log.i("Helpshift", "show " + what + " " + id);
		requests.add(new Request(what, id, config));
	}
}
