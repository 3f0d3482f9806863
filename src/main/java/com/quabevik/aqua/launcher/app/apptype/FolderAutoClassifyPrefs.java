package com.quabevik.aqua.launcher.app.apptype;

import com.quabevik.aqua.launcher.app.PrefManager;

/**
 * Each pref is built from a key string and a default value.
 */
public class FolderAutoClassifyPrefs {
	
	public static final PrefManager.BooleanPref allAppsUsedFolderAutoClassify = new PrefManager.BooleanPref("allapps_used_folder_auto_classify", false);
	public static final PrefManager.BooleanPref forceFolderAutoClassify = new PrefManager.BooleanPref("is_force_folder_auto_classify", false);
	@Deprecated
	public static final PrefManager.BooleanPref showAddFolderAutoClassifyCoachmark = new PrefManager.BooleanPref("is_show_add_folder_auto_classify_coachmark", true);
	
	public static final PrefManager.BooleanPref folderAutoClassifyFirstUse = new PrefManager.BooleanPref("folder_auto_classify_first_use", false);
	/**
	 * The only integer pref here; it starts at -1.
	 */
	public static final PrefManager.IntPref restoreFolderAutoClassifyChanged = new PrefManager.IntPref("restore_folder_auto_classify_changed_status", -1);
	public static final PrefManager.BooleanPref useFirstInstallAppDrawerSort = new PrefManager.BooleanPref("use_first_install_appdrawer_sort", false);
	/**
	 * The all-apps loader's first-run flag: the drawer panels are still to be arranged in the
	 * first-install order (the same pref as useFirstInstallAppDrawerSort).
	 */
	public static final PrefManager.BooleanPref FirstRunFlag = useFirstInstallAppDrawerSort;
	/** The same prefs under the names the app preference initializer uses. */
	public static final PrefManager.BooleanPref USE_FIRST_INSTALL_APP_DRAWER_SORT = useFirstInstallAppDrawerSort;
	public static final PrefManager.BooleanPref FORCE_FOLDER_AUTO_CLASSIFY = forceFolderAutoClassify;
	public static final PrefManager.BooleanPref showFolderAutoClassifyToast = new PrefManager.BooleanPref("is_show_folder_auto_classify_toast", true);

}
