/*
 * Keeps folders that are linked to a shared tag folder in sync. A FolderTagIndex groups the
 * folders by tag folder id, and the group operations here rename or unlink every folder in a
 * group, save each change through ItemDao and redraw the matching icons on the desktop and dock.
 * The group operations can only find folders that were indexed first through addFolder or
 * linkFolder. A separate pending list is only stored and returned here, and createSyncDialog
 * builds a one-time confirmation dialog about syncing.
 */
package com.quabevik.aqua.launcher.app.linkfolder;

import android.content.Context;
import android.content.DialogInterface;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderLinkManager {
    private Context context;
    private FolderTagIndex tagIndex;
    private List<Folder> pendingFolders;

    public FolderLinkManager(Context context) {
        this.context = context;
        tagIndex = new FolderTagIndex();
        pendingFolders = new ArrayList<Folder>();
    }

    public void addFolder(Folder folder) {
        tagIndex.addFolder(folder);
    }

    public void removeFolder(Folder folder) {
        tagIndex.removeFolder(folder);
    }

    public void removeByTagId(long tagId) {
        tagIndex.removeByTagId(tagId);
    }

    public List<Folder> getFoldersByTagId(long tagId) {
        return tagIndex.getFoldersByTagId(tagId);
    }

    public void reset() {
        tagIndex.clear();
        clearPending();
    }

    public void linkFolder(Folder folder, Folder tagFolder) {
        // addFolder indexes by folder.getTagFolderId(), so the folder is only added if that id is
        // positive after this call.
        folder.setTagFolder(tagFolder);
        addFolder(folder);
    }

    public void renameFolders(long tagId, String newTitle, boolean fetchFromDb) {
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        List<Folder> folders = getFoldersByTagId(tagId);
        if (folders == null || folders.isEmpty()) return;

        for (Folder folder : folders) {
            folder.setTitle(newTitle);
            // Only the title column is written for each linked folder.
            itemDao.save(folder, "title");
        }

        // Views are redrawn only when fetchFromDb is true; otherwise only the models and the
        // database change here.
        if (fetchFromDb) {
            refreshViews(folders);
        }
    }

    public void unlinkFolders(long tagId) {
        ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
        List<Folder> folders = getFoldersByTagId(tagId);
        if (folders != null) {
            for (Folder folder : folders) {
                folder.setTagFolder(null);
                folder.setFolderType(null);
                folder.setTagFolderId(-1L);
                itemDao.save(folder);
            }
        }
        // The refresh must run before removeByTagId, because it looks the folders up in the index;
        // removing the group first would leave nothing to redraw.
        refreshByTagId(tagId);
        removeByTagId(tagId);
    }

    public void unlinkOrphans() {
        // getAllFolders returns a new list, so changes to the index inside this loop do not
        // disturb the iteration.
        for (Folder folder : tagIndex.getAllFolders()) {
            if (folder.getTagFolder() == null) {
                folder.setFolderType(null);
                folder.setTagFolderId(-1L);
                removeFolder(folder);
            }
        }
    }

    public void addPendingFolders(List<Folder> folders) {
        // Folders are appended without a duplicate check, so adding the same folder twice lists it
        // twice.
        pendingFolders.addAll(folders);
    }

    public void clearPending() {
        pendingFolders.clear();
    }

    public List<Folder> getPendingFolders() {
        // Returns the live list, so later addPendingFolders or clearPending calls change what the
        // caller holds.
        return pendingFolders;
    }

    public void refreshByTagId(long tabId) {
        refreshFolders(Arrays.asList(tabId));
    }

    public void refreshFolders(List<Long> foldersId) {
        List<Folder> models = new ArrayList<Folder>();
        // Ids with no group in the index are skipped.
        for (Long id : foldersId) {
            List<Folder> linkedModels = getFoldersByTagId(id);
            if (linkedModels != null) {
                models.addAll(linkedModels);
            }
        }

        refreshViews(models);
    }

    public void refreshAll() {
        refreshViews(tagIndex.getAllFolders());
    }

    /**
     * Does nothing when the workspace view or either child view is missing; each folder model is
     * matched to its icon by view tag.
     */
    private void refreshViews(List<Folder> models) {
        if (models == null || models.size() == 0) {
            return;
        }

        WorkspaceView fragment = LauncherApplication.getInstance().getWorkspaceView();
        if (fragment != null) {
            DesktopView desktopView = fragment.getDesktopView();
            DockView dockView = fragment.getDockView();
            if (desktopView != null) {
                for (Folder folder : models) {
                    IconLabelView view = (IconLabelView)desktopView.findViewWithTag(folder);
                    if (view != null) {
                        WorkspaceView.applyIconLabelForced(context, view, fragment.getDisplayOptions(), false);
                    }
                }
            }

            if (dockView != null) {
                for (Folder folder : models) {
                    IconLabelView view = (IconLabelView)dockView.findViewWithTag(folder);
                    if (view != null) {
                        // Dock icons pass true as the last argument, where desktop icons pass
                        // false.
                        WorkspaceView.applyIconLabelForced(context, view, fragment.getDisplayOptions(), true);
                    }
                }
            }
        }
    }

    /**
     * Returns null once the user has confirmed with "don't ask again" checked, so callers must
     * handle a null dialog.
     */
    public static BuzzDialog createSyncDialog(final Context context) {
        boolean isConfirmLinkFolderInfoDialog = LauncherPrefs.isConfirmLinkFolderInfoDialog.getValue(context);
        if (!isConfirmLinkFolderInfoDialog) {
            OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(context);
            builder.setTitle(ResourceIds.StringIds.link_folder_sync_dialog_title);
            builder.setMessage(ResourceIds.StringIds.link_folder_sync_dialog_msg);
            builder.setCheckableOptionText(ResourceIds.StringIds.dont_ask_again);

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    BuzzAlertDialog dialog = (BuzzAlertDialog)dialogInterface;
                    // The preference is saved only when the positive button is pressed with the
                    // option checked; any other close asks again next time.
                    if (which == DialogInterface.BUTTON_POSITIVE && dialog.isCheckableOptionChecked()) {
                        LauncherPrefs.isConfirmLinkFolderInfoDialog.setValue(context, true);
                    }
                }
            };

            builder.setPositiveButton(ResourceIds.StringIds.confirm, listener);
            return builder.create();
        } else {
            return null;
        }
    }
}
