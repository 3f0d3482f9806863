/*
 * Chooses a folder type from the kinds and categories of the apps inside a folder, then saves the
 * chosen type on the folder. The kinds and categories are matched against per-type arrays of names
 * from resources. The constructor turns those arrays into one reverse lookup, and findFolderType
 * maps one app. computeDominantType counts the apps per type and takes the most frequent, and
 * applyFolderType sets and persists it.
 */
package com.quabevik.aqua.launcher.app.apptype;

import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.resources.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FolderTypeContoller {
    /**
     * Maps each name to a type. If a name appears in two arrays, the constant declared later wins
     * because put overwrites in declaration order.
     */
    private final Map<String, FolderType> typeByPartialName = new HashMap<String, FolderType>();

    /**
     * Arrays are read once here, so lookups reflect the resources of this context at construction
     * time.
     */
    public FolderTypeContoller(Context context) {
        for (FolderType folderType : FolderType.values()) {
            String[] partialNames = folderType.getPartialNames(context);
            for(int i = 0; i < partialNames.length; i++) {
                typeByPartialName.put(partialNames[i], folderType);
            }
        }
    }

    public enum FolderType {
        LIBRARY(R.string.folder_type_library, R.array.folder_type_library),
        BUSINESS(R.string.folder_type_business, R.array.folder_type_business),
        ENTERTAINMENT(R.string.folder_type_entertainment, R.array.folder_type_entertainment),
        COMMUNICATION(R.string.folder_type_communication, R.array.folder_type_communication),
        GAMES(R.string.folder_type_games, R.array.folder_type_games),
        PHOTOGRAPHY(R.string.folder_type_photography, R.array.folder_type_photography),
        VIDEO(R.string.folder_type_video, R.array.folder_type_video),
        HEALTH(R.string.folder_type_health_fitness, R.array.folder_type_health),
        SOCIAL(R.string.folder_type_social, R.array.folder_type_social),
        SPORTS(R.string.folder_type_sports, R.array.folder_type_sports),
        TRAVEL(R.string.folder_type_travel, R.array.folder_type_travel),
        SHOPPING(R.string.folder_type_shopping, R.array.folder_type_shopping),
        LIFESTYLE(R.string.folder_type_lifestyle, R.array.folder_type_lifestyle),
        PRODUCTIVITY(R.string.folder_type_productivity, R.array.folder_type_productivity),
        PERSONALIZATION(R.string.folder_type_personalization, R.array.folder_type_personalization),
        FINANCE(R.string.folder_type_finance, R.array.folder_type_finance),
        UTILITY(R.string.folder_type_utility, R.array.folder_type_utility),
        ;

        private int titleResId;
        private int partialNamesResId;

        private FolderType(int titleResId, int partialNamesResId) {
            this.titleResId = titleResId;
            this.partialNamesResId = partialNamesResId;
        }

        public String getTitle(Context context) {
            return context.getString(titleResId);
        }

        public String[] getPartialNames(Context context) {
            return context.getResources().getStringArray(partialNamesResId);
        }
    }

    public FolderType detectFolderType(Folder folder) {
        return applyFolderType(folder, null);
    }

    /**
     * A non-null folderType is applied as given, and null triggers computation. If no type
     * results, the folder is neither changed nor saved and null is returned.
     */
    public FolderType applyFolderType(Folder folder, FolderType folderType) {
        if (folderType == null) {
            folderType = computeDominantType(folder);
        }
        if(folderType != null) {
            folder.setFolderType(folderType);
            LauncherApplication.getInstance().getItemDao().save(folder, "folderType");
        }
        return folderType;
    }

    public FolderType findFolderType(String appKind, String appCategory) {
        // The kind is tried first, and the category only when the kind matches no name. Any
        // category starting with "GAME" is looked up as "GAME". For example, "GAME_ACTION" and
        // "GAME_PUZZLE" both map to whatever type lists "GAME"; other categories are looked up
        // unchanged.
        FolderType folderType = typeByPartialName.get(appKind);
        if(folderType == null) {
            String key = !TextUtils.isEmpty(appCategory) && appCategory.startsWith("GAME") ? "GAME" : appCategory;
            folderType = typeByPartialName.get(key);
        }

        return folderType;
    }

    public FolderType computeDominantType(Folder folder) {
        // Insertion order is kept so ties can be settled by first appearance below.
        Map<FolderType, Integer> typeCount = new LinkedHashMap<FolderType, Integer>();
        for (int i = 0; i < folder.getChildCount(); i++) {
            AbsItem absItem = folder.getChildAt(i);
            // Three kinds of child are not counted: children that are not ApplicationItem, apps
            // without data, and apps with no matching type.
            if(absItem instanceof ApplicationItem) {
                ApplicationData applicationData = ((ApplicationItem)absItem).getApplicationData();
                if(applicationData != null) {
                    FolderType folderType = findFolderType(applicationData.getAppKind(), applicationData.getAppCategory());
                    if (folderType != null) {
                        int count = typeCount.containsKey(folderType) ? typeCount.get(folderType) : 0;
                        typeCount.put(folderType, ++count);
                    }
                }
            }
        }

        FolderType dominantFolderType = null;
        int maxCount = 0;
        for (FolderType folderType : typeCount.keySet()) {
            int count = typeCount.get(folderType);
            // The strict comparison keeps the first type to reach the highest count. Example:
            // children mapping to GAMES, SOCIAL, SOCIAL, GAMES give 2 each, and GAMES wins. A
            // folder with no counted apps returns null.
            if(maxCount < count) {
                maxCount = count;
                dominantFolderType = folderType;
            }
        }
        return dominantFolderType;
    }
}
