/*
 * Decides whether a folder has reached its item cap, optionally warning the user with a long
 * toast.
 */
package com.quabevik.aqua.launcher.util;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class FolderUtils {

	public static boolean isFolderFull(Folder folder, boolean showToast) {
		return FolderUtils.isChildCountOverLimit(folder.getChildCount(), showToast);
	}
	
	public static boolean isChildCountOverLimit(int childCount, boolean showToast) {
		// a folder holds at most 100 items
		if (100 <= childCount) {
			if (showToast) {
				LauncherUtils.showLongToast(
						LauncherApplication.getInstance(),
						ResourceIds.StringIds.folder_items_exceeds_limit
						);
			}
			return true;
		}
		return false;
	}
	
}
