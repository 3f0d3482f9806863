/*
 * Builds the launcher's add/edit page views through static factory methods. Grid pages inflate a
 * PagerContainerChildView, size its FixedGridAdapterView and wire either a checkable adapter with
 * OK/Cancel buttons or a plain item click listener. createEditView, createFlaggedView,
 * createFloatingView and createSimpleView all end up in createEditViewWithSearch. Recommendation
 * pages inflate an AppRecommendView and return it at once, filling it later from an asynchronous
 * callback. Message pages show a text and an optional button, and every inflate helper inflates
 * with no parent, so callers attach the returned view themselves.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.FakeResolveDialog;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.ShortcutAdapter;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppMatchingTask;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceItem;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceUpdater;
import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindMatcher;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppInfo;
import com.quabevik.aqua.launcher.app.appwidget.AppWidgetProviderManager;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetHost;
import com.quabevik.aqua.launcher.app.floating.ContactsAdapter;
import com.quabevik.aqua.launcher.app.view.AppWidgetsAdapter;
import com.quabevik.aqua.launcher.app.view.folder.FolderEditAdapter;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddEditViews {
    
    /**
     * Handed to PagerContainerChildView.setOnButtonClickListener by the grid factories; the page
     * view decides when to call it and with which isOk value.
     */
    public interface OnButtonClickListener {
        public void onButtonClicked(View v, boolean isOk);
    }
    
    /**
     * Inflates with a null parent and attachToRoot false; callers cast the result to
     * PagerContainerChildView, so the layout's root must be that type.
     */
    private static View inflatePagerChild(Context context) {
        ViewGroup root = null;
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = li.inflate(ResourceIds.Layout2.pager_container_child_view, root, false);
        
        return rootView;
    }

    /**
     * Same pattern for the recommendation layout, whose root createRecommendViewWithResolve casts
     * to AppRecommendView.
     */
    private static View inflateAppRecommend(Context context) {
        ViewGroup root = null;
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = li.inflate(ResourceIds.Layout2.app_recommend_view, root, false);
        
        return rootView;
    }
    
    /**
     * Grid page with the search bar visible; createEditViewWithSearch explains how checkable and
     * okEnable are used.
     */
    public static View createEditView(
            Context context, 
            BaseAdapter adapter, 
            boolean checkable, 
            boolean okEnable,
            AddEditViews.OnButtonClickListener buttonListener, 
            FixedGridAdapterView.ItemClickListener listener) {
        return createEditViewWithSearch(context, adapter, checkable, okEnable, true, buttonListener, listener);
    }

    /**
     * checkable picks one of two modes. In checkable mode the adapter itself takes item clicks and
     * the listener argument goes unused. In plain mode the listener takes the clicks and the
     * OK/Cancel buttons are hidden. buttonListener is attached in both modes.
     */
    public static View createEditViewWithSearch(
            Context context, 
            BaseAdapter adapter, 
            boolean checkable, 
            boolean okEnable,
            boolean isSearchEnable,
            AddEditViews.OnButtonClickListener buttonListener, 
            FixedGridAdapterView.ItemClickListener listener) {
        PagerContainerChildView rootView = (PagerContainerChildView)inflatePagerChild(context);
        
        FixedGridAdapterView gridAdapterView = (FixedGridAdapterView)rootView.findViewById(ResourceIds.Id.grid_adapter_view);
        
        rootView.setIsSearchVisible(isSearchEnable);
        
        // Fixed grid; the first argument is the Y count, matching the argument order in
        // createAppWidgetsView, so this is 5 by Y and 4 by X.
        gridAdapterView.setGridSize(5, 4);
        
        if (checkable) {
            // Only a CheckableItemAdapter is also hooked to the page's check-changed listener. A
            // FolderEditAdapter only handles clicks, and any other adapter type gets no click
            // listener at all in this mode.
            if (adapter instanceof CheckableItemAdapter) {
                gridAdapterView.setOnListItemClickListener((CheckableItemAdapter)adapter);
                ((CheckableItemAdapter)adapter).setOnItemCheckedListener(rootView.getOnItemCheckChangedListener());
            }
            else if (adapter instanceof FolderEditAdapter) {
                gridAdapterView.setOnListItemClickListener((FolderEditAdapter)adapter);
            }
            rootView.setOnOkButtonVisibility(View.VISIBLE);
            rootView.setOnCancelButtonVisibility(View.VISIBLE);
            // okEnable serves twice: it sets the OK button's initial enabled state and is also
            // passed as the page's allow-no-item-checked setting below.
            rootView.getOkButton().setEnabled(okEnable);
            
            rootView.setOnButtonClickListener(buttonListener);
            
            rootView.setAllowNoItemChecked(okEnable);
        }
        else {
            // Plain mode: clicks go to the caller's listener, and both buttons are set to GONE, so
            // they take no layout space.
            gridAdapterView.setOnListItemClickListener(listener);
            rootView.setOnOkButtonVisibility(View.GONE);
            rootView.setOnCancelButtonVisibility(View.GONE);
            rootView.setOnButtonClickListener(buttonListener);
        }
        // Bound after the click listener is set: FixedGridAdapterView gives it only to views it binds later.
        gridAdapterView.setListAdapter(adapter);
        
        return rootView;
    }
    
    /**
     * Passes null for both recommendation lists, which sends the known-component path into the
     * view's own loadRecommendations.
     */
    public static View createRecommendView(
            Context context,
            AbsItem item,
            AppRecommendView.AppRecommendListener recommendListener) {
        return createRecommendViewWithResolve(context, item, null, null, recommendListener);
    }

    /**
     * Returns the AppRecommendView immediately; its kind, items and listener are set only when one
     * of the asynchronous callbacks below fires. Only a ShortcutItem yields a ComponentName (a
     * fake one through its fake data), so any other item type takes the auto-select route.
     */
    public static View createRecommendViewWithResolve(Context context, AbsItem item,
                                                      FakeResolveDialog.RecommendationList localRecommendList,
                                                      FakeResolveDialog.RecommendationList serviceRecommendList,
                                                      final AppRecommendView.AppRecommendListener recommendListener) {
        final AppRecommendView rootView = (AppRecommendView)inflateAppRecommend(context);
        
        ComponentName componentName = null;
        // ShortcutItem은 fake, native 두 가지 타입이 있음.
        if (item instanceof ShortcutItem) {
            // fake item인 경우엔 componentName이 getFakeData()를 통해 접근할 수 있음.
            // 여기서 파라미터로 넘어온 item에 대한 componentName을 얻음.
            if (((ShortcutItem) item).isFake())
                componentName = ((FakeableItem) item).getFakeData().getAppComponentName();
            else // native shortcut item
                componentName = ((ShortcutItem) item).getComponentName();
        }
        
        // No component: request an auto-select from AppPreferenceUpdater and build the list from
        // the stored matching prefs instead of from a resolved kind.
        if (componentName == null) {
            // componentName이 없어도 AppPreferenceUpdater에서 kind정보를 얻어 올 수 있음.
            AppPreferenceUpdater.getInstance().requestAutoSelect(context, new AppMatchingTask.MatchingListener() {
                @Override
                public void onMatchingFinished(boolean isSuccess, List<AppPreferenceItem> result) {
                    // Copied into a new list so the refill below can append to it.
                    List<AppPreferenceItem> list = new ArrayList<AppPreferenceItem>(LauncherApplication.getInstance().getAppMatchingPrefsDao().findAll());

                    // Stored rows win over result: result is written into the DAO only when the
                    // table is empty, and the table is then read back.
                    if (list.size() == 0) {
                        // DB에 매칭DATA가 없으면 만들고
                        LauncherApplication.getInstance().getAppMatchingPrefsDao().refreshAll(result);
                        // 다시 얻음.
                        list.addAll(LauncherApplication.getInstance().getAppMatchingPrefsDao().findAll());
                    }
                    // 매칭 DATA에서 component name을 얻음.
                    Set<ComponentName> compNameSet = new HashSet<ComponentName>();
                    // The HashSet drops duplicate component names, so the final app order does not
                    // follow the DAO order.
                    for (AppPreferenceItem item : list) {
                        ComponentName name = item.getComponentName();
                        if (name != null)
                            compNameSet.add(name);
                    }

                    // 매칭 DATA에도 없으면 기본 설치 앱을 추천함.
                    if (compNameSet.size() == 0) {
                        // use default app(os default app)
                        for (FakeItemData.SystemAppKind kind : FakeItemData.SystemAppKind.values()) {
                            // Fallback used only when no stored row had a component: one launcher
                            // activity for each system app kind that the package manager can
                            // resolve.
                            ComponentName name = FakeItemData.SystemAppKind.findLauncherActivityFromKind(context.getPackageManager(), kind);
                            if (name != null)
                                compNameSet.add(name);
                        }
                    }

                    List<RecommendedAppInfo> apps = new ArrayList<RecommendedAppInfo>();
                    // 매칭 DATA 혹은 기본 설치 앱에 대한 component name 에 대해 loop
                    // 리턴값이 non null인 경우에만 추가함.
                    for (ComponentName name : compNameSet) {
                        // Components with no cached ApplicationData are skipped, so apps can be
                        // shorter than compNameSet and can even be empty.
                        ApplicationData appData = LauncherApplication.getInstance().getApplicationDataCache().get(name, 1);
                        if (appData != null) {
                            RecommendedAppInfo appInfo = new RecommendedAppInfo();
                            appInfo.setApplicationData(appData);
                            apps.add(appInfo);
                        }
                    }

                    // app kind는 unknown이고
                    // local recommendation & service recommendation 모두 loading되어 있음을 가정
                    rootView.setAppKind("Unknown");
                    // 구성된 app리스트를 넘김.
                    rootView.setAppItems(apps, new ArrayList<RecommendedAppInfo>(), true);
                    rootView.setAppRecommendListener(recommendListener);
                }
            }, false, null);
            
        }
        else {
            // requestAutoSelect함수와 달리 AppKindMatcher를 사용해서
            // 주어진 component name에 대한 kind 정보를 사용함.
            final ComponentName finalComponentName = componentName;
            AppKindMatcher.resolveAppKindAsync(context, componentName, false, new AppKindMatcher.AppKindCallback() {
                @Override
                public void onAppKindsResolved(Map<ComponentName, String> resolvedKinds) {
                    // resolvedKind stays null when the callback gets a null map or a map without
                    // this component, and that null is passed on to setAppKind.
                    String resolvedKind = null;
                    if (resolvedKinds != null)
                        resolvedKind = resolvedKinds.get(finalComponentName);

                    List<RecommendedAppInfo> localList = null;
                    List<RecommendedAppInfo> serviceList = null;

                    boolean isListenerSetted = false;
                    // Preloaded lists are used only when both are supplied. A loaded list is
                    // passed straight in; a list still loading gets the view's callback to deliver
                    // it later and is passed as null now. Example: local loaded and service still
                    // loading give localList set, serviceList null and isListenerSetted false;
                    // only both loaded give true. If either list is null, the view loads
                    // recommendations itself from the component and kind, and both lists stay null
                    // with the flag false.
                    if (localRecommendList != null && serviceRecommendList != null) {
                        if (!localRecommendList.isLoaded())
                            localRecommendList.setCallback(rootView.getOnFakeResolveDialogLocalRecommendListener());
                        else
                            localList = localRecommendList.getList();

                        if (!serviceRecommendList.isLoaded())
                            serviceRecommendList.setCallback(rootView.getOnFakeResolveDialogServiceRecommendListener());
                        else
                            serviceList = serviceRecommendList.getList();

                        isListenerSetted = (localRecommendList.isLoaded() && serviceRecommendList.isLoaded());
                    } else
                        rootView.loadRecommendations(finalComponentName, resolvedKind);

                    rootView.setAppKind(resolvedKind);
                    rootView.setAppItems(localList, serviceList, isListenerSetted);

                    rootView.setAppRecommendListener(recommendListener);
                }
            });
        }
        
        return rootView;
    }
    
    /**
     * Loads the ShortcutAdapter's items with the editable flag before the grid binds it, then
     * builds a plain searchable page; editable affects only loading, not the page mode.
     */
    public static View createFlaggedView(Context context, boolean editable, ShortcutAdapter adapter, FixedGridAdapterView.ItemClickListener listener, AddEditViews.OnButtonClickListener buttonListener) {
        adapter.loadItems(editable);
        return createEditView(context, adapter, false, true, buttonListener, listener);
    }
    
    /**
     * Plain searchable page for contacts, wired the same way as createSimpleView.
     */
    public static View createFloatingView(Context context, ContactsAdapter adapter, FixedGridAdapterView.ItemClickListener listener, AddEditViews.OnButtonClickListener buttonListener) {
        return createEditView(context, adapter, false, true, buttonListener, listener);
    }
    
    public static View createSimpleView(Context context, BaseAdapter adapter, AddEditViews.OnButtonClickListener onButtonClickListener, FixedGridAdapterView.ItemClickListener listener) {
        return createEditView(context, adapter, false, true, onButtonClickListener, listener);
    }
    
    /**
     * Built directly rather than through createEditViewWithSearch. The grid size comes from the
     * all-apps widget cell prefs (Y count first), search visibility keeps the layout default, and
     * OK/Cancel are hidden.
     */
    public static View createAppWidgetsView(Context context, AppWidgetsAdapter adapter, AppWidgetProviderManager.NoOpBindCallback listener, FixedGridAdapterView.ItemClickListener widgetListener, AddEditViews.OnButtonClickListener buttonListener) {
        PagerContainerChildView rootView = (PagerContainerChildView)inflatePagerChild(context);
        
        FixedGridAdapterView gridAdapterView = (FixedGridAdapterView)rootView.findViewById(ResourceIds.Id.grid_adapter_view);
        int mBindWidgetNumX = LauncherPrefs.allAppsGridWidgetNumXCells.getValue(context);
        int mBindWidgetNumY = LauncherPrefs.allAppsGridWidgetNumYCells.getValue(context);
        gridAdapterView.setGridSize(mBindWidgetNumY, mBindWidgetNumX);
        gridAdapterView.setOnListItemClickListener(widgetListener);
        gridAdapterView.setListAdapter(adapter);
        
        rootView.setOnOkButtonVisibility(View.GONE);
        rootView.setOnCancelButtonVisibility(View.GONE);
        
        rootView.setOnButtonClickListener(buttonListener);
        
        return rootView;
    }

    /**
     * Message page using the fixed less-than-jellybean message and button strings from resources.
     */
    public static View createJellybeanWarningView(Context context, LauncherAppWidgetHost appWidgetHost, AppWidgetProviderManager.NoOpBindCallback listener, View.OnClickListener buttonListener) {
        
        return createMessageView(context, ResourceIds.StringIds.less_than_jellybean_message, ResourceIds.StringIds.less_than_jellybean_btn, buttonListener);
    }
    
    /**
     * Resolves both string resources before building the page, so both ids must exist.
     */
    public static View createMessageView(Context context, int resMessage, int resButton, View.OnClickListener listener) {
        return createMessageWithText(context, context.getResources().getString(resMessage), context.getResources().getString(resButton), listener);
    }
    
    /**
     * A null listener hides the button with GONE; the button text is still set on it.
     */
    public static View createMessageWithText(Context context, String sMessage, String sButton, View.OnClickListener listener) {
        View rootView = inflateAddAppMessage(context);
        TextView tvMessage = (TextView)rootView.findViewById(ResourceIds.Id.add_app_message);
        Button button = (Button)rootView.findViewById(ResourceIds.Id.add_app_message_btn);
        
        tvMessage.setText(sMessage);
        button.setText(sButton);
        
        if (listener == null)
            button.setVisibility(View.GONE);
        else
            button.setOnClickListener(listener);


        return rootView;
    }
    
    /**
     * Same no-parent inflation as the other helpers, for the layout that createMessageWithText
     * fills.
     */
    private static View inflateAddAppMessage(Context context) {
        ViewGroup root = null;
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = li.inflate(ResourceIds.Layout2.add_app_message_with_btn_layout, root, false);
        
        return rootView;
    }


}
