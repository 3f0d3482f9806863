/*
 * Shows icons recommended for one selected app icon, fetched page by page from the remote client
 * API and laid out as rows of four. The selected icon comes from the fragment arguments in
 * onCreateView; RecommendedIconLoader reads its fields on each loadItems call, builds animated
 * rows on the first page only and static rows on every page, and records the server's total page
 * count. Responses become ImageData rows through toAnimatedRows and toStaticRows, and load
 * failures are mapped to an error type in showLoadError before finishActivity is called. Selection
 * is turned off for this page.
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
import com.quabevik.aqua.homepackbuzz.client.api.response.AnimatedMyIconResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyIconResponse;
import com.quabevik.aqua.homepackbuzz.client.error.ServiceUnavailableException;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.SelectedIcon;
import com.quabevik.aqua.launcher.app.myicon.showcase.AbsListItem.ItemIconActionListener;
import com.quabevik.aqua.launcher.app.myicon.showcase.AbsListItem.ShowcaseConfig;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListAdapter.ItemIconAdapterCallback;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListAdapter.ItemIconViewHolder;
import com.quabevik.aqua.launcher.app.myicon.showcase.SuggestedMyIconItem.RecommendedSpaceRow;
import com.quabevik.aqua.launcher.app.myicon.showcase.SuggestedMyIconItem.SuggestedAnimatedItem;
import com.quabevik.aqua.launcher.model.ImageData;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

public class RecommendedIconFragment extends ItemIconListFragment {
    private SelectedIcon selectedIcon;

    /**
     * Loader and paging state for one list; page picks which static page is requested, and
     * totalPages stays -1 until a static response has been read.
     */
    class RecommendedIconLoader implements ItemIconAdapterCallback {
        private int page = 0;
        private int totalPages = -1;

        /**
         * Each source fails on its own: an error is kept but thrown only when no rows at all were
         * built, so a page whose animated call failed still shows its static rows. If both calls
         * fail, the static error is thrown because it is stored last.
         */
        @Override
        public List<AbsListItem> loadItems() throws Throwable {
            List<AbsListItem> newItems = new ArrayList<AbsListItem>();

            Throwable error = null;
            HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
            String packageName = selectedIcon.getIconName();
            String activityName = selectedIcon.getIconPath();
            long myIconId = selectedIcon.getIconId();
            long[] grayscaleIds = selectedIcon.getIconIds();

            // Animated rows and the spacer after them appear only on page 0, and the spacer is
            // added only when there is at least one animated row.
            if (page == 0) {
                try {
                    List<SuggestedMyIconItem> rows = loadAnimatedRows(api, packageName, activityName);
                    if (rows.size() > 0) {
                        newItems.addAll(rows);

                        RecommendedSpaceRow spaceItem = new RecommendedSpaceRow(getIconAdapter());
                        newItems.add(spaceItem);
                    }
                } catch (Throwable e) {
                    error = e;
                }
            }

            try {
                List<SuggestedMyIconItem> rows = loadStaticRows(api, packageName, activityName, myIconId, grayscaleIds);
                newItems.addAll(rows);
            } catch (Throwable e) {
                error = e;
            }

            if (newItems.size() == 0 && error != null)
                throw error;

            return newItems;
        }

        /**
         * Always requests the first page of 24 animated icons, whatever the loader's current page
         * is.
         */
        private List<SuggestedMyIconItem> loadAnimatedRows(HomepackbuzzClientApi api, String packageName, String activityName) {
            PageRequest pageRequest = new PageRequest(0, 24);
            PageResponse<AnimatedMyIconResponse> animatedResponse =
                    api.getRecommendAnimatedMyicons(packageName, activityName, pageRequest);

            List<SuggestedMyIconItem> animatedRows =
                    toAnimatedRows(animatedResponse, getIconAdapter());

            return animatedRows;
        }

        private List<SuggestedMyIconItem> loadStaticRows(HomepackbuzzClientApi api, String packageName, String activityName, long myIconId, long[] grayscaleIds) {
            // Uses the loader's current page with 24 icons per page, i.e. up to six rows of four.
            PageRequest pageRequest = new PageRequest(page, 24);
            PageResponse<MyIconResponse> myResponse =
                    api.getRecommendedMyIcons(packageName, activityName, myIconId, grayscaleIds, pageRequest);

            List<SuggestedMyIconItem> staticRows =
                    toStaticRows(myResponse, getIconAdapter());

            // Stores the total page count from each static response, which getTotalPages then
            // reports.
            setTotalPages(myResponse.getTotalPages());

            return staticRows;
        }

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

        /**
         * Last failure passed to onLoadError and handed back by getEmptyItems; null until a load
         * fails.
         */
        private Throwable lastError;
        @Override
        public void onLoadError(Throwable t) {
            lastError = t;
        }

        @Override
        public Throwable getEmptyItems() {
            return lastError;
        }
    }

    @Override
    protected ItemIconListAdapter createAdapter(List<AbsListItem> items, ListLoadingCallback callback) {
        // The callback must be the RecommendedIconLoader made by createLoadingCallback, or the
        // cast fails. The adapter gets a new loader that carries over only the total page count.
        RecommendedIconLoader loader = (RecommendedIconLoader) callback;
        RecommendedIconLoader newLoader = new RecommendedIconLoader();
        newLoader.setTotalPages(loader.getTotalPages());
        return new com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListAdapter(getActivity(), items, newLoader, SuggestedMyIconItem.class, ItemIconViewHolder.class);
    }

    @Override
    protected ListLoadingCallback createLoadingCallback() {
        // Starts paging at page 0 so the first load includes the animated rows.
        RecommendedIconLoader loader = new RecommendedIconLoader();
        loader.setPage(0);
        return loader;
    }

    @Override
    protected ItemIconActionListener createItemClickListener() {
        final ItemIconActionListener defaultListener = super.createItemClickListener();
        return new ItemIconActionListener() {
            @Override
            public void onIconClick(View iconView, AbsListItem item, ImageData imageData) {
                defaultListener.onIconClick(iconView, item, imageData);
            }

            // Opens the homepack path of the tapped package; the cast requires the host activity
            // to be an ItemIconSelectActivity.
            @Override
            public void onTitleClick(View iconView, String packageName) {
                ((ItemIconSelectActivity)getActivity()).openPath("/homepack/" + packageName);
            }

            // Long clicks on a title do nothing on this page.
            @Override
            public void onTitleLongClick(View iconView, String packageName) { }
        };
    }

    /**
     * Turns one animated response into rows of four. count stops the loop after seven icons, so
     * the result is at most one full row and one row of three; e.g. 10 icons give rows of 4 and 3
     * with showMore true on the second, while 4 icons give one row with no more tile. index
     * numbers the rows for position logging.
     */
    private List<SuggestedMyIconItem> toAnimatedRows(PageResponse<AnimatedMyIconResponse> response, ShowcaseConfig config) {
        List<SuggestedMyIconItem> returnItems = new ArrayList<SuggestedMyIconItem>();
        List<ImageData> data = new ArrayList<ImageData>();

        int index = 0;
        int count = 1;
        // Only the first seven animated icons are shown; the last row gets a "more" tile when there are further ones.
        for (AnimatedMyIconResponse _data: response) {
            if (count > 7) break;

            ImageData uriData = new ImageData();
            // The still image is addressed by the my-icon id and the animation by the response id.
            uriData.setUri(MyIconUris.myIconUri.buildUpon().path("" + _data.getMyIconId()).build().toString());
            uriData.setWidth(_data.getWidth());
            uriData.setHeight(_data.getHeight());
            uriData.setDpi(_data.getDpi());
            uriData.setType("" + _data.getType());
            uriData.setContentType("myicon");
            uriData.setAnimatedUri(MyIconUris.animatedMyIconUri.buildUpon().path("" + _data.getId()).build().toString());
            // A non-zero original homepack id is stored as the container name, which getLabel
            // later returns for this icon.
            if (_data.getOriginalHomepackId() != 0)
                uriData.setContainerName(String.valueOf(_data.getOriginalHomepackId()));

            data.add(uriData);

            if (data.size() >= 4) {
                List<ImageData> items = new ArrayList<ImageData>(data);

                SuggestedMyIconItem row = new SuggestedAnimatedItem(config, items, selectedIcon, false, index++);
                returnItems.add(row);

                data.clear();
            }

            count++;
        }

        if (data.size() > 0) {
            List<ImageData> items = new ArrayList<ImageData>(data);

            // showMore compares the full response content size, not the seven icons shown, so it
            // is true whenever icons were cut off.
            boolean showMore = response.getContent().size() > 7;

            SuggestedMyIconItem row = new SuggestedAnimatedItem(config, items, selectedIcon, showMore, index++);
            returnItems.add(row);

            data.clear();
        }

        return returnItems;
    }

    /**
     * Same chunking into rows of four without a cap: e.g. 10 icons give rows of 4, 4 and 2, and an
     * empty response gives no rows.
     */
    private List<SuggestedMyIconItem> toStaticRows(PageResponse<MyIconResponse> response, ShowcaseConfig config) {
        List<SuggestedMyIconItem> returnItems = new ArrayList<SuggestedMyIconItem>();
        List<ImageData> data = new ArrayList<ImageData>();

        for (MyIconResponse _data: response) {
            ImageData uriData = new ImageData();
            uriData.setUri(MyIconUris.myIconUri.buildUpon().path("" + _data.getId()).build().toString());
            uriData.setWidth(_data.getWidth());
            uriData.setHeight(_data.getHeight());
            uriData.setDpi(_data.getDpi());
            uriData.setType("" + _data.getType());
            uriData.setContentType("myicon");
            if (_data.getOriginalHomepackId() != 0)
                uriData.setContainerName(String.valueOf(_data.getOriginalHomepackId()));
            data.add(uriData);

            if (data.size() >= 4) {
                List<ImageData> items = new ArrayList<ImageData>(data);

                SuggestedMyIconItem row = new SuggestedMyIconItem(config, items);
                returnItems.add(row);

                data.clear();
            }
        }
        if (data.size() > 0) {
            List<ImageData> items = new ArrayList<ImageData>(data);

            SuggestedMyIconItem row = new SuggestedMyIconItem(config, items);
            returnItems.add(row);

            data.clear();
        }

        return returnItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // loadItems reads selectedIcon without a null check, so a missing argument fails here with
        // IllegalArgumentException before super.onCreateView runs.
        this.selectedIcon = getArguments().getParcelable("arg_selected_icon");
        if (this.selectedIcon == null)
            throw new IllegalArgumentException();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean isSelectionEnabled() {
        // Selection is off for this page, and getPageConfig offers no provider to match.
        return false;
    }

    @Override
    public IconSelectionProvider getPageConfig() {
        return null;
    }

    @Override
    protected void showLoadError(Throwable tr, ViewGroup errorContainer, ListLoadingCallback callback) {
        // Falls back to ServerUnknownError. The checks run in order, so a lost connection is
        // reported before the exception type is looked at, and a null throwable stays unknown.
        Context context = errorContainer.getContext();

        ErrorTap tapType = ErrorTap.RecommendedIcon;
        ErrorType errorType = ErrorType.ServerUnknownError;

        if (tr == null) {
            errorType = ErrorType.ServerUnknownError;
        } else if (!LauncherApplication.isNetworkConnected(context)) {
            errorType = ErrorType.NetworkDisconnect;
        } else if (LauncherApplication.getInstance().handleUpgradeRequired(tr)) {
            return;
        } else if (tr instanceof ServiceUnavailableException) {
            errorType = ErrorType.ServerChecking;
        } else if (tr instanceof RestClientException) {
            errorType = ErrorType.ServerNotResponse;
        } else if (tr instanceof ResourceAccessException) {
            Throwable cause = tr.getCause();

            if (cause instanceof SocketException) {
                errorType = ErrorType.ServerNotResponse;
            } else if (cause instanceof SocketTimeoutException) {
                errorType = ErrorType.ServerNotResponse;
            } else if (cause instanceof UnknownHostException) {
                errorType = ErrorType.ServerNotResponse;
            }
        }

        showError(context, errorContainer, tapType, errorType);
        finishActivity();
    }

    @Override
    protected void setupListView(ListView listView, ListLoadingCallback callback) {
        // The list's adapter must be an ItemIconListAdapter, since it is cast and registered as
        // the scroll listener.
        listView.setOnScrollListener((com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListAdapter) listView.getAdapter());
        finishActivity();
    }
}
