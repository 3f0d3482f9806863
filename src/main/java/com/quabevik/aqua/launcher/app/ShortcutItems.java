/*
 * Supplies the catalogue of built-in launcher command shortcuts and shows them as a list adapter.
 * Each entry pairs an icon resource, a title resource and an action string. An entry can be turned
 * into a ShortcutItem whose intent carries the command category. BuiltInShortcutList.getActions
 * picks the list: the fixed default list, or a longer copy when KakaoSearchUrlHelper reports a
 * Korean SIM. The adapter and the static title and icon lookups call getActions again each time,
 * so the result depends on the SIM state at the moment of the call.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.res.R;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShortcutItems extends ArrayAdapter<ShortcutItems.BuiltInShortcut> {

    /**
     * Immutable in practice: the fields are package-visible but nothing shown assigns them after
     * construction.
     */
    public static class BuiltInShortcut {
        int iconResId;
        int titleResId;
        String action;

        public BuiltInShortcut(int iconResId, int titleResId, String action) {
            this.iconResId = iconResId;
            this.titleResId = titleResId;
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        /**
         * Builds a fresh ShortcutItem each call; its intent uses the entry's action plus the
         * launcher's COMMAND category, so receivers can tell built-in commands apart from ordinary
         * launches.
         */
        public ShortcutItem createShortcutItem(Context context) {
            ShortcutItem item = new ShortcutItem();
            item.setOriginalIcon(new Icon.ResourceIcon(context, iconResId));
            item.setOriginalTitle(context.getResources().getString(titleResId));
            // The title is resolved now with the context's current locale; a later language change
            // does not update an item that has already been created.
            item.setOriginalIntent(new Intent(action).addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND"));
            return item;
        }
    }

    public static class BuiltInShortcutList {
        public static List<BuiltInShortcut> getActions(Context context) {
            List<BuiltInShortcut> resultList;
                    
            if(KakaoSearchUrlHelper.isKoreanSim(context)) {
                // The list is copied because Arrays.asList returns a fixed-size list, whose add
                // would throw UnsupportedOperationException; the copy also leaves the shared
                // default list unchanged.
                resultList = new ArrayList<BuiltInShortcut>(DEFAULT_ACTIONS);

                // Inserting in ascending order at 3, 4 and 5 places the three entries together
                // after the first three defaults; for example, the memory cleaner moves from index
                // 3 to index 6, and the list grows from 31 to 34 entries.
                resultList.add(3, new BuiltInShortcut(R.drawable.ic_action_buzz_talk,
                        R.string.action_buzz_talk,
                        "com.quabevik.aqua.launcher.home.intent.action.BUZZ_TALK"));
                
                resultList.add(4, new BuiltInShortcut(R.drawable.ic_action_kakao_channel,
                        R.string.action_kakao_channel,
                        "com.quabevik.aqua.launcher.home.intent.action.KAKAO_CHANNEL"));
                
                resultList.add(5, new BuiltInShortcut(R.drawable.ic_action_themewizard,
                        R.string.action_themewizard,
                        "com.quabevik.aqua.launcher.home.intent.action.THEME_WIZARD"));
            } else {
                // The shared fixed-size list is returned itself, so callers must not add or remove
                // entries, and an adapter built on it cannot use add, remove or clear.
                resultList = DEFAULT_ACTIONS;
            }
            
            return resultList;
        }
    }

    /**
     * Thirty-one entries in display order; their positions decide adapter positions and the
     * insertion points used for Korean SIMs, so reordering shifts where the extra entries land.
     */
    private static final List<BuiltInShortcut> DEFAULT_ACTIONS = Arrays
            .asList(new BuiltInShortcut(R.drawable.ic_action_blue_light_filter, R.string.floating_gesture_action_bluelight_toggle,
                        "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_BLUE_LIGHT_FILTER"),
                    new BuiltInShortcut(R.drawable.ic_action_screen_off, R.string.action_screen_off,
                            "com.quabevik.aqua.launcher.home.intent.action.SCREEN_OFF"),
                    new BuiltInShortcut(R.drawable.ic_action_home_screen_share, R.string.action_home_screen_share,
                            "com.quabevik.aqua.launcher.home.intent.action.HOME_SCREEN_SHARE"),
                    new BuiltInShortcut(R.drawable.ic_action_memory, R.string.settings_title_memory_cleaner,
                                "com.quabevik.aqua.launcher.home.intent.action.SHOW_MEMORY_CLEANER"),
                    new BuiltInShortcut(R.drawable.ic_action_default_panel, R.string.action_default_panel,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_DEFAULT_PANEL"),
                    new BuiltInShortcut(R.drawable.ic_action_panel_preview, R.string.action_panel_preview,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_PANEL_PREVIEWS"),
                    new BuiltInShortcut(R.drawable.ic_action_launcher_menu, R.string.action_launcher_menu,
                            "com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU"),
                    new BuiltInShortcut(R.drawable.ic_action_decoration, R.string.action_decoration,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_DECORATION"),
                    new BuiltInShortcut(R.drawable.ic_action_app_drawer, R.string.action_app_drawer,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER"),
                    new BuiltInShortcut(R.drawable.ic_action_launch_search,
                            R.string.action_launch_search,
                            "com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH"),
                    new BuiltInShortcut(R.drawable.ic_action_show_recent_apps,
                            R.string.action_show_recent_apps,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_RECENT_APPS"),

                    new BuiltInShortcut(R.drawable.ic_action_show_notification,
                            R.string.action_show_notification,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_NOTIFICATIONS"),
                    new BuiltInShortcut(R.drawable.ic_action_launcher_setting,
                            R.string.action_launcher_setting,
                            "com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_SETTING"),
                    new BuiltInShortcut(R.drawable.ic_action_gesture_settings,
                            R.string.gestures_settings_title,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_GESTURE_SETTINGS"),
                    new BuiltInShortcut(R.drawable.ic_action_show_help,
                            R.string.help_settings_title,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP"),
                    new BuiltInShortcut(R.drawable.ic_action_feedback,
                            R.string.about_settings_feedback,
                            "com.quabevik.aqua.launcher.home.intent.action.FEEDBACK"),
                    new BuiltInShortcut(R.drawable.ic_action_imageicon,
                                R.string.action_imageicon,
                                "com.quabevik.aqua.launcher.home.intent.action.EMPTY_ACTION"),
                    new BuiltInShortcut(R.drawable.ic_action_homepackbuzz,
                            R.string.action_homepackbuzz,
                            "com.quabevik.aqua.launcher.home.intent.action.HOMEPACKBUZZ"),
                    new BuiltInShortcut(R.drawable.ic_action_show_mypage,
                            R.string.action_show_mypage,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_MYPAGE"),
                    new BuiltInShortcut(R.drawable.ic_action_toggle_statusbar,
                            R.string.action_toggle_statusbar,
                            "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_STATUSBAR"),
                    new BuiltInShortcut(R.drawable.ic_action_toggle_indicator,
                            R.string.action_toggle_indicator,
                            "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_INDICATOR"),
                    new BuiltInShortcut(R.drawable.ic_action_toggle_dockbar,
                                R.string.action_toggle_dockbar,
                                "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_DOCKBAR"),
                    new BuiltInShortcut(R.drawable.ic_action_show_screen_1,
                            R.string.action_show_screen_1,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_1"),
                    new BuiltInShortcut(R.drawable.ic_action_show_screen_2,
                                R.string.action_show_screen_2,
                                "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_2"),
                    new BuiltInShortcut(R.drawable.ic_action_show_screen_3,
                            R.string.action_show_screen_3,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_3"),
                    new BuiltInShortcut(R.drawable.ic_action_show_screen_4,
                            R.string.action_show_screen_4,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_4"),
                    new BuiltInShortcut(R.drawable.ic_action_show_screen_5,
                            R.string.action_show_screen_5,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_5"),
                    new BuiltInShortcut(R.drawable.ic_action_show_screen_6,
                            R.string.action_show_screen_6,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_6"),
                    new BuiltInShortcut(R.drawable.ic_action_show_screen_7,
                            R.string.action_show_screen_7,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_7"),
                    new BuiltInShortcut(R.drawable.ic_action_show_screen_8,
                            R.string.action_show_screen_8,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_8"),
                    new BuiltInShortcut(R.drawable.ic_action_show_screen_9,
                            R.string.action_show_screen_9,
                            "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_9"));

    /**
     * Layout inflated for every row; its root view must be an IconLabelView, or the cast in
     * getView throws ClassCastException.
     */
    private int layoutResId;

    public ShortcutItems(Context context, int resourceId) {
        // The text-view id of 0 is never used, because getView is overridden and builds the row
        // itself.
        super(context, 0, BuiltInShortcutList.getActions(context));
        layoutResId = resourceId;
    }

    /**
     * Returns the title of the first entry whose action equals the argument, searching the list
     * for the current SIM state, or 0 when none matches or when the argument is null.
     */
    public static int getTitleResId(Context context, String action) {
        for (BuiltInShortcut shortcut : BuiltInShortcutList.getActions(context)) {
            if (shortcut.getAction().equals(action)) {
                return shortcut.titleResId;
            }
        }
        // 0 is the not-found marker, so callers must check for it before resolving a resource;
        // Korean-only actions also return 0 when no Korean SIM is present.
        return 0;
    }

    /**
     * Same lookup as getTitleResId, returning the icon resource or 0 when no entry matches.
     */
    public static int getIconResId(Context context, String action) {
        for (BuiltInShortcut shortcut : BuiltInShortcutList.getActions(context)) {
            if (shortcut.getAction().equals(action)) {
                return shortcut.iconResId;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources resources = getContext().getResources();
        BuiltInShortcut item = getItem(position);

        IconLabelView view = (IconLabelView) LayoutInflater.from(getContext()).inflate(
                layoutResId, parent, false);
        view.setStandardIconSize();
        view.setIcon(resources.getDrawable(item.iconResId));
        view.setText(resources.getText(item.titleResId));

        return view;
    }
}
