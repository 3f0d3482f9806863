/*
 * Dialog showing a grid of apps ordered by AppKindComparator for one preference key. Tapping an
 * app stores it as the key's preferred component in both the preference DAO and the
 * matching-result DAO, passes the tap to an optional listener and dismisses the dialog. When
 * AllApps is not loaded yet, the grid shows a loading state and registers an AllAppsManager
 * listener that fills it once loading ends. The dialog is sized to 90% of the window in both
 * directions.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.Context;
import android.view.View;

import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindComparator;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.view.addeditview.AddEditViews;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItemAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.LoadBalanceFixedGridAdapterView;
import com.quabevik.aqua.launcher.app.view.addeditview.PagerContainerChildView;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrefsAppSelectDialog extends BuzzAlertDialog {
	private FixedGridAdapterView.ItemClickListener itemClickListener;
	private String prefsKey;

	/**
	 * prefsKey is the kind used both for sorting the grid and as the key for the stored choice.
	 */
	public PrefsAppSelectDialog(Context context, String prefsKey) {
		super(context);
		this.prefsKey = prefsKey;
	}
	
	@Override
	protected void setupContent() {
		boolean isOpenLongClickPopup = false;
		
		List<ApplicationItem> items = new ArrayList();
		final AllApps allApps = LauncherApplication.getInstance().getAllApps();
		if (allApps != null) {
			for (ApplicationItem item : allApps.getAllApplicationItems()) {
				// Disabled apps are left out of the list built here.
				if (item.getApplicationData().isDisabled()) 
					continue;
				items.add(item);
			}
			sortByMatching(items);
		}
		
		final CheckableItemAdapter adapter = new CheckableItemAdapter(getContext(), items, isOpenLongClickPopup);

		AddEditViews.OnButtonClickListener buttonClickListener = new AddEditViews.OnButtonClickListener() {
			@Override
			public void onButtonClicked(View v, boolean cancelButtonClicked) {
				if (!cancelButtonClicked) {
					cancel();
				}
			}
		};
		
		FixedGridAdapterView.ItemClickListener getClickListener = new FixedGridAdapterView.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// A tap may land on a row whose tag is a view holder. In that case the holder's
				// icon view is used, because its tag carries the ApplicationItem.
				if (view.getTag() instanceof CheckableItemAdapter.ItemViewHolder) {
					view = ((CheckableItemAdapter.ItemViewHolder)view.getTag()).icon;
				}
				if (view.getTag() instanceof ApplicationItem) {
					ApplicationItem clickItem = (ApplicationItem)view.getTag();
					
					// Both DAOs are updated with the same component, so the preference and the
					// matching result agree.
					LauncherApplication.getInstance().getAppMatchingPrefsDao().updatePrefsValue(prefsKey, clickItem.getComponentName());
					LauncherApplication.getInstance().getAppMatchingResultDao().updateCandidateComponentName(prefsKey, clickItem.getComponentName());
					// The external listener runs after both writes and receives the icon view, not
					// the row.
					if (itemClickListener != null) {
						itemClickListener.onItemClick(view, position);
					}
					DialogUtils.dismissQuietly(PrefsAppSelectDialog.this);
				}
			}
		};
		
		final PagerContainerChildView pagerContainer = (PagerContainerChildView) AddEditViews.createEditView(getContext(), adapter,
				false, false,
				buttonClickListener, 
				getClickListener
			);
		
		// Loading path: the grid shows a loading page, and the listener below grows it with each
		// start, tracks progress on scroll and fills it when loading ends.
		if (allApps == null) {
			LoadBalanceFixedGridAdapterView loadBalanceFixedGridAdapterView = (LoadBalanceFixedGridAdapterView) pagerContainer
					.findViewById(ResourceIds.Id.grid_adapter_view);
			
			loadBalanceFixedGridAdapterView.setAsLoading();
			loadBalanceFixedGridAdapterView.addPage();
			final LoadBalanceFixedGridAdapterView loadingGrid = loadBalanceFixedGridAdapterView;
			
			final AllAppsManager.AllAppsListenerList allAppsListener = LauncherApplication.getInstance().getHomeActivity().getAllAppsManager().getListeners();
			final AllAppsManager.AllAppsListener allAppsLoadListener = new AllAppsManager.AllAppsListener() {
				@Override
				public void onEnd() {
					loadingGrid.bindVisiblePages();
					
					pagerContainer.onPageSettled();
					
					AllApps allApps = LauncherApplication.getInstance().getAllApps();
					
					// The listener unregisters itself, so the refill runs only once.
					allAppsListener.removeListener(this);
					
					// Items are re-sorted with the same comparator before being handed to the
					// adapter, then the pager is told to redraw.
					List<ApplicationItem> items = allApps.getAllApplicationItems();
					sortByMatching(items);
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
					pagerContainer.onInvalidated();
				}
				
				@Override
				public void onStart() {
					loadingGrid.addPage();
				}
				
				@Override
				public void onScroll(int progress, int currentPage) {
					loadingGrid.setProgress(progress, currentPage);
				}
			};
			LauncherApplication.getInstance().getHomeActivity().getAllAppsManager().getListeners().addListener(allAppsLoadListener);
			
		} else {
			// Data is already present, so the pager is settled and invalidated right away without
			// waiting for a load.
			pagerContainer.onPageSettled();
			pagerContainer.onInvalidated();
		}
		
		
		setCustomView(pagerContainer);
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(ResourceIds.Drawable2.add_popup_pages_bg));
		
		DialogUtils.setSizeRatio(this, 0.9f, 0.9f);
		
	}
	
	/**
	 * Sorts in place; Collections.sort is stable, so items the comparator ranks equal keep their
	 * AllApps order.
	 */
	private void sortByMatching(List<ApplicationItem> items) {
		Collections.sort(items, new AppKindComparator(prefsKey));
	}
	
	/**
	 * Set this before a tap to be notified; it is optional and is skipped when null.
	 */
	public void setItemClickListener(FixedGridAdapterView.ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
