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
	public static final PrefManager.BooleanPref showFolderAutoClassifyToast = new PrefManager.BooleanPref("is_show_folder_auto_classify_toast", true);

}
