/*
 * Adds selection to the showcase list adapter by passing each call on to every row that implements
 * IconSelectionProvider itself. Rows that don't implement it are skipped, so they add nothing to
 * the count or the selected list. Counts and selected items are summed or gathered in row order
 * across all current rows. selectAll and deselectAll call notifyDataSetChanged after updating the
 * rows, so the list redraws the changed check states.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;

import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListFragment.ItemIconListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseAdapter extends ItemIconListAdapter implements IconSelectionProvider {

	public ShowcaseAdapter(
			Context context, 
			List<AbsListItem> items,
			@SuppressWarnings("unchecked") Class<? extends AbsListItem>... itemClasses) {
		super(context, items, itemClasses);
	}

	@Override
	public int getSelectedCount() {
		int count = 0;
		// getCount is read on each pass, so only rows currently in the adapter are counted.
		for(int i = 0 ; i < this.getCount() ; i++) {
			AbsListItem item = this.getItemAt(i);
			if(item instanceof IconSelectionProvider) {
				count += (((IconSelectionProvider)item).getSelectedCount());
			}
		}
		return count;
	}

	@Override
	public void selectAll() {
		for(int i = 0 ; i < this.getCount() ; i++) {
			AbsListItem item = this.getItemAt(i);
			if(item instanceof IconSelectionProvider) {
				((IconSelectionProvider)item).selectAll();
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void deselectAll() {
		for(int i = 0 ; i < this.getCount() ; i++) {
			AbsListItem item = this.getItemAt(i);
			if(item instanceof IconSelectionProvider) {
				((IconSelectionProvider)item).deselectAll();
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public List<ShowcaseImageData> getSelectedItems() {
		List<ShowcaseImageData> dataList = new ArrayList<ShowcaseImageData>();
		for(int i = 0 ; i < this.getCount() ; i++) {
			AbsListItem item = this.getItemAt(i);
			if(item instanceof IconSelectionProvider) {
				// Each row's selected items are appended in row order, so the result keeps list
				// order, and it is empty when nothing is selected.
				dataList.addAll(((IconSelectionProvider)item).getSelectedItems());
			}
		}
		return dataList;
	}
	
}
