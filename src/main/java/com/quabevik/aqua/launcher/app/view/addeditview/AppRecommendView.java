/*
 * Shows recommended apps in two grids: one is filled by a local task and the other by a service
 * task. Item taps and remove requests are reported through AppRecommendListener. Loading is
 * chained: loadRecommendations starts the local task, its success or error starts the service
 * task, and that task's result calls setAppItems with isLoadCompleted true. The FakeResolveDialog
 * callbacks are a second way in, and they mark the load complete only once the other list has
 * arrived. setAppItems then chooses a layout based on which lists are empty, and sets grid sizes
 * and LinearLayout weights on the containers and spacers.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.ComponentName;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.FakeResolveDialog;
import com.quabevik.aqua.launcher.app.appmatching.IconBinder;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppInfo;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppsCallback;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppsTask;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppsTask2;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppRecommendView extends RelativeLayout implements PagerContainerPopupView.PageSwitchGuard, PagerContainerPopupView.PagerChild {

    /**
     * These hold the last lists handed in, even when loading is incomplete. They stay null until
     * first set, and the FakeResolveDialog callbacks read null as not yet arrived.
     */
    private List<RecommendedAppInfo> localItems;
    private List<RecommendedAppInfo> serviceItems;
    private View recommendContainer;
    private View localContainer;
    private View serviceContainer;
    private View removeAppView;
    private FixedGridAdapterView localGridView;
    private FixedGridAdapterView serviceGridView;
    private View progressView;
    private View emptyMessageView;
    private PagerContainerPopupView.ChildLoadCompleteListener childLoadCompleteListener;
    /**
     * Passed to RecommendedAppInfo.mergeSorted in setAppItems. It is set only by setAppKind; the
     * appKind given to loadRecommendations goes to the tasks instead.
     */
    private String appKind;

    /**
     * Adapter over one list for a FixedGridAdapterView, where a null list counts as empty. The
     * list it receives is the subList view built by setLocalRecommendAdapter or
     * setServiceRecommendContainer.
     */
    public class RecommendAdapter extends BaseAdapter {
        List<RecommendedAppInfo> items;

        public RecommendAdapter(List<RecommendedAppInfo> items) {
            setItems(items);
        }

        public void setItems(List<RecommendedAppInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        /**
         * The argument is the adapter position; when the list is null the result is null.
         */
        public RecommendedAppInfo getRecommendedApp(int wallpaperResColumnIndex) {
            return this.items == null ? null : items.get(wallpaperResColumnIndex);
        }

        @Override
        public Object getItem(int i) {
            return getRecommendedApp(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids follow positions rather than items.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            Context context = parent.getContext();

            // Reuses a recycled view when one is given; otherwise inflates add_popup_check_item
            // without attaching it to the parent.
            convertView = convertView != null ? convertView : LayoutInflater.from(context).inflate(ResourceIds.Layout2.add_popup_check_item, parent, false);
            final IconLabelView itemIcon = (IconLabelView)convertView.findViewById(ResourceIds.Id.item_icon);
            itemIcon.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ZOOM_IN_OUT);

            final CheckBox itemCheckBoxView = (CheckBox)convertView.findViewById(ResourceIds.Id.item_checkbox);
            // The shared item layout contains a checkbox, and it is hidden on every bind,
            // including recycled views.
            itemCheckBoxView.setVisibility(View.GONE);

            RecommendedAppInfo recommendedAppInfo = getRecommendedApp(i);
            // instanceof is false for null, so a null entry skips the title, tag and icon binding.
            if (recommendedAppInfo instanceof RecommendedAppInfo) {
                itemIcon.setText(recommendedAppInfo.getTitle());
                itemIcon.setTag(recommendedAppInfo);
                // The info goes on both the icon and the row view; itemClickListener reads the tag
                // from the clicked view to find the picked app.
                convertView.setTag(recommendedAppInfo);
                IconBinder.bindIcon(context, itemIcon);
            }
            return convertView;
        }
    }

    public interface AppRecommendListener {
        void onRemoveRequested();
        void onAppSelected(RecommendedAppInfo item);
    }

    private AppRecommendListener appRecommendListener;

    public AppRecommendView(Context context) {
        this(context, null);
    }

    public AppRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Child views can only be found after inflation, so the view fields stay null until
        // bindViews runs here.
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void onPageSettled() {
        // When no listener is registered, a settle is ignored.
        if (childLoadCompleteListener != null) {
            childLoadCompleteListener.onLoadComplete();
        }
    }

    @Override
    public void onPageScrolling() {
    }

    @Override
    public void onInvalidated() {

    }

    public int getLoadStatus() {
        return 3;
    }

    @Override
    public void setOnChildLoadCompleteListener(PagerContainerPopupView.ChildLoadCompleteListener listener) {
        this.childLoadCompleteListener = listener;
    }

    @Override
    public void setSelectedState(boolean selectedState) {
    }

    @Override
    public boolean canSwipeTo(int toIndex) {
        return false;
    }

    /**
     * Caches child views by id. removeAppView must contain remove_action, which gets the
     * HTML-formatted app_recommend_remove string.
     */
    private void bindViews() {
        recommendContainer = findViewById(ResourceIds.Id.recommend_container);
        localContainer = findViewById(ResourceIds.Id.recommend_local_container);
        serviceContainer = findViewById(ResourceIds.Id.recommend_service_container);
        localGridView = (FixedGridAdapterView)findViewById(ResourceIds.Id.recommend_apps_from_local_gridview);
        serviceGridView = (FixedGridAdapterView)findViewById(ResourceIds.Id.recommend_apps_from_service_gridview);
        progressView = findViewById(ResourceIds.Id.progress);
        emptyMessageView = findViewById(ResourceIds.Id.empty_message);
        removeAppView = findViewById(ResourceIds.Id.remove_app);
        TextView message = (TextView) removeAppView.findViewById(ResourceIds.Id.remove_action);
        message.setText(Html.fromHtml(getResources().getString(ResourceIds.StringIds.app_recommend_remove)));

        removeAppView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicking the remove row does nothing.
                if (appRecommendListener != null)
                    appRecommendListener.onRemoveRequested();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setAppRecommendListener(AppRecommendListener appRecommendListener) {
        this.appRecommendListener = appRecommendListener;
    }

    /**
     * Stores both lists, and lays out only when isLoadCompleted is true, in which case both lists
     * must be non-null. If both are empty, the empty message shows. If only one is non-empty, that
     * grid shows up to 16 items and the middle spacer is hidden. If both have items, they split 8
     * and 4 between them.
     */
    public void setAppItems(List<RecommendedAppInfo> localItems, List<RecommendedAppInfo> serviceItems, boolean isLoadCompleted) {

        this.localItems = localItems;
        this.serviceItems = serviceItems;

        // An incomplete call only records the lists so that a later callback can pass them on; the
        // views are left unchanged.
        if(isLoadCompleted == false)
            return;

        // Both lists and appKind go to RecommendedAppInfo.mergeSorted before any size is read, so
        // the size checks below see the lists as that call leaves them.
        RecommendedAppInfo.mergeSorted(localItems, serviceItems, appKind);
        progressView.setVisibility(View.GONE);

        if (localItems.size() == 0 && serviceItems.size() == 0) {
            emptyMessageView.setVisibility(View.VISIBLE);
        }else if (localItems.size() > 0 && serviceItems.size() == 0) {

            // computeLocalWeight receives the cap of 16 rather than the item count, so the weight
            // is 7.5 for any count. For example, 20 local items give a 16-item subList.
            int maxItemCount = 16;
            setLocalRecommendAdapter(Math.min(maxItemCount, localItems.size()));

            float localWeight = computeLocalWeight(maxItemCount);

            // The middle spacer sits between the two grids and is hidden when only one grid is
            // shown.
            findViewById(ResourceIds.Id.middle_space).setVisibility(View.GONE);

            setLocalContainerWeight(localWeight);

        }else if (localItems.size() == 0 && serviceItems.size() > 0) {

            int maxItemCount = 16;
            setServiceRecommendContainer(Math.min( maxItemCount, serviceItems.size()));

            // Follows the same weight rule as the local-only case: the cap of 16 gives 7.5.
            float serviceWeight = computeLocalWeight(maxItemCount);
            findViewById(ResourceIds.Id.middle_space).setVisibility(View.GONE);

            setServiceContainerWeight(serviceWeight);

        } else {
            // With more than 4 local items, local gets up to 8 items and service up to 4;
            // otherwise it is the reverse. For example, 6 local and 10 service give 6 local items
            // in 2 rows and 4 service items, while 3 local and 10 service give 3 local and 8
            // service.
            boolean local2Service1 = localItems.size() > 4;
            int maxLocalItemCount = 4 * (local2Service1 == true ? 2 : 1);
            int maxServiceItemCount = 4 * (local2Service1 == false ? 2 : 1);

            setLocalRecommendAdapter(Math.min(maxLocalItemCount, localItems.size()));
            setServiceRecommendContainer(Math.min(maxServiceItemCount, serviceItems.size()));

            // 4.2 and 2.8 are the weights computeLocalWeight gives for two rows and one row.
            float local = local2Service1 ? 4.2f : 2.8f;
            float service = local2Service1 ? 2.8f : 4.2f;

            // setMiddleSpaceWeight subtracts its argument from 7.5, so passing 7 leaves the spacer
            // a weight of 0.5.
            setMiddleSpaceWeight(7f);
            setLocalContainerWeight(local);
            setServiceContainerWeight(service);

        }
    }

    /**
     * Sets the middle spacer's weight to 7.5 minus the argument and makes the spacer visible.
     */
    private void setMiddleSpaceWeight(float localWeight) {
        float max = (float)5.5+2;
        View middleSpace = findViewById(ResourceIds.Id.middle_space);
        ((LinearLayout.LayoutParams)middleSpace.getLayoutParams()).weight = max - localWeight;
        middleSpace.setVisibility(View.VISIBLE);
    }

    /**
     * Maps an item count to a weight by rows of 4: up to 4 items gives 2.8, up to 8 gives 4.2, up
     * to 12 gives 6, and more gives 7.5. A zero or negative count also gives 2.8.
     */
    private float computeLocalWeight(int maxItemCount) {

        if (maxItemCount <= 4) //1line
            return 2.8f;
        else if (maxItemCount <= 8) //2
            return 4.2f;
        else if (maxItemCount <= 12) //3
            return 6f;
        else
            return 7.5f;
    }

    /**
     * maxItemCount must not exceed localItems.size(), which callers ensure with Math.min. The
     * first grid size argument is the count divided by 4, rounded up: 6 gives 1, plus 1 for the
     * remainder, so 2. The second argument is fixed at 4.
     */
    private void setLocalRecommendAdapter(int maxItemCount) {
        RecommendAdapter localAdapter = new RecommendAdapter(localItems.subList(0, maxItemCount));

        int columnCount = maxItemCount / 4;
        columnCount += maxItemCount % 4 != 0 ? 1 : 0;
        localGridView.setGridSize(columnCount, 4);
        localGridView.setOnListItemClickListener(itemClickListener);
        localGridView.setListAdapter(localAdapter);
    }

    private void setLocalContainerWeight(float localWeight) {
        // Shows the top spacer and the container. The changed weight takes effect through the
        // requestLayout call on the parent recommendContainer.
        findViewById(ResourceIds.Id.top_space).setVisibility(View.VISIBLE);
        localContainer.setVisibility(View.VISIBLE);

        ((LinearLayout.LayoutParams)localContainer.getLayoutParams()).weight = localWeight;
        recommendContainer.requestLayout();
    }

    private void setServiceRecommendContainer(int maxItemCount) {
        // Same steps as setLocalRecommendAdapter, but over serviceItems; maxItemCount must not
        // exceed its size.
        RecommendAdapter serviceAdapter = new RecommendAdapter(serviceItems.subList(0, maxItemCount));

        int columnCount = maxItemCount / 4;
        columnCount += maxItemCount % 4 != 0 ? 1 : 0;

        serviceGridView.setGridSize(columnCount, 4);
        serviceGridView.setOnListItemClickListener(itemClickListener);
        serviceGridView.setListAdapter(serviceAdapter);
    }

    private void setServiceContainerWeight(float serviceWeight) {
        findViewById(ResourceIds.Id.top_space).setVisibility(View.VISIBLE);

        serviceContainer.setVisibility(View.VISIBLE);
        ((LinearLayout.LayoutParams)serviceContainer.getLayoutParams()).weight = serviceWeight;
        recommendContainer.requestLayout();
    }

    /**
     * Starts only the local task; the service task is started from that task's callback.
     */
    public void loadRecommendations(ComponentName exceptComponent, String appKind) {
        loadLocalRecommendations(exceptComponent, appKind);
    }

    public void loadLocalRecommendations(final ComponentName exceptComponent, final String appKind) {
        // The task runs on the shared general pool, and its callbacks fill localItems before
        // chaining to the service load.
        new RecommendedAppsTask(getContext(), exceptComponent, appKind, new RecommendedAppsCallback.Listener() {
            @Override
            public void onAppsLoaded(String loadApp, Collection<RecommendedAppInfo> apps) {
                localItems = new ArrayList<RecommendedAppInfo>();
                localItems.addAll(apps);

                // The service load receives loadApp from the local result, not the original
                // appKind.
                loadServiceRecommendations(exceptComponent, loadApp);
            }

            @Override
            public void onError(Throwable t) {
                // On error, localItems becomes an empty list rather than staying null, so
                // setAppItems still gets a non-null list. The service load then uses the original
                // appKind.
                localItems = new ArrayList<RecommendedAppInfo>();
                loadServiceRecommendations(exceptComponent, appKind);
            }
        }).executeOnExecutor(ThreadPools.getGeneralPool());
    }

    public void loadServiceRecommendations(final ComponentName exceptComponent, final String appKind) {

        // The icon size in pixels comes from the platform's app_icon_size dimension and is passed
        // to the service task.
        int iconSize = getContext().getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        new RecommendedAppsTask2(getContext(), appKind, exceptComponent, iconSize, new RecommendedAppsCallback.Listener() {
            @Override
            public void onAppsLoaded(String loadApp, Collection<RecommendedAppInfo> apps) {
                serviceItems = new ArrayList<RecommendedAppInfo>();
                serviceItems.addAll(apps);

                refreshItems(localItems, serviceItems, true);
            }

            @Override
            public void onError(Throwable t) {
                // A failed service load is shown as zero service items, so setAppItems still hides
                // the progress view and lays out the local items.
                refreshItems(localItems, new ArrayList<RecommendedAppInfo>(), true);
            }
        }).executeOnExecutor(ThreadPools.getGeneralPool());
    }

    private void refreshItems(List<RecommendedAppInfo> localItems, List<RecommendedAppInfo> serviceItems, boolean isLoadCompleted) {
        setAppItems(localItems, serviceItems, isLoadCompleted);
    }

    /**
     * Shared by both grids. The clicked view's tag, set in getView, identifies the app; views
     * carrying any other tag are ignored.
     */
    private FixedGridAdapterView.ItemClickListener itemClickListener = new FixedGridAdapterView.ItemClickListener() {
        @Override
        public void onItemClick(View v, int resId) {
            Object tag = v.getTag();

            if (tag instanceof RecommendedAppInfo) {
                RecommendedAppInfo item = (RecommendedAppInfo)tag;
                if (appRecommendListener != null)
                    appRecommendListener.onAppSelected(item);
            }
        }
    };

    public FakeResolveDialog.ListCallback getOnFakeResolveDialogLocalRecommendListener() {
        return new FakeResolveDialog.ListCallback() {
            @Override
            public void onItemsLoaded(List<RecommendedAppInfo> apps) {
                // Completion is declared only when serviceItems is already non-null. Whichever
                // list arrives second triggers the layout, and the first call only stores its
                // list.
                boolean isCompleted = (serviceItems != null);
                refreshItems(apps, serviceItems, isCompleted);
            }
        };
    }

    public FakeResolveDialog.ListCallback getOnFakeResolveDialogServiceRecommendListener() {
        return new FakeResolveDialog.ListCallback() {
            @Override
            public void onItemsLoaded(List<RecommendedAppInfo> apps) {
                // Mirrors the local callback: the layout runs only once localItems is non-null.
                boolean isCompleted = (localItems != null);
                refreshItems(localItems, apps, isCompleted);
            }
        };
    }

    /**
     * Must be called before the completing setAppItems call in order to affect mergeSorted.
     */
    public void setAppKind(String appKind) {
        this.appKind = appKind;
    }
}
