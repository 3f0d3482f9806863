/*
 * Maps each tag folder id to the folders linked to it, so a whole group can be fetched or dropped
 * by id.
 */
package com.quabevik.aqua.launcher.app.linkfolder;

import com.quabevik.aqua.launcher.model.Folder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderTagIndex {
    private final Map<Long, List<Folder>> folderMap = new HashMap<Long, List<Folder>>();

    public synchronized void addFolder(Folder folder) {
        long linkFolderId = folder.getTagFolderId();
        // Ids of zero or less are not indexed, so a folder unlinked with id -1 is skipped.
        if (linkFolderId > 0) {
            List<Folder> value = folderMap.get(linkFolderId);
            if (value == null) {
                value = new ArrayList<Folder>();
                folderMap.put(linkFolderId, value);
            }

            // contains uses equals, so the same folder is listed at most once per id.
            if (!value.contains(folder)) {
                value.add(folder);
            }
        }
    }

    public synchronized void removeFolder(Folder folder) {
        long linkFolderId = folder.getTagFolderId();
        List<Folder> value = folderMap.get(linkFolderId);

        if (value != null) {
            // The list stays in the map even when it becomes empty.
            value.remove(folder);
        }
    }

    public synchronized void removeByTagId(long tabId) {
        folderMap.remove(tabId);
    }

    public synchronized List<Folder> getFoldersByTagId(long tagId) {
        // Returns the internal list or null, so callers must check for null, and any edits they
        // make change the index.
        return folderMap.get(tagId);
    }

    public List<Folder> getAllFolders() {
        List<Folder> result = new ArrayList<Folder>();
        for (Long key : folderMap.keySet()) {
            if (folderMap.get(key) != null) {
                result.addAll(folderMap.get(key));
            }
        }

        return result;
    }

    public void clear() {
        folderMap.clear();
    }
}
