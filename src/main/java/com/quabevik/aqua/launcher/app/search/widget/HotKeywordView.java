/*
 * Shows trending keywords for four categories, either as a compact strip that auto-flips through
 * the selected category's top entries or as an expanded paged grid covering all four. Responses
 * arrive one category at a time through setHotKeywords and go into one shared map, which both the
 * strip and the grid adapter read. The strip is rebuilt only for the currently selected tab. Tab
 * index, category type and title are tied by fixed 0–3 mappings, and the selected flag on the tab
 * views, kept in step with the pager, is the only record of the current tab. Keyword clicks go to
 * a registered listener, and expand, collapse and tab clicks are logged through EventTracker.
 */
package com.quabevik.aqua.launcher.app.search.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse.Realtime.Word;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.PagedView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HotKeywordView extends FrameLayout implements View.OnClickListener, FixedGridAdapterView.ItemClickListener {
    public interface HotKeywordClickListener {
        /**
         * Called from both the flipper items and the grid cells, always with a non-empty keyword
         * and the category it came from.
         */
        void onKeywordClick(View view, RealTimeIssueWork.RealTimeType type, String keyword);
    }

    public enum ViewStatus {
        NORMAL, EXPANDED,
    }

    public interface HotKeywordStatusListener {
        /**
         * Fired by setViewStatus only after a real change of status, once the matching layout has
         * been shown.
         */
        void onStatusChanged(ViewStatus status);
    }

    private LinearLayout topKeywordLayout;
    private TextView topKeywordTitle;
    private IntentReceiverLeakFixViewFlipper topKeywordFlipper;
    private View expandButton;


    private ViewGroup expandLayout;
    private FixedGridAdapterView keywordGridView;
    private PagedView keywordPages;
    /**
     * Indexed 0..3 to match Issue, News, Entertain and Sports. Each view stores its own index as a
     * tag, and whichever one is selected decides the current tab.
     */
    private View[] tabViews = new View[4];
    private HotKeywordAdapter expandedAdapter;
    private View closeListButton;
    private TextView lastModifiedDate;
    private View contractButton;

    private HotKeywordClickListener clickListener;
    private HotKeywordStatusListener statusListener;

    private ViewStatus status;

    /**
     * Holds the latest response per category. The same map instance is handed to the adapter, so a
     * put here reaches the grid once notifyDataSetChanged runs. The number of keys also decides
     * whether expanding is allowed.
     */
    private Map<RealTimeIssueWork.RealTimeType, RealTimeResponse> responses = new HashMap<RealTimeIssueWork.RealTimeType, RealTimeResponse>();

    public HotKeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Starts collapsed, so a first setViewStatus(NORMAL) is a no-op and fires no listener.
        status = ViewStatus.NORMAL;

        initTopViews();
        initExpandedViews();
    }

    private void initTopViews() {
        topKeywordLayout = (LinearLayout) findViewById(ResourceIds.Id.top_keyword_layout);
        topKeywordTitle = (TextView) topKeywordLayout.findViewById(ResourceIds.Id.top_keyword_title);
        topKeywordFlipper = (IntentReceiverLeakFixViewFlipper) topKeywordLayout.findViewById(ResourceIds.Id.top_keyword_view_flipper);
        expandButton = findViewById(ResourceIds.Id.expand_keyword_button);

        topKeywordTitle.setOnClickListener(this);
        expandButton.setOnClickListener(this);
    }

    private void initExpandedViews() {
        expandLayout = (ViewGroup) findViewById(ResourceIds.Id.expand_keyword_layout);

        contractButton = findViewById(ResourceIds.Id.contract_keyword_button);
        contractButton.setOnClickListener(this);

        keywordGridView = (FixedGridAdapterView) findViewById(ResourceIds.Id.keyword_gridview);
        keywordPages = (PagedView)keywordGridView.findViewById(ResourceIds.Id.pages);
        // Cycle scrolling lets a swipe past the last category wrap around to the first.
        keywordPages.setEnableCycleScrolling(true);
        // Keeps the tab highlight and the last-modified text in step with swipes.
        keywordPages.addScrollListener(pageChangeListener);

        tabViews[0] = findViewById(ResourceIds.Id.tab_realtime_issue);
        tabViews[1] = findViewById(ResourceIds.Id.tab_news);
        tabViews[2] = findViewById(ResourceIds.Id.tab_entertainment);
        tabViews[3] = findViewById(ResourceIds.Id.tab_sports);

        // onClick reads these tags back to get the index for logging, selection and snapToPage.
        tabViews[0].setTag(0);
        tabViews[1].setTag(1);
        tabViews[2].setTag(2);
        tabViews[3].setTag(3);

        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);
        tabViews[3].setOnClickListener(this);

        // The adapter reads the same map as this view. It is attached to the grid only when the
        // view expands.
        expandedAdapter = new HotKeywordAdapter(responses);
        keywordGridView.setOnListItemClickListener(this);

        closeListButton = findViewById(ResourceIds.Id.close_keyword_list_button);
        closeListButton.setOnClickListener(this);

        lastModifiedDate = (TextView) findViewById(ResourceIds.Id.last_modified_date);
    }

    /**
     * Redraws the strip only if this category's tab is selected. For example, a Sports response
     * arriving while tab 0 is selected is just stored for later. The strip uses the argument
     * directly, so drawing before the put is fine.
     */
    public void setHotKeywords(RealTimeIssueWork.RealTimeType realTimeType, RealTimeResponse response) {
        showKeywords(getTabIndex(realTimeType), response);

        // update map
        responses.put(realTimeType, response);
        if (status == ViewStatus.EXPANDED) {
            expandedAdapter.notifyDataSetChanged();
        }
    }

    private void showKeywords(int tabIndex, RealTimeResponse response) {
        // A null response or a non-selected tab leaves the current strip untouched.
        if (null == response || getSelectedTab() != tabIndex)
            return;

        // update top view
        topKeywordTitle.setText(getTabTitle(tabIndex));

        // Flipping is stopped while children are replaced and restarted once the new items are in
        // place.
        stopAutoFlip();
        topKeywordFlipper.removeAllViews();
        for (Word word : response.getRealtime().getWord()) {
            // Caps the strip at 10 items, the same per-category row count the adapter assumes.
            if (topKeywordFlipper.getChildCount() >= 10)
                break;

            View view = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.realtime_top_keyword_item, topKeywordFlipper, false);
            view.setBackgroundResource(ResourceIds.Drawable2.bg_selector_keyword_common_item);

            TextView rankView = (TextView) view.findViewById(ResourceIds.Id.rank);
            TextView keywordView = (TextView) view.findViewById(ResourceIds.Id.keyword);
            ImageView rankIconView = (ImageView) view.findViewById(ResourceIds.Id.rank_icon);
            TextView valueView = (TextView) view.findViewById(ResourceIds.Id.value);

            rankView.setText(String.valueOf(word.getRank()));
            keywordView.setText(word.getKeyword());
            valueView.setText(String.valueOf(word.getValue()));
            updateRankChange(valueView, rankIconView, word.getType());

            // onClick reads this Pair back to recover the category and keyword of the tapped item.
            view.setTag(Pair.create(getTabType(tabIndex), word.getKeyword()));

            view.setOnClickListener(this);

            topKeywordFlipper.addView(view);
        }

        startAutoFlip();
    }

    private int getTabTitle(int tabIndex) {
        // Any index outside 0..3 falls back to the realtime title.
        int title = ResourceIds.StringIds.kakaosearch_hot_keyword_realtime;
        if (tabIndex == 0)
            title = ResourceIds.StringIds.kakaosearch_hot_keyword_realtime;
        else if (tabIndex == 1)
            title = ResourceIds.StringIds.kakaosearch_hot_keyword_news;
        else if (tabIndex == 2)
            title = ResourceIds.StringIds.kakaosearch_hot_keyword_entertain;
        else if (tabIndex == 3)
            title = ResourceIds.StringIds.kakaosearch_hot_keyword_sports;
        return title;
    }

    /**
     * Shows the time of the selected tab's response as month/day, weekday and 12-hour time. A
     * missing response or a zero time leaves the previous text in place.
     */
    private void updateLastModified() {
        int selectedTab = getSelectedTab();
        RealTimeResponse response = responses.get(getTabType(selectedTab));
        if (response != null) {
            long time = response.getLastModified();
            if (time != 0) {
                CharSequence formatted = DateFormat.format("MM/dd(E) hh:mm", new Date(time));
                lastModifiedDate.setText(formatted.toString());
            }
        }
    }

    public void setHotKeywordClickListener(HotKeywordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setHotKeywordStatusChangedListener(HotKeywordStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * An index in 0..3 leaves exactly one tab selected. Any other index deselects them all, after
     * which getSelectedTab reports 0.
     */
    private void setSelectedTab(int tabIndex) {
        for (int i = 0; i < tabViews.length; i++) {
            boolean b = i == tabIndex;
            tabViews[i].setSelected(b);
        }
    }

    /**
     * Returns the first selected tab, or 0 when none is selected, so tab 0 counts as current
     * before any selection is made.
     */
    private int getSelectedTab() {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].isSelected())
                return i;
        }
        return 0;
    }

    /**
     * Setting the current status again returns at once and does not notify the listener.
     */
    public void setViewStatus(ViewStatus status) {
        if (this.status == status)
            return;

        this.status = status;

        if (status == ViewStatus.NORMAL) {
            // set normal
            int selectedTab = getSelectedTab();
            // Rebuilds the strip from the stored response, because the tab may have changed while
            // expanded. showKeywords also restarts flipping when a response exists.
            showKeywords(selectedTab, responses.get(getTabType(selectedTab)));
            topKeywordLayout.setVisibility(View.VISIBLE);
            expandLayout.setVisibility(View.GONE);
        } else if (status == ViewStatus.EXPANDED) {
            // set expanded
            stopAutoFlip();
            // Refreshes the timestamp for the tab shown in the grid; the flipper stops first
            // because the strip is about to be hidden.
            updateLastModified();
            topKeywordLayout.setVisibility(View.GONE);
            expandLayout.setVisibility(View.VISIBLE);
            // The adapter is set again on every expand, so the grid picks up any responses stored
            // while collapsed.
            keywordGridView.setListAdapter(expandedAdapter);
        }
        if (statusListener != null)
            statusListener.onStatusChanged(status);
    }

    private boolean hasAllResponses() {
        // True once four distinct category keys are stored. Until then, the expand controls do
        // nothing.
        return responses.keySet().size() >= 4;
    }

    /**
     * A null or unmatched type maps to index 0.
     */
    private int getTabIndex(RealTimeIssueWork.RealTimeType realTimeType) {
        int index = 0;
        if (realTimeType == RealTimeIssueWork.RealTimeType.Issue)
            index = 0;
        else if (realTimeType == RealTimeIssueWork.RealTimeType.News)
            index = 1;
        else if (realTimeType == RealTimeIssueWork.RealTimeType.Entertain)
            index = 2;
        else if (realTimeType == RealTimeIssueWork.RealTimeType.Sports)
            index = 3;
        return index;
    }

    /**
     * Any index outside 0..3 maps to Issue.
     */
    private RealTimeIssueWork.RealTimeType getTabType(int index) {
        RealTimeIssueWork.RealTimeType tabType = RealTimeIssueWork.RealTimeType.Issue;
        if (index == 0)
            tabType = RealTimeIssueWork.RealTimeType.Issue;
        else if (index == 1)
            tabType = RealTimeIssueWork.RealTimeType.News;
        else if (index == 2)
            tabType = RealTimeIssueWork.RealTimeType.Entertain;
        else if (index == 3)
            tabType = RealTimeIssueWork.RealTimeType.Sports;
        return tabType;
    }

    /**
     * The type string sets what shows: "new" and "0" show only the icon, "+" and "-" show both
     * icon and value, and any other string hides both.
     */
    private void updateRankChange(TextView valueView, ImageView rankIconView, String type) {
        int icon = 0;
        int iconVisibility = View.GONE;
        int valueVisibility = View.GONE;
        if ("new".equals(type)) {
            icon = ResourceIds.Drawable2.issue_new_icon;
            iconVisibility = View.VISIBLE;
            valueVisibility = View.GONE;
        } else if ("0".equals(type)) {
            icon = ResourceIds.Drawable2.issue_no_change_icon;
            iconVisibility = View.VISIBLE;
            valueVisibility = View.GONE;
        } else if ("+".equals(type)) {
            icon = ResourceIds.Drawable2.issue_up_icon;
            iconVisibility = View.VISIBLE;
            valueVisibility = View.VISIBLE;
        } else if ("-".equals(type)) {
            icon = ResourceIds.Drawable2.issue_down_icon;
            iconVisibility = View.VISIBLE;
            valueVisibility = View.VISIBLE;
        }
        valueView.setVisibility(valueVisibility);
        rankIconView.setVisibility(iconVisibility);
        // An icon of 0 means the type was unrecognised, so the image is left as it was.
        if (icon != 0)
            rankIconView.setImageResource(icon);

        // The cast requires the icon's parent to be a LinearLayout in both item layouts. Icon-only
        // rows get 27dp on the left and 17dp on the right, while rows with a value get only 12dp
        // on the right.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rankIconView.getLayoutParams();
        if (valueVisibility == View.GONE) {
            params.setMargins(DimensionUtils.dpToPx(27.0f), 0, DimensionUtils.dpToPx(17.0f), 0);
        } else {
            params.setMargins(0, 0, DimensionUtils.dpToPx(12.0f), 0);
        }
        rankIconView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Expanding needs all four categories. Before that, clicks on the title or expand button
        // fall through to the remaining checks.
        if ((topKeywordTitle == v || expandButton == v) && hasAllResponses()) {
            Map<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("action", "more");
            EventTracker.logEvent("search.screen.hot.keyword", eventParams);
            setViewStatus(ViewStatus.EXPANDED);
        } else if (contractButton == v || closeListButton == v) {
            Map<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("action", "less");
            EventTracker.logEvent("search.screen.hot.keyword", eventParams);
            setViewStatus(ViewStatus.NORMAL);
        }
        else if (v.getTag() instanceof Pair) {
            final Pair tag = (Pair) v.getTag();
            if (tag.first instanceof RealTimeIssueWork.RealTimeType && tag.second instanceof String) {
                RealTimeIssueWork.RealTimeType realTimeType = (RealTimeIssueWork.RealTimeType) tag.first;
                String keyword = (String) tag.second;
                if (!TextUtils.isEmpty(keyword)) {
                    clickListener.onKeywordClick(v, realTimeType, keyword);
                }
            }
        } else if (tabViews[0] == v || tabViews[1] == v || tabViews[2] == v || tabViews[3] == v) {
            // The index comes from the tag set in initExpandedViews, so the cast to Integer holds
            // for all four tabs.
            int index = (Integer) v.getTag();
            Map<String, String> eventParams = new HashMap<String, String>();
            switch (index) {
                case 0:
                    eventParams.put("type", "realtime");
                    break;
                case 1:
                    eventParams.put("type", "news");
                    break;
                case 2:
                    eventParams.put("type", "ent");
                    break;
                case 3:
                    eventParams.put("type", "sports");
                    break;
            }
            EventTracker.logEvent("search.screen.hot.keyword.tab", eventParams);

            // Selects the tab at once. The pager listener then re-selects from the pager's current
            // page when the scroll ends.
            setSelectedTab(index);
            keywordPages.snapToPage(index);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Grid taps are ignored until a click listener is registered.
        if (clickListener == null)
            return;

        Object tag = view.getTag();
        // The holder is set in getView. The keyword is read back from the displayed text, so a
        // cell with empty text is ignored.
        if (tag instanceof HotKeywordAdapter.KeywordViewHolder) {
            HotKeywordAdapter.KeywordViewHolder holder = (HotKeywordAdapter.KeywordViewHolder) tag;
            if (!TextUtils.isEmpty(holder.getKeyword())) {
                clickListener.onKeywordClick(view, holder.getType(), holder.getKeyword().toString());
            }
        }
    }


    /**
     * Keeps tab selection, the last-modified label and parent touch interception in step with the
     * pager.
     */
    private PagedView.PageScrollListener pageChangeListener = new PagedView.PageScrollListener() {
        @Override
        public void onScrolled(PagedView view, int x, int y) {
        }

        @Override
        public void onPagesChanged(PagedView view, int totalPageCounts) {
            // Re-syncs the tab highlight whenever the pager's page set changes.
            setSelectedTab(view.getCurrentPage());
        }

        @Override
        public void onScrollStarted(PagedView view) {
            /** pagedview를 hotkeywordview안에서 scroll할때
             * pagedview가 touch event를 handle할 수 있도록 하기 위함.
             * parent에게 서브클래스가 이벤트를 가로채도록. */
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onScrollEnded(PagedView view) {
            // Releases the touch hold taken in onScrollStarted so the parent can intercept again.
            getParent().requestDisallowInterceptTouchEvent(false);

            // After a swipe settles, the landed page becomes the selected tab and its timestamp is
            // shown.
            setSelectedTab(view.getCurrentPage());
            updateLastModified();
        }
    };


    /**
     * Maps 40 fixed grid positions onto the response map, 10 per category in tab order. For
     * example, position 23 gives 23/10=2, which is Entertain, and 23%10=3, the fourth word.
     */
    public class HotKeywordAdapter extends BaseAdapter {
        private Map<RealTimeIssueWork.RealTimeType, RealTimeResponse> responses;

        public HotKeywordAdapter(Map<RealTimeIssueWork.RealTimeType, RealTimeResponse> responses) {
            this.responses = responses;
        }

        @Override
        public Object getItem(int position) {
            return getWordAt(position);
        }

        @Override
        public int getCount() {
            // Always 40, whatever has loaded; positions without data yield null words.
            return 4 * 10;
        }

        public Word getWordAt(int position) {
            // Any exception, such as a list shorter than 10 or a missing realtime section, ends up
            // returning null.
            try {
                RealTimeIssueWork.RealTimeType type = getTypeAt(position);
                RealTimeResponse response = responses.get(type);
                if (response != null) {
                    return response.getRealtime().getWord().get(position % 10);
                }
            }catch(Exception e) {
            }
            return null;
        }

        private RealTimeIssueWork.RealTimeType getTypeAt(int position) {
            // Positions of 40 or more give a null type, and the lookup then finds no response.
            return position / 10 == 0 ? RealTimeIssueWork.RealTimeType.Issue:
                    position / 10 == 1 ? RealTimeIssueWork.RealTimeType.News :
                            position / 10 == 2 ? RealTimeIssueWork.RealTimeType.Entertain :
                                    position / 10 == 3 ? RealTimeIssueWork.RealTimeType.Sports : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is built only when none is recycled; a recycled row reuses the holder
            // stored as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(HotKeywordView.this.getContext()).inflate(ResourceIds.Layout2.hot_keyword_row_item, parent, false);
                // Enforces a 46dp minimum row height whatever the row content.
                convertView.setMinimumHeight(DimensionUtils.dpToPx(46.0f));
                convertView.setBackgroundResource(ResourceIds.Drawable2.bg_selector_keyword_list_item);

                KeywordViewHolder holder = new KeywordViewHolder();
                holder.rankView = (TextView) convertView.findViewById(ResourceIds.Id.rank);
                holder.keywordView = (TextView) convertView.findViewById(ResourceIds.Id.keyword);
                holder.rankIconView = (ImageView) convertView.findViewById(ResourceIds.Id.rank_icon);
                holder.valueView = (TextView) convertView.findViewById(ResourceIds.Id.value);

                convertView.setTag(holder);
            }
            KeywordViewHolder holder = (KeywordViewHolder) convertView.getTag();

            Word word = getWordAt(position);
            // For a null word the row keeps its earlier content, including holder.type.
            if (null != word) {
                holder.rankView.setText(String.valueOf(word.getRank()));
                holder.keywordView.setText(word.getKeyword());
                holder.valueView.setText(String.valueOf(word.getValue()));

                // Stores the category on the holder so onItemClick can report it without redoing
                // the position arithmetic.
                holder.type = getTypeAt(position);

                HotKeywordView.this.updateRankChange(holder.valueView, holder.rankIconView, word.getType());
            }
            return convertView;
        }


        class KeywordViewHolder {
            TextView rankView;
            TextView keywordView;
            ImageView rankIconView;
            TextView valueView;
            RealTimeIssueWork.RealTimeType type;

            CharSequence getKeyword() {
                return keywordView.getText();
            }

            RealTimeIssueWork.RealTimeType getType() {
                return type;
            }
        }
    }

    /**
     * The null and state checks allow calls before inflation finishes and repeated calls.
     */
    public void startAutoFlip() {
        if (topKeywordFlipper != null && !topKeywordFlipper.isFlipping())
            topKeywordFlipper.startFlipping();
    }

    public void stopAutoFlip() {
        if (topKeywordFlipper != null && topKeywordFlipper.isFlipping())
            topKeywordFlipper.stopFlipping();
    }

    /**
     * Hiding stops flipping. Showing does not restart it here, since onVisibilityChanged takes
     * care of that.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE)
            stopAutoFlip();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Flipping resumes only in NORMAL, because in EXPANDED the strip is hidden.
        if (visibility == View.VISIBLE) {
            if (status == ViewStatus.NORMAL) {
                startAutoFlip();
            }
        } else
            stopAutoFlip();
    }

    /**
     * Runs the flipper's detach handling directly, which stops flipping and swallows exceptions
     * from the superclass, without the view actually being detached.
     */
    public void releaseFlipper() {
        if (topKeywordFlipper != null) {
            topKeywordFlipper.onDetachedFromWindow();
        }
    }
}
