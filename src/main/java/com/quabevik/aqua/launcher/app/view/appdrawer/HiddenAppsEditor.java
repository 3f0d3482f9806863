/*
 * Lets the user choose which apps are hidden from the app drawer through a checkable dialog, then
 * moves apps between the visible panels and the hidden container to match. showDialog, or
 * showDialogWithLock, which first goes through the lock screen when it is locked, puts the
 * all-apps manager in its Editing state and opens the dialog. The positive button feeds the
 * checked items to applySelection. Checked apps end up in the hidden container, and previously
 * hidden apps left unchecked are appended to the last panels of the all-apps grid; each move is
 * saved through the item DAO and reported to the badge controllers. dismissDialog, reached from
 * either button and from the dialog's own dismissal, returns the manager to Idle.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.lock.LockSettingsActivity;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.app.view.addeditview.AddEditViews;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItemAdapter;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

import java.util.ArrayList;
import java.util.List;

public class HiddenAppsEditor {

    /**
     * True from showDialog until dismissDialog; together with a non-null dialog it makes isShowing
     * true.
     */
    private boolean editing = false;
    private Context context;
    private HiddenAllAppsDialog dialog;

    private AllApps allApps;
    private HiddenAllApps hiddenAllApps;
    /**
     * Told after each applied selection whether any app was taken out of a folder; may be null.
     */
    private FolderStateListener listener;

    public HiddenAppsEditor(Context context, AllApps allApps, HiddenAllApps hiddenAllApps, FolderStateListener listener) {
        this.context = context;
        this.listener = listener;
        setAppSources(allApps, hiddenAllApps);
    }

    /**
     * Until both sources are non-null, showDialog only shows a loading toast.
     */
    public void setAppSources(AllApps allApps, HiddenAllApps hiddenAllApps) {
        this.allApps = allApps;
        this.hiddenAllApps = hiddenAllApps;
    }

    /**
     * The selection is the set of apps that should be hidden. The list starts as every stored
     * hidden app, a checked app that is already hidden is dropped from it so it stays hidden, and
     * whatever remains is shown again. Example: hidden {A, B} and checked {B, C}, with C on a
     * panel, moves C to hidden, keeps B hidden and puts A back in a panel.
     */
    private void applySelection(List<AbsItem> selectedItems) {

        List<ApplicationItem> storedHiddenItems = hiddenAllApps.getAllHiddenItems();
        List<ApplicationItem> allApplicationItems = allApps.getAllApplicationItems();

        List<ApplicationItem> selectedItemsToBeShown = new ArrayList<ApplicationItem>(storedHiddenItems);
        List<Long> invalidatedFolderIds = new ArrayList<Long>();

        for (AbsItem item : selectedItems) {
            if (!(item instanceof ApplicationItem)) {
                continue;
            }

            ApplicationItem selectedItem = (ApplicationItem)item;
            // Checked items found in neither the hidden list nor the all-apps list are ignored.
            if (storedHiddenItems.contains(selectedItem) || allApplicationItems.contains(selectedItem)) {

                if (selectedItem.getParent() instanceof HiddenAllApps) {
                    selectedItemsToBeShown.remove(selectedItem);
                } else {

                    // Each folder id is recorded once; only whether the list is empty reaches the
                    // listener.
                    if (selectedItem.getParent() instanceof Folder && !invalidatedFolderIds.contains(selectedItem.getParent().getId())) {
                        invalidatedFolderIds.add(selectedItem.getParent().getId());
                    }
                    moveToHidden(selectedItem);
                }
            }
        }

        // Runs after the loop, so apps just hidden are not in this list and only the unchecked,
        // formerly hidden ones are shown.
        placeInPanels(selectedItemsToBeShown);

        if (listener != null) {
            listener.onFolderStateChanged(!invalidatedFolderIds.isEmpty());
        }
    }

    /**
     * Badge controllers are told of the removal before the item is detached, while it still
     * belongs to its old container. The item is then reparented and saved with the "order" and
     * "containerId" field names passed to the DAO.
     */
    private void moveToHidden(ApplicationItem item) {

        BadgeCountController badgeCountController = BadgeCountController.getInstance();
        NewBadgeController newBadgeController = NewBadgeController.getInstance();

        badgeCountController.onItemRemoved(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
        newBadgeController.onItemRemoved(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
        item.getParent().removeChild(item);
        hiddenAllApps.addChild(item);
        LauncherApplication.getInstance().getItemDao().save(item, "order", "containerId");
    }

    /**
     * Consumes the list from the front and appends each app to the last panel. A new panel is
     * created and saved when there is none or when the last one already holds rows × columns
     * items. Example: with a 4 × 5 grid, a last panel of 20 items gets a new empty panel before
     * the next app is added.
     */
    private void placeInPanels(List<ApplicationItem> selectedItemsToBeShown) {
        Panel panel;
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        int rows = LauncherPrefs.allAppsGridNumYCells.getValue(context);
        int columns = LauncherPrefs.allAppsGridNumXCells.getValue(context);
        while (selectedItemsToBeShown.size() != 0) {
            int panelCount = allApps.getChildCount();
            int panelIndex = panelCount - 1;
            if (panelIndex < 0 ) {
                panel = new Panel();
                panel.setGridSize(columns, rows);
                allApps.addChild(panel);
                dao.save(panel);
            } else {
                // Every child of allApps is taken to be a Panel.
                panel = (Panel) allApps.getChildAt(panelIndex);
                if (panel.getChildCount() >= rows * columns) {
                    panel = new Panel();
                    panel.setGridSize(columns, rows);
                    allApps.addChild(panel);
                    dao.save(panel);
                }
            }
            ApplicationItem targetItem = selectedItemsToBeShown.remove(0);
            ItemContainer container = targetItem.getParent();
            // Detaches the app from the hidden container, or whatever holds it, before adding it,
            // so it never has two parents.
            if (container != null) {
                container.removeChild(targetItem);
            }
            panel.addChild(targetItem);
            dao.save(targetItem, "order", "containerId");

            BadgeCountController badgeCountController = BadgeCountController.getInstance();
            NewBadgeController newBadgeController = NewBadgeController.getInstance();
            // The container type is read after the app is in its panel, so the badges count it
            // there.
            BadgeViewModelController.ContainerType containerType = BadgeViewModelController.ContainerType.getItemContainerType(targetItem);
            badgeCountController.onItemAdded(containerType, targetItem);
            newBadgeController.onItemAdded(containerType, targetItem);
        }
    }

    /**
     * Handles both buttons. Only the positive one with a live dialog applies the selection, and
     * the dialog is dismissed either way.
     */
    private AddEditViews.OnButtonClickListener dialogListener = new AddEditViews.OnButtonClickListener() {
        @Override
        public void onButtonClicked(View v, boolean positiveButton) {
            if (positiveButton && dialog != null) {
                // The adapter returned by setupViews supplies the checked items; a null adapter
                // skips both the apply and the toast.
                CheckableItemAdapter adapter = dialog.setupViews();
                if (adapter != null) {
                    List<AbsItem> selectedItems = adapter.getSelectedItems();
                    applySelection(selectedItems);

                    // The count covers every checked item, including any that applySelection
                    // skipped as not an application.
                    int selectedItemCount = selectedItems.size();
                    if (selectedItemCount > 0) {
                        BuzzToast.createToast(context, context.getString(ResourceIds.StringIds.lock_hiddenapps_selected_toast, selectedItemCount), Toast.LENGTH_SHORT).show();
                    } else {
                        BuzzToast.createToast(context, context.getString(ResourceIds.StringIds.no_selected_app), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            dismissDialog();
        }
    };

    private FixedGridAdapterView.ItemClickListener itemClickListener = new FixedGridAdapterView.ItemClickListener() {

        @Override
        public void onItemClick(View v, int position) {
            // do nothing.
        }
    };


    public boolean isShowing() {
        return dialog != null && editing;
    }

    /**
     * When the lock manager reports locked, the dialog is not opened here; the lock is shown with
     * the hidden-apps unlock URI instead.
     */
    public void showDialogWithLock(Activity activity) {
        LockManager lm = LauncherApplication.getInstance().getLockScreenManager();
        if (lm.isLocked()) {
            lm.lockWithUri(activity, "aqua://launcher/unlock/hiddenapps");
        } else {
            showDialog(activity);
        }
    }

    public void showDialog(Context context) {
        if (allApps == null || hiddenAllApps == null) {
            BuzzToast.createToast(context, ResourceIds.StringIds.loading_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // Closes any earlier dialog first. That also resets the state to Idle and clears editing,
        // so Editing must be set after it.
        dismissDialog();

        LauncherApplication.getInstance().getAllAppsManager().setState(AllAppsManager.AllAppsState.Editing);
        editing = true;


        // This local shadows the field and is stored in it only once fully set up.
        HiddenAllAppsDialog dialog = new HiddenAllAppsDialog(context, allApps, hiddenAllApps);
        dialog.setSelectionListener(dialogListener);
        dialog.setItemListener(itemClickListener);
        dialog.setDismissOnClick(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Acts only while this is still the current dialog, so the dismissal of a dialog
                // that was already replaced or cleared does not reset the editor. The field is
                // cleared before calling dismissDialog so this dialog is not dismissed a second
                // time.
                if (HiddenAppsEditor.this.dialog == dialog) {
                    HiddenAppsEditor.this.dialog = null;
                    dismissDialog();
                }
                // Starts the lock timer after closing whenever the screen is unlocked and the lock
                // cycle is not SCREEN_OFF; context here is the showDialog argument.
                LockManager lm = LauncherApplication.getInstance().getLockScreenManager();
                if (lm.getLockState() == LockManager.LockState.STATE_UNLOCKED && LockPrefs.getLockTimeCycle(context) != LockSettingsActivity.LockTimeCycle.SCREEN_OFF) {
                    lm.applyLockTime();
                }
            }
        });
        dialog.setCancelable(true);
        this.dialog = dialog;

        DialogUtils.showQuietly(dialog);
    }

    /**
     * Resets the all-apps state to Idle and clears editing even when no dialog is open.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        LauncherApplication.getInstance().getAllAppsManager().setState(AllAppsManager.AllAppsState.Idle);
        editing = false;
    }

    /**
     * invalidated is true when at least one applied app came out of a Folder.
     */
    public interface FolderStateListener {
        public void onFolderStateChanged(boolean invalidated);
    }
}
