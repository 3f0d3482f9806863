/*
 * Gathers the string keys that identify launcher actions, categories and intent extras, and builds
 * the notification tap target. getNotificationPendingIntent calls getNotificationIntent to make an
 * intent carrying the notified-page action and the url. It then limits that intent to the caller's
 * own package and wraps it in an activity PendingIntent. The nested callback interface lets a
 * component report an executed action either as its action string or as a whole Intent.
 */
package com.quabevik.aqua.launcher.app.intent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class LauncherIntent {

	/**
	 * Unlike the other keys, this field is static but not final. Java therefore does not inline it
	 * as a compile-time constant, and every use reads the current field value.
	 */
	public static String EXTRA_FROM_HOMEACTIVITY = "extra_from_homeactivity";
	public static final String ACTION_APPLY_HPB = "com.quabevik.aqua.launcher.home.intent.action.ACTION_APPLY_HPB";
	public static final String ACTION_APPLY_ICON_PACK = "com.quabevik.aqua.launcher.home.intent.action.ACTION_APPLY_ICON_PACK";
	public static final String ACTION_BUZZLAUNCHER_SETTING = "com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_SETTING";
	public static final String ACTION_SHOW_MEMORY_CLEARNER = "com.quabevik.aqua.launcher.home.intent.action.SHOW_MEMORY_CLEANER";
	public static final String ACTION_LOCK_WORKSPACE = "com.quabevik.aqua.launcher.home.intent.action.LOCK_WORKSPACE";
	public static final String ACTION_BUZZ_CONTENTS_MENU = "com.quabevik.aqua.launcher.home.intent.action.BUZZ_CONTENTS_MENU";
	
	/**
	 * Most actions share the package-style prefix. The two that follow are bare strings and will
	 * only match code that uses these exact values.
	 */
	public static final String ACTION_EMPTY_ACTION = "com.quabevik.aqua.launcher.home.intent.action.EMPTY_ACTION";
	public static final String ACTION_FOLDER_AUTO_CLASSIFY_INSTALLED_APP = "action_folder_auto_classify_installed_app";
	public static final String ACTION_UPDATE_WORKSPACE_CHILDREN_VIEW = "action_update_workspace_children_view";
	
	public static final String ACTION_SHOW_HELP = "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP";
	public static final String ACTION_SHOW_HELP_IMPORT_USED_APP = "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP";
	public static final String ACTION_SHOW_MYPAGE = "com.quabevik.aqua.launcher.home.intent.action.SHOW_MYPAGE";
	public static final String ACTION_HOMEPACKBUZZ = "com.quabevik.aqua.launcher.home.intent.action.HOMEPACKBUZZ";
	public static final String ACTION_DOWNLOAD_BACKGROUND = "com.quabevik.aqua.launcher.home.intent.action.DOWNLOAD_BACKGROUND";
	public static final String ACTION_DOWNLOAD_PENDING_HOMEPACK = "com.quabevik.aqua.launcher.home.intent.action.DOWNLOAD_PENDING_HOMEPACK";
	public static final String ACTION_IMPORT_HOMEPACK_FROM_APK = "com.quabevik.aqua.launcher.home.intent.action.IMPORT_HOMEPACK_APK";
	/**
	 * The extra keys are short plain names like "url". Sender and receiver must both use these
	 * constants, or the lookup returns null.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_HOMEPACK_PACKAGENAME = "packageName";
	public static final String EXTRA_HOMEPACK_ID = "homepackId";
	public static final String EXTRA_BACKGROUND_ID = "backgroundId";
	public static final String EXTRA_ICONPACK_PACKAGENAME = "extra_iconpack_packagename";

	public static final String EXTRA_APPLY_ALL_SCREENS = "extra_apply_all_screens";
	public static final String ACTION_FEEDBACK = "com.quabevik.aqua.launcher.home.intent.action.FEEDBACK";
	public static final String ACTION_SHOW_PANEL_PREVIEWS = "com.quabevik.aqua.launcher.home.intent.action.SHOW_PANEL_PREVIEWS";
	public static final String ACTION_SHOW_NOTIFICATIONS = "com.quabevik.aqua.launcher.home.intent.action.SHOW_NOTIFICATIONS";
	public static final String ACTION_TOGGLE_STATUSBAR = "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_STATUSBAR";
	public static final String ACTION_TOGGLE_INDICATOR = "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_INDICATOR";
	public static final String ACTION_TOGGLE_DOCKBAR = "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_DOCKBAR";
	public static final String ACTION_SHOW_DECORATION = "com.quabevik.aqua.launcher.home.intent.action.SHOW_DECORATION";
	public static final String ACTION_SHOW_DEFAULT_PANEL = "com.quabevik.aqua.launcher.home.intent.action.SHOW_DEFAULT_PANEL";
	public static final String ACTION_SHOW_RECENT_APPS = "com.quabevik.aqua.launcher.home.intent.action.SHOW_RECENT_APPS"; 
	public static final String ACTION_SHOW_GESTURE_SETTINGS = "com.quabevik.aqua.launcher.home.intent.action.SHOW_GESTURE_SETTINGS";
	public static final String ACTION_SHOW_ICONSTYLE = "com.quabevik.aqua.launcher.home.intent.action.SHOW_ICONSTYLE";
	public static final String ACTION_SHOW_WIDGETPICKER = "com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_WIDGETPICKER";
	
	public static final String ACTION_SHOW_APPDRAWER = "com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER";
	public static final String ACTION_SHOW_SETTINGS_MENU = "com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_SETTINGS_MENU";

	public static final String ACTION_LAUNCH_SEARCH = "com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH";
	
	public static final String ACTION_BUZZLAUNCHER_MENU = "com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU";
	public static final String ACTION_SHOW_NOTIFIED_PAGE = "com.quabevik.aqua.launcher.home.intent.action.SHOW_NOTIFIED_PAGE";
	public static final String ACTION_KAKAO_CHANNEL = "com.quabevik.aqua.launcher.home.intent.action.KAKAO_CHANNEL";

	/**
	 * The target screen is encoded in the action string itself, not in an extra. That is why there
	 * is one constant for each of screens 1 to 9 and no generic form.
	 */
	public static final String ACTION_SHOW_SCREEN_1 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_1";
	public static final String ACTION_SHOW_SCREEN_2 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_2";
	public static final String ACTION_SHOW_SCREEN_3 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_3";
	public static final String ACTION_SHOW_SCREEN_4 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_4";
	public static final String ACTION_SHOW_SCREEN_5 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_5";
	public static final String ACTION_SHOW_SCREEN_6 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_6";
	public static final String ACTION_SHOW_SCREEN_7 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_7";
	public static final String ACTION_SHOW_SCREEN_8 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_8";
	public static final String ACTION_SHOW_SCREEN_9 = "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_9";
	
	/**
	 * Category string that marks an intent as a launcher command. Any intent filter that checks it
	 * must match this exact text.
	 */
	public static final String CATEGORY_LAUNCHER_ACTIONS = "com.quabevik.aqua.launcher.home.intent.category.COMMAND"; 

	public static final String EXTRA_KEY_COMPONENTNAMES_OF_UPDATE_ITEMS = "extra_key_componentnames_of_update_items";

	/**
	 * The intent names no component and is resolved only by its action, with the url in the "url"
	 * extra. Callers outside this class go through getNotificationPendingIntent, which adds the
	 * package restriction.
	 */
	private static Intent getNotificationIntent(String url) {
		Intent activityIntent = new Intent()
		.setAction(ACTION_SHOW_NOTIFIED_PAGE)
		.putExtra(LauncherIntent.EXTRA_URL, url)
		;
		return activityIntent;
	}

	/**
	 * The request code is the current time in milliseconds cast to int, so later calls almost
	 * always get different codes. This matters because PendingIntent matching ignores extras. Two
	 * notifications with different urls but one shared code would resolve to the same
	 * PendingIntent. FLAG_IMMUTABLE stops the holder from changing the intent's extras when it is
	 * sent.
	 */
	public static PendingIntent getNotificationPendingIntent(Context context, String url) {
		Intent intent = getNotificationIntent(url);
		// Only activities in this app's own package can receive the intent, even if another app
		// declares the same action.
		intent.setPackage(context.getPackageName());
		return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * A component that carries out launcher actions calls back through this interface. One
	 * overload takes just the action string; the other takes the full Intent, so its extras can be
	 * read too.
	 */
	public static interface LauncherIntentExecutor {
		void onLauncherActionExecuted(String action);
		void onLauncherActionExecuted(Intent action);
	}

}
