/*
 * Keeps link folders grouped by the id of the tag folder they point to, so callers can find, add
 * or drop every link of one tag folder. Folders are added one at a time by addLinkFolder.
 * addLinkFolder, the two removal methods and the single-id lookup are synchronized on the
 * instance.
 */
package com.quabevik.aqua.launcher.app.linkfolder;

import com.quabevik.aqua.launcher.model.Folder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkFolderCacheMap {

	private final Map<Long, List<Folder> > tagIdToLinkFolderMap;
	
	public LinkFolderCacheMap() {
		this.tagIdToLinkFolderMap = new HashMap<>();
	}
	
	public synchronized void addLinkFolder(final Folder linkFolder) {
		
		long tagId = linkFolder.getTagFolderId();
		
		// Ids of zero or below mean no tag folder, so such folders are never cached; a folder with
		// tag id -1 is ignored.
		if( tagId > 0 ) { 
		
			List<Folder> linkFolderList = this.tagIdToLinkFolderMap.get(tagId);
			
			if( linkFolderList == null ) {
				
				linkFolderList = new ArrayList<Folder>();
				
				this.tagIdToLinkFolderMap.put(tagId, linkFolderList);
				
			} 

			// contains relies on Folder equality, so adding the same folder twice keeps a single
			// entry.
			if( !linkFolderList.contains(linkFolder) ) {
				linkFolderList.add(linkFolder);
			}
		}
	}
	
	/**
	 * Looks up the list by the folder's current tag id, so this must run before that id changes; a
	 * list emptied here stays in the map.
	 */
	public synchronized void removeLinkFolder(final Folder linkFolder) {

		long tagId = linkFolder.getTagFolderId();

		final List<Folder> linkFolderList = tagIdToLinkFolderMap.get(tagId);

		if( linkFolderList != null ) {
			linkFolderList.remove(linkFolder);			
		}
	}
	
	public synchronized void removeLinkFolderFromTagId(long tagId) {

		tagIdToLinkFolderMap.remove(tagId);
	}
	
	/**
	 * Returns the stored list itself, not a copy, or null when no folder is cached under tagId.
	 */
	public synchronized List<Folder> getLinkFolderListFromTagId(long tagId) {
		
		return tagIdToLinkFolderMap.get(tagId);
	}
	
	/**
	 * Flattens every list into a new list, so callers may change the cache while iterating the
	 * result.
	 */
	public List<Folder> getAllLinkFolderList() {
		
		List<Folder> allLinkFolder = new ArrayList<>();
		
		for( long tagId : tagIdToLinkFolderMap.keySet() ) {
			
			List<Folder> linkFolderList = tagIdToLinkFolderMap.get(tagId);
			
			if( linkFolderList != null ) {
				allLinkFolder.addAll(tagIdToLinkFolderMap.get(tagId));
			}
		}
		
		return allLinkFolder;
	}
	
	public void clearAllLinkFolderCache() {
		tagIdToLinkFolderMap.clear();
	}
}
