/*
 * Shows the paged list of buzzed homepacks in the showcase, with each page fetched from the
 * homepackbuzz client API by a BuzzedPageSource. A source asks for twenty entries per request.
 * When the icon type equals MyIconUris.myIconType it keeps whole panels, otherwise it pairs single
 * icons two to a row, and it stores the server's total page count either way.
 * createLoadingCallback supplies the first source at page zero, and createAdapter copies that
 * source's total page count into a fresh source for the adapter. showLoadError shows the empty tab
 * when there is no error, and otherwise shows an error view or the login view.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.view.ViewGroup;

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

public class BuzzedIconFragment extends ItemIconListBase {

	@Override
	protected void showLoadError(final Throwable error, final ViewGroup container, ListLoadingCallback loadingListCallback) {
		// The container's context is used both for the connectivity check and for building
		// whichever view is shown.
		final Context context = container.getContext();
		if(error == null) {
			// A null error is treated as an empty result and gets the buzzed-icon empty tab rather
			// than an error view.
			this.showEmptyTab(context, container, EmptyTab.BuzzedIcon);
		} else {
			ErrorType errorType;
			ErrorTap errorTap = ErrorTap.BuzzedIcon;
			
			// Connectivity is checked before the error's type, so any failure while offline is
			// reported as NetworkDisconnect, even an unauthorized one.
			if(!LauncherApplication.isNetworkConnected(context)) {
				errorType = ErrorType.NetworkDisconnect;
			} else if (LauncherApplication.getInstance().handleUpgradeRequired(error)) {
				// When handleUpgradeRequired takes the error, this returns at once and skips both
				// the error view and finishActivity.
				return;
			} else if(error instanceof ServiceUnavailableException) {
				errorType = ErrorType.ServerChecking;
			} else if(error instanceof HttpStatusUnauthorizedException) {
				this.bindLoginView(context, container);
				// Unauthorized responses show the login view instead of an error, and the early
				// return also skips finishActivity.
				return;
			} else if(error instanceof RestClientException) {
				errorType = ErrorType.ServerNotResponse;
			} else if(error instanceof ResourceAccessException) {
				// Here the cause decides: socket errors, timeouts and unknown hosts count as the
				// server not responding, and any other cause as unknown.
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
		// Runs after the empty tab or an error view, but not after the upgrade or login branches,
		// which return earlier.
		this.finishActivity();
	}
	
	@Override
	public boolean isSelectionEnabled() {
		// Buzzed icons are view-only, which goes with getPageConfig returning no selection
		// provider.
		return false;
	}

	@Override
	public IconSelectionProvider getPageConfig() {
		return null;
	}

	@Override
	protected ListLoadingCallback createLoadingCallback() {
		BuzzedPageSource source = new BuzzedPageSource();
		source.setPage(0);
		return source;
	}

	@Override
	protected ItemIconListAdapter createAdapter(List<AbsListItem> dataList, ListLoadingCallback loadingListCallback) {
		// The cast expects the callback built by createLoadingCallback, and any other
		// ListLoadingCallback type throws ClassCastException.
		final BuzzedPageSource oldSource = (BuzzedPageSource)loadingListCallback;
		
		// The adapter's source starts again at page zero but inherits the total page count learned
		// by the first load.
		BuzzedPageSource source = new BuzzedPageSource();
		source.setTotalPages(oldSource.getTotalPages());
		
		// Fully qualified so that it names the top-level ItemIconListAdapter and not the nested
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
	 * An inner class, so loadItems can call the enclosing fragment's getIconType, getIconAdapter
	 * and data builders.
	 */
	class BuzzedPageSource implements ItemIconAdapterCallback {
		
		private int page = 0;
		/**
		 * Stays -1 until a loadItems call or setTotalPages stores a count.
		 */
		private int totalPages = -1;
		/**
		 * The last failure passed to onLoadError, and null until one is recorded.
		 */
		private Throwable error;
		

		@Override
		public List<AbsListItem> loadItems() {
			List<AbsListItem> dataList = new ArrayList<AbsListItem>();
			
			// The icon type is read again on every load, so it picks between the panel request and
			// the per-type icon request each time.
			final String iconType = getIconType();

			HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
			int totalPages;
			if(iconType.equals(MyIconUris.myIconType)) {
				// The page index comes from setPage, and the page size is fixed at 20.
				PageResponse<HomepackPanelsResponse> response = api.getPanelsContainingBuzzedHomepacks("all", new PageRequest(this.page, 20));
				for(HomepackPanelsResponse eachRes : response) {
					AbsListItem data = buildPanelsData(eachRes, getIconAdapter(), iconType);
					dataList.add(data);
				}
				totalPages = response.getTotalPages();
			} else {
				PageResponse<HomepackResponse> response = api.getMyIconsContainingBuzzedHomepacksByType(iconType, "all", new PageRequest(this.page, 20));
				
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
				
				// With 5 icons dataCount is 1 + 2 = 3. Rows 0 and 1 take icons (0,1) and (2,3),
				// and row 2, the last row of an odd count, takes icon 4 alone. With 4 icons every
				// row is a pair.
				for(int i = 0 ; i < dataCount ; i++) {
					if(i == dataCount - 1 && myIconDataList.size() % 2 == 1) {
						dataList.add(new HomepackItem(getIconAdapter(), myIconDataList.get(i*2)));
					} else {
						dataList.add(new HomepackItem(getIconAdapter(), myIconDataList.get(i*2), myIconDataList.get(i*2+1)));
					}
				}
				
				totalPages = response.getTotalPages();
			}
			
			// Overwritten on each load, so it always holds the count from the latest response.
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
			// Despite the name, this returns the stored load error and not a list of items, and it
			// is null when none has been recorded.
			return this.error;
		}		
		
	}
}
