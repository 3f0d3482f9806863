/*
 * List adapter that pages in more icon items as the user scrolls to the bottom. onScroll checks
 * that the end is visible and that pageLoader reports another page. loadNextPage then claims the
 * loading flag, adds a placeholder row and runs an ItemIconLoadTask on the general thread pool.
 * When the task reports back, completePageLoading clears the flag, counts the page on success and
 * removes the placeholder, and any loaded items are appended afterwards.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.List;

public class ItemIconListAdapter extends ShowcaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Number of pages loaded so far; the next request is for pageCount + 1.
     */
    private int pageCount = 0;
    /**
     * Set while a page request runs, so repeated scroll events start only one load.
     */
    private boolean loading;
    /**
     * The task in flight, cleared when loading completes.
     */
    ItemIconListFragment.ItemIconLoadTask loadTask;
    protected ItemIconViewHolder loadingItem;
    private ItemIconAdapterCallback pageLoader;
    
    // Placeholder row shown at the end of the list while the next page loads.
    class ItemIconViewHolder extends AbsListItem {

        public ItemIconViewHolder() {
            super(null);
        }

        @Override
        public int getViewType() {
            return ResourceIds.Layout2.itemicon_list_item_loading;
        }

        @Override
        public void bindView(View view, ViewGroup parent) {
        }
    }
    
    public ItemIconListAdapter(Context context, List<AbsListItem> items, ItemIconAdapterCallback loader, Class<? extends AbsListItem>... supportedItemClasses) {
        super(context, items, supportedItemClasses);
        
        pageLoader = loader;
    }

    /**
     * Only one placeholder may exist at a time; a second call before removeLoadingItem throws.
     */
    public void addLoadingItem() {
        if (loadingItem != null)
            throw new IllegalStateException();
        
        loadingItem = new ItemIconViewHolder();
        addItem(loadingItem);
    }
    
    public void removeLoadingItem() {
        if (loadingItem == null)
            throw new IllegalStateException();
        
        removeItem(loadingItem);
        loadingItem = null;
    }
    
    public final boolean hasNextPage() {
        return hasPage(pageCount + 1);
    }
    
    /**
     * Example: with getTotalPages() of 3 and pageCount 1, hasNextPage asks for page 2, and 2 < 3
     * lets it load.
     */
    public final boolean hasPage(int page) {
        // With getTotalPages() of 3, pages 1 and 2 load; once pageCount is 2, page 3 is not below 3
        // and paging stops. A count of 0 means no pages.
        return pageLoader.getTotalPages() > 0 && page < pageLoader.getTotalPages();
    }
    
    protected final void loadNextPage() {
        int loadTarget = -1;
        // The check and the set happen together under the lock, so two callers cannot both start a
        // load.
        synchronized(this) {
            if (loading)
                return;
            loading = true;
            loadTarget = pageCount + 1;
        }
        
        if (loadTarget != -1)
            startPageLoad(loadTarget);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both conditions must hold; reaching the end with no further page starts nothing.
        if (isScrolledToEnd(firstVisibleItem, visibleItemCount, totalItemCount))
            if (hasNextPage())
                loadNextPage();
    }
    
    protected boolean isScrolledToEnd(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 items with 5 visible count as at the end once the first visible index
        // reaches 15. An empty list never counts, so no load starts before items exist.
        return (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0);
    }
    
    protected void appendItems(List<AbsListItem> items) {
        addItems(items);
    }
    
    private void completePageLoading(boolean success) {
        loadTask = null;
        // Guards against completing a load that was never started.
        if (!loading)
            throw new IllegalStateException(
                    "completePageLoading() has called not loading state, Please call after appendListPage() was occurred");
        
        synchronized(this) {
            loading = false;
            // A failed load leaves pageCount unchanged, so the next scroll to the end retries the
            // same page.
            if (success)
                pageCount++;
        }
        // The placeholder added by startPageLoad goes away whether the load succeeded or failed.
        removeLoadingItem();
    }
    
    private void startPageLoad(int targetPage) {
        addLoadingItem();
        
        // The loader must know the target page before the task starts.
        pageLoader.setPage(targetPage);
        loadTask = new ItemIconListFragment.ItemIconLoadTask(pageLoader, new ItemIconListFragment.LoadResultListener() {
            
            @Override
            public void onLoaded(List<AbsListItem> items) {
                // Completing first takes the placeholder out before the new items are added.
                ItemIconListAdapter.this.completePageLoading(true);
                appendItems(items);
            }
            
            @Override
            public void onError(Throwable e) {
                // A null error is allowed; the load still ends as a failure.
                if (e != null)
                    e.printStackTrace();
                ItemIconListAdapter.this.completePageLoading(false);
            }
        });
        loadTask.executeOnExecutor(ThreadPools.getGeneralPool());
    }
    
    /**
     * Supplies the page total used by hasPage and receives the page number before each load.
     */
    public static interface ItemIconAdapterCallback extends ItemIconListFragment.ListLoadingCallback {
        int getTotalPages();
        void setPage(int page);
    }
}
