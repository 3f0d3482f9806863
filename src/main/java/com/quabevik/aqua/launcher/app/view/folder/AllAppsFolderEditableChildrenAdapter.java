/*
 * Narrows the folder-editing children adapter, which is built from a folder and the full app
 * collection, so that only applications not already inside a folder are acceptable.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.content.Context;

import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;

public class AllAppsFolderEditableChildrenAdapter extends FolderEditableChildrenAdapter {

    public AllAppsFolderEditableChildrenAdapter(Context context, Folder folder, AllApps allItems) {
        super(context, folder, allItems);
    }

    @Override
    protected boolean isAcceptableItem(ApplicationItem appItem) {
        // An app whose parent is any Folder is rejected; any other parent, including null, is
        // accepted.
        return appItem.getParent() instanceof Folder ? false : true;
    }
    
}
