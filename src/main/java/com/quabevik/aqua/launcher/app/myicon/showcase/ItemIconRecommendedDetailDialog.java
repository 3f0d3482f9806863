/*
 * ItemIconRecommendedDetailDialog is a popup that loads animated icons recommended for one
 * selected icon and shows them as rows of four. setupContent inflates the layout and calls
 * startLoading, which saves the loading, list and empty-container views and runs an
 * ItemIconLoadTask on the general thread pool with a RecommendedPageLoader that fetches page 0. A
 * successful load shows the list through a new adapter. A failed load sorts the error into a type
 * and fills the empty container with an error view whose retry button calls setupViews, which
 * reuses the saved views. Stopping the dialog cancels whichever load task is running.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;
import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.AnimatedMyIconResponse;
import com.quabevik.aqua.homepackbuzz.client.error.ServiceUnavailableException;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.SelectedIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ProgressButton;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

public class ItemIconRecommendedDetailDialog extends BuzzAlertDialog {
    private String keyword;
    private String dialogTitle;

    private MyIconManager iconManager;
    private AbsListItem.ShowcaseConfig config;
    /**
     * Holds only the latest task; retry replaces it, so onStop cancels only the newest load.
     */
    private ItemIconListFragment.ItemIconLoadTask loadTask;

    private View loadingView;
    private ViewGroup emptyContainer;
    private ListView listView;
    private SelectedIcon selectedIcon;

    public ItemIconRecommendedDetailDialog(AbsListItem.ShowcaseConfig config,
                                           Context context,
                                           MyIconManager iconManager,
                                           String dialogTitle,
                                           String keyword,
                                           SelectedIcon selectedIcon){
        super(context, ResourceIds.StyleIds.Theme_ItemIconListDialog);

        this.config = config;
        this.keyword = keyword;
        this.iconManager = iconManager;
        this.dialogTitle = dialogTitle;
        this.selectedIcon = selectedIcon;
    }

    @Override
    protected void onStop() {
        // Cancelling on stop keeps a finished load from touching views of a dialog that has gone
        // away.
        super.onStop();

        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    protected void setupContent() {

        View root = getLayoutInflater().inflate(ResourceIds.Layout2.itemicon_recommended_popup, null);

        View close = root.findViewById(ResourceIds.Id.itemicon_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Loading starts before setCustomView, which is safe because the views are looked up in
        // the inflated root, not in the window.
        startLoading(root);

        setCustomView(root);
    }

    private void startLoading(View root) {
        final View loading = root.findViewById(ResourceIds.Id.itemicon_page_loading);
        loading.setVisibility(View.VISIBLE);
        this.loadingView = loading;
        final ListView resultList = (ListView) root.findViewById(ResourceIds.Id.itemicon_page_list);
        resultList.setVisibility(View.INVISIBLE);
        this.listView = resultList;
        final ViewGroup container = (ViewGroup) root.findViewById(ResourceIds.Id.itemicon_page_empty_container);
        container.setVisibility(View.INVISIBLE);
        // These three fields are needed later by setupViews and renderErrorView, so startLoading
        // must run before any retry.
        this.emptyContainer = container;

        final ItemIconListFragment.ListLoadingCallback callback = setupWindow();
        loadTask = new ItemIconListFragment.ItemIconLoadTask(callback, new ItemIconListFragment.LoadResultListener() {
            @Override
            public void onLoaded(List<AbsListItem> itemList) {
                showResults(itemList, loading, resultList, container, callback);
            }

            @Override
            public void onError(Throwable e) {
                showLoadError(e, loading, resultList, container, callback);
            }
        });
        loadTask.executeOnExecutor(ThreadPools.getGeneralPool());
    }

    private ItemIconListFragment.ListLoadingCallback setupWindow() {
        // Every call makes a new loader at page 0, so a retry always starts over from the first
        // page.
        RecommendedPageLoader callback = new RecommendedPageLoader();
        callback.setPage(0);
        return callback;
    }

    // Groups the returned icons into rows of four.
    private List<SuggestedMyIconItem> buildRows(PageResponse<AnimatedMyIconResponse> myicons, AbsListItem.ShowcaseConfig config) {
        List<SuggestedMyIconItem> rows = new ArrayList<SuggestedMyIconItem>();

        List<ImageData> icons = new ArrayList<ImageData>();

        for (AnimatedMyIconResponse myicon : myicons) {
            ImageData data = new ImageData();
            // The icon URI uses the my-icon id, while the animated URI below uses the response's
            // own id.
            data.setUri(MyIconUris.myIconUri.buildUpon().path("" + myicon.getMyIconId()).build().toString());
            data.setWidth(myicon.getWidth());
            data.setHeight(myicon.getHeight());
            data.setDpi(myicon.getDpi());
            data.setType("" + myicon.getType());
            data.setContentType("myicon");
            data.setAnimatedUri(MyIconUris.animatedMyIconUri.buildUpon().path("" + myicon.getId()).build().toString());
            // An original homepack id of 0 leaves the container name unset.
            if (myicon.getOriginalHomepackId() != 0) {
                data.setContainerName(String.valueOf(myicon.getOriginalHomepackId()));
            }

            icons.add(data);
            // For example, 10 icons give rows of 4, 4 and 2: the row is copied before clear()
            // because each SuggestedMyIconItem keeps the list it was given.
            if (icons.size() >= 4) {
                List<ImageData> showcase = new ArrayList<ImageData>(icons);
                rows.add(new SuggestedMyIconItem(config, showcase, ResourceIds.Layout2.itemicon_list_item_recommended_popup_icon_row));
                icons.clear();
            }
        }
        // The last partial row is added only if icons are left over, so an empty response gives no
        // rows.
        if (icons.size() > 0) {
            List<ImageData> showcase = new ArrayList<ImageData>(icons);
            rows.add(new SuggestedMyIconItem(config, showcase, ResourceIds.Layout2.itemicon_list_item_recommended_popup_icon_row));
            icons.clear();
        }

        return rows;
    }

    private void showResults(List<AbsListItem> items, View loading, ListView list, View vl, final ItemIconListFragment.ListLoadingCallback callback) {
        ItemIconListFragment.ItemIconListAdapter adapter = createAdapter(items, callback);

        // The list is shown and the loading view and error container are hidden before the adapter
        // is set; the adapter also acts as recycler listener so rows get their recycle call.
        list.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        vl.setVisibility(View.GONE);

        list.setAdapter(adapter);
        list.setRecyclerListener(adapter);
        bindScrollListener(list, callback);
    }

    private void bindScrollListener(ListView list, final ItemIconListFragment.ListLoadingCallback callback) {
        list.setOnScrollListener((ItemIconListAdapter)list.getAdapter());
    }

    private void showLoadError(Throwable e, View loading, ListView list, ViewGroup vl, final ItemIconListFragment.ListLoadingCallback callback) {
        list.setAdapter(null);
        // The adapter is dropped so old rows are not shown behind the error view.
        list.setVisibility(View.GONE);

        loading.setVisibility(View.GONE);
        vl.setVisibility(View.VISIBLE);
        showError(e, vl, callback);

        ExceptionHandler.reportError("IconListLoadingFailed, loader:" + callback, e);
    }

    private void showError(Throwable e, ViewGroup vg, final ItemIconListFragment.ListLoadingCallback callback) {
        final Context context = vg.getContext();

        final ItemIconListFragment.ErrorTap tap = ItemIconListFragment.ErrorTap.RecommendedIcon;
        final ItemIconListFragment.ErrorType type;
        // A null error counts as an unknown server error; with no network the type is
        // network-disconnect, whatever the exception.
        if(e == null) {
            type = ItemIconListFragment.ErrorType.ServerUnknownError;
        } else {
            if(!LauncherApplication.isNetworkConnected(context)) {
                type = ItemIconListFragment.ErrorType.NetworkDisconnect;
            } else {
                final boolean isUpgradeRequired = LauncherApplication.getInstance().handleUpgradeRequired(e);
                // When an upgrade is required no error view is inflated, although showLoadError
                // has already made the container visible.
                if(isUpgradeRequired) return; // in this case, loading error need not be displayed

                if(e instanceof ServiceUnavailableException) {
                    type = ItemIconListFragment.ErrorType.ServerChecking;
                } else if (e instanceof RestClientException) {
                    type = ItemIconListFragment.ErrorType.ServerNotResponse;
                } else if (e instanceof ResourceAccessException) {
                    Throwable cause = e.getCause();
                    if (cause instanceof SocketException) {
                        type = ItemIconListFragment.ErrorType.ServerNotResponse;
                    } else if (cause instanceof SocketTimeoutException) {
                        type = ItemIconListFragment.ErrorType.ServerNotResponse;
                    } else if (cause instanceof UnknownHostException) {
                        type = ItemIconListFragment.ErrorType.ServerNotResponse;
                    } else {
                        type = ItemIconListFragment.ErrorType.ServerUnknownError;
                    }
                } else {
                    type = ItemIconListFragment.ErrorType.ServerUnknownError;
                }
            }
        }

        renderErrorView(context, vg, tap, type);
    }

    protected void renderErrorView(Context context, ViewGroup vg, ItemIconListFragment.ErrorTap tap, ItemIconListFragment.ErrorType type) {
        final ProgressButton retryButton;
        // Old error content is removed first because each failed load inflates a new error view
        // into the same container.
        if(emptyContainer != null) {
            emptyContainer.removeAllViews();
        }
        if(listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }
        if(emptyContainer != null) {
            emptyContainer.setVisibility(View.VISIBLE);
        }
        if(loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }

        LayoutInflater.from(context).inflate(ResourceIds.Layout2.itemicon_list_error_view, vg);

        int imageResourceId = type.imageResId;
        int labelResourceId = tap.titleResId;
        int descResourceId = type.errorMessageResId;
        int buttonResourceId = type.buttonTextResId;

        // A server-checking error has no title; the local-icon tab has neither title nor retry
        // button.
        if(type == ItemIconListFragment.ErrorType.ServerChecking) {
            labelResourceId = 0;
        }
        if(tap == ItemIconListFragment.ErrorTap.LocalIcon) {
            labelResourceId = 0;
            buttonResourceId = 0;
        }

        ImageView imgView = (ImageView) vg.findViewById(ResourceIds.Id.itemicon_error_image);
        // A resource id of 0 means that part is hidden rather than set.
        if(imageResourceId != 0) {
            imgView.setImageResource(imageResourceId);
        } else {
            imgView.setVisibility(View.GONE);
        }

        TextView labelView = (TextView) vg.findViewById(ResourceIds.Id.itemicon_error_title);
        if(labelResourceId != 0) {
            labelView.setText(labelResourceId);
        } else {
            labelView.setVisibility(View.GONE);
        }

        TextView descView = (TextView) vg.findViewById(ResourceIds.Id.itemicon_error_message);
        if(descResourceId != 0) {
            descView.setText(descResourceId);
        } else {
            descView.setVisibility(View.GONE);
        }

        retryButton = (ProgressButton) vg.findViewById(ResourceIds.Id.itemicon_retry_button);
        if(buttonResourceId != 0) {
            retryButton.setText(buttonResourceId);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the button shows progress, so a double tap does not
                    // start two loads.
                    if(!retryButton.isLoading()) {
                        setupViews();
                        retryButton.startLoading();
                        retryButton.setEnabled(false);
                    }
                }
            });
        } else {
            retryButton.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Uses the views saved by startLoading, so it works only after setupContent has run.
     */
    public void setupViews() {
        final ItemIconListFragment.ListLoadingCallback callback = setupWindow();
        if(callback == null) {
            throw new IllegalArgumentException("ListLoadingCallback can't not be null!!");
        }

        loadTask = new ItemIconListFragment.ItemIconLoadTask(callback, new ItemIconListFragment.LoadResultListener() {
            @Override
            public void onLoaded(List<AbsListItem> itemList) {
                showResults(itemList, loadingView, listView, emptyContainer, callback);
            }

            @Override
            public void onError(Throwable e) {
                showLoadError(e, loadingView, listView, emptyContainer, callback);
            }
        });
        loadTask.executeOnExecutor(ThreadPools.getGeneralPool());
    }

    class RecommendedPageLoader implements ItemIconListAdapter.ItemIconAdapterCallback {

        private int page = 0;
        private int totalPages = -1;

        @Override
        public void setPage(int page) {
            this.page = page;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        @Override
        public int getTotalPages() {
            return totalPages;
        }

        private Throwable error;

        public RecommendedPageLoader() {
        }

        @Override
        public List<AbsListItem> loadItems() {
            List<AbsListItem> list = new ArrayList<AbsListItem>();

            // One request of 24 items, which buildRows turns into at most six rows of four; this
            // is called from the load task, not on the UI thread.
            PageResponse<AnimatedMyIconResponse> suggests = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getRecommendAnimatedMyicons(selectedIcon.getIconName(), selectedIcon.getIconPath(), new PageRequest(page, 24));

            List<SuggestedMyIconItem> rowItems = buildRows(suggests, config);
            // The page count is kept so that createAdapter can pass it on to the adapter's loader.
            setTotalPages(suggests.getTotalPages());
            list.addAll(rowItems);

            return list;
        }

        @Override
        public void onLoadError(Throwable e) {
            this.error = e;
        }

        /**
         * Returns the error saved by onLoadError, or null if there was none.
         */
        @Override
        public Throwable getEmptyItems() {
            return error;
        }
    }

    private ItemIconListFragment.ItemIconListAdapter createAdapter(final List<AbsListItem> items, final ItemIconListFragment.ListLoadingCallback callback) {
        // The adapter gets a fresh loader that only carries over the known page count.
        RecommendedPageLoader previous = (RecommendedPageLoader) callback;
        RecommendedPageLoader loader = new RecommendedPageLoader();
        // The new loader starts at page 0 and copies only the total page count.
        loader.setTotalPages(previous.getTotalPages());
        return new ItemIconListAdapter(getContext(), items, loader, SuggestedMyIconItem.class, ItemIconListAdapter.ItemIconViewHolder.class);
    }
}
