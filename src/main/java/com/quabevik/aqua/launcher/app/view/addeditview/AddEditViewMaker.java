/*
 * Builds the content views for the launcher's add and edit screens by inflating a layout, then
 * wiring an adapter, listeners and OK/Cancel buttons into it. The createAppView overloads fill in
 * defaults and pass down to the last one, which sets up a PagerContainerChildView grid in either
 * multi-selection or single-selection mode. createShortcutView, createFolderView and
 * createWidgetViewMoreThanJellyBean reuse the same container layout. createAppRecommendView
 * returns its view at once and fills it from callbacks, using app preferences when the target has
 * no component and app-kind recommendations when it does. createNoneChildView shows a message with
 * an optional button instead of a grid.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.FakeResolveDialog;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherActionAndShortcutAdapter;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.appkind.AppKindGetter;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceItem;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceLoadManager;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferencePresetMaker;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppInfo;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetHost;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetManager;
import com.quabevik.aqua.launcher.app.view.AppWidgetsAdapter;
import com.quabevik.aqua.launcher.app.view.folder.FolderEditableChildrenAdapter;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.AbsItemTitleComparator;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

// view 내의 adapter만 변경될 뿐 view 구조가 바뀌지 않음.
public class AddEditViewMaker {

    /**
     * Values 1, 2, 4, 8 and 16 are single bits, one per content kind, so the combined constants
     * below are ORs of these bits.
     */
    public static final int CONTENT_VIEW_TYPE_RECOMMEND = 1;
    public static final int CONTENT_VIEW_TYPE_APP = 2;

    public static final int CONTENT_VIEW_TYPE_FOLDER = 4;
    public static final int CONTENT_VIEW_TYPE_SHORTCUT = 8;

    /**
     * 30 is APP, FOLDER, SHORTCUT and WIDGET together (2+4+8+16), without RECOMMEND.
     */
    public static final int CONTENT_VIEW_TYPE_ADD_ITEMS_TO_DESKTOP = 30;

    public static final int CONTENT_VIEW_TYPE_WIDGET = 16;

    /**
     * 10 is APP and SHORTCUT (2+8).
     */
    public static final int CONTENT_VIEW_TYPE_CHANGEITEM_EXCLUDE_RECOMMEND_AND_FOLDER = 10;
    /**
     * 15 is RECOMMEND, APP, FOLDER and SHORTCUT (1+2+4+8), so it leaves out only WIDGET.
     */
    public static final int CONTENT_VIEW_TYPE_CHANGEITEM_DEFAULT = 15; //default 
    /**
     * 11 is RECOMMEND, APP and SHORTCUT (1+2+8).
     */
    public static final int CONTENT_VIEW_TYPE_CHANGEITEM_EXCLUDE_FOLDER = 11;
    /**
     * 14 is APP, FOLDER and SHORTCUT (2+4+8).
     */
    public static final int CONTENT_VIEW_TYPE_CHANGEITEM_EXCLUDE_RECOMMEND = 14;

    /**
     * The boolean reports to the listener whether all items are checked when a container button is
     * pressed.
     */
    public interface ButtonClickListener {
        void onClick(View v, boolean allitemChecked);
    }
    
    private static View createContainerChildView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.pager_container_child_view, null, false);
    }
    
    private static View createContainerChildAppRecommendView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.app_recommend_view, null, false);
    }

    private static View createContainerNoneChildView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.add_app_message_with_btn_layout, null, false);
    }

    public static View createAppView(Context context, List<? extends AbsItem> items, boolean multiSelection, ButtonClickListener btnClickListener, FixedGridAdapterView.OnListItemClickListener listItemClickListener) {

        // Sorts the caller's list in place by title, so the list must be mutable; an unmodifiable
        // list makes Collections.sort throw UnsupportedOperationException.
        Collections.sort(items, new AbsItemTitleComparator());
        AddAppAdapter adapter = new AddAppAdapter(context, items, multiSelection);

        // Calls the overload with allowNoItemChecked set to false, so in multi-selection mode the
        // OK button starts disabled.
        return createAppView(context, adapter, multiSelection, false, btnClickListener, listItemClickListener);
    }

    public static View createAppView(Context context, BaseAdapter adapter, boolean multiSelection, boolean allowNoItemChecked, ButtonClickListener btnClickListener, FixedGridAdapterView.OnListItemClickListener listItemClickListener) {

        // The search bar is visible by default.
        return createAppView(context, adapter, multiSelection, allowNoItemChecked, true, btnClickListener, listItemClickListener);
    }

    public static View createAppView(Context context, BaseAdapter adapter, boolean multiSelection, boolean allowNoItemChecked, boolean visibleSearchBar, ButtonClickListener btnClickListener, FixedGridAdapterView.OnListItemClickListener listItemClickListener) {

        PagerContainerChildView container = (PagerContainerChildView) createContainerChildView(context);
        FixedGridAdapterView adapterView = (FixedGridAdapterView) container.findViewById(R.id.grid_adapter_view);
        container.setIsSearchVisible(visibleSearchBar);
        // The widget view passes the Y cell count first, so this grid is 5 along Y and 4 along X.
        adapterView.setGridSize(5, 4);
        adapterView.setListAdapter(adapter);

        // In multi-selection mode the adapter itself handles item clicks, and
        // listItemClickListener is not used. An adapter that is neither of the two types checked
        // here gets no item click listener at all.
        if (multiSelection) {
            if (adapter instanceof AddAppAdapter) {
                // Only AddAppAdapter sends check changes back to the container.
                // FolderEditableChildrenAdapter gets no such link.
                adapterView.setOnListItemClickListener((AddAppAdapter) adapter);
                ((AddAppAdapter) adapter).setOnItemCheckChangedListener(container.getOnItemCheckChangedListener());
            } else if (adapter instanceof FolderEditableChildrenAdapter) {
                adapterView.setOnListItemClickListener((FolderEditableChildrenAdapter) adapter);
            }
            container.setOnOkButtonVisibility(View.VISIBLE);
            container.setOnCancelButtonVisibility(View.VISIBLE);
            // When at least one checked item is required, OK starts disabled because nothing is
            // checked yet.
            container.getOkButton().setEnabled(allowNoItemChecked);
            container.setOnButtonClickListener(btnClickListener);
            container.setAllowNoItemChecked(allowNoItemChecked);
        } else {
            // In single-selection mode item clicks go to the caller's listener and both buttons
            // are hidden. btnClickListener is still registered.
            adapterView.setOnListItemClickListener(listItemClickListener);
            container.setOnOkButtonVisibility(View.GONE);
            container.setOnCancelButtonVisibility(View.GONE);
            container.setOnButtonClickListener(btnClickListener);

        }

        return container;
    }

    public static View createShortcutView(Context context, LauncherActionAndShortcutAdapter adapter, FixedGridAdapterView.OnListItemClickListener listItemClickListener, ButtonClickListener btnClickListener) {
        // The adapter's items are loaded before the view is built, then shown in single-selection
        // mode with the search bar.
        adapter.loadItems();
        return createAppView(context, adapter, false, true, btnClickListener, listItemClickListener);
    }

    public static View createFolderView(Context context, BaseAdapter adapter, ButtonClickListener clickListener, FixedGridAdapterView.OnListItemClickListener itemClickListner) {
        // Folder views use the same single-selection path as shortcuts.
        return createAppView(context, adapter, false, true, clickListener, itemClickListner);
    }

    public static View createAppRecommendView(Context context, AbsItem targetItem, AppRecommendView.AppRecommendListener listener) {
        // Passing null load states makes the recommend view load its own recommendations once the
        // app kind is known.
        return createAppRecommendView(context, targetItem, null, null, listener);
    }

    public static View createAppRecommendView(final Context context, final AbsItem targetItem, final FakeResolveDialog.RecommendationList localRecommendLoadState, final FakeResolveDialog.RecommendationList serviceRecommendLoadState,
            final AppRecommendView.AppRecommendListener appRecommendListener) {
        final AppRecommendView appRecommendView = (AppRecommendView) createContainerChildAppRecommendView(context);
        // Only a ShortcutItem yields a component name, and a fake shortcut uses the component of
        // the app it stands for. Any other item, or a shortcut with no component, takes the
        // preference branch below.
        ComponentName cmpName = null;
        if (targetItem instanceof ShortcutItem) {
            if (((ShortcutItem) targetItem).isFake())
                cmpName = ((FakeableItem) targetItem).getFakeData().getAppComponentName();
            else
                cmpName = ((ShortcutItem) targetItem).getComponentName();
        }
        if (cmpName == null){
        	// With no component to match, the view is filled from the stored app preference list
        	// instead of from recommendations.
        	AppPreferenceLoadManager.getInstance().refreshAppPrefs(context, new AppPreferencePresetMaker.AppPrefsPresetListener() {
				
				@Override
				public void onComplete(boolean isSuccess, List<AppPreferenceItem> appList) {
					 // Reads the stored preferences. If none are stored, the list passed to the
					 // callback is saved and then read back, so the first run still has data.
					 List<AppPreferenceItem> localAppPrefData = new ArrayList<AppPreferenceItem>(LauncherApplication.getInstance().getAppMatchingPrefsDao().findAll());
			            if (localAppPrefData.size() == 0) {
			                LauncherApplication.getInstance().getAppMatchingPrefsDao().refreshAll(appList);
			                localAppPrefData.addAll(LauncherApplication.getInstance().getAppMatchingPrefsDao().findAll());
			            }

			            // A HashSet drops duplicate component names. The order of the recommended
			            // apps therefore follows set iteration, not the preference order.
			            Collection<ComponentName> componentNames = new HashSet<ComponentName>();
					    for (AppPreferenceItem data : localAppPrefData) {
					        ComponentName componentName = data.getComponentName();
					        if (componentName != null) {
					            componentNames.add(componentName);
					        }
					    }
					    
					    // When no preference has a component, the view falls back to the launcher
					    // activity of each system app kind that this device can resolve.
					    if (componentNames.size() == 0) {
					        //preset fallback default apps
					        for (FakeItemData.SystemAppKind appKind : FakeItemData.SystemAppKind.values()) {
					            ComponentName componentName = FakeItemData.SystemAppKind.findLauncherActivityFromKind(context.getPackageManager(), appKind);
					            if (componentName != null) {
					                componentNames.add(componentName);
					            }
					        }
					    }

			            List<RecommendedAppInfo> preferenceItems = new ArrayList<RecommendedAppInfo>();
			            for (ComponentName componentName : componentNames) {
			                // Components missing from the application data cache are left out, so
			                // the final list can be shorter than the set or empty.
			                ApplicationData item = LauncherApplication.getInstance().getApplicationDataCache().get(componentName, 1);
			                if (item != null) {
			                    RecommendedAppInfo recommendItem = new RecommendedAppInfo();
			                    recommendItem.setApplicationData(item);
			                    preferenceItems.add(recommendItem);
			                }
			            }

			            // This branch always finishes in one step: the kind is a fixed "Unknown",
			            // the service list is empty and loading is marked complete.
			            appRecommendView.setAppKind("Unknown");
			            appRecommendView.setAppItems(preferenceItems, new ArrayList<RecommendedAppInfo>(), true);
			            appRecommendView.setAppRecommendListener(appRecommendListener);
						
					
				}
			}, false, null);
        }
        else{
            // A final copy is needed so the anonymous listener can capture the component name.
            final ComponentName name = cmpName;
            AppKindGetter.getAppKindIfNeedUpdateAsync(context, cmpName, false, new AppKindGetter.AppKindLoadListener() {
                @Override
                public void onComplete(Map<ComponentName, String> appKinds) {
                    String appKind = null;
                    List<RecommendedAppInfo> localAppList = null;
                    List<RecommendedAppInfo> serviceAppList = null;
                    boolean loadCompleted = false;

                    // If no kind map is returned, appKind stays null and is passed on as null.
                    if (appKinds != null) {
                        appKind = appKinds.get(name);
                    }

                    // If either load state is missing, the view loads by itself. Both lists stay
                    // null and loadCompleted stays false.
                    if (localRecommendLoadState == null || serviceRecommendLoadState == null) {
                        appRecommendView.loadRecommendations(name, appKind);

                    } else {
                        // For each list that is still loading, the view's listener is registered
                        // to receive it later. A list that is already loaded is taken directly.
                        if (!localRecommendLoadState.isLoaded()) {
                            localRecommendLoadState.setCallback(appRecommendView.getOnFakeResolveDialogLocalRecommendListener());
                        } else {
                            localAppList = localRecommendLoadState.getList();
                        }
                        if (!serviceRecommendLoadState.isLoaded()) {
                            serviceRecommendLoadState.setCallback(appRecommendView.getOnFakeResolveDialogServiceRecommendListener());
                        } else {
                            serviceAppList = serviceRecommendLoadState.getList();
                        }

                        // Loading counts as complete only if both lists are loaded at this moment.
                        // If one is still pending, its callback completes the view later.
                        if (localRecommendLoadState.isLoaded() && serviceRecommendLoadState.isLoaded()) {
                            loadCompleted = true;
                        }
                    }

                    appRecommendView.setAppKind(appKind);
                    appRecommendView.setAppItems(localAppList, serviceAppList, loadCompleted);
                    appRecommendView.setAppRecommendListener(appRecommendListener);
                }
            });
        }

        // The view may be returned before either callback has filled it, so callers get a view
        // whose content can arrive later.
        return appRecommendView;
    }

    public static View createWidgetViewMoreThanJellyBean(Context context, AppWidgetsAdapter adapter, LauncherAppWidgetManager.OnBindAppWidgetListenerAdapter bindListener, FixedGridAdapterView.OnListItemClickListener listClickListener, ButtonClickListener btnClickListener) {
        PagerContainerChildView container = (PagerContainerChildView) createContainerChildView(context);
        FixedGridAdapterView adapterView = (FixedGridAdapterView) container.findViewById(R.id.grid_adapter_view);
        // The grid size comes from home preferences rather than the fixed 5 by 4 used for apps.
        int gridNumXCells = HomePrefs.ALLAPPS_WIDGET_GRID_NUM_X_CELLS.getValue(context);
        int gridNumYCells = HomePrefs.ALLAPPS_WIDGET_GRID_NUM_Y_CELLS.getValue(context);
        adapterView.setGridSize(gridNumYCells, gridNumXCells);
        adapterView.setOnListItemClickListener(listClickListener);
        adapterView.setListAdapter(adapter);
        // Widget selection is by item click only, so OK and Cancel are hidden.
        container.setOnOkButtonVisibility(View.GONE);
        container.setOnCancelButtonVisibility(View.GONE);
        container.setOnButtonClickListener(btnClickListener);

        return container;
    }

    public static View createWidgetViewLessThanJellyBean(Context context, final LauncherAppWidgetHost appWidgetHost, LauncherAppWidgetManager.OnBindAppWidgetListenerAdapter bindListener, final View.OnClickListener l) {
        // Shows a message with a button in place of a widget grid. The click listener l decides
        // whether that button is shown.
        return createNoneChildView(context, R.string.less_than_jellybean_message, R.string.less_than_jellybean_btn, l);
    }

    public static View createNoneChildView(Context context, int messageResId, int messageBtnResId, View.OnClickListener l) {
        String message = context.getResources().getString(messageResId);
        String messageBtn = context.getResources().getString(messageBtnResId);

        return createNoneChildView(context, message, messageBtn, l);
    }

    /**
     * Inflates the message layout. A null listener hides the button, leaving only the message.
     */
    public static View createNoneChildView(Context context, String message, String messageBtn, View.OnClickListener l) {
        View view = createContainerNoneChildView(context);
        TextView messageTv = (TextView) view.findViewById(R.id.add_app_message);
        Button btn = (Button) view.findViewById(R.id.add_app_message_btn);

        messageTv.setText(message);
        btn.setText(messageBtn);
        if (l == null) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setOnClickListener(l);
        }

        return view;
    }

}
