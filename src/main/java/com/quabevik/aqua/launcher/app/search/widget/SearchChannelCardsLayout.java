/*
 * Runs a search page with a clearable search field on top, a suggestion list shown while the field
 * has focus, and a list of channel cards with a hot-keyword header below it. The constructor
 * inflates the layout and wires the children in a fixed order. Card load results arrive through
 * onCardsLoaded, which shows either the cards or an error view with a retry button. Typed queries,
 * hint keywords, hot keywords and suggestion taps all end in dispatchSearch, which hands the query
 * to the suggestion list and the listener. Scrolling the cards down hides the search field and
 * shows a back-to-top button, and scrolling up reverses that.
 */
package com.quabevik.aqua.launcher.app.search.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.RealTimeKeyword;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItem;
import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.util.ListViewScroller;
import com.quabevik.aqua.launcher.view.ClearableSearchEditText;
import com.quabevik.aqua.launcher.view.FloatingActionButton;
import com.kakao.talkchannel.channel.ChannelCardFactory;
import com.kakao.talkchannel.channel.ChannelCardManager;
import com.kakao.talkchannel.channel.ChannelCardTemplateType;
import com.kakao.talkchannel.channel.ui.BaseChannelCardListViewItem;
import com.kakao.talkchannel.net.CommonReadable;
import com.kakao.talkchannel.net.CommonReadableObjectFactory;

import java.util.List;

import org.json.JSONException;

/**
 * Acts as the listener for its own children: clicks on the dim overlay, the top button and the
 * retry button, keyword taps from the header, item taps from the suggestion list, and text and
 * focus events from the search field.
 */
public class SearchChannelCardsLayout extends FrameLayout implements
        View.OnClickListener,
        HotKeywordView.HotKeywordClickListener,
        SearchResultListView.OnSearchResultClickListener,
        ClearableSearchEditText.SearchListener {

    /**
     * Receives retry, search and app-click requests; it is set after construction, so it can still
     * be unset during early events.
     */
    private SearchChannelCardsLayoutListener listener;
    private Context context;

    private ListView channelCardListView;
    private SearchResultListView suggestListView;

    private ContentsCardSwipeRefreshLayout swipeRefreshLayout;
    private ListViewScroller scrollHelper;

    private HotKeywordView hotKeywordView;
    private View dimView;
    private ChannelCardAdapter cardAdapter;
    private ClearableSearchEditText searchEdit;

    private FloatingActionButton topPageButton;
    private SearchEntryView entryView;

    private ViewStub errorViewStub;
    private View errorView;
    private TextView refreshButton;

    private float touchSlop;

    public SearchChannelCardsLayout(Context context) {
        super(context);

        initViews(context);
    }

    public SearchChannelCardsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public SearchChannelCardsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(
                ResourceIds.Layout2.search_channel_cards_layout, this, true);

        // Scroll changes no larger than this pixel distance are ignored when toggling the top
        // button and the search field.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The order matters: the result list is handed searchEdit, so the field must exist first.
        // The card list adds hotKeywordView as its header, and both the swipe layout and the
        // scroller wrap channelCardListView, so those must come after it.
        initSearchEdit();
        initResultList();
        initHotKeywordView();

        initCardList();
        initSwipeRefresh();
        initDimView();
        initTopPageButton();
    }

    /**
     * Stops the header's keyword flipper and hides the keyboard, so leaving the page doesn't keep
     * either running.
     */
    public void resetState() {
        if(hotKeywordView != null)
            hotKeywordView.releaseFlipper();

        hideImeForce();
    }

    private void initHotKeywordView() {
        // Inflated with no parent because it is attached later as the card list header rather than
        // placed in this layout.
        hotKeywordView = (HotKeywordView) LayoutInflater.from(context).inflate(ResourceIds.Layout2.search_hot_keyword_layout, null, false);
        hotKeywordView.setHotKeywordClickListener(this);
    }

    private void initResultList() {
        suggestListView = (SearchResultListView) findViewById(ResourceIds.Id.search_result_list);
        suggestListView.setSearchEdit(searchEdit);
        suggestListView.setOnSearchResultClickListener(this);
    }

    private void initSearchEdit() {
        searchEdit = (ClearableSearchEditText) findViewById(ResourceIds.Id.search_term);
        searchEdit.setClearableSearchEditListener(this);
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (ContentsCardSwipeRefreshLayout) findViewById(ResourceIds.Id.contents_swipe_refresh_layout);
        swipeRefreshLayout.setListView(channelCardListView);
        swipeRefreshLayout.setProgressViewOffset(false, DimensionUtils.dpToPx(0f), DimensionUtils.dpToPx(70f));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the listener to reload, and the spinner is stopped again in
                // onCardsLoaded.
                listener.onRetryRequested();
            }
        });
    }

    private void initCardList() {
        // The adapter wraps the list returned by the card manager, and that same adapter is passed
        // to the manager when new cards are saved in onCardsLoaded.
        cardAdapter = new ChannelCardAdapter(context, ChannelCardManager.getInstance().getCardList());
        channelCardListView = (ListView) findViewById(ResourceIds.Id.channel_card_list_view);
        // The header is added before setAdapter and marked not selectable, so it takes list
        // position 0 and the cards start at 1.
        channelCardListView.addHeaderView(hotKeywordView, null, false);
        channelCardListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Holds the offset from the last time the buttons were toggled, not the last reported
            // one. Small moves therefore add up until together they pass touchSlop.
            int lastScrollOffset = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // not used
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int offset = computeScrollOffset(view);

                if(offset == lastScrollOffset) {
                    return;
                }

                // Example with touchSlop 24 and lastScrollOffset 100: an offset of 130 differs by
                // 30, so the content moved up, the top button shows, the field hides, and 130 is
                // stored. A following offset of 110 differs by only 20, so nothing changes.
                if(touchSlop < Math.abs(lastScrollOffset - offset)) {
                    if(offset > lastScrollOffset) {
                        if(topPageButton != null)
                            topPageButton.show();

                        if(searchEdit != null)
                            searchEdit.hide();
                    } else if(offset < lastScrollOffset) {
                        if(topPageButton != null)
                            topPageButton.hide();

                        if(searchEdit != null)
                            searchEdit.show();
                    }
                    lastScrollOffset = offset;
                }
            }

            // Estimates how far the list has scrolled by assuming every row above has the first
            // visible row's height. For example, position 3 with height 200 and top -50 gives
            // 3*200+50 = 650. The value is approximate when row heights differ, and it returns 0
            // while the list has no children.
            private int computeScrollOffset(AbsListView view) {
                View topView = view.getChildAt(0);
                if(topView == null) {
                    return 0;
                }
                int firstVisiblePosition = view.getFirstVisiblePosition();
                int itemHeight = topView.getHeight();
                int topViewTop = topView.getTop();
                return firstVisiblePosition * itemHeight - topViewTop;
            }

        });
        channelCardListView.setAdapter(cardAdapter);
    }

    /**
     * The error view is inflated only the first time it is enabled, and the non-null errorViewStub
     * marks that this was done. Later calls only toggle visibility, and disabling before the first
     * inflation does nothing.
     */
    private void setEnableContentsCardErrorView(boolean enabled) {
        if(enabled) {
            if(errorViewStub == null) {
                errorViewStub = (ViewStub) findViewById(ResourceIds.Id.channel_card_error_view_stub);
                errorView = errorViewStub.inflate();
                // refreshButton stays null until this inflation, which is why setRefreshEnabled
                // checks for null.
                refreshButton = (TextView) errorView.findViewById(ResourceIds.Id.refresh_button);
                refreshButton.setOnClickListener(this);
            }
            errorView.setVisibility(VISIBLE);
        } else {
            if(errorView != null) {
                errorView.setVisibility(GONE);
            }
        }
    }

    private void initDimView() {
        dimView = findViewById(ResourceIds.Id.dim_view);
        dimView.setOnClickListener(this);
    }

    private void initTopPageButton() {
        // The scroller drives scroll-to-top and stops flings on this list, so it needs
        // channelCardListView already set.
        scrollHelper = new ListViewScroller(channelCardListView);
        topPageButton = (FloatingActionButton) findViewById(ResourceIds.Id.top_page_floating_button);
        topPageButton.refreshState();
        topPageButton.setOnClickListener(this);
    }

    public void setOnSearchChannelCardsLayoutListener(SearchChannelCardsLayoutListener listener) {
        this.listener = listener;
    }

    public void setHotKeywords(RealTimeIssueWork.RealTimeType keywordItem, RealTimeResponse response) {
        // The header and the suggestion list get the same keyword data, so both show the same
        // keywords.
        hotKeywordView.setHotKeywords(keywordItem, response);
        suggestListView.setHotKeywords(keywordItem, response);
    }

    @Override
    public void onClick(View v) {
        // A tap on the dim overlay behind the suggestions only takes focus away from the search
        // field.
        if(v == dimView) {
            if (searchEdit.hasFocus()) {
                searchEdit.clearFocus();
            }
        } else if(v == topPageButton) {
            if(scrollHelper != null) {
                scrollHelper.scrollToTop();
            }
        } else if(v == refreshButton) {
            if(listener != null) {
                listener.onRetryRequested();

                // The retry button becomes disabled and shows its in-progress text. It is
                // re-enabled only by a failed load in onCardsLoaded, while a successful load hides
                // the whole error view.
                setRefreshEnabled(false);
            }
        }
    }

    /**
     * 이 View를 시작일 때 셋팅한다.
     * @param entryView
     */
    public void showForEntry(SearchEntryView entryView, RealTimeKeyword hintRealtimeKeyword) {
        // The entry point is kept because onSearch uses it to choose the search type for
        // hint-keyword searches.
        this.entryView = entryView;
        searchEdit.clearText();

        searchEdit.setHintRealtimeKeyword(hintRealtimeKeyword);
        // Entries from the home screen, the search panel, the double-tap gesture and the drawer's
        // tab focus the field and open the keyboard 200 ms later, giving the field time to take
        // focus. Any other entry starts unfocused.
        if(isHomeEntry(entryView)) {
            searchEdit.requestFocus();
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showImeForce();
                }
            }, 200);
        } else {
            searchEdit.clearFocus();
        }
        searchEdit.showImmediately();

        topPageButton.refreshState();

        // Invalidates rather than just notifying a change, so the list drops its current views and
        // rebuilds them for this entry.
        cardAdapter.notifyDataSetInvalidated();
    }

    private boolean isHomeEntry(SearchEntryView entryView) {
        return entryView == SearchEntryView.HomeAction ||
                entryView == SearchEntryView.SearchPanelInBuzzMenu ||
                entryView == SearchEntryView.HomeGestureDoubleTap ||
                entryView == SearchEntryView.AppDrawerMyTab;
    }

    public void searchWithInputText() {
        Editable editable = searchEdit.getText();
        // Empty input becomes null, so the suggestion list receives null rather than "" when there
        // is nothing to query.
        String inputText = (!editable.toString().isEmpty()) ? editable.toString() : null;
        // Suggestions update only while the field has focus, because the suggestion list is hidden
        // otherwise.
        if(searchEdit.hasFocus()) {
            suggestListView.onQueryChanged(inputText);
        }
    }

    public void setAppResults(List<CheckableItem<ApplicationItem>> checkableAppItems) {
        suggestListView.setAppResults(checkableAppItems);
    }

    public interface SearchChannelCardsLayoutListener {
        void onRetryRequested();
        void onSearchRequested(View anchor, KakaoSearchUrlHelper.SearchType searchType, String query);
        void onAppItemClicked(View itemView, ApplicationItem appItem);
    }

    public void notifyCardsChanged() {
        cardAdapter.notifyDataSetChanged();
    }

    public void onCardsLoaded(boolean success, CommonReadable result) {
        // Uses 0 for a good result and 1 for failure. A failed request, any exception thrown while
        // saving, or an empty card list after saving all count as failure.
        int type = 0;

        if(success) {
            try {
                ChannelCardManager.getInstance().saveAndUpdateChannelCard(result, cardAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
                type = 1;
            } catch (CommonReadableObjectFactory.CreationFromNullObjectException e) {
                e.printStackTrace();
                type = 1;
            } catch (CommonReadable.CommonReadableException e) {
                e.printStackTrace();
                type = 1;
            } catch (Exception e) {
                e.printStackTrace();
                type = 1;
            }

            if(ChannelCardManager.getInstance().getCardList().isEmpty()) {
                type = 1;
            }
        } else {
            type = 1;
        }

        if(type == 0) {
            setEnableContentsCardErrorView(false);
            topPageButton.setVisibility(View.VISIBLE);
            hotKeywordView.setVisibility(View.VISIBLE);
        } else {
            // On failure the manager's cards are disposed and the adapter is notified, so the list
            // doesn't keep showing stale rows. The error view then comes up with the retry button
            // enabled, and the top button and header are hidden.
            ChannelCardManager.getInstance().dispose();
            cardAdapter.notifyDataSetChanged();
            setEnableContentsCardErrorView(true);
            setRefreshEnabled(true);

            topPageButton.setVisibility(View.GONE);
            hotKeywordView.setVisibility(View.GONE);

            if(searchEdit != null) {
                // The field is forced visible because scrolling may have hidden it, and the error
                // view leaves nothing to scroll back.
                searchEdit.show();
            }
        }

        // Runs on every outcome, so a pull-to-refresh spinner always stops once a result arrives.
        if(swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Does nothing until the error view has been inflated, because the button doesn't exist before
     * then.
     */
    private void setRefreshEnabled(boolean enabled) {
        if(refreshButton == null)
            return;

        refreshButton.setEnabled(enabled);

        if(enabled) {
            refreshButton.setText(ResourceIds.StringIds.kakaosearch_refresh_button);
        } else {
            refreshButton.setText(ResourceIds.StringIds.kakaosearch_refresh_button_ing);
        }
    }

    @Override
    public void onQueryChanged(String text) {
        searchWithInputText();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        applyVisibility(hasFocus);
    }

    /**
     * With focus, the suggestion overlay, the dim view and the visible field take over, the
     * header's flipping and any card fling stop, and suggestions refresh for the current text.
     * Without focus, the suggestions are hidden, flipping resumes, the keyboard is hidden, and the
     * dim view becomes invisible but keeps its layout space.
     */
    private void applyVisibility(boolean hasFocus) {
        if(hasFocus) {
            suggestListView.setVisibility(VISIBLE);
            hotKeywordView.stopAutoFlip();
            searchWithInputText();
            dimView.setVisibility(View.VISIBLE);
            scrollHelper.stopFling();

            searchEdit.showImmediately();
        } else {
            suggestListView.setVisibility(GONE);
            hotKeywordView.startAutoFlip();
            hideImeForce();
            dimView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSearch(String text) {
        // Non-empty text is searched as direct input. Empty text searches the hint keyword
        // instead, with a type chosen from the entry point and keyword type; no hint or no
        // matching type means no search.
        if(!text.isEmpty()) {
            dispatchSearch(null, KakaoSearchUrlHelper.SearchType.DIRECT_INPUT, text);
        } else {
            // Search 버튼을 눌렀을 때
            RealTimeKeyword kwItem = searchEdit.getHintRealtimeKeyword();
            if(kwItem != null) {
                RealTimeIssueWork.RealTimeType paramRtType = kwItem.getType();
                String query = kwItem.getKeyword();

                KakaoSearchUrlHelper.SearchType paramType = KakaoSearchUrlHelper.getBuzzMenuSearchType(entryView, paramRtType);
                if(paramType != null) {
                    dispatchSearch(null, paramType, query);
                }
            }
        }
    }

    public void clearSearchText() {
        searchEdit.clearHintKeyword();
    }

    @Override
    public void onHotKeywordSearched(View itemView, RealTimeIssueWork.RealTimeType type, String query) {
        // Header keyword taps map each realtime type to its search-page variant, and any other
        // type ends without a search.
        KakaoSearchUrlHelper.SearchType searchType = null;
        if(type == RealTimeIssueWork.RealTimeType.Issue) {
            searchType = KakaoSearchUrlHelper.SearchType.REALTIME_ISSUE_IN_SEARCH_PAGE;
        } else if(type == RealTimeIssueWork.RealTimeType.News) {
            searchType = KakaoSearchUrlHelper.SearchType.REALTIME_NEWS_IN_SEARCH_PAGE;
        } else if(type == RealTimeIssueWork.RealTimeType.Entertain) {
            searchType = KakaoSearchUrlHelper.SearchType.REALTIME_ENTER_IN_SEARCH_PAGE;
        } else if(type == RealTimeIssueWork.RealTimeType.Sports) {
            searchType = KakaoSearchUrlHelper.SearchType.REALTIME_SPORTS_IN_SEARCH_PAGE;
        }

        if(searchType != null) {
            dispatchSearch(itemView, searchType, query);
        }
    }

    @Override
    public void onKeywordClick(View v, RealTimeIssueWork.RealTimeType type, String query) {
        // Same mapping as onHotKeywordSearched, but to the in-channel search types.
        KakaoSearchUrlHelper.SearchType searchType = null;
        if(type == RealTimeIssueWork.RealTimeType.Issue) {
            searchType = KakaoSearchUrlHelper.SearchType.REALTIME_ISSUE_IN_CHANNEL;
        } else if(type == RealTimeIssueWork.RealTimeType.News) {
            searchType = KakaoSearchUrlHelper.SearchType.REALTIME_NEWS_IN_CHANNEL;
        } else if(type == RealTimeIssueWork.RealTimeType.Entertain) {
            searchType = KakaoSearchUrlHelper.SearchType.REALTIME_ENTER_IN_CHANNEL;
        } else if(type == RealTimeIssueWork.RealTimeType.Sports) {
            searchType = KakaoSearchUrlHelper.SearchType.REALTIME_SPORTS_IN_CHANNEL;
        }

        if(searchType != null) {
            dispatchSearch(v, searchType, query);
        }
    }

    @Override
    public void onSuggestItemClicked(View itemView, int type, String query) {
        // Type 0 is treated as a history entry and any other value as a suggestion.
        if(type == 0) {
            dispatchSearch(itemView, KakaoSearchUrlHelper.SearchType.HISTORY, query);
        } else {
            dispatchSearch(itemView, KakaoSearchUrlHelper.SearchType.SUGGEST, query);
        }
    }

    private void dispatchSearch(View anchor, KakaoSearchUrlHelper.SearchType searchType, String query) {
        // The query goes to the suggestion list before the listener, whether or not a listener is
        // set.
        suggestListView.searchWeb(searchType, query);
        if(listener != null) {
            listener.onSearchRequested(anchor, searchType, query);
        }
    }

    @Override
    public void onHistoryItemClicked(int position, String query) {
        // Only position 1 copies the query into the field, and other positions are ignored.
        if(position == 1) {
            searchEdit.setText(query);
        }
    }

    @Override
    public void onAppItemClicked(View itemView, ApplicationItem appItem) {
        if(listener != null) {
            listener.onAppItemClicked(itemView, appItem);
        }
    }

    @Override
    public void onHistoryCloseRequested() {
        if(searchEdit.hasFocus()) {
            searchEdit.clearFocus();
        }
    }

    @Override
    public void onHistoryOpened() {
        hideImeForce();
    }

    /**
     * If showSoftInput reports failure, a second request is made through the field's window token.
     */
    private void showImeForce() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(!imm.showSoftInput(searchEdit.getEditView(), 0)) {
            imm.showSoftInputFromInputMethod(searchEdit.getWindowToken(), 0);
        }
    }

    public void hideImeForce() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Has one view type per card template, so recycled views are only reused for cards of the same
     * template.
     */
    private static class ChannelCardAdapter extends ArrayAdapter<ChannelCardData> {

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public ChannelCardAdapter(Context context, List<ChannelCardData> objects) {
            super(context, 0, objects);
        }

        @Override
        public int getItemViewType(int position) {
            // The template's ordinal is the view type, which is always below getViewTypeCount
            // because both come from the same enum. The item at position must be non-null here.
            return getItem(position).getTemplateType().ordinal();
        }

        private BaseChannelCardListViewItem createListViewItem(ChannelCardData item) {
            return ChannelCardFactory.createChannelCardListViewItem(item);
        }

        @Override
        public int getViewTypeCount() {
            return ChannelCardTemplateType.values().length;
        }

        private Activity getHostActivity() {
            // Casts the adapter's context, so the layout must be created with an Activity context
            // or card rendering fails.
            return (Activity) getContext();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Makes a new item wrapper for each call from the factory, while convertView is passed
            // along so the wrapper can reuse the recycled view.
            return createListViewItem(getItem(position)).getItemView(getHostActivity(), convertView, parent);
        }
    }
}
