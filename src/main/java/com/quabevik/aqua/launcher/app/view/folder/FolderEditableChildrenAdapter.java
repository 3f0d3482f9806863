/*
 * Builds the checkable list used to edit a folder's contents. The folder's current children come
 * first and start checked; every installed app not already in the folder follows, sorted by title,
 * and starts unchecked. Each entry is wrapped in a SearchItem and handed to the base search
 * adapter, so getView and onItemClick both read rows through getItem. Clicks flip an entry's
 * isInFolder flag, keep checkedItemCount in step, refuse to go past the folder child limit, and
 * notify an optional listener.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quabevik.aqua.launcher.app.view.addeditview.AddAppSearchAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.SearchItem;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.AbsItemTitleComparator;
import com.quabevik.aqua.launcher.util.FolderUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter is also the grid's click listener, so clicked positions are resolved through the
 * same getItem as the rendered rows.
 */
public class FolderEditableChildrenAdapter extends AddAppSearchAdapter<FolderEditableChildrenAdapter.FolderEditableItem> implements FixedGridAdapterView.OnListItemClickListener {
	
	private LayoutInflater layoutInflater;
	private Folder folder;
	private AllApps allApps;
	private List<FolderEditableItem> editableItems;
	/**
	 * Number of entries whose isInFolder flag is true; it starts at the folder's child count and
	 * only onItemClick changes it.
	 */
	private int checkedItemCount;
	
	private OnItemCheckedStateChangedListener onItemCheckedStateChangedListener;
	
	public interface OnItemCheckedStateChangedListener {
		public void onItemCheckedStateChanged(int position, boolean isChecked);
	}
	
	/**
	 * Pairs a launcher item with its checked state. isInFolder starts as real membership but then
	 * follows the user's toggles, not the folder's actual contents.
	 */
	public class FolderEditableItem {
		// true when the item belongs to the folder
		boolean isInFolder = false;
		AbsItem item;
	}
	
	public FolderEditableChildrenAdapter(Context context, Folder folder, AllApps allApps) {
		super();
		this.folder = folder;
		this.allApps = allApps;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prepareChildren();
	}

	public void setOnItemCheckedStateChangedListener(OnItemCheckedStateChangedListener onItemCheckedStateChangedListener) {
		this.onItemCheckedStateChangedListener = onItemCheckedStateChangedListener;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, in build order: folder children first, then the
	 * remaining apps.
	 */
	public List<FolderEditableItem> getAllItems() {
		return editableItems;
	}
	
	public int getCheckedItemCount() {
		return checkedItemCount;
	}
	
	/**
	 * Example: a folder with 3 children, and 10 installed apps of which 2 are already in it, gives
	 * 3 + 8 = 11 entries with checkedItemCount 3.
	 */
	private void prepareChildren() {
		editableItems = new ArrayList<FolderEditableItem>();
		List<FolderEditableItem> items = editableItems;
		for (int i = 0; i < folder.getChildCount(); i++) {
			FolderEditableItem editableItem = new FolderEditableItem();
			editableItem.isInFolder = true;
			editableItem.item = folder.getChildAt(i);
			items.add(editableItem);
		}
		// Only folder children start checked, so the initial count equals their number.
		checkedItemCount = items.size();
		
		List<ApplicationItem> appItems = allApps.getAllApplicationItems();
		Collections.sort(appItems, new AbsItemTitleComparator());
		for(ApplicationItem appItem: appItems) {
			// Skips apps already in the folder so they are not listed twice.
			if(!isAcceptableItem(appItem))
				continue;
			FolderEditableItem editableItem = new FolderEditableItem();
			editableItem.isInFolder = false;
			editableItem.item = appItem;
			items.add(editableItem);
		}

		
		List<SearchItem<FolderEditableItem>> searchItems = new ArrayList<SearchItem<FolderEditableChildrenAdapter.FolderEditableItem>>();
		for (FolderEditableItem folderEditableItem : items) {
			// The search name stays null for items that are neither applications nor shortcuts.
			String name = null;
			if (folderEditableItem.item instanceof ApplicationItem)
				name = ((ApplicationItem) folderEditableItem.item).getTitle();
			else if (folderEditableItem.item instanceof ShortcutItem)
				name = ((ShortcutItem) folderEditableItem.item).getTitle();
			
			SearchItem<FolderEditableItem> searchItem = new SearchItem<FolderEditableItem>(name, folderEditableItem);
			searchItems.add(searchItem);
		}
		// Must run after the list is complete, since the base adapter serves getItem from these
		// search items.
		super.initData(searchItems);
	}
	
	/**
	 * Subclasses may override this to narrow which apps are offered; by default it excludes apps
	 * already in the folder.
	 */
	protected boolean isAcceptableItem(ApplicationItem appItem) {
		return !isInFolder(appItem);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.folder_children_edit_popup_item, parent, false);
			
			ViewHolder holder = new ViewHolder();
			holder.iconLabelView = (IconLabelView) convertView.findViewById(R.id.folder_children_edit_item_icon_and_text);
			holder.checkBoxView = (CheckBox) convertView.findViewById(R.id.folder_children_edit_item_checkbox);
			convertView.setTag(holder);
		}
		
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		// The row at this position comes from the base adapter's items, not directly from
		// editableItems.
		SearchItem<FolderEditableItem> searchItem = getItem(position);
		FolderEditableItem editableItem = searchItem.getItem();
		String title = "";
		Drawable icon = null;
		
		if (editableItem.item instanceof ApplicationItem) {
			ApplicationItem appItem = (ApplicationItem) editableItem.item;
			title = appItem.getTitle();
			icon = appItem.getIcon();
		} else if (editableItem.item instanceof ShortcutItem) {
			ShortcutItem shotcutItem = (ShortcutItem) editableItem.item;
			title = shotcutItem.getTitle();
			icon = shotcutItem.getIcon();
		}
		
		viewHolder.iconLabelView.setIcon(icon);
		viewHolder.iconLabelView.setText(title);
		viewHolder.checkBoxView.setChecked(editableItem.isInFolder);
		
		return convertView;
	}
	
	/**
	 * Scans the folder's children and matches on component name. Every child is cast to
	 * ShortcutItem, so this expects folders to hold only shortcuts; children with no application
	 * data never match.
	 */
	private boolean isInFolder(ApplicationItem testItem) {
		boolean result = false;
		ApplicationData testData = testItem.getApplicationData();
		
		for (int i=0; i<folder.getChildCount(); i++) {
			ShortcutItem shortcutItem = (ShortcutItem) folder.getChildAt(i);
			ApplicationData appData = shortcutItem.getApplicationData();
			if (appData != null) {
				if (appData.getComponentName().equals(testData.getComponentName())) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	private class ViewHolder {
		IconLabelView iconLabelView;
		CheckBox checkBoxView;
	}

	@Override
	public void onItemClick(View itemView, int position) {
		SearchItem<FolderEditableItem> searchItem = getItem(position);
		FolderEditableItem editableItem = searchItem.getItem();
		
		if (editableItem.isInFolder == false) {
			// The limit is checked against the count before the increment. When it is reached, the
			// method returns with no state change, no checkbox update and no listener call.
			if (FolderUtils.isChildCountOverLimit(checkedItemCount, true)) {
				return;
			}
			checkedItemCount++;
		} else {
			checkedItemCount--;
		}
		
		editableItem.isInFolder = !editableItem.isInFolder;
		
		// itemView must be a row built by getView, because its tag is expected to hold a
		// ViewHolder.
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		viewHolder.checkBoxView.setChecked(editableItem.isInFolder);
		if (onItemCheckedStateChangedListener != null) {
			onItemCheckedStateChangedListener.onItemCheckedStateChanged(position, editableItem.isInFolder);
		}
	}
		

}
