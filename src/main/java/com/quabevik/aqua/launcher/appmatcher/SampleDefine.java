/*
 * Holds fixed sample data for app matching: app kind keys, component names in package/.activity
 * form, the order of known kinds, combined priority values and two lookup maps. ServerAppKindMap
 * is filled in a static block at class load and maps component to kind; RequestAppKind reads it.
 * The AppPreference map goes the other way, from kind to preferred component. Both maps are public
 * mutable HashMaps, so any code that changes them changes every later lookup.
 */
package com.quabevik.aqua.launcher.appmatcher;

import java.util.HashMap;
import java.util.Map;

public class SampleDefine {
	/**
	 * App kind keys. Grouping and preference lookups compare them with equals, so every map and
	 * list here must use these same strings.
	 */
	public static final String APPKIND_CALENDAR = "calendar";
	public static final String APPKIND_MESSENGER = "messenger";
	public static final String APPKIND_CAMERA = "camera";
	public static final String APPKIND_BANK = "bank";
	public static final String APPKIND_NAVIGATION = "navigation";
	public static final String APPKIND_FILEMANAGER = "filemanager";
	public static final String APPKIND_MAP = "map";
	public static final String APPKIND_MUSIC = "music";
	public static final String APPKIND_GALLERY = "gallery";
	public static final String APPKIND_VIDEO = "video";
	public static final String APPKIND_SHOPPING = "shopping";
	/**
	 * The constant is spelled APPKIND_WHEATHER while its value is weather, and code must refer to
	 * it by that spelling.
	 */
	public static final String APPKIND_WHEATHER = "weather";
	public static final String APPKIND_SEARCH = "search";
	public static final String APPKIND_SNS = "sns";
	public static final String APPKIND_BROWSER = "browser";
	public static final String APPKIND_DIALER = "dialer";
	
	/**
	 * Component names are ServerAppKindMap keys and are compared with equals against
	 * Matchable.getComponentName, so each must be distinct; if two were equal, the later put would
	 * win.
	 */
	public static final String COMPONENT_SYSTEM_DIALER = "com/.systemphone";
	public static final String COMPONENT_T_DIALER = "com/.tdialer";
	public static final String COMPONENT_DIALER_3 = "com/.dialer3";
	/**
	 * Some names carry a full package and activity, while the rest share a short com/. prefix;
	 * only exact string equality matters to the matcher.
	 */
	public static final String COMPONENT_FACEBOOK= "com.facebook.katana/.LoginActivity";
	public static final String COMPONENT_TWITTER = "com.twitter.android/.StartActivity";
	public static final String COMPONENT_INSTAGRAM = "com/.instagram";
	public static final String COMPONENT_IBK = "com/.ibk";
	public static final String COMPONENT_KOOKMIN = "com/.kookmin";
	public static final String COMPONENT_SHINHAN = "com/.shinhan";
	public static final String COMPONENT_SYSTEM_BROWSER = "com/.system_browser";
	public static final String COMPONENT_CHROME = "com/.chrome";
	public static final String COMPONENT_IE = "com/.ie";
	public static final String COMPONENT_SYSTEM_CALENDAR = "com/.systemcalnder";
	public static final String COMPONENT_NAVER_CALENDAR = "com.nhn.android.calendar/.ui.activity.StartActivity";
	public static final String COMPONENT_DAUM_CALENDAR = "com/.daumcalendar";
	public static final String COMPONENT_MY_CALENDAR = "com.kfactormedia.mycalendarmobile/.MyCalendarActivity";
	public static final String COMPONENT_SYSTEM_CAMERA = "com/.systemcamera";
	public static final String COMPONENT_PUDDING_CAMERA = "com/.puddingcamera";
	public static final String COMPONENT_SILENT_CAMERA = "com/.silentcamera";
	public static final String COMPONENT_SYSTEM_MUSIC = "com/.systemmusic";
	public static final String COMPONENT_MELON_MUSIC = "com/.melon";
	public static final String COMPONENT_BUGS_MUSIC = "com/.bugs";
	public static final String COMPONENT_SYSTEM_GALLERY = "com/.systemgallery";
	public static final String COMPONENT_MARKET_GALLERY = "com/.marketgallery";
	public static final String COMPONENT_GALLERY_3 = "com/.gallery3";
	public static final String COMPONENT_SYSTEM_VIDEO = "com/.systemvideo";
	public static final String COMPONENT_MXPLAYER = "com/.mxplayer";
	public static final String COMPONENT_VIDEO3 = "com/.video3";
	public static final String COMPONENT_WONGI_WEATHER = "com/.wongiweather";
	public static final String COMPONENT_DAUM_WEATHER = "com/.daumweather";
	public static final String COMPONENT_NAVER_WEATHER = "com/.naverweather";
	public static final String COMPONENT_KAKAO = "com.kakao.talk/.activity.SplashActivity";
	public static final String COMPONENT_MYPEOPLE = "net.daum.android.air/.activity.main.SplashActivity";
	
	/**
	 * All sixteen app kind constants, each listed once, in the order getAllAppKinds returns them
	 * through Arrays.asList, a fixed-size view backed by this array.
	 */
	public static final String[] AppKindList = 
		{ 
			APPKIND_DIALER,
			APPKIND_SNS,
			APPKIND_GALLERY,
			APPKIND_MUSIC,
			APPKIND_CAMERA,
			APPKIND_BROWSER,
			APPKIND_VIDEO,
			APPKIND_CALENDAR,
			APPKIND_WHEATHER,
			APPKIND_BANK,
			APPKIND_MESSENGER,
			APPKIND_FILEMANAGER,
			APPKIND_MAP,
			APPKIND_NAVIGATION,
			APPKIND_SEARCH,
			APPKIND_SHOPPING
		};
	
	/**
	 * The seven non-empty sums of the three MatchableItem flags other than
	 * PRIORITY_SAME_COMPONENT_NAME: 64, 32, 256, 96, 320, 288 and 352. Because each flag is a
	 * distinct bit, every sum is unique. The field is not final, so the array reference itself can
	 * be reassigned.
	 */
	public static int [] AppPriorityList =  
		{
			MatchableItem.PRIORITY_HIGH_NOEXIST_APP,
			MatchableItem.PRIORITY_HIGH_INNER_DOCK,
			MatchableItem.PRIORITY_HIGH_NOINNER_FOLDER,
			MatchableItem.PRIORITY_HIGH_NOEXIST_APP + MatchableItem.PRIORITY_HIGH_INNER_DOCK,
			MatchableItem.PRIORITY_HIGH_NOEXIST_APP + MatchableItem.PRIORITY_HIGH_NOINNER_FOLDER,
			MatchableItem.PRIORITY_HIGH_NOINNER_FOLDER + MatchableItem.PRIORITY_HIGH_INNER_DOCK,
			MatchableItem.PRIORITY_HIGH_NOEXIST_APP + MatchableItem.PRIORITY_HIGH_NOINNER_FOLDER + MatchableItem.PRIORITY_HIGH_INNER_DOCK
		};
	
	/**
	 * Thirty-three entries spread over eleven kinds: three per kind, except calendar with four and
	 * messenger with two. Navigation, filemanager, map, search and shopping have no component, so
	 * getInputData never produces those kinds.
	 */
	public static final Map<String, String> ServerAppKindMap = new HashMap<String, String>();
	static {
		// A repeated key would overwrite the earlier kind, since put replaces an existing value.
		ServerAppKindMap.put(SampleDefine.COMPONENT_SYSTEM_DIALER, SampleDefine.APPKIND_DIALER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_T_DIALER, SampleDefine.APPKIND_DIALER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_DIALER_3, SampleDefine.APPKIND_DIALER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_FACEBOOK, SampleDefine.APPKIND_SNS);
		ServerAppKindMap.put(SampleDefine.COMPONENT_TWITTER, SampleDefine.APPKIND_SNS);
		ServerAppKindMap.put(SampleDefine.COMPONENT_INSTAGRAM, SampleDefine.APPKIND_SNS);
		ServerAppKindMap.put(SampleDefine.COMPONENT_IBK, SampleDefine.APPKIND_BANK);
		ServerAppKindMap.put(SampleDefine.COMPONENT_KOOKMIN, SampleDefine.APPKIND_BANK);
		ServerAppKindMap.put(SampleDefine.COMPONENT_SHINHAN, SampleDefine.APPKIND_BANK);
		ServerAppKindMap.put(SampleDefine.COMPONENT_SYSTEM_BROWSER, SampleDefine.APPKIND_BROWSER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_CHROME, SampleDefine.APPKIND_BROWSER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_IE, SampleDefine.APPKIND_BROWSER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_SYSTEM_CALENDAR, SampleDefine.APPKIND_CALENDAR);
		ServerAppKindMap.put(SampleDefine.COMPONENT_NAVER_CALENDAR, SampleDefine.APPKIND_CALENDAR);
		ServerAppKindMap.put(SampleDefine.COMPONENT_DAUM_CALENDAR, SampleDefine.APPKIND_CALENDAR);
		ServerAppKindMap.put(SampleDefine.COMPONENT_MY_CALENDAR, SampleDefine.APPKIND_CALENDAR);
		ServerAppKindMap.put(SampleDefine.COMPONENT_SYSTEM_CAMERA, SampleDefine.APPKIND_CAMERA);
		ServerAppKindMap.put(SampleDefine.COMPONENT_PUDDING_CAMERA, SampleDefine.APPKIND_CAMERA);
		ServerAppKindMap.put(SampleDefine.COMPONENT_SILENT_CAMERA, SampleDefine.APPKIND_CAMERA);
		ServerAppKindMap.put(SampleDefine.COMPONENT_SYSTEM_MUSIC, SampleDefine.APPKIND_MUSIC);
		ServerAppKindMap.put(SampleDefine.COMPONENT_MELON_MUSIC, SampleDefine.APPKIND_MUSIC);
		ServerAppKindMap.put(SampleDefine.COMPONENT_BUGS_MUSIC, SampleDefine.APPKIND_MUSIC);
		ServerAppKindMap.put(SampleDefine.COMPONENT_SYSTEM_GALLERY, SampleDefine.APPKIND_GALLERY);
		ServerAppKindMap.put(SampleDefine.COMPONENT_MARKET_GALLERY, SampleDefine.APPKIND_GALLERY);
		ServerAppKindMap.put(SampleDefine.COMPONENT_GALLERY_3, SampleDefine.APPKIND_GALLERY);
		ServerAppKindMap.put(SampleDefine.COMPONENT_SYSTEM_VIDEO, SampleDefine.APPKIND_VIDEO);
		ServerAppKindMap.put(SampleDefine.COMPONENT_MXPLAYER, SampleDefine.APPKIND_VIDEO);
		ServerAppKindMap.put(SampleDefine.COMPONENT_VIDEO3, SampleDefine.APPKIND_VIDEO);
		ServerAppKindMap.put(SampleDefine.COMPONENT_WONGI_WEATHER, SampleDefine.APPKIND_WHEATHER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_DAUM_WEATHER, SampleDefine.APPKIND_WHEATHER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_NAVER_WEATHER, SampleDefine.APPKIND_WHEATHER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_KAKAO, SampleDefine.APPKIND_MESSENGER);
		ServerAppKindMap.put(SampleDefine.COMPONENT_MYPEOPLE, SampleDefine.APPKIND_MESSENGER);
	}
	
	/**
	 * Eleven entries, one for each kind present in ServerAppKindMap, and each value is one of that
	 * kind's own components. The field shares its name with the AppPreference interface in this
	 * package, so SampleDefine.AppPreference refers to this map, not the interface.
	 */
	public static final Map<String, String> AppPreference = new HashMap<String, String>();
	static {
		// For example, a dialer group whose only item is COMPONENT_SYSTEM_DIALER differs from
		// COMPONENT_T_DIALER. If a preference answers from this entry, match records one Mapping
		// from the system dialer to COMPONENT_T_DIALER with kind dialer.
		AppPreference.put(SampleDefine.APPKIND_DIALER, SampleDefine.COMPONENT_T_DIALER);
		AppPreference.put(SampleDefine.APPKIND_SNS, SampleDefine.COMPONENT_TWITTER);
		AppPreference.put(SampleDefine.APPKIND_BANK, SampleDefine.COMPONENT_IBK);
		AppPreference.put(SampleDefine.APPKIND_BROWSER, SampleDefine.COMPONENT_SYSTEM_BROWSER);
		AppPreference.put(SampleDefine.APPKIND_CALENDAR, SampleDefine.COMPONENT_NAVER_CALENDAR);
		AppPreference.put(SampleDefine.APPKIND_CAMERA, SampleDefine.COMPONENT_PUDDING_CAMERA);
		AppPreference.put(SampleDefine.APPKIND_MUSIC, SampleDefine.COMPONENT_MELON_MUSIC);
		AppPreference.put(SampleDefine.APPKIND_GALLERY, SampleDefine.COMPONENT_MARKET_GALLERY);
		AppPreference.put(SampleDefine.APPKIND_VIDEO, SampleDefine.COMPONENT_MXPLAYER);
		AppPreference.put(SampleDefine.APPKIND_WHEATHER, SampleDefine.COMPONENT_DAUM_WEATHER);
		// Kinds not listed here, such as navigation, get no preferred component from this map.
		AppPreference.put(SampleDefine.APPKIND_MESSENGER, SampleDefine.COMPONENT_KAKAO);
	}
}
