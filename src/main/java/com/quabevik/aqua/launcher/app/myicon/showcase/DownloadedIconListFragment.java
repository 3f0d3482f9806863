/*
 * Loads, one page at a time, the icons or panel backgrounds from homepacks the user has
 * downloaded, and lets the list be edited. getItemListLoadingCallback supplies a callback at page
 * 0. Its getItemList fetches one page of 20 through the homepackbuzz API and stores the reported
 * total page count. createItemAdatper passes a new callback with that total to a
 * LoadableListItemAdapter. If loading finds nothing or fails, onLoadingFailed chooses between an
 * empty view, an error view and a login prompt. Toggling edit mode clears the adapter's checks,
 * and the adapter doubles as the source of checked items when it implements EditableImageItem.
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
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

public class DownloadedIconListFragment extends HomepackIconListFragment {
    /**
     * Number of items requested per page, for panel backgrounds and icon types alike.
     */
    private static final int PAGE_COUNT = 20;

    /**
     * Applies the mode through the base class first, then clears the adapter's checks, so checks
     * never carry over between entering and leaving edit mode. Clearing is skipped while no
     * adapter is attached.
     */
    @Override
    public void setEditMode(boolean editMode) {
        super.setEditMode(editMode);
        EditableListItemAdapter adapter = (EditableListItemAdapter) getListView().getAdapter();
        if (adapter != null)
            adapter.setAllUnChecked();
    }

    /**
     * Returns the list's adapter as the source of checked items only if it implements
     * EditableImageItem. Otherwise, including when no adapter is set, it returns null.
     */
    @Override
    public EditableImageItem getListEditableItem() {
        ListAdapter listAdapter = getListView().getAdapter();
        if(listAdapter instanceof EditableImageItem)
            return (EditableImageItem) listAdapter;

        return null;
    }

    /**
     * A null cause means nothing was found and shows the downloaded-icon empty view. Otherwise, no
     * connectivity is reported before any exception type is looked at. An upgrade-required cause
     * and an unauthorized response each return early, without updating the action bar.
     */
    @Override
    protected void onLoadingFailed(Throwable t, ViewGroup emptyViewContinaer, ItemListLoadingCallback loadingCallback) {
        Context context = emptyViewContinaer.getContext();
        if (t == null) {
            showEmptyIconView(context, emptyViewContinaer, EmptyTab.DownloadedIcon);
        } else {
            ErrorTap errorTap = ErrorTap.DownloadedIcon;
            ErrorType errorType;
            if (!LauncherApplication.isNetworkAvailable(context)) {
                errorType = ErrorType.NetworkDisconnect;
            } else if (LauncherApplication.getInstance().checkLauncherUpgradeRequired(t)) {
                return;
            } else if (t instanceof ServiceUnavailableException) {
                errorType = ErrorType.ServerChecking;
            } else if (t instanceof HttpStatusUnauthorizedException) {
                showLoginPromotion(context, emptyViewContinaer);
                return;
            } else if (t instanceof RestClientException) {
                errorType = ErrorType.ServerNotResponse;
            } else if (t instanceof ResourceAccessException) {
                Throwable subCause = t.getCause();
                if (subCause instanceof SocketException) {
                    errorType = ErrorType.ServerNotResponse;
                } else if (subCause instanceof SocketTimeoutException) {
                    errorType = ErrorType.ServerNotResponse;
                } else if (subCause instanceof UnknownHostException) {
                    errorType = ErrorType.ServerNotResponse;
                } else {
                    errorType = ErrorType.ServerUnknownError;
                }
            } else {
                errorType = ErrorType.ServerUnknownError;
            }
            showErrorView(context, emptyViewContinaer, errorTap, errorType);
        }
        // Runs after the empty view or an error view, but not on the early returns above.
        updateActionBarStateByCurFragment();
    }

    /**
     * A new callback at page 0 for each load, so reloading always starts from the first page.
     */
    @Override
    protected ItemListLoadingCallback getItemListLoadingCallback() {
        ItemListLoadingCallbackImpl callback = new ItemListLoadingCallbackImpl();
        callback.setPage(0);
        return callback;
    }


    /**
     * Only the total page count moves from the loading callback to the adapter's new one. That new
     * callback starts again at page index 0 with no failed cause.
     */
    @Override
    protected ListItemAdatper createItemAdatper(List<AbsListItem> items, ItemListLoadingCallback loadingCallback) {
        ItemListLoadingCallbackImpl superCallback = (ItemListLoadingCallbackImpl) loadingCallback;

        ItemListLoadingCallbackImpl newCallback = new ItemListLoadingCallbackImpl();
        newCallback.setTotalPageCount(superCallback.getTotalPageCount());

        ListItemAdatper adapter = new LoadableListItemAdapter(getActivity(), items, newCallback,
                NewHomepackIconItem.class, NewHomePackPanelBGItem.class, LoadableListItemAdapter.LoadingListItem.class);

        return adapter;
    }


    /**
     * Keeps one list's paging state. It holds the page index to request, the server's total page
     * count (-1 before any page has loaded) and a failure cause set from outside.
     */
    class ItemListLoadingCallbackImpl implements LoadableListItemAdapter.PageableLoadingCallback {
        private int loadingPageIndex = 0;
        private int totalPageCount = -1;
        private Throwable failedCause;

        public ItemListLoadingCallbackImpl() {
        }

        /**
         * Fetches the page at loadingPageIndex from the downloaded-homepack endpoints and returns
         * once the response is in hand. An API exception skips setTotalPageCount, so the previous
         * total stays. Panel backgrounds become one item each, while icons are built into folders
         * and paired into rows.
         */
        @Override
        public List<AbsListItem> getItemList() {
            List<AbsListItem> itemList = new ArrayList<AbsListItem>();

            String type = getIconType();
            String projection = "all";
            HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
            int tmpTotalPageCount;
            if (type.equals(IconManagerConstants.TYPE_PANELBG)) {
                PageResponse<HomepackPanelsResponse> response = api.getPanelsContainingDownloadedHomepacks(projection, new PageRequest(loadingPageIndex, PAGE_COUNT));
                for (HomepackPanelsResponse item : response) {
                    NewHomePackPanelBGItem bgitem = createHomepackPanelBgItem(item, getItemContext(), type);
                    itemList.add(bgitem);
                }
                tmpTotalPageCount = response.getTotalPages();
            } else {
                PageResponse<HomepackResponse> response = api.getMyIconsContainingDownloadedHomepacksByType(type, projection, new PageRequest(loadingPageIndex, PAGE_COUNT));
                ArrayList<NewHomepackIconItem.NewHomepackIconFolder> homepackIconFolderItems = new ArrayList<NewHomepackIconItem.NewHomepackIconFolder>();
                for (HomepackResponse homepackResponse : response) {
                    NewHomepackIconItem.NewHomepackIconFolder homepackIconFolderItem = createNewHomepackIconItem(homepackResponse, getItemContext(), type);
                    homepackIconFolderItems.add(homepackIconFolderItem);
                }

                // two folders per list row; an odd one out gets a row of its own
                int itemListCount = 0;
                // For 3 folders, 3 / 2 + 3 % 2 = 2 rows. Without the check, 0 folders would still
                // yield 0 rows.
                if(homepackIconFolderItems.size() > 0) {
                    itemListCount = homepackIconFolderItems.size() / 2 + homepackIconFolderItems.size() % 2;
                }

                for(int i = 0; i < itemListCount; i++) {
                    NewHomepackIconItem item;
                    // Only the last row, when the folder count is odd, holds a single folder. With
                    // 3 folders, row 0 takes indices 0 and 1, and row 1 takes index 2 alone.
                    if (i == itemListCount - 1 && homepackIconFolderItems.size() % 2 == 1) {
                        item = new NewHomepackIconItem(getItemContext(), homepackIconFolderItems.get(i * 2));
                    } else {
                        item = new NewHomepackIconItem(getItemContext(), homepackIconFolderItems.get(i * 2), homepackIconFolderItems.get(i * 2 + 1));
                    }
                    itemList.add(item);
                }
                tmpTotalPageCount = response.getTotalPages();
            }

            // Overwritten on each successful load with this response's total.
            setTotalPageCount(tmpTotalPageCount);
            return itemList;
        }

        @Override
        public void setPage(int loadingPageIndex) {
            this.loadingPageIndex = loadingPageIndex;
        }

        @Override
        public void setTotalPageCount(int totalPageCount) {
            this.totalPageCount = totalPageCount;
        }

        @Override
        public int getTotalPageCount() {
            return totalPageCount;
        }

        @Override
        public void setFailedCause(Throwable failedCause) {
            this.failedCause = failedCause;
        }

        @Override
        public Throwable getFailedCause() {
            return failedCause;
        }
    }
}
