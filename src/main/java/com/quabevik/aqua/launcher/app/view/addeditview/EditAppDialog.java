package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.Context;

import com.quabevik.aqua.launcher.app.CustomActionChooserDialog;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;

/**
 * The chooser of an app, app drawer folder or shortcut for an item: CustomActionChooserDialog
 * under the name its newer callers use. Either choice (a ShortcutItem, or the chosen Folder)
 * reaches the listeners as one AbsItem.
 */
public class EditAppDialog extends CustomActionChooserDialog {

	public interface OnItemChosenListener {
		void onItemChosen(AbsItem item);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(AbsItem item);
	}

	private OnItemChosenListener onItemChosenListener;
	private OnItemSelectedListener onItemSelectedListener;

	/**
	 * The host must also be an ActivityResultTemplate, or the cast throws ClassCastException.
	 */
	public EditAppDialog(Context context, TemplateActivity host, AllApps allApps, AbsItem targetItem) {
		// The shortcut picker needs an ActivityResultTemplate; the launcher's activities are both.
		this(context, (ActivityResultTemplate) host, allApps, targetItem);
	}

	public EditAppDialog(Context context, ActivityResultTemplate activityResultTemplate, AllApps allApps, AbsItem targetItem) {
		super(context, activityResultTemplate, allApps, targetItem);

		// Both choices go through itemChosen. The target item, and the title given with a folder,
		// are dropped.
		setOnChangeTargetShortcutInfoListener(new OnChangeTargetShortcutInfoListener() {
			@Override
			public void onChangeTargetShortcutItemInfo(AbsItem targetItem, ShortcutItem shortcutItem) {
				itemChosen(shortcutItem);
			}

			@Override
			public void onChangeSelectedFolderAndIconAndName(AbsItem targetItem, Folder folderInfo, String title) {
				itemChosen(folderInfo);
			}
		});
	}

	public void setOnItemChosenListener(OnItemChosenListener listener) {
		onItemChosenListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/**
	 * Either listener may be unset. When both are set, the chosen listener runs before the
	 * selected one, with the same item.
	 */
	private void itemChosen(AbsItem item) {
		if (onItemChosenListener != null)
			onItemChosenListener.onItemChosen(item);
		if (onItemSelectedListener != null)
			onItemSelectedListener.onItemSelected(item);
	}
}
