/*
 * Holds the help content as a fixed tree: each Category contains Titles, and each Title contains
 * Details built from string resource ids, with a name string or none. The first constructor call
 * fills a static list with five categories in a set order. Later instances skip that step and
 * share the same list, so every instance answers lookups against one tree. Lookups go by position
 * through getIndexOf or by category id through getCategory, and getCategories hands out the shared
 * list itself. The time condition list is never filled in this class.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import com.quabevik.aqua.launcher.app.Instruction;
import com.quabevik.aqua.launcher.app.controller.InstructionController;
import com.quabevik.aqua.launcher.libcore.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultInstructionController implements InstructionController {
    /**
     * Static, so it outlives any one instance. The order set by the constructor is what getIndexOf
     * reports.
     */
    private static List<Instruction.Category> categoryList = new ArrayList<Instruction.Category>();
    /**
     * Returned by getTimeConditionCategories. Nothing in this class adds to it, so it starts out
     * empty here.
     */
    private static List<Instruction.Category> categoryListForTimeCondition = new ArrayList<Instruction.Category>();

    public DefaultInstructionController() {
        // A non-empty list means an earlier instance already built the tree. Without this guard,
        // each new controller would append five more duplicate categories.
        if (!categoryList.isEmpty())
            return;
        // Append order fixes the indexes: makeEditingHomeScreen gives 0, makeSettingsAppDrawer 1,
        // makeLauncherSettings 2, makeAppMatching 3 and makeHomepackBuzz 4.
        categoryList.add(makeEditingHomeScreen());
        categoryList.add(makeSettingsAppDrawer());
        categoryList.add(makeLauncherSettings());
        categoryList.add(makeAppMatching());
        categoryList.add(makeHomepackBuzz());
    }

    @Override
    public int getIndexOf(Instruction.Category category) {
        // Uses List.indexOf, so matching goes through Category.equals, and a category not in the
        // list yields -1.
        return categoryList.indexOf(category);
    }

    @Override
    public Instruction.Category getCategory(int id) {
        // A linear scan comparing ids; the first category whose getId() equals id is returned.
        for (Instruction.Category category : categoryList) {
            if (id == category.getId())
                return category;
        }
        // An id carried by none of the five built categories gives null, so callers must check the
        // result.
        return null;
    }

    @Override
    public List<Instruction.Category> getCategories() {
        // Returns the static list itself, so a caller that changes it changes what every instance
        // sees and what getIndexOf returns.
        return categoryList;
    }

    @Override
    public List<Instruction.Category> getTimeConditionCategories() {
        return categoryListForTimeCondition;
    }

    /**
     * Builds seven titles and adds them in this order: add app, edit wallpaper, add or delete home
     * screen, editing icon, icon style, revert homepack and import used app.
     */
    private Instruction.Category makeEditingHomeScreen() { //사용자 맞춤 홈 설정
        Instruction.Category category = new Instruction.Category(R.string.help_category_homescreen_setting, Instruction.CATEGORY_ID_EDITING_HOMESCREEN);
        Instruction.Titles title;
        Instruction.Details detail, detail2;
        title = new Instruction.Titles(R.string.help_title_add_app);
        // Details has constructors of different lengths. Here it takes two resource ids and a name
        // string, while detail2 below passes one id and a name string.
        detail = new Instruction.Details(R.string.help_subtitle_add_app,R.string.help_desc_add_app_1, "help_image_add_item_1");
        detail2 = new Instruction.Details(R.string.help_desc_add_app_2, "help_image_add_item_2");
        title.addChild(detail);
        title.addChild(detail2);

        Instruction.Titles title2 = new Instruction.Titles(R.string.help_title_edit_wallpaper);
        Instruction.Details detail2_1 = new Instruction.Details(R.string.help_subtitle_edit_wallpaper_1, R.string.help_desc_edit_wallpaper_1, "help_image_create_wallpaper_1");
        Instruction.Details detail2_2 = new Instruction.Details(R.string.help_subtitle_edit_wallpaper_2, R.string.help_desc_edit_wallpaper_2, "help_image_create_wallpaper_2");
        title2.addChild(detail2_1);
        title2.addChild(detail2_2);

        Instruction.Titles title3 = new Instruction.Titles(R.string.help_title_add_or_delete_homescreen);
        Instruction.Details detail3_1 = new Instruction.Details(R.string.help_subtitle_add_or_delete_homescreen, R.string.help_desc_add_or_delete_homescreen_1, "help_image_edit_allscreen_1");
        Instruction.Details detail3_2 = new Instruction.Details(R.string.help_desc_add_or_delete_homescreen_2, "help_image_edit_allscreen_2");
        title3.addChild(detail3_1);
        title3.addChild(detail3_2);

        Instruction.Titles title4 = new Instruction.Titles(R.string.help_title_editing_icon);
        // These four-argument forms take three resource ids plus a name. detail4_4 and detail4_5
        // pass 0 in the third slot, where the first three pass a desc id.
        Instruction.Details detail4_1 = new Instruction.Details(R.string.help_subtitle_editing_icon_1, R.string.help_contents_editing_icon_1, R.string.help_desc_editing_icon_1, "help_image_editing_icon_1");
        Instruction.Details detail4_2 = new Instruction.Details(R.string.help_subtitle_editing_icon_2, R.string.help_contents_editing_icon_2, R.string.help_desc_editing_icon_2, "help_image_editing_icon_2");
        Instruction.Details detail4_3 = new Instruction.Details(R.string.help_subtitle_editing_icon_3, R.string.help_contents_editing_icon_3, R.string.help_desc_editing_icon_3, "help_image_editing_icon_3");
        Instruction.Details detail4_4 = new Instruction.Details(R.string.help_subtitle_editing_icon_4, R.string.help_contents_editing_icon_4, 0, "help_image_editing_icon_4");
        Instruction.Details detail4_5 = new Instruction.Details(R.string.help_subtitle_editing_icon_5, R.string.help_contents_editing_icon_5, 0, "help_image_editing_icon_5");
        title4.addChild(detail4_1);
        title4.addChild(detail4_2);
        title4.addChild(detail4_3);
        title4.addChild(detail4_4);
        title4.addChild(detail4_5);

        Instruction.Titles title5 = new Instruction.Titles(R.string.help_title_icon_style);
        // In this title, 0 is passed in place of a resource id and "" in place of a name. For
        // example, detail5_4 and detail5_6 carry only 0, 0 and "".
        Instruction.Details detail5_1 = new Instruction.Details(R.string.help_subtitle_iconstyle, 0, "help_image_iconstyle_1");
        Instruction.Details detail5_2 = new Instruction.Details(R.string.help_subtitle_iconstyle_1, R.string.help_desc_iconstyle_1_1, "");
        // This is the only detail in the file with bottom space turned off. The setting is applied
        // after construction and before it is added to title5.
        detail5_2.setEnableBottomSpace(false);
        Instruction.Details detail5_3 = new Instruction.Details(0, R.string.help_desc_iconstyle_1_2, "");
        Instruction.Details detail5_4 = new Instruction.Details(0, 0, "");
        Instruction.Details detail5_5 = new Instruction.Details(0, R.string.help_subtitle_iconstyle_2, R.string.help_desc_iconstyle_2_1, "");
        Instruction.Details detail5_6 = new Instruction.Details(0, 0, "");
        Instruction.Details detail5_7 = new Instruction.Details(0, R.string.help_subtitle_iconstyle_3, R.string.help_desc_iconstyle_3_1, "help_image_iconstyle_2");
        Instruction.Details detail5_8 = new Instruction.Details(0, R.string.help_subtitle_iconstyle_4, R.string.help_desc_iconstyle_4_1, "");
        title5.addChild(detail5_1);
        title5.addChild(detail5_2);
        title5.addChild(detail5_3);
        title5.addChild(detail5_4);
        title5.addChild(detail5_5);
        title5.addChild(detail5_6);
        title5.addChild(detail5_7);
        title5.addChild(detail5_8);

        Instruction.Titles title6 = new Instruction.Titles(R.string.help_title_revert_homepack);
        Instruction.Details detail6_1 = new Instruction.Details(R.string.help_subtitle_revert_homepack_1, 0, "");
        // This four-argument form puts 0 in the second slot, between a subtitle id and a desc id,
        // and detail6_3 and detail6_4 follow the same pattern.
        Instruction.Details detail6_2 = new Instruction.Details(R.string.help_subtitle_revert_homepack_2, 0, R.string.help_desc_revert_homepack_2, "help_image_revert_homepack_2");
        Instruction.Details detail6_3 = new Instruction.Details(R.string.help_subtitle_revert_homepack_3,0, R.string.help_desc_revert_homepack_3, "help_image_revert_homepack_3");
        Instruction.Details detail6_4 = new Instruction.Details(R.string.help_subtitle_revert_homepack_4, 0, R.string.help_desc_revert_homepack_4, "help_image_revert_homepack_4");
        title6.addChild(detail6_1);
        title6.addChild(detail6_2);
        title6.addChild(detail6_3);
        title6.addChild(detail6_4);

        Instruction.Titles title7 = new Instruction.Titles(R.string.help_title_import_used_app);
        // The first argument reuses help_title_import_used_app, the same id given to title7
        // itself.
        Instruction.Details detail7_1 = new Instruction.Details(R.string.help_title_import_used_app, R.string.help_subtitle_import_used_app_1, "help_image_panel_delete");
        Instruction.Details detail7_2 = new Instruction.Details(0, R.string.help_subtitle_import_used_app_2, "");
        title7.addChild(detail7_1);
        title7.addChild(detail7_2);

        category.addChild(title);
        category.addChild(title2);
        category.addChild(title3);
        category.addChild(title4);
        category.addChild(title5);
        category.addChild(title6);
        category.addChild(title7);
        return category;
    }

    /**
     * Builds a single title that reuses the category's own string id and holds seven details,
     * added in order.
     */
    private Instruction.Category makeAppMatching() {
        Instruction.Category category = new Instruction.Category(R.string.help_title_apppreference, Instruction.CATEGORY_ID_APPMATCHING);
        Instruction.Titles title;
        Instruction.Details detail;
        title = new Instruction.Titles(R.string.help_title_apppreference);
        detail = new Instruction.Details(R.string.help_subtitle_setting_apppreference, 0, R.string.help_desc_settings_apppreference_1, "");
        Instruction.Details detail2 = new Instruction.Details(R.string.help_desc_settings_apppreference_2, "help_image_appmatching_1");
        Instruction.Details detail3 = new Instruction.Details(R.string.help_desc_settings_apppreference_3, "help_image_appmatching_2");
        Instruction.Details detail4 = new Instruction.Details(R.string.help_subtitle_appmatching_popup, R.string.help_desc_appmatching_popup_1, "help_image_appmatching_3");
        Instruction.Details detail5 = new Instruction.Details(R.string.help_desc_appmatching_popup_2, "help_image_appmatching_4");
        Instruction.Details detail6 = new Instruction.Details(R.string.help_subtitle_auto_fill_apppreference, R.string.help_desc_auto_fill_apppreference_1, "help_image_appmatching_5");
        // The one-argument form passes only a string resource id, with no name string.
        Instruction.Details detail7 = new Instruction.Details(R.string.help_desc_auto_fill_apppreference_2);
        title.addChild(detail);
        title.addChild(detail2);
        title.addChild(detail3);
        title.addChild(detail4);
        title.addChild(detail5);
        title.addChild(detail6);
        title.addChild(detail7);
        category.addChild(title);
        return category;
    }

    /**
     * Builds three titles (hide apps, folder auto classify and link folder) holding one, five and
     * eight details.
     */
    private Instruction.Category makeSettingsAppDrawer() {
        Instruction.Category category = new Instruction.Category(R.string.help_category_editing_wallpapers, Instruction.CATEGORY_ID_SETTINGS_APPDRAWER);
        Instruction.Titles title;
        Instruction.Details detail;
        title = new Instruction.Titles(R.string.help_title_hide_apps);
        detail = new Instruction.Details(R.string.help_subtitle_hide_apps, R.string.help_desc_hide_apps, "help_image_hide_apps");
        title.addChild(detail);

        Instruction.Titles title2 = new Instruction.Titles(R.string.help_title_folder_auto_classify);
        Instruction.Details detail2_1 = new Instruction.Details(R.string.help_subtitle_folder_auto_classify_1);
        Instruction.Details detail2_2 = new Instruction.Details(R.string.help_subtitle_folder_auto_classify_2, R.string.help_desc_folder_auto_classify_2, "help_appdrawer_folder_automatic_on");
        Instruction.Details detail2_3 = new Instruction.Details(R.string.help_desc_folder_auto_classify_2_2, "help_appdrawer_folder_automatic_off");
        // Here null is passed for the name string, where other details in this file pass "" or a
        // name.
        Instruction.Details detail2_4 = new Instruction.Details(R.string.help_subtitle_folder_auto_classify_3, R.string.help_desc_folder_auto_classify_3, null);
        Instruction.Details detail2_5 = new Instruction.Details(R.string.help_desc_folder_auto_classify_3_2);
        title2.addChild(detail2_1);
        title2.addChild(detail2_2);
        title2.addChild(detail2_3);
        title2.addChild(detail2_4);
        title2.addChild(detail2_5);

        Instruction.Titles title3 = new Instruction.Titles(R.string.help_title_link_folder);
        // detail3_1 uses the four-argument form with both middle ids set to 0.
        Instruction.Details detail3_1 = new Instruction.Details(R.string.help_subtitle_link_folder_1, 0, 0, "help_link-folder_Synchronization");
        Instruction.Details detail3_2 = new Instruction.Details(R.string.help_subtitle_link_folder_2, R.string.help_desc_link_folder_2, null);
        Instruction.Details detail3_3 = new Instruction.Details(R.string.help_desc_link_folder_2_2);
        Instruction.Details detail3_4 = new Instruction.Details(R.string.help_desc_link_folder_2_3, "help_appdrawer_folder_automatic_on");
        Instruction.Details detail3_5 = new Instruction.Details(R.string.help_desc_link_folder_2_4, "help_appdrawer_linkfolder_homescreen02");
        Instruction.Details detail3_6 = new Instruction.Details(R.string.help_subtitle_link_folder_3, R.string.help_desc_link_folder_3, "help_link-folder_otherhomepack_download");
        Instruction.Details detail3_7 = new Instruction.Details(R.string.help_subtitle_link_folder_4, R.string.help_desc_link_folder_4_1, null);
        Instruction.Details detail3_8 = new Instruction.Details(R.string.help_desc_link_folder_4_2);
        title3.addChild(detail3_1);
        title3.addChild(detail3_2);
        title3.addChild(detail3_3);
        title3.addChild(detail3_4);
        title3.addChild(detail3_5);
        title3.addChild(detail3_6);
        title3.addChild(detail3_7);
        title3.addChild(detail3_8);
        category.addChild(title);
        category.addChild(title2);
        category.addChild(title3);
        return category;
    }
    /**
     * Builds two titles, gesture setting and backup and restore, each with one three-argument
     * detail.
     */
    private Instruction.Category makeLauncherSettings() {
        Instruction.Category category = new Instruction.Category(R.string.help_category_launcher_setting, Instruction.CATEGORY_ID_LAUNCHER_SETTING);
        Instruction.Titles title, title2;
        Instruction.Details detail, detail2;
        title = new Instruction.Titles(R.string.help_title_gesture_setting);
        title2 = new Instruction.Titles(R.string.help_title_backup_and_restore);
        detail = new Instruction.Details(R.string.help_subtitle_gesture_setting, R.string.help_desc_gesture_setting, "help_image_gesture_setting");
        detail2 = new Instruction.Details(R.string.help_subtitle_backup_and_restore, R.string.help_desc_backup_and_restore, "help_image_backup");
        title.addChild(detail);
        title2.addChild(detail2);
        category.addChild(title);
        category.addChild(title2);
        return category;
    }

    /**
     * Builds three titles, each with one detail made from a subtitle id, a desc id and a name
     * string. They are added to the category in access, introduction, download order.
     */
    private Instruction.Category makeHomepackBuzz() {
        Instruction.Category category = new Instruction.Category(R.string.help_category_homepackbuzz, Instruction.CATEGORY_ID_HOMEPACKBUZZ);
        Instruction.Titles title, title2, title3;
        Instruction.Details detail, detail2, detail3;
        title = new Instruction.Titles(R.string.help_title_access_homepackbuzz);
        title2 = new Instruction.Titles(R.string.help_title_introduction_homepackbuzz);
        title3 = new Instruction.Titles(R.string.help_title_download_homepack);

        detail = new Instruction.Details(R.string.help_subtitle_access_homepackbuzz, R.string.help_desc_access_homepackbuzz, "help_image_access_homepackbuzz");
        detail2 = new Instruction.Details(R.string.help_subtitle_introduction_homepackbuzz, R.string.help_desc_introduction_homepackbuzz, "help_image_introduction_homepackbuzz");
        detail3 = new Instruction.Details(R.string.help_subtitle_download_homepack, R.string.help_desc_download_homepack, "help_image_download_homepackl");
        title.addChild(detail);
        title2.addChild(detail2);
        title3.addChild(detail3);
        category.addChild(title);
        category.addChild(title2);
        category.addChild(title3);
        return category;
    }
}
