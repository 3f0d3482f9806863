/*
 * Runs an editing dialog for one launcher item (a shortcut or a folder) where the user changes its
 * icon, its label, whether the label shows, and the action it points to. Callers store the target
 * item, icon, text and option values through setters; onPreSetupViews inflates the layout and
 * replays those stored values into the views. Tapping the icon opens a popup that leads either to
 * the built-in icon selector or to an external image picker, then a crop step, then a background
 * import, and the result lands in customIcon. Tapping the action label opens a chooser whose pick
 * fills the changed* fields. The caller reads all results through the getters, and every external
 * step needs the base context to implement ActivityResultTemplate.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.CustomActionChooserDialog;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.crop.CropActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconSelectActivity;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.ClearableEditText;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PopupListDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ItemEditingDialog extends BuzzAlertDialog {
	private IconLabelView itemIconView;
	private Icon itemIcon;
	private CharSequence actionLabelText;
	private TextView actionLabel;
	private CharSequence initalLabelText;
	private EditText nameEditText;
	private BuzzSwitch showTextSwitch;
	private DialogInterface.OnClickListener dialogButtonClickListener;
	/**
	 * Stays false until onPreSetupViews has looked up the views; before that, the setters only
	 * record values for the later replay.
	 */
	private boolean initalized = false;
	private boolean labelShowOptionEnabled = true;
	private boolean labelShowOptionChecked = false;
	/**
	 * Icon the user picked in this dialog, or null if none was picked; createIconChangingIntent
	 * falls back to the target item's own custom icon when this is null.
	 */
	private Icon customIcon;
	private ClearableEditText clearableEditText;
	/**
	 * Popup built by selectAppsfromList; each completed pick path dismisses it and shows this
	 * dialog again.
	 */
	private PopupListDialog iconEditingDialog;
	private View itemInfoGroup;
	/**
	 * Its cellWidth and cellHeight are read without a null check on every icon-pick path, so a
	 * caller must set it before the user can tap the icon.
	 */
	private IconSelectParams iconSelectParams;
	/**
	 * Work code that showErrorMsgToast switches on to choose the failure message.
	 */
	private static final int WORK_ADD_ICON = 100;
	private AllApps allApps;
	private Folder selectedFolder;
	/**
	 * The four changed* fields are written only by changeTargetShortcutItemInfo and stay null
	 * until a shortcut is chosen as the new action.
	 */
	private Icon changedOriginalIcon;
	private String changedOriginalTitle;
	private Intent changedOriginalIntent;
	private ApplicationData changedApplicationData;
	
	/**
	 * Written only when the icon selector returns "origin_icon"; otherwise it keeps whatever value
	 * it had.
	 */
	private Icon originalIcon;
	/**
	 * Last shortcut or folder picked in the custom action chooser; stays null if no action was
	 * picked.
	 */
	private AbsItem changedItem;
	private AbsItem targetItem;
	private View labelShownOptionGroup;

	public ItemEditingDialog(Context context) {
		super(context, R.style.Theme_ItemEditDialog);
	}

	/**
	 * Always records the arguments so onPreSetupViews can replay them; the views are touched only
	 * after setup has finished.
	 */
	public void setIconAndName(Icon icon, CharSequence intialText, CharSequence actionLabel) {
		initalLabelText = intialText;
		actionLabelText = actionLabel;
		itemIcon = icon;
		if (initalized) {
			// A null label becomes "", so the name field is cleared rather than given null text.
			if (initalLabelText == null)
				intialText = "";

			if (actionLabelText != null)
				this.actionLabel.setText(actionLabelText);
			else 
				this.actionLabel.setText(actionLabelText);

			// A picked custom icon replaces the stored icon, so a later replay keeps the user's
			// pick, while the view below shows the icon passed in.
			if (customIcon != null)
				itemIcon = customIcon;
			updateItemIconView(icon);
			nameEditText.setText(intialText);
			// The new text can enable or disable the OK button, so the button state is recomputed
			// here.
			updateViewState();
		}
	}

	public void setOnDialogButtonClickListener(DialogInterface.OnClickListener listener) {
		dialogButtonClickListener = listener;
	}

	/**
	 * Safe to call before setup; the stored flag is applied when onPreSetupViews runs.
	 */
	public void setLabelShowOptionEnabled(boolean enabled) {
		labelShowOptionEnabled = enabled;
		if (labelShownOptionGroup != null)
			labelShownOptionGroup.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setLabelShowOptionChecked(boolean show) {
		labelShowOptionChecked = show;
		if (showTextSwitch != null) {
			showTextSwitch.setChecked(show);
			updateViewState();
		}
	}

	/**
	 * Reads the view directly, so calling this before onPreSetupViews throws a
	 * NullPointerException.
	 */
	public boolean isLabelShownOptionChecked() {
		return showTextSwitch.isChecked();
	}

	public CharSequence getLabelText() {
		return nameEditText.getText();
	}
	
	public void setIconSelectParam(IconSelectParams iconSelectParams){
		this.iconSelectParams = iconSelectParams;
	}
	
	public Icon getCustomIcon() {
		return customIcon;
	}

	private void onCustomActionDialogClicked() {
        showCustomActionDialog();
	}

	public void setAllApps(AllApps allApps) {
		this.allApps = allApps;
	}

	/**
	 * Casts the base context to ActivityResultTemplate, which throws ClassCastException if the
	 * host does not implement it.
	 */
	private void showCustomActionDialog(){
		CustomActionChooserDialog dialog = new CustomActionChooserDialog(getContext(), (ActivityResultTemplate) getBaseContext(), allApps, targetItem);
		dialog.setOnChangeTargetShortcutInfoListener(new CustomActionChooserDialog.OnChangeTargetShortcutInfoListener() {
				
			@Override
			public void onChangeTargetShortcutItemInfo(AbsItem targetItem, ShortcutItem selectedShortcut) {
				// The shown icon and title come from changeTargetShortcutItemInfo; changedItem
				// records which shortcut was chosen.
				changeTargetShortcutItemInfo(selectedShortcut.getOriginalIcon(), selectedShortcut.getOriginalTitle(), selectedShortcut.getIntent(), selectedShortcut.getApplicationData());
				changedItem = selectedShortcut;
			}
			
			@Override
			public void onChangeSelectedFolderAndIconAndName(AbsItem targetItem, Folder targetFolder, String acctionLabel) {
				// A shortcut target with a custom icon keeps that icon. A folder target with a
				// custom icon keeps its own background icon. Otherwise the chosen folder's
				// background icon is used, and its title becomes both the name and the action
				// label.
				Icon targetIcon = null;
				if(targetItem instanceof ShortcutItem){
					ShortcutItem targetShortcutItem = (ShortcutItem)targetItem;
					if(targetShortcutItem.hasCustomIcon())
						targetIcon = targetShortcutItem.getCustomIcon();
					else
						targetIcon = targetFolder.getBgIcon();
				}else{
					// Any target that is not a ShortcutItem is assumed to be a Folder here.
					Folder folder = (Folder)targetItem;
					if(folder.hasCustomIcon())
						targetIcon = folder.getBgIcon();
					else
						targetIcon = targetFolder.getBgIcon();
				}
				String itemTitle = targetFolder.getTitle();
				setIconAndName(targetIcon, itemTitle, itemTitle);
				changedItem = targetFolder;
			}
		});
		
		dialog.show();
	}
	
	public Folder getSelectedFolder(){
		return selectedFolder;
	}
	
	/**
	 * A shortcut target keeps its custom icon and custom title when it has them, and otherwise
	 * takes the selected shortcut's values. A folder target always takes the selected title but
	 * keeps its own background if customised. The raw selected values are recorded for the caller
	 * either way.
	 */
	private void changeTargetShortcutItemInfo(Icon selectedShortcutOriginalIcon, String selectedShortcutOriginalTitle, Intent selectedIntent, ApplicationData selectedApplicationData){
		Icon originalIcon = null;
		String label = null;
		if(targetItem instanceof ShortcutItem){
			ShortcutItem targetShortcutItem = (ShortcutItem)targetItem;
			if(targetShortcutItem.hasCustomIcon())
				originalIcon = targetShortcutItem.getCustomIcon();
			else
				originalIcon = selectedShortcutOriginalIcon;
			
			if(targetShortcutItem.hasCustomTitle())
				label = targetShortcutItem.getCustomTitle();
			else
				label = selectedShortcutOriginalTitle;
		}else{
			Folder folder = (Folder)targetItem;
			label = selectedShortcutOriginalTitle;
			if(folder.hasCustomIcon())
				originalIcon = folder.getBgIcon();
			else
				originalIcon = selectedShortcutOriginalIcon;
		}
		
		changedOriginalIcon = selectedShortcutOriginalIcon;
		changedOriginalTitle = selectedShortcutOriginalTitle;
		changedOriginalIntent= selectedIntent;
		changedApplicationData = selectedApplicationData; 
		
		// The action label always shows the selected shortcut's original title, even when the name
		// field keeps a custom title.
		setIconAndName(originalIcon, label, selectedShortcutOriginalTitle);
	}
	
	@Override
	protected void onPreSetupViews() {
		View customView = getLayoutInflater().inflate(R.layout.item_edit_dialog, null, false);
		labelShownOptionGroup = customView.findViewById(R.id.label_show_option_group);
		itemIconView = (IconLabelView)customView.findViewById(R.id.item_icon);
		itemIconView.setIconScaleMode(IconLabelView.IconScaleMode.CENTER_INSIDE);
		actionLabel = (TextView)customView.findViewById(R.id.item_name);
		clearableEditText = (ClearableEditText) customView.findViewById(R.id.clearable_edittext_group);
		nameEditText = clearableEditText.getEditTextView();
		showTextSwitch = (BuzzSwitch)customView.findViewById(R.id.show_text_toggle);
		actionLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCustomActionDialogClicked();
			}
		});
		showTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateViewState();
			}
		});
		// The final checked state is set again after the buttons exist; each change fires
		// updateViewState through the listener above.
		showTextSwitch.setChecked(true);
		nameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateViewState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		View itemIconContainer = customView.findViewById(R.id.item_icon_container);
		itemIconContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onIconImageClick(view);
			}
		});
		
		setCustomView(customView);
		Context context = getContext();
		// The listener is read at this point, so setOnDialogButtonClickListener must be called
		// before setup. All three buttons share it and are told apart by the button id.
		setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.itemedit_dlg_ok), dialogButtonClickListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.itemedit_dlg_cancel), dialogButtonClickListener);
		setButton(DialogInterface.BUTTON_NEUTRAL, context.getText(R.string.itemedit_dlg_reset), dialogButtonClickListener);
		labelShownOptionGroup.setVisibility(labelShowOptionEnabled ? View.VISIBLE : View.GONE);
		showTextSwitch.setChecked(labelShowOptionChecked);
		// The flag must be set before this replay, otherwise setIconAndName would only store the
		// values and the views would stay empty.
		initalized = true;
		setIconAndName(itemIcon, initalLabelText, actionLabelText);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * For example, clearing the name disables OK, and typing one character enables it again.
	 * Turning the switch off greys out the name field but keeps its text.
	 */
	private void updateViewState() {
		if (TextUtils.isEmpty(nameEditText.getText())) {
			setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false);
		} else {
			setButtonEnabled(DialogInterface.BUTTON_POSITIVE, true);
		}
		
		if(showTextSwitch.isChecked()){
			clearableEditText.setEnabled(true);
		}else{
			clearableEditText.setEnabled(false);
		}
	}
	
	/**
	 * Builds the icon selector request: start mode, icon type, icons already used on the
	 * workspace, cell aspect ratio, and the original and custom icons as URI strings.
	 */
	private Intent createIconChangingIntent(String startMode){
		Intent intent = new Intent(getContext(), ItemIconSelectActivity.class);
		intent.putExtra("StartMode", startMode);
		intent.putExtra("IconType", IconManager.TYPE_MYICON);
		
		WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
		if(workspaceView != null){
			Workspace workspace = (Workspace)workspaceView.getTag();
			// The used-icon list is attached only when a workspace view exists; otherwise the
			// extra is left out.
			ArrayList usedIconUriStrings = (ArrayList)IconManager.getUsedIconsUriString(workspace, IconManager.TYPE_MYICON);
			intent.putExtra("usedIconsId", usedIconUriStrings);
		}

		// The float cast avoids integer division: a 120 by 160 cell gives 0.75 instead of 0.
		float cellAspect = iconSelectParams.cellWidth / (float) iconSelectParams.cellHeight;
		intent.putExtra("panel_grid_cell_aspect", cellAspect);
		/* pass the original and custom icons to the icon selector */
		Icon originIcon = null;
		Icon customIcon = this.customIcon;
		if(targetItem instanceof ShortcutItem){
			ShortcutItem shortcutItem = (ShortcutItem)targetItem;
			originIcon = shortcutItem.getOriginalIcon();
			if(customIcon == null)
				customIcon = shortcutItem.getCustomIcon();
		}else if(targetItem instanceof Folder){
			// Folders have no per-item original, so the default folder icon stands in for it.
			originIcon = IconManager.getDefaultFolderIcon();
			if(customIcon == null)
				customIcon = ((Folder)targetItem).getBgIcon();
		}
		
		// Fake items send no original icon to the selector.
		if(FakeableItemUtils.isFake(targetItem)){
			originIcon = null;
		}
		
		if(originIcon != null){
			String iconUriStr = getUriFromIcon(originIcon);
			// Icons with no URI form are drawn into a temporary PNG and passed as a file URI. If
			// that fails, the temp file is deleted and the extra holds null.
			if(iconUriStr == null){
				File tempFile = null;
				try{
					tempFile = FileUtils2.createTempFile(getContext());
					Drawable icon = originIcon.getDrawable();
					Bitmap icBitmap = BitmapUtils.createBitmapFromDrawable(icon);
					icBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(tempFile));
					iconUriStr = Uri.fromFile(tempFile).toString();
				}catch(Throwable t){
					t.printStackTrace();
					if(tempFile != null)
						tempFile.delete();
				}
			}
			intent.putExtra("origin_icon", iconUriStr);
		}
		
		if(customIcon != null){
			String iconUriStr = getUriFromIcon(customIcon);
			if(iconUriStr == null){
				File tempFile = null;
				try{
					tempFile = FileUtils2.createTempFile(getContext());
					Drawable icon = customIcon.getDrawable();
					// For fake items, the file is drawn from the fake icon instead of the custom
					// icon's drawable.
					if(FakeableItemUtils.isFake(targetItem)){
						icon = ((FakeableItem)targetItem).getFakeIcon();
					}
					Bitmap icBitmap = BitmapUtils.createBitmapFromDrawable(icon);
					icBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(tempFile));
					iconUriStr = Uri.fromFile(tempFile).toString();
				}catch(Throwable t){
					t.printStackTrace();
					if(tempFile != null)
						tempFile.delete();
				}
			}
			intent.putExtra("custom_icon", iconUriStr);		
		}
		return intent;
	}
	
	/**
	 * Only the four known Icon subclasses map to a URI; any other type returns null, which sends
	 * the caller to the temp-file path.
	 */
	private String getUriFromIcon(Icon icon){
		String iconUriStr = null;
		if(icon instanceof Icon.MyIcon)
			iconUriStr = ((Icon.MyIcon)icon).getUri().toString();
		else if(icon instanceof Icon.ResourceIcon){
			Icon.ResourceIcon resIcon = (Icon.ResourceIcon)icon;
			Uri uri  = IconManager.buildResIconUri(resIcon.getPackageName(), resIcon.getResourceName());
			iconUriStr = uri.toString();
		}else if(icon instanceof Icon.IconPackIcon){
			iconUriStr = ((Icon.IconPackIcon)icon).getUri().toString();
		}else if(icon instanceof Icon.TransparentIcon){
			iconUriStr = ((Icon.TransparentIcon)icon).getUri().toString();
		}
		
		return iconUriStr;
	}
	
	private void onIconImageClick(View itemIconView) {
		selectAppsfromList();
	}
	
	/**
	 * Lists the built-in selector first, then every activity that answers ACTION_PICK for images,
	 * each tagged with its ResolveInfo so a click can launch it.
	 */
	private void selectAppsfromList(){
		Context context = getBaseContext();
		PackageManager pm = context.getPackageManager();
		
		Intent intent = new Intent (Intent.ACTION_PICK);
		intent.setType("image/*");
		List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
		
		iconEditingDialog = new PopupListDialog(context);
		iconEditingDialog.setTitle(R.string.icon_editing_dialog_changing_icon);
		iconEditingDialog.setEnableItemIconView(true);
		
		final PopupListDialog.ListItem buzzIconListItem = new PopupListDialog.ResListItem(R.string.itemicon_actionbar_title_icon, R.drawable.ic_iconselect_popup_buzzicon);
		iconEditingDialog.addListItem(buzzIconListItem);
				
		for(ResolveInfo info : infoList){
			PopupListDialog.SimpleListItem appItem = new PopupListDialog.SimpleListItem(info.loadLabel(pm).toString(), info.loadIcon(pm));
			appItem.setTag(info);
			iconEditingDialog.addListItem(appItem);
		}
		
		iconEditingDialog.setOnListItemClickListener(new PopupListDialog.OnListItemClickListener() {
			@Override
			public void onListItemClick(PopupListDialog.ListItem listItem) {
				// Uses an identity check, so only the exact built-in entry opens the icon
				// selector; every other entry is treated as an app.
				if(listItem == buzzIconListItem){
					showIconSelectActivity("StartMode_SelectIcon");
				}else {
					startAnotherApp((ResolveInfo)listItem.getTag());
				}
				
			}

		});
		iconEditingDialog.setEnableDismissWhenItemClicked(true);
		iconEditingDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		DialogUtils.safeShow(iconEditingDialog);
	}

	/**
	 * Sends an explicit pick intent to the chosen activity; ActivityNotFoundException is turned
	 * into the gallery-not-found toast.
	 */
	private void startAnotherApp(ResolveInfo info) {
		ResolveInfo resolveinfo = info;
        ActivityInfo activityInfo = resolveinfo.activityInfo;
        try{
        	Intent intent = new Intent (Intent.ACTION_PICK);
        	intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
        	intent.setType("image/*");
        	showIconSelectFromOtherApps(intent);
        }catch(ActivityNotFoundException e){
        	showErrorMsgToast(WORK_ADD_ICON, e);
        }
	}
	
	private void showIconSelectFromOtherApps(Intent intent){
		final Context context = getBaseContext();
		ActivityResultTemplate art = (ActivityResultTemplate)context;

		art.startActivityForResultTemplate(intent, 555, new ActivityResultCallback(){

			@Override
			public void onResultOK(int request, int result, Intent data) {
				// Passes the picked image's URI to CropActivity, along with the cell aspect ratio
				// computed the same way as in createIconChangingIntent.
				Uri uri = data.getData();

				float cellAspect = iconSelectParams.cellWidth / (float) iconSelectParams.cellHeight;

				Intent intent = new Intent(context, CropActivity.class);
				intent.setData(uri);
				intent.putExtra("panel_grid_aspect_ratio", cellAspect);
				getCroppedImageFromOtherApps(intent);
			}

			@Override
			public void onResultCancelled(int request, Intent data) {
			}

		});
	}
	
	private void getCroppedImageFromOtherApps(Intent intent){
		final Context context = getBaseContext();
		ActivityResultTemplate art = (ActivityResultTemplate)context;
		
		art.startActivityForResultTemplate(intent, 666, new ActivityResultCallback(){

			@Override
			public void onResultOK(int request, int result, Intent data) {
				// A crop result with no URI is ignored, so the dialog stays hidden and nothing is
				// added.
				Uri iconUri = data.getData();
				if (iconUri != null)
					addImageAndSelectIcon(iconUri);
			}

			@Override
			public void onResultCancelled(int request, Intent data) {
			}

		});
	}
	
	/**
	 * Turns the imported URI into an icon, records it as the custom icon, and redraws it using the
	 * stored labels.
	 */
	private void setCustomIconFromUri(Uri iconUri){
		Icon selectedIcon = IconManager.createIconByUri(iconUri);
		customIcon = selectedIcon;
		setIconAndName(selectedIcon, initalLabelText, actionLabelText);		
	}

	/**
	 * Shows a non-cancellable progress dialog while AddNewIconWork imports the cropped file. Both
	 * outcomes delete the file at pickUri, dismiss the popup and show this dialog again.
	 */
	private void addImageAndSelectIcon(final Uri pickUri){
		final Context context = getBaseContext();
		final BuzzProgressDialog dialog = new BuzzProgressDialog(context);
		dialog.setMessage(context.getString(R.string.loading_msg));
		dialog.setCancelable(false);
		dialog.show();

		final SequentialWorkExecuter exec = new SequentialWorkExecuter();
		exec.queueWork(new AddNewIconWork(pickUri));
		exec.setWorkExecuterListener(new SequentialWorkExecuter.WorkExecuterListener() {
			@Override
			public void onComplete(SequentialWorkExecuter.ExecuteContext executeContext) {
				// Any exception while applying the result is swallowed, and the finally block
				// still cleans up.
				try{
					dialog.dismiss();
				
					Uri addedIconUri = (Uri)executeContext.getPreviousWorkResult(AddNewIconWork.KEY_ADDED_ICON_URI);
					setCustomIconFromUri(addedIconUri);
				}catch(Exception e){
				}finally{
					removeImageFromFileUri(pickUri);
					iconEditingDialog.dismiss();
					show();
				}	
			}

			@Override
			public void onCancel(Throwable cancelCause) {
				dialog.dismiss();
				showErrorMsgToast(WORK_ADD_ICON, cancelCause);
				removeImageFromFileUri(pickUri);
				iconEditingDialog.dismiss();
				show();
			}

			// The URI's path is treated as a local file, which is deleted only if it exists.
			private void removeImageFromFileUri(Uri fileUri){
				File file = new File(fileUri.getPath());
				if(file.exists())
					file.delete();
			}
		});
		exec.startWorks();
	}

	/**
	 * Work codes without a case leave msg null, so no toast is shown.
	 */
	private void showErrorMsgToast(int work, Throwable cancelCause){
		Context context = getBaseContext();
		String msg = null;
		switch (work){
			case WORK_ADD_ICON:
				if(cancelCause instanceof ActivityNotFoundException)
					msg = context.getString(R.string.itemicon_toast_failed_cause_not_found_gallery_app);
				else
					msg = context.getString(R.string.itemicon_toast_failed_add_icon);
				break;
		}
		if(msg != null)
			LauncherUtils.showToast(context, msg);
	}
	
	/**
	 * "origin_icon" drops the custom icon and restores the item's original icon. "custom_icon"
	 * changes nothing. "other_icon" builds a custom icon from the returned URI.
	 */
	private void showIconSelectActivity(String startMode){
		final Intent intent = createIconChangingIntent(startMode);
		ActivityResultTemplate art = (ActivityResultTemplate)getBaseContext();
		art.startActivityForResultTemplate(intent, 777, new ActivityResultCallback(){
			@Override
			public void onResultOK(int request, int result, Intent data) {
				String selectedIconType = data.getStringExtra("selected_icon");
				Uri uri = data.getData();
				if(selectedIconType != null){ 
					Icon selectedIcon = null;
					// Records the currently shown icon so the view is redrawn only when the
					// selection differs from it.
					Icon prevIcon = (customIcon != null)? customIcon : originalIcon;
					if(selectedIconType != null){
						if(selectedIconType.equals("origin_icon")){
							customIcon = null;
							if(targetItem instanceof ShortcutItem){
								ShortcutItem shortcutItem = (ShortcutItem)targetItem;
								originalIcon = shortcutItem.getOriginalIcon();
							}else if(targetItem instanceof Folder){
								originalIcon = IconManager.getDefaultFolderIcon();
							}
							selectedIcon = originalIcon;
						}else if(selectedIconType.equals("custom_icon")){
							// nothing
						}else if(selectedIconType.equals("other_icon")){
							selectedIcon = IconManager.createIconByUri(uri);
							customIcon = selectedIcon;
						}
					}
					
					// With "custom_icon" or an unknown type, selectedIcon stays null, so this
					// dialog is not re-shown and the popup is not dismissed here.
					if(selectedIcon != null){
						if(!selectedIcon.equals(prevIcon))
							updateItemIconView(selectedIcon);
						
						show();
						iconEditingDialog.dismiss();
					}
				}
			}
			@Override
			public void onResultCancelled(int request, Intent data) {
			}
		});
	}
	
	/**
	 * A null icon clears the view. A transparent icon is shown with a placeholder drawable so the
	 * user still sees something.
	 */
	private void updateItemIconView(Icon newIcon){
		Drawable d = null;
		if(newIcon != null){
			if(newIcon instanceof Icon.TransparentIcon){
				d = getContext().getResources().getDrawable(R.drawable.icon_transparency);
			}else{
				d = newIcon.getDrawable();
			}
		}
		itemIconView.setIcon(d);
	}

	/**
	 * Imports the file into the icon manager's own icon store. A null result or any exception
	 * cancels the executor, which routes to onCancel and its toast.
	 */
	class AddNewIconWork implements SequentialWorkExecuter.Work {
		public static final String KEY_ADDED_ICON_URI = "added_icon_uri";
		private Uri fileUri;
		public AddNewIconWork(Uri uri){
			fileUri = uri;
		}
		@Override
		public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
			try{
				IconManager iconManager = LauncherApplication.getInstance().getIconManager();
				Uri addedUri = iconManager.addLocalMyIconByFileUri(IconManager.TYPE_MYICON, fileUri);
				if(addedUri != null)
					executeContext.setResult(KEY_ADDED_ICON_URI, addedUri);
				else
					executeContext.cancel(new UnknownError("Add icon failed"));
			}catch(Exception e){
				executeContext.cancel(e);
			}
		}
	}
	
	/**
	 * Fields are package-private and filled by callers in the same package; this class reads only
	 * cellWidth and cellHeight.
	 */
	public static class IconSelectParams{
		int cellWidth;
		int cellHeight;
		int maxColumn;
		int maxRow;
		int recommendSpanX;
		int recommendSpanY;
	}
	
	/**
	 * Uses the action label view, so it can be called only after onPreSetupViews.
	 */
	public void setEnableCustomAction(boolean enable){
		actionLabel.setEnabled(enable);
	}
	
	public void setTargetItem(AbsItem targetItem) {
		this.targetItem = targetItem;
		// The neutral reset button is disabled for fake items.
		setButtonEnabled(DialogInterface.BUTTON_NEUTRAL, !FakeableItemUtils.isFake(targetItem));
	}
	
	/**
	 * The four changed* getters return null unless a shortcut was chosen as the new action.
	 */
	public Icon getChangedOriginalIcon(){
		return changedOriginalIcon;
	}
	
	public Intent getChangedOriginalIntent(){
		return changedOriginalIntent;
	}
	
	public String getChangedOriginalTitle(){
		return changedOriginalTitle;
	}
	
	public ApplicationData getChangedApplicationData(){
		return changedApplicationData;
	}
	
	public AbsItem getChangedItem(){
		return changedItem;
	}
	
	public Icon getOriginalIcon() {
		return originalIcon;
	}
}
