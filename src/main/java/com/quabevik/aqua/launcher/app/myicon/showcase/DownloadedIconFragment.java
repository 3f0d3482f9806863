/*
 * Shows the paged list of downloaded homepacks in the showcase, and unlike the buzzed list it lets
 * the user select icons. A DownloadedPageSource requests twenty entries per page. It builds whole
 * panels for MyIconUris.myIconType and otherwise pairs single icons into rows, then records the
 * server's total page count. The first source begins at page zero, and the adapter gets a new
 * source carrying that count forward. getPageConfig exposes the list adapter for selection when it
 * implements IconSelectionProvider, and setAdapterFlag clears any selection when the display mode
 * changes.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;
import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackPanelsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackResponse;
import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusUnauthorizedException;
import com.quabevik.aqua.homepackbuzz.client.error.ServiceUnavailableException;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.showcase.HomepackItem.HomepackData;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListFragment.EmptyTab;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListFragment.ErrorTap;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListFragment.ErrorType;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListFragment.ItemIconListAdapter;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListFragment.ListLoadingCallback;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListAdapter.ItemIconAdapterCallback;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListAdapter.ItemIconViewHolder;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

public class DownloadedIconFragment extends ItemIconListBase {

	@Override
	public void setAdapterFlag(boolean bIconMode) {
		// The base class updates its mode first, and only then is the current selection cleared,
		// so no selection from the old mode carries over.
		super.setAdapterFlag(bIconMode);
		
		// The list's adapter is cast straight to ShowcaseAdapter. The null check covers only the
		// case where no adapter has been set yet.
		ShowcaseAdapter adapter = (ShowcaseAdapter)this.getListView().getAdapter();
		if(adapter != null) {
			adapter.deselectAll();
		}
	}

	@Override
	public IconSelectionProvider getPageConfig() {
		ListAdapter adapter = this.getListView().getAdapter();
		// Callers get a selection provider only when the current adapter implements the interface,
		// and null otherwise, for example before any adapter is set.
		if(adapter instanceof IconSelectionProvider) {
			return (IconSelectionProvider)adapter;
		} else {
			return null;
		}
	}

	@Override
	protected void showLoadError(final Throwable error, final ViewGroup container, ListLoadingCallback loadingListCallback) {
		final Context context = container.getContext();
		if(error == null) {
			// No error means an empty result, shown as the downloaded-icon empty tab.
			this.showEmptyTab(context, container, EmptyTab.DownloadedIcon);
		} else {
			ErrorType errorType;
			ErrorTap errorTap = ErrorTap.DownloadedIcon;
			
			// Connectivity is tested first, so while offline every error shows NetworkDisconnect
			// whatever its type.
			if(!LauncherApplication.isNetworkConnected(context)) {
				errorType = ErrorType.NetworkDisconnect;
			} else if (LauncherApplication.getInstance().handleUpgradeRequired(error)) {
				// An error that handleUpgradeRequired consumes ends the method here, skipping the
				// error view and finishActivity.
				return;
			} else if(error instanceof ServiceUnavailableException) {
				errorType = ErrorType.ServerChecking;
			} else if(error instanceof HttpStatusUnauthorizedException) {
				this.bindLoginView(context, container);
				// An unauthorized error swaps in the login view and returns before finishActivity.
				return;
			} else if(error instanceof RestClientException) {
				errorType = ErrorType.ServerNotResponse;
			} else if(error instanceof ResourceAccessException) {
				// The wrapped cause picks the type: socket, timeout and unknown-host failures mean
				// no response, and anything else is unknown.
				Throwable throwable = error.getCause();
				if(throwable instanceof SocketException) {
					errorType = ErrorType.ServerNotResponse;
				} else if(throwable instanceof SocketTimeoutException) {
					errorType = ErrorType.ServerNotResponse;
				} else if(throwable instanceof UnknownHostException) {
					errorType = ErrorType.ServerNotResponse;
				} else {
					errorType = ErrorType.ServerUnknownError;
				}
			} else {
				errorType = ErrorType.ServerUnknownError;
			}
			
			this.showError(context, container, errorTap, errorType);
		}
		// Reached only after the empty tab or an error view has been shown.
		this.finishActivity();
	}
	
	@Override
	protected ListLoadingCallback createLoadingCallback() {
		DownloadedPageSource source = new DownloadedPageSource();
		source.setPage(0);
		return source;
	}

	@Override
	protected ItemIconListAdapter createAdapter(List<AbsListItem> dataList, ListLoadingCallback loadingListCallback) {
		// Assumes the callback came from createLoadingCallback, and any other ListLoadingCallback
		// type throws ClassCastException.
		final DownloadedPageSource oldSource = (DownloadedPageSource)loadingListCallback;
		
		// A fresh source at page zero that keeps the total page count from the first load.
		DownloadedPageSource source = new DownloadedPageSource();
		source.setTotalPages(oldSource.getTotalPages());
		
		// Fully qualified to pick the top-level ItemIconListAdapter over the nested
		// ItemIconListFragment.ItemIconListAdapter imported above.
		return new com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListAdapter(
				getActivity(), 
				dataList, 
				source, 
				HomepackItem.class, 
				FolderItem.class, 
				ItemIconViewHolder.class);
	}
	
	/**
	 * An inner class, so its loads use the enclosing fragment's icon type, icon adapter and data
	 * builders.
	 */
	class DownloadedPageSource implements ItemIconAdapterCallback {
		
		private int page = 0;
		/**
		 * Holds -1 until a load or setTotalPages stores the server's count.
		 */
		private int totalPages = -1;
		/**
		 * The most recent failure given to onLoadError, and null if there has been none.
		 */
		private Throwable error;
		
		@Override
		public List<AbsListItem> loadItems() {
			List<AbsListItem> dataList = new ArrayList<AbsListItem>();
			
			final String iconType = getIconType();
			
			HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
			int totalPages;
			if(iconType.equals(MyIconUris.myIconType)) {
				// Requests page this.page with a fixed size of 20.
				PageResponse<HomepackPanelsResponse> response = api.getPanelsContainingDownloadedHomepacks("all", new PageRequest(this.page, 20));
				for(HomepackPanelsResponse eachRes : response) {
					AbsListItem data = buildPanelsData(eachRes, getIconAdapter(), iconType);
					dataList.add(data);
				}
				totalPages = response.getTotalPages();
			} else {
				PageResponse<HomepackResponse> response = api.getMyIconsContainingDownloadedHomepacksByType(iconType, "all", new PageRequest(this.page, 20));
				
				List<HomepackData> myIconDataList = new ArrayList<HomepackData>();
				
				for(HomepackResponse eachRes : response) {
					HomepackData data = buildMyIconData(eachRes, getIconAdapter(), iconType);
					myIconDataList.add(data);
				}
				
				// two icons per row; an odd count leaves a single icon in the last row
				int dataCount = 0;
				if(myIconDataList.size() > 0) {
					int remainder = myIconDataList.size() % 2;
					int quotient = myIconDataList.size() / 2;
					dataCount = remainder + quotient;
				}
				
				// For 3 icons dataCount is 1 + 1 = 2. Row 0 pairs icons 0 and 1, and row 1, being
				// last with an odd count, holds icon 2 alone. An empty response gives dataCount 0
				// and no rows.
				for(int i = 0 ; i < dataCount ; i++) {
					if(i == dataCount - 1 && myIconDataList.size() % 2 == 1) {
						dataList.add(new HomepackItem(getIconAdapter(), myIconDataList.get(i*2)));
					} else {
						dataList.add(new HomepackItem(getIconAdapter(), myIconDataList.get(i*2), myIconDataList.get(i*2+1)));
					}
				}
				
				totalPages = response.getTotalPages();
			}
			
			// Each load replaces the stored count with the latest response's value.
			this.setTotalPages(totalPages);
			
			return dataList;
		}
		
		@Override
		public void setPage(int page) {
			this.page = page;
		}
		
		public void setTotalPages(int totalPages) {
			this.totalPages = totalPages;
		}
		
		@Override
		public int getTotalPages() {
			return this.totalPages;
		}
		
		@Override
		public void onLoadError(Throwable error) {
			this.error = error;
		}
		
		@Override
		public Throwable getEmptyItems() {
			// Hands back the stored error rather than items, and null when none was recorded.
			return this.error;
		}		
	}
}
