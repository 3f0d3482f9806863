/*
 * Holds the fixed catalogue of launcher command actions, each an icon resource, a label resource
 * and an intent action string. It serves that catalogue both as a list adapter and through static
 * lookups by action. ITEMS.getListItem decides which list is actually used: the shared global
 * list, or a copy with one extra entry at the front when the search helper's check passes. The
 * constructor, getView and both lookups all go through that method, so they see the same order for
 * a given context. Item.createShortcut turns an entry into a ShortcutItem whose intent carries the
 * action and a command category.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quabevik.aqua.launcher.app.search.DaumUrlHelper;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LauncherActionsAdapter extends ArrayAdapter<LauncherActionsAdapter.Item> {
    
    /**
     * Built with Arrays.asList, so the list is fixed-size and rejects add or remove, which is why
     * getListItem copies it before inserting. The order here is the order rows appear in both
     * adapters.
     */
    private static final List<Item> ITEMS_GLOBAL = Arrays.asList(
            new Item(R.drawable.ic_action_memory,
                    R.string.settings_title_memory_cleaner, "com.quabevik.aqua.launcher.home.intent.action.SHOW_MEMORY_CLEANER"),
            new Item(R.drawable.ic_action_default_panel,
                    R.string.action_default_panel, "com.quabevik.aqua.launcher.home.intent.action.SHOW_DEFAULT_PANEL"),
            new Item(R.drawable.ic_action_panel_preview,
                    R.string.action_panel_preview, "com.quabevik.aqua.launcher.home.intent.action.SHOW_PANEL_PREVIEWS"),
            new Item(R.drawable.ic_action_launcher_menu,
                    R.string.action_launcher_menu, "com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_MENU"),
            new Item(R.drawable.ic_action_decoration,
                    R.string.action_decoration, "com.quabevik.aqua.launcher.home.intent.action.SHOW_DECORATION"),
            new Item(R.drawable.ic_action_app_drawer,
                    R.string.action_app_drawer, "com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER"),
            new Item(R.drawable.ic_action_buzz_contents,
                    R.string.action_buzz_contents, "com.quabevik.aqua.launcher.home.intent.action.BUZZ_CONTENTS_MENU"),
            new Item(R.drawable.ic_action_launch_search,
                    R.string.action_launch_search, "com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH"),
            new Item(R.drawable.ic_action_show_recent_apps,
                    R.string.action_show_recent_apps, "com.quabevik.aqua.launcher.home.intent.action.SHOW_RECENT_APPS"),
            new Item(R.drawable.ic_action_show_notification,
                    R.string.action_show_notification, "com.quabevik.aqua.launcher.home.intent.action.SHOW_NOTIFICATIONS"),
            new Item(R.drawable.ic_action_launcher_setting,
                    R.string.action_launcher_setting, "com.quabevik.aqua.launcher.home.intent.action.BUZZLAUNCHER_SETTING"),
            new Item(R.drawable.ic_action_gesture_settings,
                    R.string.gestures_settings_title, "com.quabevik.aqua.launcher.home.intent.action.SHOW_GESTURE_SETTINGS"),
            new Item(R.drawable.ic_action_show_help,
                    R.string.help_settings_title, "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP"),
            new Item(R.drawable.ic_action_feedback,
                    R.string.about_settings_feedback, "com.quabevik.aqua.launcher.home.intent.action.FEEDBACK"),
            new Item(R.drawable.ic_action_imageicon,
                    R.string.action_imageicon, "com.quabevik.aqua.launcher.home.intent.action.EMPTY_ACTION"),
            new Item(R.drawable.ic_action_homepackbuzz,
                    R.string.action_homepackbuzz, "com.quabevik.aqua.launcher.home.intent.action.HOMEPACKBUZZ"),
            new Item(R.drawable.ic_action_show_mypage,
                    R.string.action_show_mypage, "com.quabevik.aqua.launcher.home.intent.action.SHOW_MYPAGE"),
            new Item(R.drawable.ic_action_toggle_statusbar,
                    R.string.action_toggle_statusbar, "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_STATUSBAR"),
            new Item(R.drawable.ic_action_toggle_indicator,
                    R.string.action_toggle_indicator, "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_INDICATOR"),
            new Item(R.drawable.ic_action_toggle_dockbar,
                    R.string.action_toggle_dockbar, "com.quabevik.aqua.launcher.home.intent.action.TOGGLE_DOCKBAR"),
            new Item(R.drawable.ic_action_show_screen_1,
                    R.string.action_show_screen_1, "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_1"),
            new Item(R.drawable.ic_action_show_screen_2,
                    R.string.action_show_screen_2, "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_2"),
            new Item(R.drawable.ic_action_show_screen_3,
                    R.string.action_show_screen_3, "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_3"),
            new Item(R.drawable.ic_action_show_screen_4,
                    R.string.action_show_screen_4, "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_4"),
            new Item(R.drawable.ic_action_show_screen_5,
                    R.string.action_show_screen_5, "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_5"),
            new Item(R.drawable.ic_action_show_screen_6,
                    R.string.action_show_screen_6, "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_6"),
            new Item(R.drawable.ic_action_show_screen_7,
                    R.string.action_show_screen_7, "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_7"),
            new Item(R.drawable.ic_action_show_screen_8,
                    R.string.action_show_screen_8, "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_8"),
            new Item(R.drawable.ic_action_show_screen_9,
                    R.string.action_show_screen_9, "com.quabevik.aqua.launcher.home.intent.action.SHOW_SCREEN_9"));
    /**
     * Layout resource inflated per row; its root must be an IconLabelView.
     */
    private int itemLayoutId;
    
    /**
     * Linear scan for the first item whose action equals the given string; returns 0 when none
     * does, for example for an action string absent from the list. A null action never matches,
     * since equals with a null argument is false.
     */
    public static int getLabelResId(Context context, String action) {
        for(Item item : ITEMS.getListItem(context)) {
            if(item.getAction().equals(action)) {
                return item.getLabelResId();
            }
        }
        return 0;
    }
    
    /**
     * Same scan as getLabelResId, but returns the icon drawable id, again 0 when nothing matches.
     */
    public static int getIconResId(Context context, String action) {
        for(Item item : ITEMS.getListItem(context)) {
            if(item.getAction().equals(action)) {
                return item.getIcon();
            }
        }
        return 0;
    }

    /**
     * Passes 0 as the base resource because getView inflates itemLayoutId itself instead of
     * relying on ArrayAdapter's own view creation.
     */
    public LauncherActionsAdapter(Context context, int resourceId) {
        super(context, 0, ITEMS.getListItem(context));
        itemLayoutId = resourceId;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources res = getContext().getResources();
        Item item = getItem(position);
        
        // Inflates a new row on every call rather than reusing convertView, so no state carries
        // over between rows.
        IconLabelView view = (IconLabelView)LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
        view.setStandardIconSize();
        view.setIcon(res.getDrawable(item.icon));
        view.setText(res.getText(item.label));
        
        return view;
    }
    
    /**
     * One command entry; its fields are package-visible, and LauncherActionAndShortcutAdapter
     * reads label directly.
     */
    public static class Item {
        int icon;
        int label;
        String action;
        
        public Item(int icon, int label, String action) {
            this.icon = icon;
            this.label = label;
            this.action = action;
        }
        
        /**
         * Resolves the title string from the context's resources at this moment, so the stored
         * title is fixed at creation time rather than looked up later.
         */
        public ShortcutItem createShortcut(Context context) {
            ShortcutItem shortcut = new ShortcutItem();
            shortcut.setOriginalIcon(new Icon.ResourceIcon(context, icon));
            shortcut.setOriginalTitle(context.getResources().getString(label));
            // The intent names no component; it carries only the action string plus the command
            // category.
            shortcut.setOriginalIntent(new Intent(action).addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND"));

            return shortcut;            
        }
        
        public String getAction() {
            return action;
        }
        
        public int getLabelResId() {
            return label;
        }
        
        public int getIcon() {
            return icon;
        }
    }

    /**
     * Static holder whose single method picks the list. Despite the constant-like name it is a
     * class, used as ITEMS.getListItem(context).
     */
    public static class ITEMS {
        public static List<Item> getListItem(Context context) {
            List<Item> ITEMS;
            // When the check passes, a mutable copy gets the extra entry at index 0, shifting
            // every global item down by one; for example, the memory-cleaner entry moves from
            // position 0 to 1. Otherwise the shared global list itself is returned, so callers
            // must not modify it. The first branch creates a new list on each call.
            if (DaumUrlHelper.isUsableDaum(context)) {
                ITEMS = new ArrayList<Item>(LauncherActionsAdapter.ITEMS_GLOBAL);
                ITEMS.add(0, new Item(R.drawable.ic_action_kakao_channel,
                      R.string.action_kakao_channel, "com.quabevik.aqua.launcher.home.intent.action.KAKAO_CHANNEL"));
            } else {
                ITEMS = LauncherActionsAdapter.ITEMS_GLOBAL;
            }
            return ITEMS;
        }
    }
}
