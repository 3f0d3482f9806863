/*
 * Builds the help screen's instruction tree, in which categories hold groups and groups hold tips
 * made from string resource ids and an image name, and serves it through CategoryRepository. The
 * tree lives in static lists shared by every instance. The first constructor call fills categories
 * with five categories, and later instances reuse them because the list is no longer empty.
 * findCategoryByType searches that shared list, and both getters hand out the lists themselves, so
 * a caller's change to them is seen by all instances.
 */
package com.quabevik.aqua.launcher.app.popupmenu;

import com.quabevik.aqua.launcher.app.Instruction;
import com.quabevik.aqua.launcher.app.Instruction.InstructionCategory;
import com.quabevik.aqua.launcher.app.Instruction.InstructionGroup;
import com.quabevik.aqua.launcher.app.Instruction.InstructionTip;
import com.quabevik.aqua.launcher.app.feature.CategoryRepository;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;

import java.util.ArrayList;
import java.util.List;

public class HelpInstructionProvider implements CategoryRepository {
	
	/**
	 * Shared across instances and filled once by the constructor; its insertion order, not the
	 * section id, is the order getCategories returns.
	 */
	private static List<InstructionCategory> categories = new ArrayList<InstructionCategory>();
	/**
	 * Also static and shared by every instance; getRecentInstructions returns this list itself.
	 */
	private static List<InstructionCategory> recentInstructions = new ArrayList<InstructionCategory>();
	
	public HelpInstructionProvider() {
		// Guards against building the tree twice: DefaultAppFactory creates a new provider on each
		// request, and only one that finds the list empty fills it. The add order differs from the
		// section ids, e.g. getCategories().get(3) is the app preference category with
		// sectionIdFifth, and the homepack one with sectionIdFourth comes after it.
		if (categories.isEmpty()) {
			categories.add(buildHomescreenSettingCategory());
			categories.add(buildEditingWallpaperCategory());
			categories.add(buildLauncherSettingCategory());
			categories.add(buildAppPreferenceCategory());
			categories.add(buildHomepackCategory());
		}
	}
	
	@Override
	public InstructionCategory findCategoryByType(int type) {
		InstructionCategory category = null;
		// Linear scan in list order: the first category whose getCategoryId equals type wins, and
		// null is returned when none match, so callers must check for null.
		for(InstructionCategory obj : categories) {
			if(type == obj.getCategoryId()) {
				category = obj;
				break;
			}
		}
		return category;
	}
	
	@Override
	public List<InstructionCategory> getCategories() {
		// Returns the shared static list itself rather than a copy, so adding or removing through
		// it changes what every instance sees.
		return categories;
	}
	
	@Override
	public List<InstructionCategory> getRecentInstructions() {
		return recentInstructions;
	}
	
	// 튜토리얼의 내용에 따라, Category와 그 안의 InstructionGroup등을 만들어준다.
	private InstructionCategory buildHomescreenSettingCategory() {
		// Section one; each of its six groups gets its tips first, and the category takes them all
		// in the block at the end.
		InstructionCategory categoryObj = new InstructionCategory(StringIds.help_category_homescreen_setting, Instruction.sectionIdFirst);
		InstructionGroup instructionGroup = new InstructionGroup(StringIds.help_title_add_app);
		InstructionTip tip1 = new InstructionTip(StringIds.help_subtitle_add_app, StringIds.help_desc_add_app_1, "help_image_add_item_1");
		InstructionTip tip2 = new InstructionTip(StringIds.help_desc_add_app_2, "help_image_add_item_2");
		instructionGroup.addChild(tip1);
		instructionGroup.addChild(tip2);
		
		InstructionGroup wallpaperGroup = new InstructionGroup(StringIds.help_title_edit_wallpaper);
		// tip1 and tip2 are reassigned for each group; that does not disturb the tips already
		// passed to addChild, since only the local variable changes.
		tip1 = new InstructionTip(StringIds.help_subtitle_edit_wallpaper_1, StringIds.help_desc_edit_wallpaper_1, "help_image_create_wallpaper_1");
		tip2 = new InstructionTip(StringIds.help_subtitle_edit_wallpaper_2, StringIds.help_desc_edit_wallpaper_2, "help_image_create_wallpaper_2");
		wallpaperGroup.addChild(tip1);
		wallpaperGroup.addChild(tip2);
		
		InstructionGroup homescreenGroup = new InstructionGroup(StringIds.help_title_add_or_delete_homescreen);
		tip1= new InstructionTip(StringIds.help_subtitle_add_or_delete_homescreen, StringIds.help_desc_add_or_delete_homescreen_1, "help_image_edit_allscreen_1");
		tip2 = new InstructionTip(StringIds.help_desc_add_or_delete_homescreen_2, "help_image_edit_allscreen_2");
		homescreenGroup.addChild(tip1);
		homescreenGroup.addChild(tip2);
		
		InstructionGroup editingIconGroup = new InstructionGroup(StringIds.help_title_editing_icon);
		// The editing-icon tips use the four-argument constructor; tips 4 and 5 pass 0 in the
		// third slot where tips 1 to 3 pass a desc id.
		tip1= new InstructionTip(StringIds.help_subtitle_editing_icon_1, StringIds.help_contents_editing_icon_1, StringIds.help_desc_editing_icon_1, "help_image_editing_icon_1");
		tip2 = new InstructionTip(StringIds.help_subtitle_editing_icon_2, StringIds.help_contents_editing_icon_2, StringIds.help_desc_editing_icon_2, "help_image_editing_icon_2");
		InstructionTip tip3= new InstructionTip(StringIds.help_subtitle_editing_icon_3, StringIds.help_contents_editing_icon_3, StringIds.help_desc_editing_icon_3, "help_image_editing_icon_3");
		InstructionTip tip4 = new InstructionTip(StringIds.help_subtitle_editing_icon_4, StringIds.help_contents_editing_icon_4, 0, "help_image_editing_icon_4");
		InstructionTip tip5 = new InstructionTip(StringIds.help_subtitle_editing_icon_5, StringIds.help_contents_editing_icon_5, 0, "help_image_editing_icon_5");
		editingIconGroup.addChild(tip1);
		editingIconGroup.addChild(tip2);
		editingIconGroup.addChild(tip3);
		editingIconGroup.addChild(tip4);
		editingIconGroup.addChild(tip5);
		
		InstructionGroup iconStyleGroup = new InstructionGroup(StringIds.help_title_icon_style);
		// The icon-style group has eight tips built with three- and four-argument constructors;
		// tips 4 and 6 pass zero in every id slot.
		tip1= new InstructionTip(StringIds.help_subtitle_iconstyle, 0, "help_image_iconstyle_1");
		tip2 = new InstructionTip(StringIds.help_subtitle_iconstyle_1, StringIds.help_desc_iconstyle_1_1, "");
		// This is the only tip in this provider switched off with setEnabled(false); every other
		// tip keeps its default.
		tip2.setEnabled(false);
		tip3 = new InstructionTip(0, StringIds.help_desc_iconstyle_1_2, "");
		tip4 = new InstructionTip(0, 0, "");
		tip5 = new InstructionTip(0, StringIds.help_subtitle_iconstyle_2, StringIds.help_desc_iconstyle_2_1, "");
		InstructionTip tip6 = new InstructionTip(0, 0, "");
		InstructionTip tip7 = new InstructionTip(0, StringIds.help_subtitle_iconstyle_3, StringIds.help_desc_iconstyle_3_1, "help_image_iconstyle_2");
		InstructionTip tip8 = new InstructionTip(0, StringIds.help_subtitle_iconstyle_4, StringIds.help_desc_iconstyle_4_1, "");
		iconStyleGroup.addChild(tip1);
		iconStyleGroup.addChild(tip2);
		iconStyleGroup.addChild(tip3);
		iconStyleGroup.addChild(tip4);
		iconStyleGroup.addChild(tip5);
		iconStyleGroup.addChild(tip6);
		iconStyleGroup.addChild(tip7);
		iconStyleGroup.addChild(tip8);
		
		InstructionGroup revertHomepackGroup = new InstructionGroup(StringIds.help_title_revert_homepack);
		tip1= new InstructionTip(StringIds.help_subtitle_revert_homepack_1, 0, "");
		// Tips 2 to 4 of the revert group pass 0 as their second argument and a desc id as their
		// third; tip 1 uses the three-argument form with 0 in the middle.
		tip2 = new InstructionTip(StringIds.help_subtitle_revert_homepack_2, 0, StringIds.help_desc_revert_homepack_2, "help_image_revert_homepack_2");
		tip3 = new InstructionTip(StringIds.help_subtitle_revert_homepack_3, 0, StringIds.help_desc_revert_homepack_3, "help_image_revert_homepack_3");
		tip4 = new InstructionTip(StringIds.help_subtitle_revert_homepack_4, 0, StringIds.help_desc_revert_homepack_4, "help_image_revert_homepack_4");
		revertHomepackGroup.addChild(tip1);
		revertHomepackGroup.addChild(tip2);
		revertHomepackGroup.addChild(tip3);
		revertHomepackGroup.addChild(tip4);

		// The order of these calls is the order in which the category holds its groups.
		categoryObj.addChild(instructionGroup);
		categoryObj.addChild(wallpaperGroup);
		categoryObj.addChild(homescreenGroup);
		categoryObj.addChild(editingIconGroup);
		categoryObj.addChild(iconStyleGroup);
		categoryObj.addChild(revertHomepackGroup);
		
		return categoryObj;
	}

	private InstructionCategory buildAppPreferenceCategory() {
		// A single group whose title reuses the category's string id and holds seven tips; tip7
		// uses the one-argument constructor with a single string id.
		InstructionCategory categoryObj = new InstructionCategory(StringIds.help_title_apppreference, Instruction.sectionIdFifth);
		InstructionGroup instructionGroup = new InstructionGroup(StringIds.help_title_apppreference);
		InstructionTip tip1= new InstructionTip(StringIds.help_subtitle_setting_apppreference, 0, StringIds.help_desc_settings_apppreference_1, "");
		InstructionTip tip2= new InstructionTip(StringIds.help_desc_settings_apppreference_2, "help_image_appmatching_1");
		InstructionTip tip3= new InstructionTip(StringIds.help_desc_settings_apppreference_3, "help_image_appmatching_2");
		InstructionTip tip4= new InstructionTip(StringIds.help_subtitle_appmatching_popup, StringIds.help_desc_appmatching_popup_1, "help_image_appmatching_3");
		InstructionTip tip5= new InstructionTip(StringIds.help_desc_appmatching_popup_2, "help_image_appmatching_4");
		InstructionTip tip6= new InstructionTip(StringIds.help_subtitle_auto_fill_apppreference, StringIds.help_desc_auto_fill_apppreference_1, "help_image_appmatching_5");
		InstructionTip tip7= new InstructionTip(StringIds.help_desc_auto_fill_apppreference_2);
		
		instructionGroup.addChild(tip1);
		instructionGroup.addChild(tip2);
		instructionGroup.addChild(tip3);
		instructionGroup.addChild(tip4);
		instructionGroup.addChild(tip5);
		instructionGroup.addChild(tip6);
		instructionGroup.addChild(tip7);
		categoryObj.addChild(instructionGroup);
		return categoryObj;
	}

	private InstructionCategory buildEditingWallpaperCategory() {
		// Holds three groups, for hiding apps, folder auto-classification and linked folders, and
		// each is attached as soon as it is filled.
		InstructionCategory categoryObj = new InstructionCategory(StringIds.help_category_editing_wallpapers, Instruction.sectionIdSecond);
		InstructionGroup instructionGroup = new InstructionGroup(StringIds.help_title_hide_apps);
		InstructionTip tip1 = new InstructionTip(StringIds.help_subtitle_hide_apps, StringIds.help_desc_hide_apps, "help_image_hide_apps");
		instructionGroup.addChild(tip1);
		categoryObj.addChild(instructionGroup);

		// instructionGroup is reused for the next group, so the previous one must already be
		// attached to categoryObj; reassigning it before addChild would drop that group.
		instructionGroup = new InstructionGroup(StringIds.help_title_folder_auto_classify);
		tip1 = new InstructionTip(StringIds.help_subtitle_folder_auto_classify_1);
		InstructionTip tip2 = new InstructionTip(StringIds.help_subtitle_folder_auto_classify_2, StringIds.help_desc_folder_auto_classify_2, "help_appdrawer_folder_automatic_on");
		InstructionTip tip3 = new InstructionTip(StringIds.help_desc_folder_auto_classify_2_2, "help_appdrawer_folder_automatic_off");
		// tip4 here, like tip2 and tip7 of the linked-folder group, passes null as its last
		// argument instead of an image name.
		InstructionTip tip4 = new InstructionTip(StringIds.help_subtitle_folder_auto_classify_3, StringIds.help_desc_folder_auto_classify_3, null);
		InstructionTip tip5 = new InstructionTip(StringIds.help_desc_folder_auto_classify_3_2);

		instructionGroup.addChild(tip1);
		instructionGroup.addChild(tip2);
		instructionGroup.addChild(tip3);
		instructionGroup.addChild(tip4);
		instructionGroup.addChild(tip5);
		categoryObj.addChild(instructionGroup);

		instructionGroup = new InstructionGroup(StringIds.help_title_link_folder);
		// The linked-folder group holds eight tips; tip1 passes 0 in both middle slots, leaving
		// only a title id and an image name.
		tip1 = new InstructionTip(StringIds.help_subtitle_link_folder_1, 0, 0, "help_link-folder_Synchronization");
		tip2 = new InstructionTip(StringIds.help_subtitle_link_folder_2, StringIds.help_desc_link_folder_2, null);
		tip3 = new InstructionTip(StringIds.help_desc_link_folder_2_2);
		tip4 = new InstructionTip(StringIds.help_desc_link_folder_2_3, "help_appdrawer_linkfolder_homescreen01");
		tip5 = new InstructionTip(StringIds.help_desc_link_folder_2_4, "help_appdrawer_linkfolder_homescreen02");
		InstructionTip tip6 = new InstructionTip(StringIds.help_subtitle_link_folder_3, StringIds.help_desc_link_folder_3, "help_link-folder_otherhomepack_download");
		InstructionTip tip7 = new InstructionTip(StringIds.help_subtitle_link_folder_4, StringIds.help_desc_link_folder_4_1, null);
		InstructionTip tip8 = new InstructionTip(StringIds.help_desc_link_folder_4_2);

		instructionGroup.addChild(tip1);
		instructionGroup.addChild(tip2);
		instructionGroup.addChild(tip3);
		instructionGroup.addChild(tip4);
		instructionGroup.addChild(tip5);
		instructionGroup.addChild(tip6);
		instructionGroup.addChild(tip7);
		instructionGroup.addChild(tip8);
		categoryObj.addChild(instructionGroup);
		return categoryObj;
	}
	
	/**
	 * Two groups with one tip each.
	 */
	private InstructionCategory buildLauncherSettingCategory() {
		InstructionCategory categoryObj = new InstructionCategory(StringIds.help_category_launcher_setting, Instruction.sectionIdThird);
		InstructionGroup instuctionGroup = new InstructionGroup(StringIds.help_title_gesture_setting);
		InstructionGroup backupGroup = new InstructionGroup(StringIds.help_title_backup_and_restore);
		InstructionTip tip1 = new InstructionTip(StringIds.help_subtitle_gesture_setting, StringIds.help_desc_gesture_setting, "help_image_gesture_setting");
		InstructionTip tip2 = new InstructionTip(StringIds.help_subtitle_backup_and_restore, StringIds.help_desc_backup_and_restore, "help_image_backup");
		// tip1 goes only to the gesture group and tip2 only to the backup group, and the groups
		// are attached in that order.
		instuctionGroup.addChild(tip1);
		backupGroup.addChild(tip2);
		categoryObj.addChild(instuctionGroup);
		categoryObj.addChild(backupGroup);
		return categoryObj;
	}
	
	/**
	 * Three groups with one tip each, so no group here is attached without children.
	 */
	private InstructionCategory buildHomepackCategory() {
		// Carries sectionIdFourth, yet it is the last category the constructor adds, after the
		// sectionIdFifth one.
		InstructionCategory categoryObj = new InstructionCategory(StringIds.help_category_homepackbuzz, Instruction.sectionIdFourth);
		InstructionGroup instructionGroup = new InstructionGroup(StringIds.help_title_access_homepackbuzz);
		InstructionGroup introductionGroup = new InstructionGroup(StringIds.help_title_introduction_homepackbuzz);
		InstructionGroup downloadGroup = new InstructionGroup(StringIds.help_title_download_homepack);
		InstructionTip tip1 = new InstructionTip(StringIds.help_subtitle_access_homepackbuzz, StringIds.help_desc_access_homepackbuzz, "help_image_access_homepackbuzz");
		InstructionTip tip2 = new InstructionTip(StringIds.help_subtitle_introduction_homepackbuzz, StringIds.help_desc_introduction_homepackbuzz, "help_image_introduction_homepackbuzz");
		InstructionTip tip3 = new InstructionTip(StringIds.help_subtitle_download_homepack, StringIds.help_desc_download_homepack, "help_image_download_homepackl");
		instructionGroup.addChild(tip1);
		introductionGroup.addChild(tip2);
		downloadGroup.addChild(tip3);
		categoryObj.addChild(instructionGroup);
		categoryObj.addChild(introductionGroup);
		categoryObj.addChild(downloadGroup);
		return categoryObj;
	}
}
