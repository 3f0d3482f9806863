/*
 * Moves items rather than copying and deleting them. Incoming items leave their source container
 * and join the folder. Items removed from the folder go to the last panel of the folder's root
 * AllApps, or to a new panel when that one is full. Badges follow each move.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.Panel;

public class FolderItemMover extends FolderItemManager {
    @Override
    protected void createShortcutAt(Folder folder, ItemContainer sourceContainer, AbsItem sourceItem, int index) {
        // source container child removal
        sourceContainer.removeChild(sourceItem);

        // folder & badge item
        folder.addChildAt(sourceItem, index);

        saveItem(sourceItem);
        updateBadgesForMove(sourceContainer, folder, sourceItem);
    }

    @Override
    protected void removeItem(Folder folder, AbsItem item) {
        // real child removal
        folder.removeChild(item);

        AllApps folderRoot = (AllApps) folder.getRoot();
        Panel lastFolderPanel = (Panel) folderRoot.getChildAt(folderRoot.getChildCount() - 1);

        // A panel is full when its children fill every cell; e.g. a 4×5 panel holds 20.
        if (lastFolderPanel.getChildCount() < (lastFolderPanel.getNumXCells() * lastFolderPanel.getNumYCells())) {
            lastFolderPanel.addChild(item);

            saveItem(item);
        } else {
            // The new panel copies the last panel's grid size and is saved before the item is
            // added to it.
            Panel newFolderPanel = new Panel();
            newFolderPanel.setGridSize(lastFolderPanel.getNumXCells(), lastFolderPanel.getNumYCells());
            folderRoot.addChild(newFolderPanel);

            saveItem(newFolderPanel);

            newFolderPanel.addChild(item);

            saveItem(item);
        }

        updateBadgesForMove(folder, item.getParent(), item);
    }
}
