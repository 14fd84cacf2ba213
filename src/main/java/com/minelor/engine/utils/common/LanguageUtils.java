package com.minelor.engine.utils.common;

import java.util.Locale;

public class LanguageUtils {
	/**
	 * The game's language code for a locale language, for example "EN" gives "en". An empty
	 * language falls back to "en".
	 */
	public static String getLanguageCode(String language) {
		if (language == null || language.length() == 0) {
			return "en";
		}
		return language.toLowerCase(Locale.ROOT);
	}
}
