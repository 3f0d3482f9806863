/*
 * Keeps a list of custom icon ids for default homepack folders and reports opens of those folders
 * as tracking events. The ids live in one string preference, joined by the separator token. Adding
 * appends an id, and clearing empties the list. On a folder click, an empty list is checked first;
 * the folder's background icon id is then matched against the list on a new thread before the
 * event is pushed.
 */
package com.quabevik.aqua.launcher.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;

public class DefaultHomepackFolderClickRate {

	public static final String TOKEN_FOR_FOLDER_LIST = "#f#";

	public static void sendFolderClickToGtmIfNeeds(final Context context, final AbsItem absItem) {
		// When the list is empty no thread is started, so clicks cost nothing until an id has been
		// added.
		if (!isEmptyDefaultFolderList(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (absItem instanceof Folder) {
						Folder folder = (Folder)absItem;
						if (folder.getBgIcon() instanceof Icon.MyIcon) {
							try {
								Icon.MyIcon myIcon = (Icon.MyIcon)folder.getBgIcon();
								Uri myiconUri = myIcon.getUri();
								String id = IconUtils.getMyIconIdFromUri(myiconUri);
								// A null or empty id never matches, because the lookup returns
								// false before reading the list.
								if (isDefaultHomepackFolder(context, id)) {
									String title = folder.getTitle();
									if (TextUtils.isEmpty(title))
										title = "none";
									UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "defaulthomepack_open_folder", title);
								}
							} catch (Exception e) {
								// noop
							}
						}
					}
				}
			}).start();
		}
	}

	public static void addFolderMyIconid(Context context, Uri myIconUri) {
		try {
			String myIconId = IconUtils.getMyIconIdFromUri(myIconUri);
			if (myIconId != null) {
				String folderList = Prefs.DEFAULT_FOLDER_LIST.getValue(context);
				// Example: with "a" stored, adding "b" stores "a#f#b"; the first id is stored
				// without a separator.
				if (TextUtils.isEmpty(folderList))
					folderList = myIconId;
				else
					folderList += (TOKEN_FOR_FOLDER_LIST + myIconId);

				Prefs.DEFAULT_FOLDER_LIST.setValue(context, folderList, true);
			}
		} catch (Exception e) {
			// noop
		}
	}

	public static void clearMyIconids(Context context, boolean isOverwrite) {
		// When isOverwrite is false the stored ids are kept unchanged.
		if (isOverwrite) {
			Prefs.DEFAULT_FOLDER_LIST.setValue(context, "", true);
		}
	}

	private static boolean isDefaultHomepackFolder(Context context, String targetId) {
		boolean isDefaultHomepackFolder = false;

		if (!TextUtils.isEmpty(targetId)) {
			String folderList = Prefs.DEFAULT_FOLDER_LIST.getValue(context);
			if (!TextUtils.isEmpty(folderList)) {
				try {
					// split takes the token as a regular expression, but it holds no special
					// characters, so "a#f#b" splits into "a" and "b".
					String[] folderListArray = folderList.split(TOKEN_FOR_FOLDER_LIST);
					if (folderListArray != null && folderListArray.length > 0) {

						for (String id : folderListArray) {
							if (id.equals(targetId)) {
								isDefaultHomepackFolder =  true;
								break;
							}
						}

					}
				} catch (Exception e) {
					// noop
				}
			}
		}

		return isDefaultHomepackFolder;
	}

	private static boolean isEmptyDefaultFolderList(Context context) {
		return TextUtils.isEmpty(Prefs.DEFAULT_FOLDER_LIST.getValue(context));
	}

	public static class Prefs {
		public static final PrefsHelper.StringKey DEFAULT_FOLDER_LIST = new PrefsHelper.StringKey("default_folder_list", "");
	}
}
