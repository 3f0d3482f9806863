/*
 * Moves items between a folder and the all-apps grid instead of copying them. An added item is
 * detached from its previous container and inserted into the folder. A removed item goes to the
 * last panel of the all-apps root, or to a new panel with the same grid size when that panel is
 * full. Each move is saved and reported to the badge controllers.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.Panel;

public class AllAppsFolderChildrenArragneHelper extends FolderChildrenArrangeHelper {

	@Override
	protected void onNewItemAdded(Folder folder, ItemContainer prevParent, AbsItem childItem, int order) {
		prevParent.removeChild(childItem);
		folder.addChildAt(childItem, order);
		storeAllPropertyOfItem(childItem);
		
		moveInInfoBadgeController(prevParent, folder, childItem);
	}
	
	@Override
	protected void onItemRemoved(Folder folder, AbsItem childItem) {
		folder.removeChild(childItem);
		
		AllApps appsRoot = (AllApps) folder.getRoot();
		Panel lastPanel = (Panel) appsRoot.getChildAt(appsRoot.getChildCount() - 1);
		// A panel holds columns times rows children, so a 4x5 panel with 20 children is full and a
		// new panel is created.
		if (lastPanel.getChildCount() < lastPanel.getNumXCells() * lastPanel.getNumYCells()) {
			lastPanel.addChild(childItem);
			storeAllPropertyOfItem(childItem);			
		} else {
			Panel panel = new Panel();
			panel.setGridSize(lastPanel.getNumXCells(), lastPanel.getNumYCells());
			appsRoot.addChild(panel);
			storeAllPropertyOfItem(panel);
			panel.addChild(childItem);
			storeAllPropertyOfItem(childItem);
		}
		moveInInfoBadgeController(folder, childItem.getParent(), childItem);
	}

}
