/*
 * Shows a dialog for a launcher item whose app is not installed, with its preview icon, stored
 * label, store buttons chosen by region and, outside one region, price and star rating. It can
 * also offer up to four replacement apps. The constructor looks up the item's stored kind.
 * onCreate binds the views, loads app info from a cache or a network task, and then starts the
 * primary recommendation task. That task's callback always starts the secondary task, and the
 * secondary callback fills the shared queue of free slots, recommendItemViews. User choices are
 * forwarded to the ActionListener set through setListener, and confirmation dialogs are tracked so
 * dismiss closes them too.
 */
package com.quabevik.aqua.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.apps.service.response.ApplicationInfoResponse;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.apptype.AppTypeRecord;
import com.quabevik.aqua.launcher.app.appmatching.IconBinder;
import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindMatcher;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.GooglePlayAppInfoCache;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppComparator;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppInfo;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppsCallback;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppsTask;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppsTask2;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.dialog.DialogManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.app.service.ServiceRegionState;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Works on one FakeableItem fixed at construction. Most button taps are silently dropped while no
 * ActionListener has been set.
 */
public class FakeResolveDialog extends BuzzDialog {

    /**
     * Lets outside code follow one recommendation stage through a loaded flag, the stage's list
     * and a callback. The callback is only called when the stage finishes and is not replayed, so
     * code that registers late must check isLoaded and getList itself.
     */
    public class RecommendationList {
        private List<RecommendedAppInfo> list;
        private ListCallback callback;
        private boolean loaded = false;

        public void setList(List<RecommendedAppInfo> list) {
            this.list = list;
        }

        public List<RecommendedAppInfo> getList() {
            return this.list;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setCallback(ListCallback callback) {
            this.callback = callback;
        }

        public ListCallback getCallback() {
            return this.callback;
        }
    }

    /**
     * Receives the list of the stage that just finished, which may be empty; it is never the
     * merged list.
     */
    public static interface ListCallback {
        public void onItemsLoaded(List<RecommendedAppInfo> items);
    }

    private ActionListener actionListener;
    /**
     * One star view per id. rateViews is sized from this array, so the number of stars shown
     * follows its length.
     */
    private static final int[] rateMarkerIds = {
        ResourceIds.Id.fake_resolve_app_rate_marker_0, ResourceIds.Id.fake_resolve_app_rate_marker_1,
        ResourceIds.Id.fake_resolve_app_rate_marker_2, ResourceIds.Id.fake_resolve_app_rate_marker_3,
        ResourceIds.Id.fake_resolve_app_rate_marker_4
    };
    private TextView appNameView;
    private ImageView appPreviewView;
    private TextView appPriceView;
    private ImageView[] rateViews = new ImageView[rateMarkerIds.length];

    private View recommendedAppsContainer;
    private View noItemsView;
    /**
     * Queue of slots not yet filled. fillRecommendItems removes index 0 each time a slot is bound,
     * so the size always equals the number of free slots.
     */
    private List<IconLabelView> recommendItemViews = new ArrayList<IconLabelView>();
    private IconLabelView recommendItem1View;
    private IconLabelView recommendItem2View;
    private IconLabelView recommendItem3View;
    private IconLabelView recommendItem4View;

    /**
     * Set by loadAppData through resolvePackageName. Read at click time by the market button and
     * by fetchInfoTask's label lookup.
     */
    private String packageName;

    private TextView changeItemOnlyButton;

    private View progressContainer;
    private View progressBar;

    /**
     * Stored kind of the fake item's component, or null. It is the preferred category for the
     * primary task and the fallback category for the secondary task when the primary task fails.
     */
    private String appCategory;
    /**
     * Both match lists stay null until their task reports back. The secondary callbacks read
     * primaryMatches, which is safe only because the secondary task is started from the primary
     * callbacks.
     */
    private List<RecommendedAppInfo> primaryMatches;
    private List<RecommendedAppInfo> secondaryMatches;

    private RecommendationList primaryListHolder = new RecommendationList();
    private RecommendationList secondaryListHolder = new RecommendationList();

    /**
     * Created in loadAppData under the app's cache directory. fetchInfoTask writes fresh responses
     * into it so later dialogs can skip the network.
     */
    private GooglePlayAppInfoCache googlePlayCache;
    /**
     * Computed in bindTopViews. It decides which listener method the shared click listener calls
     * and whether the change button text is replaced.
     */
    private boolean isDownloadApp;
    private boolean showRecommendations = true;

    /**
     * Confirmation dialogs are shown through this so dismiss can close them all at once.
     */
    private DialogManager dialogStack = new DialogManager();

    private FakeableItem item;

    /**
     * Shared by the change-app view and the change-item-only button, so both report the same
     * action.
     */
    private View.OnClickListener changeAppClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                if (isDownloadApp)
                    actionListener.onDownloadAppTapped(FakeResolveDialog.this);
                else
                    actionListener.onChangeAppTapped(FakeResolveDialog.this);
            }
        }
    };
    /**
     * Blocks a second confirmation while one is open. It is cleared when a confirmation is shown
     * and set again when that confirmation is dismissed or through setDialogAllowed.
     */
    private boolean dialogAllowed = true;

    /**
     * Runs before any view exists. If the item has no fake data, no component or no stored kind
     * entry, appCategory stays null.
     */
    public FakeResolveDialog(Context context, FakeableItem item, boolean showRecommendations) {
        super(context, ResourceIds.StyleIds.Theme_FakeResolveDialog);
        this.item = item;
        this.showRecommendations = showRecommendations;

        FakeItemData fakeData = item.getFakeData();
        ComponentName appComponentName = fakeData != null ? fakeData.getAppComponentName() : null;
        AppTypeRecord.KindEntry kindEntry = appComponentName != null ? AppKindMatcher.findStoredAppKinds(Arrays.asList(appComponentName)).get(appComponentName) : null;
        appCategory = kindEntry != null ? kindEntry.getKind() : null;
    }

    /**
     * initViews must run before loadAppData because loadAppData writes into appNameView. Without
     * fake data loadAppData cancels the dialog, so the recommendation load is skipped in that
     * case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadAppData();
        if (showRecommendations && item.getFakeData() != null) {
            loadPrimaryRecommendations();
        }
    }

    /**
     * Subclasses may return another layout, but it must contain every id looked up in this class,
     * or the view lookups return null.
     */
    protected int getLayoutResId() {
        return ResourceIds.Layout2.fake_resolve_dialog;
    }

    protected CharSequence getChangeAppButtonText() {
        return getContext().getString(ResourceIds.StringIds.fake_resolve_change_app_button_msg);
    }

    protected CharSequence getChangeWidgetButtonText() {
        return getContext().getString(ResourceIds.StringIds.fake_resolve_change_widget_button_msg);
    }

    /**
     * bindTopViews must run before initAllViews because initChangeItemButton reads the
     * isDownloadApp flag it sets.
     */
    private void initViews() {
        setContentView(getLayoutResId());
        bindTopViews();
        initAllViews();
        loadFakeIcon();
    }

    private void bindTopViews() {
        TextView showMarketView;
        View ratingView;

        // Only download-type items show the rating and store button group.
        isDownloadApp = FakeItemUtils.getFakeType(getContext(), (AbsItem) item) == FakeAppIconDrawable.FakeType.DownloadApp;

        ratingView = findViewById(ResourceIds.Id.fake_resolve_buttons_group_app);
        View playstoreGroupView = ratingView.findViewById(ResourceIds.Id.fake_resolve_palystore_btn_group);
        View amazonGroupView = ratingView.findViewById(ResourceIds.Id.fake_resolve_with_amazon_btn_group);
        if (isDownloadApp) {
            ratingView.setVisibility(View.VISIBLE);
        } else {
            ratingView.setVisibility(View.GONE);
        }

        // REGION_1 uses the store group. REGION_2 uses the amazonGroupView group with its own
        // button, but only when the named package is installed. Every other case falls back to the
        // store group. showMarketView is always taken from the group made visible, so the wired
        // button is the one the user sees.
        if (ServiceRegionState.isCurrentRegion(ServiceRegionState.Region.REGION_1)) {
            playstoreGroupView.setVisibility(View.VISIBLE);
            amazonGroupView.setVisibility(View.GONE);
            showMarketView = (TextView) playstoreGroupView.findViewById(ResourceIds.Id.fake_resolve_show_market);
        } else if (ServiceRegionState.isCurrentRegion(ServiceRegionState.Region.REGION_2) && LauncherUtils.isPackageInstalled(getContext(), "com.amazon.venezia")) {
            playstoreGroupView.setVisibility(View.GONE);
            amazonGroupView.setVisibility(View.VISIBLE);
            showMarketView = (TextView) amazonGroupView.findViewById(ResourceIds.Id.fake_resolve_show_market);
            amazonGroupView.findViewById(ResourceIds.Id.fake_resolve_show_amazon).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAmazonRequested(FakeResolveDialog.this);
                    }
                }
            });
        } else {
            playstoreGroupView.setVisibility(View.VISIBLE);
            amazonGroupView.setVisibility(View.GONE);
            showMarketView = (TextView) playstoreGroupView.findViewById(ResourceIds.Id.fake_resolve_show_market);
        }

        showMarketView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // packageName is read when the button is clicked, so this passes the value
                    // loadAppData set and not the null present at binding time. The category
                    // argument is always null here.
                    actionListener.onMarketRequested(FakeResolveDialog.this, packageName, null);

                    AnalyticsHelper.sendCountEvent(getContext(), "ue_press", "app_r_dl");
                }
            }
        });

        appPreviewView = (ImageView) findViewById(ResourceIds.Id.fake_resolve_app_preview);
        appNameView = (TextView) findViewById(ResourceIds.Id.fake_resolve_app_name);
        appPriceView = (TextView) findViewById(ResourceIds.Id.fake_resolve_app_price);
        // Stars stay hidden until updateAppInfo receives a non-null rating.
        for (int i = 0; i < rateMarkerIds.length; i++) {
            rateViews[i] = (ImageView) findViewById(rateMarkerIds[i]);
            rateViews[i].setVisibility(View.GONE);
        }

        // A selected TextView is what lets marquee ellipsizing scroll when the layout uses it.
        appNameView.setSelected(true);
    }

    private void initAllViews() {
        findProgressViews();
        initRecommendItems();
        initChangeItemButton();
        // With recommendations off, the change-only button takes the place of the recommendation
        // container.
        if (!showRecommendations) {
            setRecommendedVisible(false);
        }
    }

    private void findProgressViews() {
        progressContainer = findViewById(ResourceIds.Id.recommend_progress);
        progressBar = progressContainer.findViewById(ResourceIds.Id.progress);
    }

    private void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the progress area's space, so the layout does not jump when
     * loading ends.
     */
    private void hideProgress() {
        progressContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void initRecommendItems() {
        recommendedAppsContainer = findViewById(ResourceIds.Id.recommended_apps_container);
        recommendItem1View = (IconLabelView) findViewById(ResourceIds.Id.recommend_item_1);
        recommendItem2View = (IconLabelView) findViewById(ResourceIds.Id.recommend_item_2);
        recommendItem3View = (IconLabelView) findViewById(ResourceIds.Id.recommend_item_3);
        recommendItem4View = (IconLabelView) findViewById(ResourceIds.Id.recommend_item_4);
        recommendItem1View.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ZOOM_IN_OUT);
        recommendItem2View.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ZOOM_IN_OUT);
        recommendItem3View.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ZOOM_IN_OUT);
        recommendItem4View.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ZOOM_IN_OUT);

        // The order of these adds is the order in which slots are filled.
        recommendItemViews.add(recommendItem1View);
        recommendItemViews.add(recommendItem2View);
        recommendItemViews.add(recommendItem3View);
        recommendItemViews.add(recommendItem4View);

        this.noItemsView = findViewById(ResourceIds.Id.recommend_items_nothing);

        findViewById(ResourceIds.Id.fake_resolve_change_app).setOnClickListener(changeAppClickListener);
    }

    private void initChangeItemButton() {
        boolean isWidget = item instanceof AppWidgetItem;

        changeItemOnlyButton = (TextView) findViewById(ResourceIds.Id.fake_resolve_change_item_only);

        // Only download-type items get their button text replaced; otherwise the layout's own text
        // stays.
        if (isDownloadApp) {
            if (isWidget) {
                changeItemOnlyButton.setText(getChangeWidgetButtonText());
            } else {
                changeItemOnlyButton.setText(getChangeAppButtonText());
            }
        }

        changeItemOnlyButton.setOnClickListener(changeAppClickListener);
    }

    /**
     * Success and error both mark the primary stage loaded, publish its list (empty on error) and
     * then start the secondary task. This guarantees primaryMatches is non-null whenever the
     * secondary callbacks run.
     */
    private void loadPrimaryRecommendations() {
        showProgress();

        new RecommendedAppsTask(getContext(), item.getFakeData().getAppComponentName(), appCategory,
                new RecommendedAppsCallback.Listener() {

                    @Override
                    public void onAppsLoaded(String prefferedCategoryName, Collection<RecommendedAppInfo> apps) {
                        primaryListHolder.setLoaded(true);

                        primaryMatches = new ArrayList<RecommendedAppInfo>();
                        primaryMatches.addAll(apps);
                        // Apps in the preferred category, as returned by the task, are ordered by
                        // RecommendedAppComparator.
                        Collections.sort(primaryMatches, new RecommendedAppComparator(prefferedCategoryName));

                        primaryListHolder.setList(primaryMatches);
                        ListCallback callback = primaryListHolder.getCallback();
                        if (callback != null) {
                            callback.onItemsLoaded(primaryMatches);
                        }

                        // The secondary task uses the category the primary task reported; the
                        // error path falls back to appCategory instead.
                        loadSecondaryRecommendations(prefferedCategoryName);
                    }

                    @Override
                    public void onError(Throwable error) {
                        primaryMatches = new ArrayList<RecommendedAppInfo>();
                        primaryListHolder.setLoaded(true);

                        primaryListHolder.setList(primaryMatches);
                        ListCallback callback = primaryListHolder.getCallback();
                        if (callback != null) {
                            callback.onItemsLoaded(primaryMatches);
                        }

                        loadSecondaryRecommendations(appCategory);
                    }
                }).executeOnExecutor(ThreadPools.getGeneralPool());
    }

    private void loadSecondaryRecommendations(String prefferedCategoryName) {
        int iconSize = getContext().getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        new RecommendedAppsTask2(getContext(), prefferedCategoryName, item.getFakeData().getAppComponentName(), iconSize, new RecommendedAppsCallback.Listener() {

            @Override
            public void onAppsLoaded(String prefferedCategoryName, Collection<RecommendedAppInfo> apps) {
                secondaryListHolder.setLoaded(true);
                secondaryMatches = new ArrayList<RecommendedAppInfo>();
                // An empty secondary result is sent through onError, so the primary-only fill path
                // runs. onError then sets the loaded flag and publishes a new empty list again.
                if (apps.size() == 0) {
                    onError(new Throwable());
                } else {
                    secondaryMatches.addAll(apps);
                    // Whatever mergeSorted does to the two lists, the displayed order is all
                    // primary entries followed by all secondary entries.
                    RecommendedAppInfo.mergeSorted(primaryMatches, secondaryMatches, prefferedCategoryName);

                    List<RecommendedAppInfo> mergedList = new ArrayList<RecommendedAppInfo>();
                    mergedList.addAll(primaryMatches);
                    mergedList.addAll(secondaryMatches);

                    fillRecommendItems(mergedList, recommendItemViews.size());
                    hideProgress();
                }
                secondaryListHolder.setList(secondaryMatches);
                ListCallback callback = secondaryListHolder.getCallback();
                if (callback != null) {
                    callback.onItemsLoaded(secondaryMatches);
                }
            }

            @Override
            public void onError(Throwable error) {
                secondaryMatches = new ArrayList<RecommendedAppInfo>();
                hideProgress();
                secondaryListHolder.setLoaded(true);
                secondaryListHolder.setList(secondaryMatches);
                ListCallback callback = secondaryListHolder.getCallback();
                if (callback != null) {
                    callback.onItemsLoaded(secondaryMatches);
                }

                // Nothing has been filled before this point, so all four slots are still free and
                // the test reduces to appCnt > 0. For example, 6 primary apps fill min(6, 4) = 4
                // slots, and 2 apps fill 2. Zero primary apps show the empty-state view instead.
                int emptyViewCount = recommendItemViews.size();
                int appCnt = primaryMatches.size();
                if (appCnt == 0) {
                    noItemsView.setVisibility(View.VISIBLE);
                } else if (emptyViewCount > 0 && appCnt > 4 - emptyViewCount) {
                    fillRecommendItems(primaryMatches, Math.min(appCnt, emptyViewCount));
                    setRecommendedVisible(true);
                }
            }
        }).executeOnExecutor(ThreadPools.getGeneralPool());
    }

    /**
     * Builds a new MyIconDrawable from the same uri instead of reusing the item's instance, so the
     * preview view does not set bounds or callbacks on the item's own drawable. Other drawables
     * are used as they are.
     */
    private void loadFakeIcon() {
        Drawable fakeIcon = item.getFakeIcon();

        Drawable previewDrawable;
        if (fakeIcon instanceof MyIconDrawable)
            previewDrawable = new MyIconDrawable(((MyIconDrawable) fakeIcon).getUri());
        else
            previewDrawable = fakeIcon;

        appPreviewView.setImageDrawable(previewDrawable);
    }

    public FakeableItem getItem() {
        return item;
    }

    public void setListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * resolvePackageName throws IllegalArgumentException when the component is null or its package
     * is installed. Nothing here catches it, so it leaves onCreate.
     */
    private void loadAppData() {
        googlePlayCache = new GooglePlayAppInfoCache(getContext().getCacheDir().getPath());

        FakeItemData fakeData = item.getFakeData();
        if (fakeData != null) {
            packageName = resolvePackageName(getContext(), fakeData);

            // show stored app label
            FakePackageData fakePackageData = LauncherApplication.getInstance().getFakePackageDataDao().findOne(packageName);
            if (fakePackageData != null) {
                String itemTitle = null;
                if (item instanceof  ShortcutItem) {
                    itemTitle = ((ShortcutItem)item).getOriginalTitle();
                }
                // A shortcut's original title takes priority over the stored label; the label is
                // used only when that title is empty.
                String title = !TextUtils.isEmpty(itemTitle) ? itemTitle : fakePackageData.getLabel();
                appNameView.setText(title);
            }

            // load app info
            if (!ServiceRegionState.isCurrentRegion(ServiceRegionState.Region.REGION_1)) {
                GooglePlayAppInfoCache.GooglePlayAppInfo cachedInfo = googlePlayCache.getInfo(resolvePackageName(getContext(), fakeData), Locale.getDefault());
                if (cachedInfo != null) {
                    String title = cachedInfo.getTitle();
                    String price = cachedInfo.getPrice();
                    Double ratingValue = cachedInfo.getRatingValue();
                    // An empty cached title falls back to the stored label when one exists.
                    updateAppInfo(TextUtils.isEmpty(title) && fakePackageData != null ? fakePackageData.getLabel() : title, price, ratingValue);
                } else {
                    AsyncTaskExecutor.executeOnType(AsyncTaskExecutor.TaskType.Network, fetchInfoTask);
                }
            }
        } else {
            // Without fake data nothing can be shown, so the dialog reports an unknown error and
            // cancels itself.
            LauncherUtils.showShortToast(getContext(), ResourceIds.StringIds.error_msg_unknown);
            cancel();
        }
    }

    /**
     * An empty title keeps the current text, a null price leaves the price view alone, and a price
     * of "0" shows the free string. For a rating of 3.4, stars 0 to 2 get 1 (clamped from 3.4, 2.4
     * and 1.4), star 3 gets 0.4 and star 4 gets -0.6, which RatingDrawable draws as background
     * only.
     */
    private void updateAppInfo(String title, String price, Double ratingValue) {
        if (!TextUtils.isEmpty(title))
            appNameView.setText(title);

        if (price != null) {
            if (price.equals("0"))
                appPriceView.setText(ResourceIds.StringIds.app_price_free);
            else
                appPriceView.setText(price);
        }

        if (ratingValue != null) {
            double rating = ratingValue.doubleValue();
            for (int i = 0; i < rateViews.length; ++i) {
                rateViews[i].setVisibility(View.VISIBLE);
                double partialRate = (rating - i);
                if (partialRate > 1)
                    partialRate = 1;

                rateViews[i].setImageDrawable(new RatingDrawable(partialRate));
            }
        } else {
            for (int i = 0; i < rateViews.length; ++i) {
                rateViews[i].setVisibility(View.GONE);
            }
        }
    }

    public RecommendationList getPrimaryListHolder() {
        return primaryListHolder;
    }

    public RecommendationList getSecondaryListHolder() {
        return secondaryListHolder;
    }

    /**
     * maxCount is the smallest of free slots, list size and limitCount, and only that many leading
     * entries are tried. A refused entry still uses up one of those tries while its slot stays
     * free. For example, with 5 apps, 4 slots, limit 4 and entry 1 refused, entries 0, 2 and 3 are
     * bound and one slot stays empty.
     */
    private void fillRecommendItems(List<RecommendedAppInfo> appList, int limitCount) {
        int appIdx = 0;
        int boundCount = 0;
        int maxCount = Math.min(recommendItemViews.size(), Math.min(appList.size(), limitCount));
        for (; appIdx < maxCount; ++appIdx) {
            if (bindRecommendItem(boundCount, appList.get(appIdx), recommendItemViews.get(0))) {
                ++boundCount;
                recommendItemViews.remove(0);
            }
        }
    }

    /**
     * Refuses an entry that has application data and the same package as the fake item, so the app
     * being replaced is never offered. position is the bound index, sent 1-based as the analytics
     * label.
     */
    private boolean bindRecommendItem(final int position, final RecommendedAppInfo iconLabelInfo, IconLabelView itemView) {
        if (iconLabelInfo.getApplicationData() != null && item.getFakeData().getAppComponentName().getPackageName().equals(iconLabelInfo.getComponentName().getPackageName()))
            return false;

        itemView.setVisibility(View.VISIBLE);
        itemView.setTag(iconLabelInfo);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation asks before switching. The listener is called only after OK is
                // tapped, and dismissing the confirmation by any route allows the next one.
                if (dialogAllowed) {
                    dialogAllowed = false;
                    BuzzAlertDialog dialog = new BuzzAlertDialog(getContext());
                    dialog.setMessage(getContext().getResources().getString(ResourceIds.StringIds.recommend_app_change_message, iconLabelInfo.getTitle()));
                    dialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            actionListener.onAppSelected(FakeResolveDialog.this, iconLabelInfo);
                            AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "app_r_item", String.valueOf(position + 1));
                        }
                    });
                    dialog.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogAllowed = true;
                        }
                    });
                    // Shown through dialogStack so that dismissing this dialog also closes the
                    // confirmation.
                    dialogStack.show(dialog);
                }
            }
        });
        IconBinder.bindIcon(getContext(), itemView);
        return true;
    }

    /**
     * The recommendation container and the change-only button are always shown one at a time,
     * never together.
     */
    private void setRecommendedVisible(boolean visible) {
        if (visible) {
            recommendedAppsContainer.setVisibility(View.VISIBLE);
            changeItemOnlyButton.setVisibility(View.GONE);
        } else {
            recommendedAppsContainer.setVisibility(View.GONE);
            changeItemOnlyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the dialog. fetchInfoTask posts its UI
     * update through it because it runs on a worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Fetches app info for the package with the platform icon size, caches it and posts the view
     * update. Any throwable, including the one resolvePackageName can raise, is only printed, and
     * the views then keep their current values.
     */
    Runnable fetchInfoTask = new Runnable() {
        @SuppressWarnings({"ThrowableResultOfMethodCallIgnored"})
        @Override
        public void run() {
            try {
                FakeItemData fakeData = item.getFakeData();
                if (fakeData != null) {
                    String packageName = resolvePackageName(getContext(), fakeData);
                    final int iconSize = getContext().getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
                    final ApplicationInfoResponse applicationInfo = LauncherApplication.getInstance().getAppsServiceClient().getApplicationInfo(packageName, iconSize);
                    final FakePackageData fakePackageData = LauncherApplication.getInstance().getFakePackageDataDao().findOne(FakeResolveDialog.this.packageName);

                    if (googlePlayCache != null) {
                        googlePlayCache.cacheResponse(packageName, applicationInfo);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String title = applicationInfo.getTitle();
                            String price = applicationInfo.getPrice();
                            // An empty fetched title falls back to the stored label, as on the
                            // cached path.
                            updateAppInfo(TextUtils.isEmpty(title) && fakePackageData != null ? fakePackageData.getLabel() : title, price, applicationInfo.getRatingValue());
                        }
                    });
                }
            } catch(Throwable th) {
                logError(th);
            }
        }
    };

    private void logError(Throwable th) {
        th.printStackTrace();
    }

    /**
     * Draws the full background and then the marker clipped to a fraction of the width. With
     * bounds 40px wide and a rating of 0.4, w is 16, so the marker covers the left 16px. A zero or
     * negative rating gives an empty clip, so only the background shows.
     */
    class RatingDrawable extends Drawable {

        private double rating;
        private Drawable markerDrawable;
        private Drawable backgroundDrawable;

        public RatingDrawable(double rating) {
            this.rating = rating;
            this.markerDrawable = getContext().getResources().getDrawable(ResourceIds.Drawable2.fake_resolve_dialog_app_rate_marker);
            this.backgroundDrawable = getContext().getResources().getDrawable(ResourceIds.Drawable2.fake_resolve_dialog_app_rate_bg);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();

            int w = (int) (((double) bounds.width()) * rating);
            backgroundDrawable.setBounds(getBounds());
            backgroundDrawable.draw(canvas);

            // save and restore are paired so the clip does not affect whatever is drawn on this
            // canvas afterwards.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(bounds.left, bounds.top, w + bounds.left, bounds.bottom);

            markerDrawable.setBounds(getBounds());
            markerDrawable.draw(canvas);

            canvas.restore();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Alpha and color filter requests are ignored, so the stars ignore any alpha or tint set
         * on the view.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        /**
         * Intrinsic size follows the background, so the marker is stretched to the background's
         * bounds.
         */
        @Override
        public int getIntrinsicWidth() {
            return backgroundDrawable.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return backgroundDrawable.getIntrinsicHeight();
        }
    }

    /**
     * Returns the component's package only when that package is not installed. A null component or
     * an installed package makes it throw IllegalArgumentException, so callers always get a
     * non-null name. For example, an uninstalled package returns its name, and the same package
     * once installed throws.
     */
    public static String resolvePackageName(Context context, FakeItemData fakeData) {
        String packageName = null;

        if (fakeData.getAppComponentName() != null) {
            packageName = fakeData.getAppComponentName().getPackageName();
            if (FakeItemUtils.isPackageInstalled(context, packageName))
                packageName = null;
        }

        if (packageName == null)
            throw new IllegalArgumentException("packageName can't be null");

        return packageName;
    }

    /**
     * Closes any open confirmation along with this dialog so none outlives it.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (dialogStack != null)
            dialogStack.dismissAll();
    }

    /**
     * onMarketRequested receives a null category from every call in this class.
     */
    public static interface ActionListener {
        public void onAmazonRequested(FakeResolveDialog dialog);
        public void onMarketRequested(FakeResolveDialog dialog, String packageName, String category);
        public void onAppSelected(FakeResolveDialog dialog, RecommendedAppInfo appInfo);
        public void onDownloadAppTapped(FakeResolveDialog dialog);
        public void onChangeAppTapped(FakeResolveDialog dialog);
    }

    /**
     * Lets the owner block confirmations or re-enable them without one being dismissed.
     */
    public void setDialogAllowed(boolean allowed) {
        this.dialogAllowed = allowed;
    }
}
