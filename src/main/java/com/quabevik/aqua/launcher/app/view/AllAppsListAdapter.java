/*
 * Adapts a list of applications into rows for the all-apps list, keeping the items ordered by the
 * given comparator. The list is sorted on construction, after each addition and whenever it is
 * replaced. Each row is bound from its item in getView, and a row whose item is the highlighted
 * one gets a frame background.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllAppsListAdapter extends BaseAdapter {

	private	  Context 					context;
	protected List<ApplicationItem>		items;
	private   Comparator<AbsItem>		comparator;
	private	  ApplicationItem highlightItem;

	public AllAppsListAdapter(Context context, List<ApplicationItem> items, Comparator<AbsItem> comparator) {
		this.context = context;
		// The caller's list is kept, not copied, and is sorted in place here and in addItem and
		// setItems.
		this.items = items;
		this.comparator = comparator;
		init();
	}

	private void init() {
		Collections.sort(items, comparator );
	}
	
	public int getCount() {
		return items.size();
	}

	public ApplicationItem getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * Matching uses equals, so this returns the first equal item's index, or -1 when the item is
	 * absent.
	 */
	public int getItemPosition(ApplicationItem item) {
		return items.indexOf(item);
	}

	/**
	 * Ids are just positions, so they shift whenever items are added or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public void addItem(ApplicationItem item) {
		items.add(item);
		Collections.sort(items, comparator );
		notifyDataSetChanged();
	}
	
	public void removeItem(ApplicationItem item) {
		// Removal keeps the remaining items in order, so no re-sort is needed. An absent item
		// leaves the list unchanged but still triggers a notify.
		items.remove(item);
		notifyDataSetChanged();
	}
	
	public void setItems(List<ApplicationItem> items) {
		this.items = items;
		Collections.sort(items, comparator );
		notifyDataSetChanged();
	}
	
	protected List<ApplicationItem> getItems() {
		return this.items;
	}
	
	public void setHighlightItem(ApplicationItem item) {
		this.highlightItem = item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a null convertView means a new row is inflated, and otherwise an old
		// row is refilled, which is why every property below is set on each call.
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(context);
			convertView = li.inflate(R.layout.allapps_view_vertical_item, parent, false);
		}
		IconLabelView iconLabelView = (IconLabelView) convertView.findViewById(R.id.icon);
		AllAppsVerticalTextView titleTextView = (AllAppsVerticalTextView) convertView.findViewById(R.id.title);
		ApplicationItem item = getItem(position);

		// Each view gets its own copy of the app icon drawable
		Drawable drawable = item.getIcon();
		if (drawable instanceof ApplicationData.AppIconDrawable) {
			drawable = (Drawable) ((ApplicationData.AppIconDrawable) drawable).clone();
		}

		iconLabelView.setTag(item);
		iconLabelView.setIcon(drawable);
		iconLabelView.setText(item.getTitle());
		iconLabelView.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.NONE);
		iconLabelView.setLabelEnabled(false);
		titleTextView.setText(item.getTitle());

		// This is an identity comparison, so only the exact object passed to setHighlightItem is
		// framed. The else branch clears a frame that a recycled row may still carry.
		if (highlightItem != null && highlightItem == getItem(position)) {
			Drawable highlightFrame = context.getResources().getDrawable(R.drawable.allapps_search_highlight_frame);
			convertView.setBackgroundDrawable(highlightFrame);
		} else {
			convertView.setBackgroundDrawable(null);
		}

		convertView.setTag(item);
		
		return convertView;
	}


	
}
