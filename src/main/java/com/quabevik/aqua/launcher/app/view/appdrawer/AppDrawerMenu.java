/*
 * Lists the app drawer's menu actions, each pairing a string resource id with an optional key, and
 * turns a chosen subset into action bar listeners.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import com.quabevik.aqua.launcher.app.view.ActionBarView2;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class AppDrawerMenu {

    enum MenuItem {
        ACTION_MENU_CYCLE_SCROLLING(ResourceIds.StringIds.more_menu_cycle_scroll, null),
        ACTION_MENU_ADJUST_TRANSPARENCY(ResourceIds.StringIds.more_menu_adjust_transparency, null),
        ACTION_MENU_BUZZ_SETTINGS(ResourceIds.StringIds.action_launcher_setting, null),
        ACTION_MENU_NEW_FOLDER(ResourceIds.StringIds.more_menu_new_folder, null),
        ACTION_MENU_HIDE_APPS(ResourceIds.StringIds.more_menu_hide_applications, null),
        ACTION_MENU_SCROLL_MODE(ResourceIds.StringIds.more_menu_scroll_direction, null),
        ACTION_MENU_SORT(ResourceIds.StringIds.more_menu_sort, null),
        ACTION_MENU_ALLAPPS_CHANGE_GRID(ResourceIds.StringIds.more_menu_change_grid, null),
        /**
         * The only item with a non-null key; every other item passes null.
         */
        ACTION_MENU_FOLDER_AUTO_CLASSIFY(ResourceIds.StringIds.folder_auto_classify, "laucher_settings_appdrawer"),
        ACTION_MENU_WIDGET_CHANGE_GRID(ResourceIds.StringIds.more_menu_change_allapps_widget_grid, null),
        ;

        /**
         * Both values are handed unchanged to the listener built for this item.
         */
        int strResId;
        String key;

        private MenuItem(int strResId, String key) {
            this.strResId = strResId;
            this.key = key;
        }

        /**
         * Builds one listener per argument, in argument order, passing the enum constant itself
         * first. No arguments give an empty array, and a repeated item gets a separate listener
         * for each occurrence.
         */
        static ActionBarView2.ActionBarListener[] getActionBarMenuItems(MenuItem ...menuItems) {
            ActionBarView2.ActionBarListener[] result = new ActionBarView2.ActionBarListener[menuItems.length];
            for (int i=0; i<menuItems.length; i++) {
                MenuItem menuItem = menuItems[i];
                result[i] = new ActionBarView2.ActionBarListener(menuItem, menuItem.strResId, menuItem.key);
            }
            return result;
        }
    }
}
