/*
 * List adapter that loads further pages of items as the user scrolls to the end of the list. The
 * fragment registers it as the list's scroll listener; onScroll checks whether the last rows are
 * visible and whether the callback reports another page. If so, appendPage claims the single
 * loading slot, shows a loading row and starts an ItemListLoadingTask on the shared executor. When
 * the task ends, finishPageLoading releases the slot, removes the loading row and advances the
 * page counter only on success, and loaded items are then appended.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.List;

public class LoadableListItemAdapter extends EditableListItemAdapter implements AbsListView.OnScrollListener {
    
	/**
	 * The callback supplies page data: setPage picks the page to load next, and getTotalPageCount
	 * bounds which pages exist.
	 */
	public interface PageableLoadingCallback extends ItemIconListFragment.ItemListLoadingCallback {
        public void setPage(int offset);
        public void setTotalPageCount(int pageCount);
        public int getTotalPageCount();
    }

    /**
     * Placeholder row shown at the end of the list while a page loads; it has no data and its view
     * needs no setup.
     */
    class LoadingListItem extends AbsListItem {
        public LoadingListItem() {
            super(null);
        }

        @Override
        public int getItemLayoutResId() {
            return R.layout.itemicon_list_item_loading;
        }

        @Override
        public void onSetupView(View v, ViewGroup parent) {
        }
    }
    
    public static final int INVALID_PAGE = -1;

    private PageableLoadingCallback loadingCallback;
	protected AbsListItem loadingItem;
	ItemIconListFragment.ItemListLoadingTask loadingTask;
    
	/**
	 * Starts at 0 on the assumption that the first page is already shown, so the first
	 * scroll-triggered load asks for page 1.
	 */
	private int lastLoadedPage = 0;
    private boolean isAppendingPage = false;
    
    
    
	@SuppressWarnings("unchecked")
	public LoadableListItemAdapter(Context context, List<AbsListItem> items, PageableLoadingCallback callback, Class<? extends AbsListItem> ... tClasses) {
    	super(context, items, tClasses);
    	loadingCallback = callback;
    }

	public void showLoadingItem() {
        // Only one loading row may exist at a time, so showing it twice or hiding it when absent
        // throws.
        if (loadingItem != null)
            throw new IllegalStateException();
        loadingItem = new LoadingListItem();
        append(loadingItem);
    }
    
    public void hideLoadingItem() {
        if (loadingItem == null)
            throw new IllegalStateException();
        remove(loadingItem);
        loadingItem = null;
    }
    
    protected AbsListItem getLoadingItem() {
		return loadingItem;
	}
    
    public final boolean hasNextPage() {
        return hasPage(lastLoadedPage + 1);
    }
    
    public final boolean hasPage(int curPage) {
		// A total of 0 or less means no page is available, for example total 3 allows pages 0 to
		// 2, so hasNextPage is false once lastLoadedPage reaches 2.
		return loadingCallback.getTotalPageCount() > 0
			&& curPage < loadingCallback.getTotalPageCount();
	}
    
    protected final void appendPage() {
        int nextPage = INVALID_PAGE;
        // The flag is tested and set under the lock so two scroll events cannot start two loads; a
        // caller finding a load already running gets INVALID_PAGE and does nothing.
        synchronized (this) {
            if (!isAppendingPage) {
                isAppendingPage = true;
                nextPage = lastLoadedPage+1;
            }
        }

        if (nextPage != INVALID_PAGE)
            loadPage(nextPage);
    }
    
    public void cancelLoadTask() {
        if (loadingTask != null) {
            loadingTask.cancel(true);
            loadingTask = null;
        }
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	if (isNeedToCheckLoadingByItemPos(firstVisibleItem, visibleItemCount, totalItemCount)) {
    		if (hasNextPage())
    			appendPage();
    	}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    protected boolean isNeedToCheckLoadingByItemPos(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the first visible row has reached the last screenful, for example 20 items
        // with 8 visible gives border 12, so loading is checked once row 12 is first visible; an
        // empty list never triggers.
        int border = totalItemCount - visibleItemCount;
        return (firstVisibleItem >= border &&  totalItemCount != 0);
    }
    
    protected void addNewItemToList(List<AbsListItem> newItems) {
        append(newItems);
    }
    
    private void finishPageLoading(boolean isSuccess) {
        loadingTask = null;
        // Completion without a load in progress breaks the state, so it throws.
        if (!isAppendingPage)
            throw new IllegalStateException("completePageLoading() has called not loading state, Please call after appendListPage() was occurred");
        synchronized (LoadableListItemAdapter.this) {
            isAppendingPage = false;
            // On failure the counter stays put, so the next scroll to the end retries the same
            // page.
            if (isSuccess)
            	lastLoadedPage++;
        }
        hideLoadingItem();
    }
    
    private void loadPage(final int page) {
		showLoadingItem();

		loadingCallback.setPage(page);
        loadingTask = new ItemIconListFragment.ItemListLoadingTask(loadingCallback, new ItemIconListFragment.OnCompleteListener() {
            @Override
            public void onLoadingComplete(List<AbsListItem> newItems) {
                // The loading row is removed before the new items are appended, so they follow the
                // existing rows instead of the placeholder.
                finishPageLoading(true);
                addNewItemToList(newItems);
            }
            
            @Override
            public void onLoadingFailed(Throwable t) {
                if (t != null)
                    t.printStackTrace();
                finishPageLoading(false);
            }
        });
        loadingTask.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
    }
}
