package com.quabevik.aqua.launcher.gl.screeneffect.util;

import java.util.Locale;

public class LocaleUtils {

	// 내폰 로케일정보가 한국어 이면 true
	public static boolean isKoreanLocale() {
		// Compares the language only, so any Korean-language locale matches whatever its country.
		return Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.KOREA.getLanguage());
	}

}
