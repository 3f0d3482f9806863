/*
 * A fragment that lists server-recommended icons for the SelectedIcon passed in its arguments.
 * getItemListLoadingCallback supplies a callback that starts at page 0. Its getItemList asks the
 * Homepackbuzz API for one page of 24, using the icon's component name, intent, background id and
 * foreground ids. It then groups the results into rows of four and stores the server's total page
 * count. The adapter is a LoadableListItemAdapter given a new callback seeded with that total, and
 * it becomes the list's scroll listener once loading completes; failures are mapped to an error
 * type for the error view.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;
import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyIconResponse;
import com.quabevik.aqua.homepackbuzz.client.error.ServiceUnavailableException;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.SelectedIcon;
import com.quabevik.aqua.launcher.model.ImageData;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

public class RecommandIconListFragment extends ItemIconListFragment {

	/**
	 * Argument key; onCreateView throws IllegalArgumentException if no SelectedIcon is stored
	 * under it.
	 */
	public static final String ARG_SELECTED_ICON = "arg_selected_icon";
	/**
	 * Page size sent in each PageRequest.
	 */
	private static final int PAGE_COUNT = 24;
	
	/**
	 * Set in onCreateView and read by the callback's getItemList, so loading has to happen after
	 * onCreateView.
	 */
	private SelectedIcon selectedIcon;


	/**
	 * Groups icons into rows of four: 10 icons give rows of 4, 4 and 2; an empty page gives an
	 * empty list.
	 */
	private List<NewRecommandedIconRowItems> createRecommandedIconItemRowsList(PageResponse<MyIconResponse> data, final AbsListItem.ListItemContext itemContext) {
		
		List<NewRecommandedIconRowItems> rowItems = new ArrayList<NewRecommandedIconRowItems>();
		
		List<ImageData> imageDatas = new ArrayList<ImageData>();
		for (MyIconResponse icon : data) {
        	ImageData imageData = new ImageData();
        	// The builder's path is set to the icon id, giving one MYICON_URI-based URI per icon.
        	imageData.setUri(IconManagerConstants.MYICON_URI.buildUpon().path("" + icon.getId()).build().toString());
        	imageData.setWidth(icon.getWidth());
        	imageData.setHeight(icon.getHeight());
        	imageData.setDpi(icon.getDpi());
        	imageData.setType("" + icon.getType());
        	imageData.setContentType("myicon");
        	
        	imageDatas.add(imageData);
        	if (imageDatas.size() >= 4) {
        		// Copied because imageDatas is cleared and reused for the next row.
        		List<ImageData> rowImageDatas = new ArrayList<ImageData>(imageDatas);
        		NewRecommandedIconRowItems rowItem = new NewRecommandedIconRowItems(itemContext, rowImageDatas);
        		rowItems.add(rowItem);
        		imageDatas.clear();
        	}
        }
		
		// Turns any leftover icons into a last, shorter row.
		if (imageDatas.size() > 0) {
			List<ImageData> rowImageDatas = new ArrayList<ImageData>(imageDatas);
    		NewRecommandedIconRowItems rowItem = new NewRecommandedIconRowItems(itemContext, rowImageDatas);
    		rowItems.add(rowItem);
    		imageDatas.clear();
		}

		return rowItems;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		selectedIcon = getArguments().getParcelable(ARG_SELECTED_ICON);
		if (selectedIcon == null)
			throw new IllegalArgumentException();

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected ListItemAdatper createItemAdatper(List<AbsListItem> items, ItemListLoadingCallback loadingCallback) {
		// The cast requires an ItemListLoadingCallbackImpl, the type getItemListLoadingCallback
		// creates.
		ItemListLoadingCallbackImpl listLoadingCallback = (ItemListLoadingCallbackImpl)loadingCallback;
		
		// The new callback takes over only the total page count; the page index and the failed
		// cause start fresh.
		ItemListLoadingCallbackImpl pageLoadingCallback = new ItemListLoadingCallbackImpl();
		pageLoadingCallback.setTotalPageCount(listLoadingCallback.getTotalPageCount());
		
		return new LoadableListItemAdapter(getActivity(), items, pageLoadingCallback, NewRecommandedIconRowItems.class, LoadableListItemAdapter.LoadingListItem.class);
	}

	@Override
	protected ItemListLoadingCallback getItemListLoadingCallback() {
		ItemListLoadingCallbackImpl callback = new ItemListLoadingCallbackImpl();
		callback.setPage(0);
		return callback;
	}

	@Override
	protected void onLoadingComplete(ListView listView, ItemListLoadingCallback loadingCallback) {
		LoadableListItemAdapter adapter = (LoadableListItemAdapter) listView.getAdapter();
		
		// The adapter is installed as the scroll listener.
		listView.setOnScrollListener(adapter);
		updateActionBarStateByCurFragment();
	}

	@Override
	protected void onLoadingFailed(Throwable cause, ViewGroup emptyViewContinaer, ItemListLoadingCallback loadingCallback) {
		Context context = emptyViewContinaer.getContext();
		ErrorTap errorTap = ErrorTap.RecommandedIcon;
		ErrorType errorType = null;
		
		// Order matters: null maps to an unknown error, and the network check comes before any
		// exception type, so being offline always shows NetworkDisconnect.
		if (cause == null) {
			errorType = ErrorType.ServerUnknownError;
		} else if (!LauncherApplication.isNetworkAvailable(context)) {
			errorType = ErrorType.NetworkDisconnect;
		} else if (LauncherApplication.getInstance().checkLauncherUpgradeRequired(cause)) {
			// When an upgrade is required, the method returns with no error view and no action bar
			// update.
			return;
		} else if (cause instanceof ServiceUnavailableException) {
			errorType = ErrorType.ServerChecking;
		} else if (cause instanceof RestClientException) {
			errorType = ErrorType.ServerNotResponse;
		} else if (cause instanceof ResourceAccessException) {
			Throwable parent = cause.getCause();
			if (parent instanceof SocketException) {
				errorType = ErrorType.ServerNotResponse;
			} else if (parent instanceof SocketTimeoutException) {
				errorType = ErrorType.ServerNotResponse;
			} else if (parent instanceof UnknownHostException) {
				errorType = ErrorType.ServerNotResponse;
			} else {
				errorType = ErrorType.ServerUnknownError;
			}
		} else {
			errorType = ErrorType.ServerUnknownError;
		}
				
		showErrorView(context, emptyViewContinaer, errorTap, errorType);
		updateActionBarStateByCurFragment();
	}

	@Override
	public boolean isEditable() {
		// No edit mode, so getListEditableItem has nothing to return and gives null.
		return false;
	}

	@Override
	public EditableImageItem getListEditableItem() {
		return null;
	}

	/**
	 * An inner class, so getItemList can read the fragment's selectedIcon and item context.
	 */
	class ItemListLoadingCallbackImpl implements LoadableListItemAdapter.PageableLoadingCallback {
		private Throwable failedCause;	
		private int loadingPageIndex = 0;
		/**
		 * -1 until the first page reports the server's total.
		 */
		private int totalPageCount = -1;

		public ItemListLoadingCallbackImpl() {
		}

		@Override
		public List<AbsListItem> getItemList() {
			List<AbsListItem> itemList = new ArrayList<AbsListItem>();
			HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
			
			String pkgNm = selectedIcon.getComponentName();
			String intent = selectedIcon.getIntent();
			long bgId = selectedIcon.getBackgroundMyIconId();
			long[] fgIds = selectedIcon.getMyiconIds();
			
			// The request returns the page directly; the page index is whatever setPage last
			// stored, and any exception thrown here reaches the caller of getItemList.
			PageResponse<MyIconResponse> data = api.getRecommandedMyIcons(
					pkgNm, intent, bgId, fgIds, new PageRequest(this.loadingPageIndex, PAGE_COUNT));
	        
	        List<NewRecommandedIconRowItems> rowItems = RecommandIconListFragment.this.createRecommandedIconItemRowsList(data, getItemContext());
			itemList.addAll(rowItems);
			
			// Overwritten by every loaded page, so it reflects the latest response.
			int totalPageCount = data.getTotalPages();
			setTotalPageCount(totalPageCount);
			return itemList;
		}

		@Override
		public void setPage(int page) {
			this.loadingPageIndex = page;
		}

		@Override
		public void setTotalPageCount(int totalPageCount) {
			this.totalPageCount = totalPageCount;
		}

		@Override
		public int getTotalPageCount() {
			return this.totalPageCount;
		}

		@Override
		public void setFailedCause(Throwable cause) {
			this.failedCause = cause;
		}

		@Override
		public Throwable getFailedCause() {
			return this.failedCause;
		}
	
	}

}
