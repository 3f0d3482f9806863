/*
 * Decides whether a "new" badge should appear for a settings entry and records that the user has
 * seen it. A static table, built once at class load, maps a group key to a map of item keys and
 * their feature marks. Both public methods accept either a group key or an item key. A badge shows
 * while a mark is available and not yet user-checked, and savePrefs sets that checked state
 * through the same lookup.
 */
package com.quabevik.aqua.launcher.app.newbadge;

import android.content.Context;

import com.quabevik.aqua.launcher.app.FeatureMarks;
import com.quabevik.aqua.launcher.app.FeatureMarks.NewFeatureMark;

import java.util.HashMap;
import java.util.Map;

public class NewBadgeController {
    /**
     * Outer key is the group key, inner key is an item key; one group is registered here.
     */
    private static final Map<String, Map<String, NewFeatureMark>> sNewBadgeList;
    static {
        sNewBadgeList = new HashMap<String, Map<String, NewFeatureMark>>();
        Map<String, NewFeatureMark> homeMenuLauncherSettingsItem;

        // Home menu -> launcher settings
        homeMenuLauncherSettingsItem = new HashMap<String, NewFeatureMark>();
        homeMenuLauncherSettingsItem.put("launcher_settings_badge_decor", FeatureMarks.NEW_MARK_ALARM_BADGE);
        homeMenuLauncherSettingsItem.put("launcher_settings_folder_decor", FeatureMarks.NEW_MARK_ALARM_FOLDER_DECOR);
        homeMenuLauncherSettingsItem.put("launcher_settings_title_decor", FeatureMarks.NEW_MARK_ALARM_TITLE_DECOR);
        homeMenuLauncherSettingsItem.put("laucher_settings_appdrawer", FeatureMarks.NEW_MARK_ALARM_FOLDER_AUTO_CLASSIFY);
        addNewBadgeItem("buzz_preference", homeMenuLauncherSettingsItem);
    }

    private static void addNewBadgeItem(String parentName, Map<String, NewFeatureMark> featureMark) {
        sNewBadgeList.put(parentName, featureMark);
    }

    /**
     * With a group key, the badge shows if any item in that group is available and unchecked. With
     * an item key, the first group that holds it decides the answer. A key found in neither place
     * gives false.
     */
    public static boolean willShowNewBadge(Context context, String parentName) {
        boolean returnBadge = false;
        Map<String, NewFeatureMark> featureMarkMap = sNewBadgeList.get(parentName);
        if (featureMarkMap != null) {
            for(NewFeatureMark newMark: featureMarkMap.values()) {
                if (newMark.isAvailable() && !newMark.isUserChecked(context)) {
                    returnBadge = true;
                    break;
                }
            }
        } else {
            for(Map<String, NewFeatureMark> featureMarkList: sNewBadgeList.values()) {
                NewFeatureMark newMark = featureMarkList.get(parentName);
                if (newMark != null) {
                    returnBadge = newMark.isAvailable() && !newMark.isUserChecked(context);
                    break;
                }
            }
        }
        return returnBadge;
    }

    /**
     * With an item key, the mark is checked only when im is true. With a group key, the lookup
     * uses that same key inside the group and ignores im.
     */
    public static void savePrefs(Context context, String parentName, boolean im) {
        Map<String, NewFeatureMark> featureMarkMap = sNewBadgeList.get(parentName);
        if (featureMarkMap == null) {
            for(Map<String, NewFeatureMark> featureMarkMapList: sNewBadgeList.values()) {
                NewFeatureMark newScreenMark = featureMarkMapList.get(parentName);
                if (newScreenMark != null) {
                    if (im) {
                        newScreenMark.setUserChecked(context);
                    }
                    break;
                }
            }
        } else {
            NewFeatureMark newMark = featureMarkMap.get(parentName);
            if (newMark != null) {
                newMark.setUserChecked(context);
            }
        }
    }
}
