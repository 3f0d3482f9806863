/*
 * Applies a desired list of folder children to the model. Each of the three entry points walks its
 * input in order and hands every item to onNewItemAdded, onItemOrderChanged or onItemRemoved, with
 * a running order counter. The base hooks copy an application into a new shortcut inside the
 * folder, save order changes, and delete removed children. Every change is persisted through the
 * application's item DAO and mirrored in both the info and new badge controllers. Subclasses
 * override the hooks to change what adding and removing mean.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeViewModelController;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ShortcutItem;

import java.util.ArrayList;
import java.util.List;

public class FolderChildrenArrangeHelper {
	private static final boolean DEBUG = false;
	
	/**
	 * Both badge controllers are fetched from the application instance when the helper is
	 * constructed.
	 */
	private InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
	private NewBadgeViewModelController newBadgeController = LauncherApplication.getInstance().getNewBadgeViewModelController();
	
	public FolderChildrenArrangeHelper() {
	}
	
	/**
	 * An item whose container id differs from the folder id counts as new; this method never
	 * removes children.
	 */
	public Folder addFolderArrangeItems(Folder folder, List<AbsItem> items) {
	    int order = 0;
	    for (AbsItem item : items) {
	    	if (item.getContainerId() != folder.getId()) {
	    		onNewItemAdded(folder, item.getParent(), item, order);
	    	} else {
	    		onItemOrderChanged(folder, item, order);
	    	}
	    	
	    	++order;
	    }
	    
	    return folder;
    }
	
	public Folder arrangeAbsItems(Folder folder, List<AbsItem> checkedItems) {
	    int order = 0;
	    List<AbsItem> removeItems = new ArrayList<>();
	    // Removals are collected first and applied afterwards, because onItemRemoved changes the
	    // child list being indexed.
	    for (int i = 0; i < folder.getChildCount(); ++i) {
			AbsItem childInFolder = folder.getChildAt(i);
			if (!checkedItems.contains(childInFolder)) {
				removeItems.add(childInFolder);
			}
		}
	    
	    if (removeItems.size() > 0) {
	    	for (AbsItem removeItem : removeItems) {
	    		onItemRemoved(folder, removeItem);
	    	}
	    }
	    
	    // Membership is tested by identity against the remaining children: with checked [A, B] and
	    // children [B, C], C is removed, then A is added at order 0 and B gets order 1.
	    for (AbsItem checkedItem : checkedItems) {
	    	boolean addChild = true;
	    	for (int i = 0; i < folder.getChildCount(); ++i) {
	    		if (checkedItem == folder.getChildAt(i)) {
	    			addChild = false;
			    	onItemOrderChanged(folder, checkedItem, order++);
			    	break;
	    		}
	    	}
	    	
	    	if (addChild) {
	    		onNewItemAdded(folder, checkedItem.getParent(), checkedItem, order++);
	    	}
	    }
	    
	    return folder;
    }
	
	/**
	 * Only items marked isInFolder consume an order number; unmarked items are removed only when
	 * their container id equals the folder id.
	 */
	public Folder arrangeItems(Folder folder, List<FolderEditableChildrenAdapter.FolderEditableItem> editableItems) {
	    int order = 0;
	    for (FolderEditableChildrenAdapter.FolderEditableItem editableItem : editableItems) {
	    	if (editableItem.isInFolder) {
	    		if (editableItem.item.getContainerId() != folder.getId()) {
	    			onNewItemAdded(folder, editableItem.item.getParent(), editableItem.item, order);
	    		} else {
	    			onItemOrderChanged(folder, editableItem.item, order);
	    		}
	    		
	    		++order;
	    	} else {
	    		if (editableItem.item.getContainerId() == folder.getId()) {
	    			onItemRemoved(folder, editableItem.item);
	    		}
	    	}
	    }
	    
	    return folder;
    }
	
	/**
	 * The base version casts the child to ApplicationItem and inserts a new ShortcutItem built
	 * from its application data and title; the original item and prevParent are left as they are.
	 */
	protected void onNewItemAdded(Folder folder, ItemContainer prevParent, AbsItem childItem, int order) {
		ApplicationItem appItem = (ApplicationItem) childItem;
		ShortcutItem shortcutItem = new ShortcutItem();
		shortcutItem.setApplicationData(appItem.getApplicationData());
		shortcutItem.setOriginalTitle(appItem.getTitle());
		
		folder.addChildAt(shortcutItem, order);
		storeAllPropertyOfItem(shortcutItem);
		
		addToInfoBadgeController(shortcutItem);
	}
	
	/**
	 * Saves only the item's order property and re-registers the item with the badge controllers
	 * under the same folder.
	 */
	protected void onItemOrderChanged(Folder folder, AbsItem childItem, int newOrder) {
		storeOrderOfItem(childItem);
		moveInInfoBadgeController(folder, folder, childItem);
	}
	
	/**
	 * Badges are dropped while the child is still in the folder; then it is detached and deleted
	 * from storage.
	 */
	protected void onItemRemoved(Folder folder, AbsItem childItem) {
		removeFromInfoBadgeController(folder, childItem);
		
		folder.removeChild(childItem);
		deleteItem(childItem);
    }
	
	protected final void storeOrderOfItem(AbsItem item) {
		LauncherApplication.getInstance().getItemDao().save(item, "order");
	}
	
	protected final void storeAllPropertyOfItem(AbsItem item) {
		LauncherApplication.getInstance().getItemDao().save(item);
	}
	
	protected final void deleteItem(AbsItem item) {
		LauncherApplication.getInstance().getItemDao().delete(item);
	}
	
	protected final void addToInfoBadgeController(AbsItem childItem) {
		BadgeViewModelController.ContainerType containerType = BadgeViewModelController.ContainerType.getItemContainerType(childItem);
		infoBadgeController.addItem(containerType, childItem);
		newBadgeController.addItem(containerType, childItem);
	}
	
	/**
	 * The container type comes from the item and is passed as both the previous and the new type.
	 */
	protected final void moveInInfoBadgeController(ItemContainer prevParent, ItemContainer curParent, AbsItem childItem) {
		BadgeViewModelController.ContainerType containerType = BadgeViewModelController.ContainerType.getItemContainerType(childItem);
		
		infoBadgeController.moveItem(containerType, prevParent, containerType, childItem);
		newBadgeController.moveItem(containerType, prevParent, containerType, childItem);
	}
	
	protected final void removeFromInfoBadgeController(ItemContainer prevParent, AbsItem item) {
		// Here the container type comes from prevParent, which must be an AbsItem for the cast to
		// succeed.
		BadgeViewModelController.ContainerType containerType = BadgeViewModelController.ContainerType.getItemContainerType((AbsItem) prevParent);
		
		infoBadgeController.removeItem(containerType, item);
		newBadgeController.removeItem(containerType, item);
	}
	
}
