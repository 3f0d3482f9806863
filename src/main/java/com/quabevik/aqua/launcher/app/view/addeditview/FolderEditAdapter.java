/*
 * AddAppAdapter variant built with a folder argument; it passes the context, the items and the
 * multi-select flag to its superclass.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.Context;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Folder;

import java.util.List;

public class FolderEditAdapter extends AddAppAdapter{

	public FolderEditAdapter(Context context, List<? extends AbsItem> appItems,
			Folder folder, boolean multiSelect) {
		super(context, appItems, multiSelect);
	}

}
