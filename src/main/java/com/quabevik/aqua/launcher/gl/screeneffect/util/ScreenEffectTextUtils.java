package com.quabevik.aqua.launcher.gl.screeneffect.util;

import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts shown for a screen effect.
 */
public class ScreenEffectTextUtils {

	/**
	 * The date from which the effect is offered ("yyyy.MM.dd ~"), empty when it has none.
	 */
	public static String getSubTitle(ScreenEffectData data) {
		// The publish time is in milliseconds. Zero or less means no date, as does a null data.
		if (data == null || data.getDatePublish() <= 0)
			return "";
		// Locale.US keeps Western digits whatever the device language is. The date is in the
		// device's time zone.
		return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date(data.getDatePublish())) + " ~";
	}
}
