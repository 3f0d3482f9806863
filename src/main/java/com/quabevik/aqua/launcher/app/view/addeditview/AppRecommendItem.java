/*
 * Expandable list item that shows recommended apps in a four-column group grid, with further apps
 * in a child grid that an expand button reveals. Data can arrive before or after the group view is
 * set up. onSetupGroupView shows a progress indicator while groupItems is null, and setItems later
 * calls onDataChanged, which hides it, sets grid and button visibility, refreshes the adapter and
 * marks the children for rebuilding. Both grids share the caller's item click listener.
 * GridAdapter binds each entry to an icon label and sends ad entries and other recommended apps to
 * different icon updaters.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.ad.recommendedapps.AdRecommendedUtils;
import com.quabevik.aqua.launcher.ad.recommendedapps.model.AdRecommendItem;
import com.quabevik.aqua.launcher.app.appmatching.AppMatchingUtils;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppInfo;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListFragment;
import com.quabevik.aqua.launcher.app.view.WormProgressView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.List;

public class AppRecommendItem extends ItemIconListFragment.ExpandableItem {
	private WormProgressView progress;
	private GridView groupGridView;
	private Button expandableBtn;
	private GridAdapter groupAdapter;
	
	/**
	 * -1 means no title; onSetupGroupView applies only values above zero.
	 */
	private int titleRes = -1;
	
	private AdapterView.OnItemClickListener itemClickListener;
	private List<RecommendedAppInfo> groupItems, childItems;
	
	public AppRecommendItem(Context context, List<RecommendedAppInfo> groupItems, List<RecommendedAppInfo> childItems, 
			AdapterView.OnItemClickListener clickListener) {
		super(null);
		
		this.groupItems = groupItems;
		this.childItems = childItems;
		
		itemClickListener = clickListener;
	}
	
	public void setTitle(int res) {
		titleRes = res;
	}
	
	public void setItems(List<RecommendedAppInfo> groupItems, List<RecommendedAppInfo> childItems) {
		this.groupItems = groupItems;
		this.childItems = childItems;
		
		onDataChanged();
	}
	
	public void onDataChanged() {
		// Until onSetupGroupView has run, progress is null and the update is skipped; the setup
		// step then reads the current lists itself.
		if (groupItems == null || progress == null) {
			return;
		}
		
		progress.setVisibility(View.GONE);
		if (groupItems.size() == 0) {
			if (groupGridView != null) {
				groupGridView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (groupGridView != null) {
				groupGridView.setVisibility(View.VISIBLE);
			}

			if (expandableBtn != null) {
				expandableBtn.setVisibility((childItems != null && childItems.size() > 0) ? View.VISIBLE : View.GONE);
			}
		}
		
		// groupAdapter is created in onSetupGroupView together with progress, so the check above
		// ensures it exists here.
		groupAdapter.setItems(groupItems);
		groupAdapter.notifyDataSetChanged();
		
		// Marks the child views as invalid so they are set up again with the new childItems.
		setIsChildrenViewInvalidated(true);
	}
	
	@Override
	protected int getGroupLayoutResId() {
		return R.layout.app_recommend_group_view;
	}
	
	@Override
	protected int getChildLayoutResId() {
		return R.layout.app_recommend_child_view;
	}
	
	/**
	 * Expandable only when there is at least one child item, which matches the rule that shows the
	 * expand button.
	 */
	@Override
	public boolean isExpandable() {
		return childItems != null && childItems.size() > 0;
	}
	
	@Override
	protected void onSetupGroupView(ViewGroup groupParent) {
		progress = (WormProgressView)groupParent.findViewById(R.id.progress);
		groupGridView = (GridView)groupParent.findViewById(R.id.app_recommend_grid_view);
		expandableBtn = (Button)groupParent.findViewById(R.id.app_recommend_expandable_btn);
		TextView titleView = (TextView)groupParent.findViewById(R.id.app_recommend_title);

		if (titleRes > 0) {
			titleView.setText(titleRes);
		}
		
		if (groupItems == null) {
			progress.setVisibility(View.VISIBLE);
		} else {
			groupGridView.setVisibility(View.VISIBLE);
		}
		
		expandableBtn.setVisibility((childItems != null && childItems.size() > 0) ? View.VISIBLE : View.GONE);
		
		expandableBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the expanded state, then swaps the button background to match the new
				// state.
				setExpand(!isExpanded());
				
				if (isExpanded()) {
					expandableBtn.setBackgroundResource(R.drawable.ic_app_recommend_collaspe_btn);
				} else {
					expandableBtn.setBackgroundResource(R.drawable.ic_app_recommend_expand_btn);
				}
			}
		});
		
		// The list may still be null here; the adapter then reports zero items until onDataChanged
		// supplies data.
		groupAdapter = new GridAdapter(groupItems);
		groupGridView.setNumColumns(4);
		groupGridView.setAdapter(groupAdapter);
		groupGridView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected void onSetupChildrenView(ViewGroup childrenParent) {
		// Each setup builds a new adapter over whatever childItems holds at that moment.
		GridView gridView = (GridView)childrenParent.findViewById(R.id.app_recommend_grid_view);
		GridAdapter adapter = new GridAdapter(childItems);
		
		gridView.setNumColumns(4);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	protected void onMovedToScrapHeap(ViewGroup groupContainer, ViewGroup childContainer) {
	}
	
	/**
	 * Adapter over a list that may be null, in which case it is empty; item ids are the positions.
	 */
	public static class GridAdapter extends BaseAdapter {
		List<RecommendedAppInfo> itemList;
		
		public GridAdapter(List<RecommendedAppInfo> itemList) {
			setItems(itemList);
		}
		
		public void setItems(List<RecommendedAppInfo> itemList) {
			this.itemList = itemList;
		}
		
		@Override
		public int getCount() {
			return itemList == null ? 0 : itemList.size();
		}
		
		@Override
		public RecommendedAppInfo getItem(int position) {
			return itemList == null ? null : itemList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			
			// Reuses a recycled view when one is given; the inflated layout contains a checkbox
			// that this grid always hides.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.add_popup_check_item, parent, false);
			}
			
			IconLabelView labelView = (IconLabelView)convertView.findViewById(R.id.item_icon);
			labelView.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ZOOM_IN_OUT);
			
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
			checkBox.setVisibility(View.GONE);
			
			RecommendedAppInfo item = getItem(position);
			// AdRecommendItem is handled first so ads get the ad icon update; every other
			// RecommendedAppInfo goes to the app matching update.
			if (item instanceof AdRecommendItem) {
				labelView.setText(item.getTitle());
				labelView.setTag(item);
				
				convertView.setTag(item);
				
				AdRecommendedUtils.updateIconLabelView(context, labelView);
			} else if (item instanceof RecommendedAppInfo){
				labelView.setText(item.getTitle());
				labelView.setTag(item);
				
				convertView.setTag(item);
				
				AppMatchingUtils.updateIconLabelView(context, labelView);
			}
			
			return convertView;
		}
	}
}
