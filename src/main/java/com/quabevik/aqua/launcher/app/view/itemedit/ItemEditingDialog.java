/*
 * Lets the user edit a copy of a shortcut or folder: its icon, its name and whether the label
 * shows. setTargetItem stores the original and makes a working copy. setupContent builds the views
 * and then bindItemToViews copies the working item's title, caption, switch state and icon into
 * them. Each change (reset, app swap, icon pick, OK) goes through the ItemEditor, and the item it
 * returns becomes the working copy, followed by a rebind. So setTargetItem must run before setup,
 * and setMetrics before the icon picker opens. Nested dialogs are shown through a DialogManager,
 * and the result listener hears each button press.
 */
package com.quabevik.aqua.launcher.app.view.itemedit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.ShortcutItems;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.dialog.DialogManager;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconSelectActivity;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.view.addeditview.EditAppDialog;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.ClearableEditText;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;

public class ItemEditingDialog extends BuzzAlertDialog {

    /**
     * Size data for the grid that holds the item. Only cellWidth and cellHeight are read in this
     * dialog, to give the icon picker the cell aspect ratio.
     */
    public static class GridMetrics {
        int cellWidth;
        int cellHeight;
        int iconSize;
        int labelHeight;
        int spacing;
        int padding;

        public void setCellWidth(int cellWidth) {
            this.cellWidth = cellWidth;
        }

        public void setCellHeight(int cellHeight) {
            this.cellHeight = cellHeight;
        }

        public void setIconSize(int iconSize) {
            this.iconSize = iconSize;
        }

        public void setLabelHeight(int labelHeight) {
            this.labelHeight = labelHeight;
        }

        public void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        public void setPadding(int padding) {
            this.padding = padding;
        }
    }

    /**
     * Whether the label on/off switch row is shown. updateButtons also uses it to decide whether
     * the name editor is enabled and whether the guide area appears.
     */
    private boolean labelOptionVisible = true;

    /**
     * Hears every button press after buttonListener has handled it, including Reset, so by then
     * getItem() already holds any committed name.
     */
    private DialogInterface.OnClickListener resultListener;

    private IconLabelView iconView;
    private EditText nameField;
    private View labelOptionGroup;
    private TextView nameLabel;

    private ClearableEditText nameEditor;
    private View clearableArea;

    /**
     * Mirrors the label switch. bindItemToViews and the switch listener write it, and it is passed
     * to applyName on OK.
     */
    private boolean labelShown = false;

    /**
     * Working copy being edited. Every ItemEditor call hands it in and replaces it with the
     * returned item.
     */
    private AbsItem item;
    /**
     * Item given to setTargetItem, which is never edited here. It is read for its parent (folder,
     * dock, panel and removal checks), handed to the app chooser, and compared against in
     * logIconChange.
     */
    private AbsItem originalItem;
    private BuzzSwitch labelToggle;

    private AllApps allApps;
    private TemplateActivity host;

    /**
     * Shows the reset prompt and the app chooser, and shows this dialog again after the chooser.
     */
    private DialogManager dialogManager = new DialogManager();

    /**
     * Shared by all three buttons, which it tells apart by which.
     */
    private final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String title = nameField.getText().toString();
                // OK commits the typed name and the switch state through the editor before the
                // result listener runs.
                item = itemEditor.applyName(item, title, labelShown);
                // Compares the committed item with the original, so it has to run after applyName
                // has replaced item.
                logIconChange();
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                // Reset only opens a confirmation. The item changes later, if at all, in that
                // prompt's OK handler.
                showResetDialog();

                AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "icon_edit_popup", "reset");
            }

            if (resultListener != null)
                resultListener.onClick(di, which);

            // For OK and Cancel the manager is handed this dialog. Reset is left out because its
            // confirmation has just been shown through the same manager.
            if(which != DialogInterface.BUTTON_NEUTRAL){
                dialogManager.canShow(ItemEditingDialog.this);
            }
        }
    };

    private GridMetrics metrics;
    private ItemEditor itemEditor;

    /**
     * host owns the app chooser, and itemEditor performs every change made to the item.
     */
    public ItemEditingDialog(Context context, TemplateActivity host, ItemEditor itemEditor) {
        super(context, ResourceIds.StyleIds.Theme_ItemEditDialog);

        this.host = host;
        this.itemEditor = itemEditor;
        setDismissOnClick(false);
    }

    /**
     * On OK the editor resets the working copy and the views are rebound. Cancel has no listener
     * and only closes the prompt.
     */
    private void showResetDialog() {
        OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(getContext());
        builder.setMessage(ResourceIds.StringIds.itemedit_dlg_reset_confirm_dialog_message);
        builder.setPositiveButton(ResourceIds.StringIds.itemedit_dlg_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                item = itemEditor.resetItem(item);
                bindItemToViews();
            }
        });
        builder.setNegativeButton(ResourceIds.StringIds.itemedit_dlg_cancel, null);
        dialogManager.show(builder.create());
    }

    public AbsItem getItem() {
        return item;
    }

    /**
     * Only ShortcutItem and Folder are handled. For any other item the views get a null title,
     * caption and icon, and the switch is turned off.
     */
    private void bindItemToViews() {
        String title = null;
        CharSequence titleLabel = null;
        Icon icon = null;
        boolean isLabelShown = false;

        final AbsItem item = this.item;
        if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            title = shortcutItem.getTitle();
            Intent intent = shortcutItem.getIntent();
            CharSequence label = null;

            // The caption names what the shortcut points to: the app title for an app, then a
            // built-in command's title, then the shortcut's original title.
            if (shortcutItem.isApplication())
                label = shortcutItem.getApplicationData().getTitle();
            else if (intent != null) {
                Set<String> categories = intent.getCategories();
                // A command shortcut's intent carries the launcher COMMAND category. Its action is
                // matched against the built-in list to find a localized title.
                boolean command = categories != null
                        && categories.contains("com.quabevik.aqua.launcher.home.intent.category.COMMAND");
                if (command) {
                    for (ShortcutItems.BuiltInShortcut shortcut
                            : ShortcutItems.BuiltInShortcutList.getActions(getContext())) {
                        if (shortcut.getAction().equals(intent.getAction())) {
                            label = getContext().getString(shortcut.getTitleResId());
                            break;
                        }
                    }
                }

                // Also covers a command whose action matches no built-in entry.
                if (label == null)
                    label = shortcutItem.getOriginalTitle();
            } else
                label = shortcutItem.getOriginalTitle();

            // A custom icon takes priority. Otherwise the original icon is used, and for a fake
            // shortcut with no original icon, its current icon is wrapped as a FakeIcon.
            if (shortcutItem.hasCustomIcon())
                icon = shortcutItem.getCustomIcon();
            else {
                icon = shortcutItem.getOriginalIcon();
                if (icon == null && shortcutItem.isFake())
                    icon = new Icon.FakeIcon(shortcutItem.getIcon());
            }

            titleLabel = label;
            isLabelShown = shortcutItem.isLabelShown();
        } else if (item instanceof Folder) {
            Folder folder = (Folder) item;

            title = folder.getTitle();
            icon = folder.getBgIcon();

            // Folders show a fixed folder caption rather than a target name.
            titleLabel = getContext().getText(ResourceIds.StringIds.folder);
            isLabelShown = folder.isLabelShown();
        }

        showIcon(icon);

        nameField.setText(title);
        nameLabel.setText(titleLabel);

        // Setting the switch can fire its listener, which sets labelShown again and updates the
        // buttons. Rebinds after setup (reset, app change, icon pick) run with initializing false,
        // so a state change here can send the label_toggle event.
        labelShown = isLabelShown;
        labelToggle.setChecked(labelShown);

        updateButtons();

        selectNameEnd();
    }

    public void setResultListener(DialogInterface.OnClickListener listener) {
        resultListener = listener;
    }

    /**
     * Works before setup (setupContent applies the flag) and after it (the group is updated
     * directly). It doesn't call updateButtons, so the editor's enabled state changes only on the
     * next update.
     */
    public void setLabelOptionVisible(boolean visible) {
        labelOptionVisible = visible;
        if (labelOptionGroup != null)
            labelOptionGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMetrics(GridMetrics metrics) {
        this.metrics = metrics;
    }

    private void onChangeAppClicked() {
        showAppEditDialog();
    }

    public void setAllApps(AllApps allApps) {
        this.allApps = allApps;
    }

    /**
     * Falls back to the application's app list when none was set. The chooser starts from the
     * original item, while a chosen item is merged into the working copy through replaceItem.
     */
    private void showAppEditDialog() {
        if (allApps == null)
            allApps = LauncherApplication.getInstance().getAllApps();

        EditAppDialog appsDialog = new EditAppDialog(
                getContext(),
                host,
                allApps,
                originalItem);

        appsDialog.setOnItemChosenListener(new EditAppDialog.OnItemChosenListener() {
            @Override
            public void onItemChosen(AbsItem item) {
                ItemEditingDialog.this.item = itemEditor.replaceItem(
                        ItemEditingDialog.this.item,
                        item);
                bindItemToViews();
            }
        });
        appsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // bring this dialog back after it was hidden for the app chooser
                dialogManager.show(ItemEditingDialog.this);
            }
        });

        // This dialog is hidden, not dismissed, so its fields keep their state. The chooser's
        // dismiss listener shows it again whether or not an app was chosen.
        hide();
        dialogManager.show(appsDialog);
    }

    /**
     * True only while setupContent runs. Listeners check it so that changes made during setup send
     * no analytics.
     */
    private boolean initializing = false;

    @Override
    protected void setupContent() {
        initializing = true;

        // init views
        final View view = getLayoutInflater().inflate(
                ResourceIds.Layout2.item_edit_dialog, null, false);
        this.labelOptionGroup = view.findViewById(ResourceIds.Id.label_show_option_group);
        iconView = (IconLabelView) view.findViewById(ResourceIds.Id.item_icon);
        iconView.setIconScaleMode(IconLabelView.IconScaleMode.CENTER_INSIDE);

        nameLabel = (TextView) view.findViewById(ResourceIds.Id.item_name);
        nameEditor = (ClearableEditText) view.findViewById(ResourceIds.Id.clearable_edittext_group);
        // Text is read from and written to the inner EditText, while enabling is applied to the
        // wrapper.
        nameField = nameEditor.getEditTextView();
        labelToggle = (BuzzSwitch)view.findViewById(ResourceIds.Id.show_text_toggle);

        nameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the caption opens the app chooser.
                onChangeAppClicked();
                if (!initializing)
                    AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "icon_edit_popup", "change_app");
            }
        });

        clearableArea = view.findViewById(ResourceIds.Id.clearable_edittext_area);
        // Tapping the guide area shows a guide toast. updateButtons shows the area only when the
        // switch row is hidden and the item is in neither a folder nor the dock.
        clearableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtils.showLongToast(getContext(), ResourceIds.StringIds.toast_msg_guide_name_onoff);
            }
        });

        // Checked before the listener is attached, so this default fires nothing. bindItemToViews
        // later sets the real value.
        labelToggle.setChecked(true);
        labelToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton s, boolean isChecked) {
                labelShown = isChecked;
                updateButtons();
                if (!initializing)
                    AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "icon_edit_popup", "label_toggle");
            }
        });

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtons();

                // Rename is logged once per dialog instance, on the first text change after setup.
                if (!initializing && !isRenameTracked) {
                    AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "icon_edit_popup", "rename");
                    isRenameTracked = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        view.findViewById(ResourceIds.Id.item_icon_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClicked(v);
                if (!initializing)
                    AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "icon_edit_popup", "change_icon");
            }
        });

        setCustomView(view);

        // buttons
        Context context = getContext();
        // All three buttons share buttonListener.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(ResourceIds.StringIds.itemedit_dlg_ok), buttonListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(ResourceIds.StringIds.itemedit_dlg_cancel), buttonListener);
        setButton(DialogInterface.BUTTON_NEUTRAL, context.getText(ResourceIds.StringIds.itemedit_dlg_reset), buttonListener);

        // apply label option
        labelOptionGroup.setVisibility(labelOptionVisible ? View.VISIBLE : View.GONE);

        // Runs while initializing is still true, so the text and switch changes it causes are not
        // logged.
        bindItemToViews();

        initializing = false;
    }

    /**
     * OK is enabled only while the name is non-empty.
     */
    private void updateButtons() {
        if (TextUtils.isEmpty(nameField.getText()))
            setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false);
        else
            setButtonEnabled(DialogInterface.BUTTON_POSITIVE, true);

        // In a folder the name editor is enabled whatever the switch says. Elsewhere it is enabled
        // only when the switch row is visible and checked. Example: on a panel with the switch
        // off, enNT is false and inFolder is false, so the editor is disabled.
        boolean inFolder = isInFolder();

        //depends on label visibility
        //pass label visibility to nameEditor
        boolean enNT = !(inFolder || !labelToggle.isChecked() || !labelOptionVisible);

        // enable or disable nameEditor
        if (inFolder || enNT)
            nameEditor.setEnabled(true);
        else
            nameEditor.setEnabled(false);

        // The guide area appears only when the switch row is hidden and the item is in neither a
        // folder nor the dock.
        if (labelOptionVisible)
            clearableArea.setVisibility(View.GONE);
        else {
            if (inFolder || isInDock())
                clearableArea.setVisibility(View.GONE);
            else
                clearableArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the caret after the last character. An empty name is skipped.
     */
    private void selectNameEnd() {
        Editable title = nameField.getEditableText();
        if (!TextUtils.isEmpty(title))
            nameField.setSelection(title.length());
    }

    /**
     * Builds the picker request from several inputs: the start mode, the icon type, the icons
     * already used on the workspace, and a recommended-tab preview when the original sits on a
     * panel or in the dock. It also adds the grid cell aspect and references to the current
     * original, custom and animated icons.
     */
    private Intent createIconSelectIntent(String startMode) {
        Intent intent = new Intent(getContext(), ItemIconSelectActivity.class);
        intent.putExtra("StartMode", startMode);

        intent.putExtra("IconType", MyIconUris.imageType);
        intent.putExtra("enable_recommended_tab", true);

        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        if (workspaceView != null) {
            intent.putExtra("usedIconsId",
                    (ArrayList) MyIconUtils.collectUsedIcons((Workspace)workspaceView.getTag(), MyIconUris.imageType));

            // Looked up from the original item's place in the model, trying a panel first and then
            // the dock.
            ItemContainer container = ModelTreeUtil.findItemContainer(originalItem, Panel.class);
            if (container != null && container instanceof Panel) {
                Panel panel = (Panel) container;
                // The preview is built from a fresh copy of the working item, or of the original
                // when the working copy is null.
                AbsItem item = (this.item != null) ? this.item.newCopy() : originalItem.newCopy();
                intent.putExtra("extr_selected_recommend_icon",
                        MyIconUtils.createSelectedIcon(getContext(), panel, item));
                intent.putExtra("enable_recommended_tab", true);

                // 추천 아이콘 탭을 디폴트로
                intent.putExtra("default_page", "recommend");
            } else {
                container = ModelTreeUtil.findItemContainer(originalItem, Dock.class);
                if (container != null && container instanceof Dock) {
                    Dock dock = (Dock) container;
                    AbsItem item = (this.item != null) ? this.item.newCopy() : originalItem.newCopy();
                    intent.putExtra("extr_selected_recommend_icon",
                            MyIconUtils.createSelectedIcon(getContext(), dock, item));
                    intent.putExtra("enable_recommended_tab", true);

                    // 추천 아이콘 탭을 디폴트로
                    intent.putExtra("default_page", "recommend");
                }
            }
        }

        // Float division: a 100x120 cell gives about 0.833. A zero cellHeight yields Infinity or
        // NaN rather than an exception.
        intent.putExtra("panel_grid_cell_aspect",
                (float) metrics.cellWidth / metrics.cellHeight);

        Icon originIcon = null;
        Icon customIcon = null;
        Icon customAnimatedIcon = null;

        // Icons are taken from the working copy, so the picker sees edits made earlier in this
        // dialog.
        final AbsItem item = this.item;
        if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            originIcon = shortcutItem.getOriginalIcon();
            if (customIcon == null)
                customIcon = shortcutItem.getCustomIcon();
            if (customAnimatedIcon == null)
                customAnimatedIcon = shortcutItem.getCustomAnimatedIcon();
        } else if (item instanceof Folder) {
            // For a folder, the original is the default folder background. Custom icons count only
            // when the folder reports having them.
            originIcon = MyIconUtils.createFolderBackgroundIcon();

            Folder folder = (Folder) item;
            if (folder.hasCustomIcon())
                customIcon = ((Folder) this.item).getBgIcon();
            if (folder.hasCustomAnimatedIcon())
                customAnimatedIcon = folder.getBgAnimatedIcon();
        }

        if (originIcon != null) {
            String originIconValue = iconReference(originIcon);

            // An icon with no URI form is drawn into a PNG temp file and passed as a file URI. If
            // that fails, the temp file is deleted and origin_icon is put as null.
            if (originIconValue == null) {
                File temp = null;
                try {
                    temp = FileUtils2.createTempFile(getContext());
                    Bitmap b = BitmapUtils.createBitmapFromDrawable(originIcon.getDrawable());
                    b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(temp));
                    originIconValue = Uri.fromFile(temp).toString();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (temp != null)
                        temp.delete();
                }
            }

            intent.putExtra("origin_icon", originIconValue);
        }

        // iconReference returns null for other icon types, and that null is put as it is.
        if (customIcon != null)
            intent.putExtra("custom_icon", iconReference(customIcon));
        if (customAnimatedIcon != null)
            intent.putExtra("custom_animated_icon", iconReference(customAnimatedIcon));

        return intent;
    }

    /**
     * MyIcon, TransparentIcon and AnimatedIcon carry their own URI. A ResourceIcon gets one built
     * from its package and resource name, and any other type yields null.
     */
    private String iconReference(Icon icon) {
        String result = null;
        if (icon instanceof Icon.MyIcon)
            result = ((Icon.MyIcon) icon).getUri().toString();
        else if (icon instanceof Icon.ResourceIcon) {
            Icon.ResourceIcon r = (Icon.ResourceIcon) icon;
            result = MyIconUtils.buildResUri(r.getPackageName(),
                    r.getResourceName()).toString();
        } else if (icon instanceof Icon.TransparentIcon)
            result = ((Icon.TransparentIcon) icon).getUri().toString();
        else if (icon instanceof Icon.AnimatedIcon)
            result = ((Icon.AnimatedIcon) icon).getUri().toString();
        return result;
    }

    private void onIconClicked(View v) {
        launchIconSelect("StartMode_SelectIcon");
    }

    /**
     * If the original has been removed from its container, only a toast is shown and the picker is
     * not opened.
     */
    private void launchIconSelect(String mode) {
        if (originalItem.getParent() == null) {
            BuzzToast.createToast(getContext(),
                    ResourceIds.StringIds.toast_itemedit_original_app_removed,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = this.createIconSelectIntent(mode);

        ((TemplateActivity)getOwnerContext()).startActivityForResultTemplate(
                intent,
                777,
                new ActivityResultCallback() {
                    @Override
                    public void onResultOK(int requestCode, int resultCode, Intent data) {
                        // origin_icon restores the item's default icon, custom_icon keeps the
                        // current icon unchanged, and other_icon loads the icon from the returned
                        // data URI. Only a non-null result is applied and rebound.
                        String selected = data.getStringExtra("selected_icon");
                        Uri customIconUri = data.getData();

                        Icon result = null;
                        if (selected != null) {
                            if (selected.equals("origin_icon")) {
                                if (item instanceof ShortcutItem)
                                    result = ((ShortcutItem) item).getOriginalIcon();
                                else if (item instanceof Folder)
                                    result = MyIconUtils.createFolderBackgroundIcon();
                            } else if (selected.equals("custom_icon")) {
                                // the current custom icon stays
                            } else if (selected.equals("other_icon"))
                                result = MyIconUtils.iconFromUri(customIconUri);

                            if (result != null) {
                                item = itemEditor.applyIcon(item, result);
                                bindItemToViews();
                            }
                        }
                    }

                    @Override
                    public void onResultCancelled(int requestCode, Intent data) {}
                });

        // Logged when the picker is launched, whether or not an icon ends up chosen.
        AnalyticsEvents.ManageIconEvents.logManageIcon("edit.popup");
    }

    /**
     * A transparent icon is shown with the icon_transparency drawable instead of its own. A null
     * icon clears the view.
     */
    private void showIcon(Icon icon) {
        Drawable drawable = null;
        if (icon != null) {
            if (icon instanceof Icon.TransparentIcon)
                drawable = getContext().getResources().getDrawable(ResourceIds.Drawable2.icon_transparency);
            else
                drawable = icon.getDrawable();
        }

        iconView.setIcon(drawable);
    }

    /**
     * Must be called before the dialog is set up. The original is kept as given and a copy becomes
     * the working item, whose icons are then swapped for copies.
     */
    public void setTargetItem(AbsItem item) {
        originalItem = item;
        this.item = item.newCopy();

        prepareIcons(this.item);
    }

    /**
     * Each copy is tried on its own. An IllegalArgumentException from copyIcon leaves that icon as
     * it was, and the remaining icons are still processed.
     */
    private void prepareIcons(AbsItem item) {
        if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            try {
                shortcutItem.setOriginalIcon(MyIconUtils.copyIcon(shortcutItem.getOriginalIcon()));
            } catch (IllegalArgumentException e) {
            }
            try {
                shortcutItem.setCustomIcon(MyIconUtils.copyIcon(shortcutItem.getCustomIcon()));
            } catch (IllegalArgumentException e) {
            }
            try {
                shortcutItem.setCustomAnimatedIcon(MyIconUtils.copyIcon(shortcutItem.getCustomAnimatedIcon()));
            } catch (IllegalArgumentException e) {
            }
        } else if (item instanceof Folder) {
            Folder folder = (Folder) item;
            try {
                folder.setBgIcon(MyIconUtils.copyIcon(folder.getBgIcon()));
            } catch (IllegalArgumentException e) {
            }
            try {
                folder.setBgAnimatedIcon(MyIconUtils.copyIcon(folder.getBgAnimatedIcon()));
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Based on the original's parent, since the working copy is not placed in the model here.
     */
    private boolean isInFolder() {
        return originalItem.getParent() instanceof Folder;
    }

    private boolean isInDock() {
        return originalItem.getParent() instanceof Dock;
    }

    /**
     * Set after the first logged rename so later keystrokes send nothing more.
     */
    private boolean isRenameTracked = false;

    /**
     * First logs an add event when the item kind changed: to a folder from a non-folder, or to a
     * shortcut from a non-shortcut or from a shortcut without application data.
     */
    private void logIconChange() {
        if (originalItem == null || item == null)
            return;

        if (item instanceof Folder) {
            if (!(originalItem instanceof Folder))
                AnalyticsEvents.AppAddEvents.logSource("add.folder", "change.action");
        } else if (item instanceof ShortcutItem) {
            if (!(originalItem instanceof ShortcutItem) ||
                    (((originalItem instanceof ShortcutItem) && ((ShortcutItem) originalItem).getApplicationData() == null))) {
                AnalyticsEvents.AppAddEvents.logSource("add.app", "change.action", 1);
            }
        }

        // hasCustomIcon ends up true only when the original had neither a custom nor an animated
        // icon. Only then does the method go on to log whether the edited item now has an animated
        // icon or, failing that, a still custom one.
        boolean hasCustomIcon = false;
        if (originalItem instanceof ShortcutItem)
            hasCustomIcon = !(((ShortcutItem) originalItem).hasCustomIcon() ||
                    ((ShortcutItem) originalItem).hasCustomAnimatedIcon());
        else if (originalItem instanceof Folder)
            hasCustomIcon = !(((Folder)originalItem).hasCustomIcon() ||
                    ((Folder)originalItem).hasCustomAnimatedIcon());

        if (!hasCustomIcon)
            return;

        if (item instanceof ShortcutItem) {
            if (((ShortcutItem) item).hasCustomAnimatedIcon())
                AnalyticsEvents.AppAddEvents.logSource(
                    "add.animated", "homescreen.icon");
            else if (((ShortcutItem) item).hasCustomIcon())
                AnalyticsEvents.AppAddEvents.logSource(
                    "add.picture", "homescreen.icon");
        } else if (item instanceof Folder) {
            if (((Folder) item).hasCustomAnimatedIcon())
                AnalyticsEvents.AppAddEvents.logSource(
                    "add.animated", "homescreen.icon");
            else if (((Folder) item).hasCustomIcon())
                AnalyticsEvents.AppAddEvents.logSource(
                    "add.picture", "homescreen.icon");
        }
    }

    /**
     * After the base dismiss, the dialog manager is asked to dismiss the dialogs shown through it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        dialogManager.dismissAll();
    }
}
