/*
 * Gathers edit-mode selection state across all rows of a list adapter, so the whole list acts as
 * one EditableImageItem. Each method walks every position through getItem, skips rows that are not
 * EditableImageItem, and delegates to each editable row. Counts are summed row by row, and checked
 * data is joined in row order. The bulk check and uncheck calls finish with notifyDataSetChanged
 * so that visible rows redraw.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EditableListItemAdapter extends ItemIconListFragment.ListItemAdatper implements EditableImageItem {

	public EditableListItemAdapter(Context context, List<AbsListItem> itemList, Class<? extends AbsListItem>... absListItemClassz) {
		super(context, itemList, absListItemClassz);
	}
	
	@Override
	public int getEditableItemCount() {
		int editableCount = 0;
		int count = getCount();
		for(int i=0; i<count; i++) {
			AbsListItem item = getItem(i);
			if(item instanceof EditableImageItem) {
				// Each row adds its own count, so a row holding several images adds more than one;
				// rows with 3 and 2 editable images give 5.
				editableCount += ((EditableImageItem) item).getEditableItemCount();
			}
		}
		return editableCount;
	}

	@Override
	public int getCheckedItemCount() {
		int checkedCount = 0;
		int count = getCount();
		for(int i = 0; i < count; i++) {
			AbsListItem item = getItem(i);
			if(item instanceof EditableImageItem) {
				checkedCount += ((EditableImageItem) item).getCheckedItemCount();
			}
		}			
		return checkedCount;
	}	

	@Override
	public void setAllChecked() {
		int count = getCount();
		for(int i = 0; i < count; i++) {
			AbsListItem item = getItem(i);
			if(item instanceof EditableImageItem) {
				((EditableImageItem) item).setAllChecked();
			}
		}
		// Without this refresh, rows already on screen keep their old check marks until they are
		// bound again.
		notifyDataSetChanged();
	}

	@Override
	public void setAllUnChecked() {
		int count = getCount();
		for(int i = 0; i < count; i++) {
			AbsListItem item = getItem(i);
			if(item instanceof EditableImageItem) {
				((EditableImageItem) item).setAllUnChecked();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public List<EditableImageData> getCheckedItems() {
		List<EditableImageData> resultList = new ArrayList<EditableImageData>();
		
		int count = getCount();
		for(int i = 0; i < count; i++) {
			AbsListItem item = getItem(i);
			if(item instanceof EditableImageItem) {
				EditableImageItem editableItem = (EditableImageItem) item;
				// Results keep list order: every checked entry of the first editable row comes
				// before any entry of the next.
				resultList.addAll(editableItem.getCheckedItems());
			}
		}
		
		return resultList;
	}

}
