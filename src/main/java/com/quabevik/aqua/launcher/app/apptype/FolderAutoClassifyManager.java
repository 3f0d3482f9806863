/*
 * Moves apps that are not already inside a folder into folders chosen by app kind and category,
 * creating folders as needed. autoClassify(AllApps, ItemDao) groups the existing folders by
 * FolderType once, then classifies each app against that shared map. The per-app method adds new
 * lists and newly created folders to the map, so later apps reuse folders made for earlier ones.
 * FolderTypeContoller turns kind and category into a FolderType, HighestPriorityFolderComparator
 * ranks folders of the same type, and ItemDao saves each created folder and moved app; each moved
 * app is also registered with the info and new badge controllers.
 */
package com.quabevik.aqua.launcher.app.apptype;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller.FolderType;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeViewModelController;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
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

public class FolderAutoClassifyManager {
	
	private FolderTypeContoller folderTypeController;
	
	public FolderAutoClassifyManager(Context context) {
		folderTypeController = new FolderTypeContoller(context);
	}
	
	/**
	 * Returns null when there are no apps; otherwise the list has one entry per moved app, so a
	 * folder that received three apps appears three times.
	 */
	public List<Folder> autoClassify(AllApps allApps, ItemDao itemDao) {
		List<ApplicationItem> appItemList = allApps.getAllApplicationItems();
		if (appItemList == null || appItemList.size() == 0) {
			return null;
		}
		
		List<Folder> addedAppItemFolder = new ArrayList<Folder>();
		
		List<Folder> allAppsFolderList = allApps.getFolders();
		Map<FolderType, List<Folder>> folderTypeToFolderMap = getFolderMapFromFolderList(allAppsFolderList);
		for (ApplicationItem appItem : appItemList) {
			Folder addedFolder = autoClassify(appItem, folderTypeToFolderMap, itemDao);
			if (addedFolder != null) {
				addedAppItemFolder.add(addedFolder);
			}
		}
		return addedAppItemFolder;
	}
	
	/**
	 * @param 자동분류할 아이템
	 * @param 폴더타입별로 분류된 폴더목록
	 * @return Folder 어플아이템이 추가된 폴더 null 폴더에 추가되지 않았을 경우
	 */
	public Folder autoClassify(ApplicationItem appItem, Map<FolderType, List<Folder>> folderTypeToFolderList, ItemDao itemDao) {
		// Apps already in a folder are never reclassified; apps without ApplicationData or without
		// a matching FolderType stay where they are and yield null.
		if (appItem.getParent() instanceof Folder) { 
			return null; 
		}
		
		Folder folder = null;
		ApplicationData appData = appItem.getApplicationData();
		if (appData != null) {
			String appKind = appData.getAppKind(); 
			String appCategory = appData.getAppCategory();
			FolderType folderType = folderTypeController.findFolderType(appKind, appCategory);
			if (folderType != null) {
				List<Folder> folderList = folderTypeToFolderList.get(folderType);
				if (folderList == null) {
					folderList = new ArrayList<Folder>();
					folderTypeToFolderList.put(folderType, folderList);
				}
				
				// A folder counts only while it holds fewer than 100 children; e.g. if every
				// folder of this type holds 100, a new one is created, saved and added to the
				// shared list.
				boolean isValidFolderList = hasValidFolder(folderList);
				if (!isValidFolderList) {
					Folder createdFolder = createFolder(folderType, itemDao);
					folderList.add(createdFolder);
				}
				
				folder = getHighestPriorityFolder(folderList);
				putAppItemToFolder(appItem, folder, itemDao);
			}
		}
		return folder;
	}
	
	/**
	 * Saving here, before any app is added, persists the folder with its title, type and default
	 * background icon.
	 */
	private Folder createFolder(FolderType folderType, ItemDao itemDao) {
		Folder folder = new Folder();
		folder.setTitle(folderType.getTitle(LauncherApplication.getInstance().getApplicationContext()));
		folder.setFolderType(folderType);
		folder.setBgIcon(IconUtils.getDefaultFolderIcon());
		itemDao.save(folder);
		return folder;
	}
	
	/**
	 * Sorts the caller's list in place, newest created first, with ties broken by higher parent
	 * order and then higher folder order, and returns the first folder with room.
	 */
	private Folder getHighestPriorityFolder(List<Folder> folderList) {
		Collections.sort(folderList, new HighestPriorityFolderComparator());
		for (Folder folder : folderList) {
			boolean isUnderMaximumChildCount = (folder.getChildCount() < 100) ? true : false;
			if (isUnderMaximumChildCount) {
				return folder;
			}
		}
		
		// Reached only when every folder in the list is full; an error report is sent and the
		// top-ranked folder is used anyway.
		LauncherApplication.getInstance().sendErrorReport(new IllegalStateException());
		
		return folderList.get(0);
	}
	
	private boolean hasValidFolder(List<Folder> folderList) {
		boolean hasValid = false;
		if (folderList.size() != 0) {
			for (Folder folder : folderList) {
				if (folder.getChildCount() < 100) {
					hasValid = true;
					break;
				}
			}
		}
		return hasValid;
	}
	
	/**
	 * Detaches the app from its current container before adding it, then saves the app so its new
	 * parent is persisted.
	 */
	private void putAppItemToFolder(ApplicationItem appItem, Folder folder, ItemDao itemDao) {
		ItemContainer appItemParent = appItem.getParent();
		if (appItemParent != null) {
		    appItemParent.removeChild(appItem);
		}
		folder.addChild(appItem);
		itemDao.save(appItem);
		
		InfoBadgeViewModelController infoBadgeController = LauncherApplication.getInstance().getInfoBadgeViewModelController();
		NewBadgeViewModelController newBadgeController = LauncherApplication.getInstance().getNewBadgeViewModelController();
		// The container type is computed after the move, so badges are registered for the folder
		// location.
		BadgeViewModelController.ContainerType containerType = BadgeViewModelController.ContainerType.getItemContainerType(appItem);
		infoBadgeController.addItem(containerType, appItem);
		newBadgeController.addItem(containerType, appItem);
	}
	
	public FolderTypeContoller getFolderTypeController() {
		return folderTypeController;
	}
	
	/**
	 * Folders without a stored type get one from FolderTypeContoller.detectFolderType; folders
	 * still untyped after that are left out of the map.
	 */
	public Map<FolderType, List<Folder>> getFolderMapFromFolderList(List<Folder> folderList) {
		Map<FolderType, List<Folder>> folderMap = new HashMap<FolderType, List<Folder>>();
		for (Folder folder : folderList) {
			FolderType folderType = folder.getFolderType();
			if (folderType == null) {
				folderType = folderTypeController.detectFolderType(folder);
			}
		
			if (folderType != null) {
				List<Folder> folders = folderMap.get(folderType);
				if (folders == null) {
					folders = new ArrayList<Folder>();
					folderMap.put(folderType, folders);
				}
				folders.add(folder);
			}
		}
		return folderMap;
	}
	
	/**
	 * Same grouping, with each list pre-sorted into the priority order that
	 * getHighestPriorityFolder uses.
	 */
	public Map<FolderType, List<Folder>> getFolderMapFromFolderListIfNeedSort(List<Folder> folderList) {
		Map<FolderType, List<Folder>> folderTypeListMap = getFolderMapFromFolderList(folderList);
		HighestPriorityFolderComparator comparator = new HighestPriorityFolderComparator();
		for (FolderType folderType : folderTypeListMap.keySet()) {
			List<Folder> folders = folderTypeListMap.get(folderType);
			Collections.sort(folders, comparator);
		}
		return folderTypeListMap;
	}
}
