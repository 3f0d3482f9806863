/*
 * Files loose application items into folders chosen by each app's kind and category. classifyAll
 * groups the existing folders by type once, then passes that shared map to classifyItem for every
 * item, so a folder created for one item is reused by later items of the same type. Within a type,
 * an item goes into the newest folder that still holds fewer than 100 children. A new folder is
 * saved through the DAO only when none has room. Each moved item is saved and its badge state
 * refreshed.
 */
package com.quabevik.aqua.launcher.app.apptype;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller.FolderType;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.dao.ItemDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderAutoClassifier {
	
	private FolderTypeContoller typeController;
	
	public FolderAutoClassifier(Context context) {
		this.typeController = new FolderTypeContoller(context);
	}
	
	/**
	 * Returns null, not an empty list, when there are no application items. Otherwise the list has
	 * one entry per moved item, so a folder that receives several items appears several times.
	 */
	public List<Folder> classifyAll(AllApps allApps, ItemDao itemDao) {
		List<ApplicationItem> applicationItems = allApps.getAllApplicationItems();
		if (applicationItems == null || applicationItems.size() == 0)
			return null;
		
		ArrayList<Folder> newFolders = new ArrayList<Folder>();
		
		// Built once here; classifyItem then adds new type lists and newly created folders to it.
		Map<FolderType, List<Folder>> folderMap = groupFoldersByType(allApps.getFolders()); 
	
		for (ApplicationItem each : applicationItems) {
			Folder folder = classifyItem(each, folderMap, itemDao);
			if (folder != null)
				newFolders.add(folder);
		}

		return newFolders;
	}

	public Folder classifyItem(ApplicationItem item, Map<FolderType, List<Folder>> folderMap, ItemDao itemDao) {
		// Items already inside a folder stay where they are.
		if (item.getParent() instanceof Folder)
			return null;
		
		ApplicationData applicationData = item.getApplicationData();
		if (applicationData == null)
			return null;
		
		String appKind = applicationData.getAppKind();
		String appCategory = applicationData.getAppCategory();
		// A null type means no folder type matches the app, so the item is left alone.
		FolderType folderType = typeController.findFolderType(appKind, appCategory);
		if (folderType == null)
			return null;
		
		List<Folder> typedFolders = folderMap.get(folderType);
		if (typedFolders == null) {
			typedFolders = new ArrayList<Folder>();
			folderMap.put(folderType, typedFolders);
		}
		

		// Guarantees that pickFolderWithSpace finds room. For example, a type whose only folder
		// holds 100 children gets a fresh folder appended first.
		if (!hasFolderWithSpace(typedFolders)) {
			typedFolders.add(createFolder(folderType, itemDao));
		}
		
		Folder addedFolder = null;
		addedFolder = pickFolderWithSpace(typedFolders);
		moveItemToFolder(item, addedFolder, itemDao);

		
		return addedFolder;
	}

	public FolderTypeContoller getTypeController() {
		return typeController;
	}

	/**
	 * Builds and persists an empty folder titled by its type, with a generated background icon.
	 * Nothing here attaches the folder to a container.
	 */
	private Folder createFolder(FolderType folderType, ItemDao itemDao) {
		Folder folder = new Folder();
		
		String title = folderType.getTitle(LauncherApplication.getInstance().getApplicationContext());
		folder.setTitle(title);
		folder.setFolderType(folderType);
		folder.setBgIcon(MyIconUtils.createFolderBackgroundIcon());

		itemDao.save(folder);
		
		return folder;
	}

	private Folder pickFolderWithSpace(List<Folder> typedFolders) {
		// Sorts the shared map list in place. Newest folders come first, so the newest folder with
		// room wins.
		Collections.sort(typedFolders, new FolderOrderComparator());
		for (Folder folder : typedFolders) {
			if (!(folder.getChildCount() >= 100))
				return folder;
		}
		
		// Reached only if every folder holds 100 or more children. The error is reported and the
		// first folder after sorting is used anyway.
		LauncherApplication.getInstance().reportError(new IllegalStateException());
		return typedFolders.get(0);
	}

	private boolean hasFolderWithSpace(List<Folder> typedFolders) {
		if (typedFolders.size() == 0)
			return false;
		
		for (Folder folder : typedFolders) {
			if (!(folder.getChildCount() >= 100))
				return true;
		}
		
		return false;
	}

	private void moveItemToFolder(ApplicationItem item, Folder folder, ItemDao itemDao) {
		// Detaching first keeps the item from also staying listed in its old container.
		ItemContainer parent = item.getParent();
		if (parent != null)
			parent.removeChild(item);

		folder.addChild(item);
		itemDao.save(item);
		
		BadgeCountController badgeCountController = BadgeCountController.getInstance();
		NewBadgeController newBadgeController = NewBadgeController.getInstance();
		// Computed after the move, so the badge controllers work from the item's new position.
		BadgeViewModelController.ContainerType containerType = BadgeViewModelController.ContainerType.getItemContainerType(item);
		badgeCountController.updateItemBadge(containerType, item);
		newBadgeController.updateItemBadge(containerType, item);
	}

	/**
	 * A folder with no stored type gets one from the type controller's detection. Folders whose
	 * type still can't be found are left out of the map. Input order is kept within each list.
	 */
	public Map<FolderType, List<Folder>> groupFoldersByType(List<Folder> folders) {
		Map<FolderType, List<Folder>> folderMap = new HashMap<FolderType, List<Folder>>();
		for (Folder folder : folders) {
			FolderType folderType = folder.getFolderType();
			if (folderType == null) {
				folderType = typeController.detectFolderType(folder);
			}

			if (folderType == null)
				continue;

			List<Folder> typedFolders = folderMap.get(folderType);
			if (typedFolders == null) {
				typedFolders = new ArrayList<Folder>();
				folderMap.put(folderType, typedFolders);
			}

			typedFolders.add(folder);
		}

		return folderMap;
	}

	/**
	 * Same grouping, with each type's list then sorted newest first.
	 */
	public Map<FolderType, List<Folder>> groupAndSortFoldersByType(List<Folder> folders) {
		Map<FolderType, List<Folder>> folderMap = groupFoldersByType(folders);
		
		for (FolderType folderType : folderMap.keySet()) {
			List<Folder> typedFolders = folderMap.get(folderType);
			Collections.sort(typedFolders, new FolderOrderComparator());
		}
		
		return folderMap;
	}

}
