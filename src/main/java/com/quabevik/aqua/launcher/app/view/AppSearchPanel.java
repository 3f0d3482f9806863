/*
 * Shows a searchable list of installed apps inside the app drawer, filtered as the user types into
 * an EditText supplied from outside. No adapter exists until the load callback registered in
 * setAllApps fires, so setAllApps, setTargetEditText, setAppSearchPanelCallback and
 * setAppDrawerRootView must all be called before use. Each rebuild sorts all apps by title, seeds
 * the adapter's checked items from a history cache that loads on a background thread, and
 * reapplies the current query. Tapping a row or its arrow moves that app to the front of the
 * history and hands it to the callback. When nothing matches, a button logs analytics and opens a
 * web search for the typed text.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.KinsightAgent;
import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.AppSearchHistoryCache;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.view.addeditview.AddAppSearchAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.SearchItem;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.util.AbsItemTitleComparator;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppSearchPanel extends RelativeLayout implements
        AbstractAllAppsView.AllAppsDataObserver {

    private LayoutInflater layoutInflater;
    private EditText editTextView;

    private AppDrawerRootView appDrawerRootView;
    private AllApps allApps;
    private AllAppsManager allAppsManager;
    private RelativeLayout searchHistoryListHeader;
    private ListView searchResultListView;
    private TextView emptyMessageView;
    private RelativeLayout listEmptyMessageView;
    private Button emptyWebSearchButton;

    /**
     * Replaced by a new instance on every rebuild, and null until the first one; doSearch and the
     * clear-history dialog check for null.
     */
    private SearchableAdatper searchAdapter;
    /**
     * Assigned once by the background task started in init, so it is volatile and every reader
     * checks for null in case that task has not finished.
     */
    private volatile AppSearchHistoryCache appSearchHistoryCache;

    /**
     * Set only in onLoadComplete; until then the rebuild runnable returns at once, so rebuilds
     * requested earlier do nothing.
     */
    private boolean allAppsLoaded = false;

    private AppSearchPanelCallback searchPanelCallback;

    /**
     * Builds a fresh adapter from the current app list and maps each app's component name to its
     * row. History entries are then added as checked items in the cache's sorted order. An entry
     * whose app is no longer listed is removed from the cache instead. Finally the current query
     * is rerun so the new list keeps the same filter.
     */
    private Runnable rebuildAdatperRunnable = new Runnable() {
        @Override
        public void run() {
            if (!allAppsLoaded)
                return;

            final Map<ComponentName, SearchItem<ApplicationItem>> temporaryCompNameMapper = new HashMap<ComponentName, SearchItem<ApplicationItem>>();
            final List<SearchItem<ApplicationItem>> searchItems = new ArrayList<SearchItem<ApplicationItem>>();

            searchAdapter = new SearchableAdatper();
            List<ApplicationItem> appItems = allApps.getAllApplicationItems();
            // Sorts the list returned by getAllApplicationItems in place, so adapter rows follow
            // the title comparator's order.
            Collections.sort(appItems, new AbsItemTitleComparator<ApplicationItem>());

            for (ApplicationItem item : appItems) {
                SearchItem<ApplicationItem> searchItem = new SearchItem<ApplicationItem>(item.getAppTitle(), item);
                searchItems.add(searchItem);
                temporaryCompNameMapper.put(item.getComponentName(), searchItem);
            }
            searchAdapter.initData(searchItems);

            if (appSearchHistoryCache != null) {
                Map<ComponentName, Long> cacheData = appSearchHistoryCache.getHistoriesWithSort();
                if (cacheData != null) {
                    int checkedItemCount = 0;
                    Set<ComponentName> keys = cacheData.keySet();
                    // The counter advances only on a match. For history A, B, C where B is no
                    // longer installed, A takes checked position 0, B is dropped from the cache,
                    // and C takes position 1.
                    for (ComponentName cmpName : keys) {
                        SearchItem<ApplicationItem> searchItem = temporaryCompNameMapper
                                .get(cmpName);
                        if (searchItem != null) {
                            searchAdapter.addCheckedItem(checkedItemCount++, searchItem);
                            continue;
                        }
                        appSearchHistoryCache.removeHistory(cmpName);
                    }
                }
            }
            temporaryCompNameMapper.clear();

            searchResultListView.setAdapter(searchAdapter);

            // Needs editTextView from setTargetEditText. With empty text this shows the history;
            // otherwise it filters the new rows.
            doSearch(editTextView.getEditableText());
        }
    };

    public AppSearchPanel(Context context) {
        this(context, null);
    }

    public AppSearchPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AppSearchPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The callback registered here is the only code that sets allAppsLoaded, so without this call
     * no adapter is ever built.
     */
    public void setAllApps(AllApps allApps, AllAppsManager allAppsManager) {
        this.allApps = allApps;
        this.allAppsManager = allAppsManager;
        this.allAppsManager.getAllAppsLoadProgressManager().registerAllAppsLoadProgressCallback(new AllAppsManager.AllAppsLoadProgressCallback() {
            @Override
            public void onLoadStart() {

            }
            @Override
            public void onLoadProgressUpdate(int completeCount, int total) {

            }
            @Override
            public void onLoadComplete() {
                // This callback runs its body once: it unregisters itself, switches the empty
                // message to the no-result text and posts the first rebuild.
                allAppsLoaded = true;
                emptyMessageView.setText(R.string.allapps_search_no_result_msg);

                allAppsManager.getAllAppsLoadProgressManager().unregisterAllAppsLoadProgressCallback(this);

                rebuildAdapter();
            }
        });
    }

    public void setAppSearchPanelCallback(AppSearchPanelCallback callback) {
        this.searchPanelCallback = callback;
    }

    /**
     * Removing any pending post before posting again turns several requests made before the
     * runnable runs into a single rebuild on the UI thread.
     */
    public void rebuildAdapter() {
        removeCallbacks(rebuildAdatperRunnable);
        post(rebuildAdatperRunnable);
    }

    /**
     * Inflates the panel into this view and builds the history header with its delete button. It
     * also starts the background history load and wires the list, its empty view and the web
     * search button.
     */
    private void init() {
        layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.allapps_appsearch_panel, this);

        searchHistoryListHeader = (RelativeLayout) layoutInflater.inflate(R.layout.allapps_appsearch_list_history_header, null);
        searchHistoryListHeader.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearSearchHistoryDialog();
            }
        });

        // Load the search history off the UI thread
        ThreadPoolManager.getGeneralExecutor().execute(new Runnable() {
            @Override
            public void run() {
                appSearchHistoryCache = new AppSearchHistoryCache(getContext().getFilesDir().getPath());
            }
        });
        searchResultListView = (ListView) findViewById(R.id.search_result_list);
        // Added before any adapter is set and marked not selectable; doSearch and clearHistories
        // later remove it and sometimes re-add it.
        searchResultListView.addHeaderView(searchHistoryListHeader, null, false);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adatperView, View convertView, int position, long id) {
                    // getItemAtPosition allows for the header row, so position resolves to the
                    // adapter's item.
                    SearchItem<ApplicationItem> searchItem = (SearchItem<ApplicationItem>) adatperView.getItemAtPosition(position);
                    searchAdapter.addToHistory(searchItem);
                    // searchPanelCallback must already be set, since it is dereferenced without a
                    // check.
                    searchPanelCallback.onAppLaunched(searchItem.getItem());
                }
            });

        listEmptyMessageView = (RelativeLayout)findViewById(R.id.search_list_emptyview);
        emptyMessageView = (TextView)findViewById(R.id.search_empty_message_view);
        emptyWebSearchButton = (Button)findViewById(R.id.search_on_web);
        emptyWebSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed query to two analytics channels. It then opens
                // WebSearchResultActivity with a search URL built for that word, tagged with the
                // app-search entry path.
                String word = editTextView.getText().toString();

                UserEventTrackingHelper.Builder builder = new UserEventTrackingHelper.Builder("ue_press");
                builder.putData("itemName", "send_daum_search_user");
                builder.putData("AppInstallDate", LauncherApplication.getInstance().getFirstInstallDate());
                builder.commit(AppSearchPanel.this.getContext());

                Map<String, Object> attributes = new HashMap<String, Object>();
                attributes.put("keyword.type", "user.keyword");
                attributes.put("from", "apps.search");
                attributes.put("app.install.date", LauncherApplication.getInstance().getFirstInstallDate());
                attributes.put("app.version", LauncherApplication.getInstance().getVersionCode());
                attributes.put("search.type", "new");
                attributes.put("query", word);
                KinsightAgent.addEvent("send.search", attributes);

                Intent webIntent = new Intent(getContext(), WebSearchResultActivity.class);
                webIntent.putExtra("path_type", SearchEntryView.AppSearch);
                webIntent.setData(KakaoSearchUrlHelper.getSearchUrl(KakaoSearchUrlHelper.SearchType.DIRECT_INPUT,
                        "as", word, false));
                getContext().startActivity(webIntent);
            }
        });
        // The list switches to this view, with its message and optional web search button,
        // whenever the adapter has no rows.
        searchResultListView.setEmptyView(listEmptyMessageView);
    }

    public void setTargetEditText(EditText editTextView) {
        this.editTextView = editTextView;
        // Every text change calls doSearch right away with the new text; no delay or batching is
        // applied.
        this.editTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                doSearch(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * With empty text, the adapter resets to its checked items. If there are none, the header is
     * removed and the empty view reports that no history is available. Otherwise the adapter is
     * detached, the header re-added and the adapter set again, so the header sits above the
     * history. Non-empty text is filtered by the adapter, and its completion callback drops the
     * header and picks the empty-state controls.
     */
    private void doSearch(CharSequence text) {
        // Typing before the first rebuild changes nothing, because there is no adapter to filter
        // yet.
        if (searchAdapter == null)
            return;

        if (TextUtils.isEmpty(text)) {
            emptyWebSearchButton.setVisibility(GONE);
            searchAdapter.resetWithCheckedItem();
            if (searchAdapter.getCount() == 0) {
                emptyMessageView.setText(getContext().getString(R.string.allapps_search_history_not_available));
                searchResultListView.removeHeaderView(searchHistoryListHeader);
            } else {
                searchResultListView.removeHeaderView(searchHistoryListHeader);
                searchResultListView.setAdapter(null);
                searchResultListView.addHeaderView(searchHistoryListHeader, null, false);
                searchResultListView.setAdapter(searchAdapter);
            }
        } else {
            searchAdapter.doSearch(text.toString(), new AddAppSearchAdapter.OnSearchCompleteListener() {
                @Override
                public void onSearchCompleted(String text, int searchedCount) {
                    searchResultListView.removeHeaderView(searchHistoryListHeader);
                    emptyMessageView.setText(R.string.allapps_search_no_result_msg);
                    // Example: a query that matches no app, while web search is usable, leaves an
                    // empty list whose empty view shows the no-result text and the web search
                    // button.
                    if (searchedCount == 0 && KakaoSearchUrlHelper.isUsableDaum(getContext())) {
                        emptyWebSearchButton.setVisibility(VISIBLE);
                    } else {
                        emptyWebSearchButton.setVisibility(GONE);
                    }
                }
            });
        }
    }

    public void show() {
        editTextView.requestFocus();
        showInputMethod();
    }

    /**
     * Clearing the text fires the TextWatcher, so doSearch runs with empty text and restores the
     * history view before the list scrolls back to the top.
     */
    public void dismiss() {
        hideInputMethod();
        editTextView.setText(null);
        searchResultListView.setSelection(0);
        searchResultListView.setScrollY(0);
    }

    /**
     * Any Throwable from the input method service is caught and ignored, so show() still completes
     * if the keyboard cannot be shown.
     */
    private void showInputMethod() {
        try {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(editTextView, 0);
        } catch (Throwable t) {

        }
    }

    /**
     * Public because the touch handling below also calls it; failures are caught and ignored, as
     * in showInputMethod.
     */
    public void hideInputMethod() {
        try {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
        } catch (Throwable t) {

        }
    }

    /**
     * Called when the observed app data changes. The rebuild is posted, and the runnable skips it
     * if loading has not completed.
     */
    @Override
    public void onChange() {
        rebuildAdapter();
    }

    /**
     * Adapter whose checked items form the search history, most recent first, capped at
     * MAX_HISTORY_ITEM_COUNT. The history cache mirrors these items when it has loaded.
     */
    class SearchableAdatper extends AddAppSearchAdapter<ApplicationItem> {

        private static final int MAX_HISTORY_ITEM_COUNT = 20;

        /**
         * Inflates a row and stores a Holder in its tag only when no recycled view is passed in;
         * recycled rows reuse that Holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.allapps_appsearch_list_item, parent, false);
                Holder holder = new Holder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
                holder.textView = (TextView) convertView.findViewById(R.id.title_view);
                holder.gotoView = convertView.findViewById(R.id.goto_arrow);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            final SearchItem<ApplicationItem> item = getItem(position);
            final ApplicationItem appItem = item.getItem();

            Drawable iconDrawable = appItem.getIcon();
            if (iconDrawable instanceof ApplicationData.AppIconDrawable)
                iconDrawable = (Drawable)((ApplicationData.AppIconDrawable)iconDrawable).clone();

            holder.iconView.setImageDrawable(iconDrawable);
            holder.textView.setText(item.getItem().getAppTitle());
            // Replaced on every bind so the arrow acts on this row's current item. The arrow
            // records history and calls onMoveToApp, while tapping the rest of the row goes
            // through the list's item click and onAppLaunched.
            holder.gotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToHistory(item);
                    searchPanelCallback.onMoveToApp(appItem);
                }
            });

            return convertView;
        }

        /**
         * Moves the item to index 0 of the checked list, adding it if absent, then trims the list
         * from the end. Example: with 20 entries, a newly tapped app becomes index 0, making 21.
         * The loop then removes the entry at index 20 from the list and, if it has loaded, from
         * the cache.
         */
        private void addToHistory(SearchItem<ApplicationItem> searchItem) {

            // The history cache may still be loading, in which case only the list is updated.
            final AppSearchHistoryCache cache = appSearchHistoryCache;
            if (cache != null) {
                cache.addHistory(
                        searchItem.getItem().getComponentName(), System.currentTimeMillis());
            }

            List<SearchItem<ApplicationItem>> historyItems = getCheckedItems();
            if (isChecked(searchItem)) {
                historyItems.remove(searchItem);
                historyItems.add(0, searchItem);
            } else {
                addCheckedItem(0, searchItem);
            }

            while (historyItems.size() > MAX_HISTORY_ITEM_COUNT) {
                SearchItem<ApplicationItem> item = historyItems.get(MAX_HISTORY_ITEM_COUNT);
                removeCheckedItem(item);
                if (cache != null) {
                    cache.removeHistory(item.getItem().getComponentName());
                }
            }

            // Redraws the rows so the new history order is shown.
            notifyDataSetChanged();
        }

        /**
         * Empties the checked items and the cache, then resets the adapter to the now empty
         * history. It sets the adapter on the list again without the header, so the empty view
         * shows the no-history text.
         */
        private void clearHistories() {
            clearCheckItem();
            if (appSearchHistoryCache != null) {
                appSearchHistoryCache.clear();
            }
            resetWithCheckedItem();
            searchResultListView.removeHeaderView(searchHistoryListHeader);
            searchResultListView.setAdapter(null);
            searchResultListView.setAdapter(searchAdapter);
            emptyMessageView.setText(getContext().getString(R.string.allapps_search_history_not_available));
        }

        class Holder {
            ImageView iconView;
            TextView textView;
            View gotoView;
        }
    }

    /**
     * onAppLaunched is called for a tap on a row and onMoveToApp for a tap on its arrow. Both
     * receive the app after it has been added to the history.
     */
    public interface AppSearchPanelCallback {
        public void onAppLaunched(ApplicationItem item);
        public void onMoveToApp(ApplicationItem item);
    }

    public void setAppDrawerRootView(AppDrawerRootView rootView) {
        this.appDrawerRootView = rootView;
    }

    /**
     * Both buttons share one listener, and only the positive button clears the history. The dialog
     * goes through the root view's dialog manager, so setAppDrawerRootView must have been called
     * first.
     */
    private void showClearSearchHistoryDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (searchAdapter != null) {
                        searchAdapter.clearHistories();
                    }
                }
            }
        };
        SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(getContext());
        sb.setMessage(R.string.allapps_search_history_popup_delete);
        sb.setPositiveButton(R.string.ok, listener);
        sb.setNegativeButton(R.string.cancel, listener);
        appDrawerRootView.getDialogManager().showDialog(sb.create());
    }


    // Hides the soft keyboard once the finger has moved vertically past the touch slop
    private float downY = 0;
    /**
     * Vertical movement summed across MOVE events since the keyboard was last hidden.
     */
    private float offsetY = 0;
    /**
     * Touch slop in pixels for this display, read once when the view is constructed.
     */
    private float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    /**
     * Tracks movement before child views see the event, and always passes the event on. Each MOVE
     * adds the distance from the previous raw Y to offsetY, and once its size exceeds the slop the
     * keyboard hides and the sum resets. Example: with a slop of 24 and three moves of 10 each,
     * the total reaches 30 on the third move. offsetY is not reset on DOWN, so leftover movement
     * carries into the next gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float moveOffset = ev.getRawY() - downY;
                offsetY += moveOffset;
                if (touchSlop < Math.abs(offsetY)) {
                    hideInputMethod();
                    offsetY = 0;
                }
                downY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
}
