/*
 * Holds the built-in icon and title resource for each app kind, keyed by an uppercase kind string
 * and filled once when the class loads. The map is a LinkedHashMap, so iterating it yields the
 * fourteen kinds in the order written here, from CONTACTS to MAPS, and any list built by iterating
 * it keeps that order.
 */
package com.quabevik.aqua.launcher.app.appmatching;

import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindInfo;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppKindDefaults {
	/**
	 * Lookups must use these exact keys: a kind string not listed here, or in different case, gets
	 * null from get.
	 */
	public static final Map<String, AppKindInfo> kindDefaults = new LinkedHashMap<String, AppKindInfo>();
	
	static {
		// Each entry pairs a drawable id with a string id for the default title shown for that
		// kind.
		kindDefaults.put("CONTACTS"		, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_contacts		, ResourceIds.StringIds.appprefs_default_title_contacts		));
		kindDefaults.put("MIM"			, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_messenger		, ResourceIds.StringIds.appprefs_default_title_messenger	));
		kindDefaults.put("NEWS"			, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_news			, ResourceIds.StringIds.appprefs_default_title_news			));
		kindDefaults.put("BROWSER"		, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_browser		, ResourceIds.StringIds.appprefs_default_title_browser		));
		kindDefaults.put("GALLERY"		, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_gallery		, ResourceIds.StringIds.appprefs_default_title_gallery		));
		kindDefaults.put("EMAIL"		, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_email			, ResourceIds.StringIds.appprefs_default_title_email		));
		kindDefaults.put("CALCULATOR"	, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_calculator		, ResourceIds.StringIds.appprefs_default_title_calculator	));
		kindDefaults.put("CAMERA"		, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_camera		, ResourceIds.StringIds.appprefs_default_title_camera		));
		kindDefaults.put("CLOCK"		, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_clock			, ResourceIds.StringIds.appprefs_default_title_clock		));
		kindDefaults.put("MUSIC"		, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_music			, ResourceIds.StringIds.appprefs_default_title_music		));
		// Key, icon and title names need not match: SNS uses the social icon, and MAPS below uses
		// the map icon and title.
		kindDefaults.put("SNS"			, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_social		, ResourceIds.StringIds.appprefs_default_title_sns			));
		kindDefaults.put("CALENDAR"		, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_calendar		, ResourceIds.StringIds.appprefs_default_title_calendar		));
		kindDefaults.put("WEATHER"		, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_weather		, ResourceIds.StringIds.appprefs_default_title_weather		));
		kindDefaults.put("MAPS"			, new AppKindInfo(ResourceIds.Drawable2.apppref_icon_map			, ResourceIds.StringIds.appprefs_default_title_map			));
	}
}
