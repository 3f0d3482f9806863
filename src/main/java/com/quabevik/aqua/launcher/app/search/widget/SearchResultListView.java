/*
 * Shows, below a search box, either the saved search history or live suggestions for the typed
 * query, along with one row of matching apps and a hot-keyword strip. One shared list of
 * SuggestItem entries backs a single adapter, and both the history list and the suggestion list
 * use that adapter. Whichever container is visible therefore shows the current entries. The host
 * calls onQueryChanged as the text changes: empty text reloads history, and any other text
 * requests suggestions asynchronously and filters the app grid. Taps, dialog choices and vertical
 * drags are turned into calls on OnSearchResultClickListener, and whether history is enabled is
 * read again from SearchHistoryManager on each footer update.
 */
package com.quabevik.aqua.launcher.app.search.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper.SearchType;
import com.quabevik.aqua.launcher.app.search.data.SearchHistoryManager;
import com.quabevik.aqua.launcher.app.search.data.SuggestManager;
import com.quabevik.aqua.launcher.app.search.data.SuggestManager.SuggestListener;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse.MarkKeyword;
import com.quabevik.aqua.launcher.app.search.widget.HotKeywordView.HotKeywordClickListener;
import com.quabevik.aqua.launcher.app.search.widget.HotKeywordView.HotKeywordStatusListener;
import com.quabevik.aqua.launcher.app.search.widget.HotKeywordView.ViewStatus;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork.RealTimeType;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItem;
import com.quabevik.aqua.launcher.app.view.addeditview.SearchableAdapter;
import com.quabevik.aqua.launcher.model.ApplicationData.AppIconDrawable;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.util.SearchHighlightUtils;
import com.quabevik.aqua.launcher.view.ClearableSearchEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The view is its own click, item-click and hot-keyword listener, so onClick and onItemClick tell
 * their sources apart by comparing against stored child fields or by checking view tags.
 */
public class SearchResultListView extends FrameLayout implements OnClickListener, OnItemClickListener, HotKeywordClickListener, HotKeywordStatusListener {

	/**
	 * Callbacks to the host; this view only reports events, and every call site checks the
	 * listener for null first.
	 */
	public interface OnSearchResultClickListener {
    	void onHistoryItemClicked(int type, String query);
    	void onSuggestItemClicked(View view, int type, String query);
    	void onAppItemClicked(View view, ApplicationItem item);
    	/**
    	 * Fired when the history container is tapped, when the hot-keyword view expands, and by a
    	 * vertical drag past the touch slop in dispatchTouchEvent.
    	 */
    	void onHistoryOpened(); 
    	void onHistoryCloseRequested();
		void onHotKeywordSearched(View view, RealTimeType type, String query);
    }
	
	/**
	 * One row of the shared list. The type chooses the row button icon and decides whether tapping
	 * that button deletes the term from history. markKeyword is HTML markup shown through
	 * Html.fromHtml, and for history rows it is just the plain keyword.
	 */
	public class SuggestItem {
		static final int TYPE_HISTORY = 0;
		static final int TYPE_SUGGEST = 1;

		private int type;
		private String keyword;
		private String markKeyword;
		/**
		 * Stays zero for suggestions built with the second constructor; for those rows the adapter
		 * looks the date up in the search history instead.
		 */
		private long time = 0;

		public SuggestItem(int type, String keyword, long time) {
			this.type = type;
			this.keyword = keyword;
			this.markKeyword = keyword;
			this.time = time;
		}

		public SuggestItem(int type, String keyword, String markKeyword) {
			this.type = type;
			this.keyword = keyword;
			this.markKeyword = markKeyword;
		}

		public int getType() {
			return type;
		}

		public String getKeyword() {
			return keyword;
		}

		public long getTime() {
			return time;
		}

		public String getMarkKeyword() {
			return markKeyword;
		}
	}
	
	/**
	 * Reads the outer entries field directly, so any change to entries must be followed by a
	 * notify call on listAdapter.
	 */
	class SuggestAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled; the holder is made once per inflated row and is found again
			// through the view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout2.search_suggest_list_item, parent, false);
				SuggestViewHolder viewHolder = new SuggestViewHolder();
				viewHolder.button = (ImageButton)convertView.findViewById(ResourceIds.Id.suggest_button);
				viewHolder.term = (TextView)convertView.findViewById(ResourceIds.Id.suggest_term);
				viewHolder.date = (TextView)convertView.findViewById(ResourceIds.Id.suggest_date);
				convertView.setTag(viewHolder);
			}
			SuggestViewHolder viewHolder = (SuggestViewHolder)convertView.getTag();
			// The button's tag is set to the row's item below, so this view's onClick can tell
			// which row's button was tapped.
			viewHolder.button.setOnClickListener(SearchResultListView.this);
			SuggestItem item = entries.get(position);
			// Suggestion markup carries highlight tags; history keywords pass through fromHtml
			// too, so any markup characters in a saved term are rendered rather than shown as
			// text.
			viewHolder.term.setText(Html.fromHtml(item.getMarkKeyword()), BufferType.SPANNABLE);

			long timestamp = item.getTime();
			// A suggestion that was searched before shows the date of that past search, taken from
			// the history store by its plain keyword.
			if (item.getType() == SuggestItem.TYPE_SUGGEST) {
				viewHolder.button.setImageResource(ResourceIds.Drawable2.suggest_btn);
				timestamp = searchHistory.getTimestamp(item.getKeyword());
			} else if (item.getType() == SuggestItem.TYPE_HISTORY) {
				viewHolder.button.setImageResource(ResourceIds.Drawable2.history_delete_btn);
			}
			if (timestamp > 0) {
				// For example, a timestamp falling on the fifth of March renders as "03.05".
				viewHolder.date.setText(DateFormat.format("MM.dd", new Date(timestamp)));
				viewHolder.date.setVisibility(View.VISIBLE);
			} else {
				viewHolder.date.setVisibility(View.GONE);
			}
			viewHolder.button.setTag(item);
			// onItemClick reads the entry from the holder, because the position it receives is not
			// used to index entries.
			viewHolder.entry = item;
			
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		class SuggestViewHolder {
			ImageButton button;
			TextView term;
			TextView date;
			SuggestItem entry;
		}
	}
	
	private OnSearchResultClickListener clickListener;
	
	private View suggestContainer;
	private ListView suggestList;
	private GridView suggestAppGrid;
	private View historyContainer;
	private View historyInfoContainer;
	private ListView historyList;
	private View searchHistoryFooter;
	private View informationContainer;
	private ImageView informationIcon;
	private TextView informationText;
	private TextView historyToggleButton;
	private TextView removeAllButton;
	private View topDivider;
	private View footerDivider;
	private TextView closeButton;
	
	private ClearableSearchEditText searchEdit;
	
	private HotKeywordView hotKeywordView;
	private View hotKeywordUnderline;
	
	private BaseAdapter listAdapter;
	private AppGridAdapter appAdapter;

	/**
	 * Created in initAdapters and cleared and refilled by both reloadHistory and the suggestion
	 * callback; null before that, which is why updateFooter checks it.
	 */
	private List<SuggestItem> entries;
	
	private SuggestManager suggestManager;
	private SearchHistoryManager searchHistory;
	
	/**
	 * Raw screen Y of the previous touch event, used to measure each move step.
	 */
	private float lastTouchY = 0.0f;
	/**
	 * Signed sum of move steps, so up and down motions cancel each other; it is reset only when
	 * the slop is crossed, not on ACTION_DOWN.
	 */
	private float scrollDistance = 0.0f;
	private float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	
	public SearchResultListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchResultListView(Context context) {
		super(context);
	}
	
	public void setOnSearchResultClickListener(OnSearchResultClickListener clickListener) {
		this.clickListener = clickListener; 
	}
	
	/**
	 * Managers come first, and views must be found before adapters are attached; initViews runs
	 * updateFooter while entries is still null, so the history list starts hidden and the
	 * information panel shows.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initSuggestManager();
		initSearchHistory();
		initViews();
		initAdapters();
		initAppAdapter();
	}

	private void initSuggestManager() {
		suggestManager = SuggestManager.getInstance();
	}

	private void initSearchHistory() {
		searchHistory = SearchHistoryManager.getInstance();
	}

	private void initViews() {
		suggestContainer = findViewById(ResourceIds.Id.suggest_container);
		suggestList = (ListView)findViewById(ResourceIds.Id.suggest_list);
		// The divider footer is added as not selectable, so it cannot be clicked; it is added
		// before initAdapters sets the adapter, as older platform versions require.
		suggestList.addFooterView(createFooterView(), null, false);
		
		suggestAppGrid = (GridView)findViewById(ResourceIds.Id.suggest_app_grid);
		// The grid hides and this empty view shows whenever the adapter count is zero.
		suggestAppGrid.setEmptyView(findViewById(ResourceIds.Id.app_grid_empty));
		
		historyList = (ListView)findViewById(ResourceIds.Id.history_list);
		historyList.addFooterView(createFooterView(), null, false);
		
		historyContainer = findViewById(ResourceIds.Id.history_container);
		historyInfoContainer = findViewById(ResourceIds.Id.history_list_infom_container);
		informationContainer = findViewById(ResourceIds.Id.information_container);
		informationIcon = (ImageView)findViewById(ResourceIds.Id.information_icon);
		informationText = (TextView)findViewById(ResourceIds.Id.information_text);
		
		searchHistoryFooter = findViewById(ResourceIds.Id.search_history_footer);
		// Footer controls are looked up inside searchHistoryFooter, not the whole layout.
		historyToggleButton = (TextView)searchHistoryFooter.findViewById(ResourceIds.Id.history_on_off);
		removeAllButton = (TextView)searchHistoryFooter.findViewById(ResourceIds.Id.remove_all);
		topDivider = searchHistoryFooter.findViewById(ResourceIds.Id.top_divider);
		footerDivider = searchHistoryFooter.findViewById(ResourceIds.Id.divider);
		closeButton = (TextView)searchHistoryFooter.findViewById(ResourceIds.Id.close_button);
		
		historyContainer.setOnClickListener(this);
		suggestList.setOnItemClickListener(this);
		suggestAppGrid.setOnItemClickListener(this);
		historyList.setOnItemClickListener(this);
		historyToggleButton.setOnClickListener(this);
		removeAllButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		hotKeywordView = (HotKeywordView)findViewById(ResourceIds.Id.hotkeyword);
		hotKeywordView.setHotKeywordClickListener(this);
		hotKeywordView.setHotKeywordStatusChangedListener(this);
		
		hotKeywordUnderline = findViewById(ResourceIds.Id.hotkeyword_underline); 
		updateFooter();
	}
	
	/**
	 * Builds a 0.5dp gray line with 14dp side margins, shown under the last row of a list.
	 */
	private View createFooterView() {
		LinearLayout footer = new LinearLayout(getContext());
		View line = new View(getContext());
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		line.setBackgroundResource(ResourceIds.Color2.gray_e2e2e2);
		param.height = DimensionUtils.dpToPx(0.5f);
		param.setMargins(DimensionUtils.dpToPx(14f), 0, DimensionUtils.dpToPx(14f), 0);
		line.setLayoutParams(param);
		
		footer.addView(line);
		return footer;
	}
	
	private void initAdapters() {
		entries = new ArrayList<SuggestItem>();
		listAdapter = new SuggestAdapter();
		
		// Both lists share one adapter; reloadHistory and showSuggestions keep only one of their
		// containers visible at a time.
		suggestList.setAdapter(listAdapter);
		historyList.setAdapter(listAdapter);
	}

	private void initAppAdapter() {
		appAdapter = new AppGridAdapter();
		suggestAppGrid.setAdapter(appAdapter);
	}
	
	public void setSearchEdit(ClearableSearchEditText searchEdit) {
		this.searchEdit = searchEdit;
	}
	
	public void setHotKeywords(RealTimeType type, RealTimeResponse response) {
		hotKeywordView.setHotKeywords(type, response);
	}
	
	/**
	 * Suggestion and history rows carry a SuggestViewHolder tag. App grid cells carry an
	 * AppViewHolder, so they take the else branch, where the item is a CheckableItem wrapping an
	 * ApplicationItem.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Object tag = view.getTag();
		if (tag instanceof SuggestAdapter.SuggestViewHolder) {
			SuggestAdapter.SuggestViewHolder viewHolder = (SuggestAdapter.SuggestViewHolder)view.getTag();
			if (clickListener != null) {
				int type = viewHolder.entry.getType();
				String keyword = viewHolder.entry.getKeyword();
				clickListener.onSuggestItemClicked(view, type, keyword);
			}
		} else {
			Object item = parent.getItemAtPosition(pos);
			if (item instanceof CheckableItem) {
				item = ((CheckableItem<?>)item).getValue(); 
				if (clickListener != null) {
					clickListener.onAppItemClicked(view, (ApplicationItem)item);
				}
			}
		}		
	}
	
	/**
	 * Fixed controls are matched by identity; anything else is treated as a row button whose tag
	 * is the SuggestItem set in getView.
	 */
	@Override
	public void onClick(View view) {
		if (view == historyContainer) {
			onHistoryClicked();
		} else if (view == historyToggleButton) {
			toggleSearchHistory();
		} else if (view == closeButton) {
			onCloseClicked();
		} else if (view == removeAllButton) {
			confirmRemoveAll();
		} else {
			Object tag = view.getTag();
			if (tag instanceof SuggestItem) {
				onEntryClicked((SuggestItem)tag);
			}
		}	
	}

	@Override
	public void onKeywordClick(View view, RealTimeType type, String query) {
		if (clickListener != null) {
			clickListener.onHotKeywordSearched(view, type, query);			
		}
	}
	
	/**
	 * Expanding hides the history chrome and reports the history as opened; going back to NORMAL
	 * shows the chrome again.
	 */
	@Override
	public void onStatusChanged(ViewStatus status) {
		if (status == ViewStatus.NORMAL) {
			historyInfoContainer.setVisibility(View.VISIBLE);
			searchHistoryFooter.setVisibility(View.VISIBLE);
			hotKeywordUnderline.setVisibility(View.VISIBLE);
		} else if (status == ViewStatus.EXPANDED) {
			historyInfoContainer.setVisibility(View.GONE);
			searchHistoryFooter.setVisibility(View.GONE);
			hotKeywordUnderline.setVisibility(View.GONE);

			onHistoryClicked();
		}
	}
	
	private void onHistoryClicked() {
		if (clickListener != null) {
			clickListener.onHistoryOpened();
		}
	}

	private void onCloseClicked() {
		if (clickListener != null) {
			clickListener.onHistoryCloseRequested();
		}
	}
	
	/**
	 * For a history row, the term is removed from the store and from entries, and the list is
	 * rebuilt; a suggestion row only reports the tap. The listener receives the type in both
	 * cases.
	 */
	private void onEntryClicked(SuggestItem item) {
		int type = item.getType();
		String keyword = item.getKeyword();
		
		if (type == SuggestItem.TYPE_HISTORY) {
			searchHistory.removeTerm(keyword);
			entries.remove(item);
			reloadHistory();
		}
		if (clickListener != null) {
			clickListener.onHistoryItemClicked(type, keyword);
		}
	}

	/**
	 * Turning history off asks for confirmation and then only refreshes the footer, which hides
	 * the list. Turning it on is immediate and reloads, so saved terms appear again.
	 */
	private void toggleSearchHistory() {
		final boolean enabled = SearchHistoryManager.isHistoryEnabled(getContext());
		
		if (enabled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(ResourceIds.StringIds.search_daum_history_disable_dialog_title)
					.setMessage(ResourceIds.StringIds.search_daum_history_disable_dialog_message)
					.setPositiveButton(ResourceIds.StringIds.kakaosearch_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// enabled is captured when the dialog opens, so this writes the
							// opposite of that value.
							SearchHistoryManager.setHistoryEnabled(getContext(), !enabled);
							updateFooter();
						}
					});
			builder.setNegativeButton(ResourceIds.StringIds.kakaosearch_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		} else {
			SearchHistoryManager.setHistoryEnabled(getContext(), !enabled);
			reloadHistory();
		}
	}
	
	/**
	 * History is cleared only if the user confirms; cancelling leaves it unchanged.
	 */
	private void confirmRemoveAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(ResourceIds.StringIds.search_daum_history_remove_dialog_title)
				.setMessage(ResourceIds.StringIds.search_daum_history_remove_dialog_message)
				.setPositiveButton(ResourceIds.StringIds.kakaosearch_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						searchHistory.clearHistory();
						reloadHistory();
					}
				});
		builder.setNegativeButton(ResourceIds.StringIds.kakaosearch_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Null and empty text both count as empty and bring back the history view.
	 */
	public void onQueryChanged(String query) {
		if (TextUtils.isEmpty(query)) {
			reloadHistory();
		} else {
			showSuggestions(query);
		}
	}

	/**
	 * The current search text is applied right away, so newly supplied apps come up already
	 * filtered.
	 */
	public void setAppResults(List<CheckableItem<ApplicationItem>> allItems) {
		if (appAdapter == null)
			appAdapter = new AppGridAdapter();
		appAdapter.setItems(allItems);
		if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText())) {
			filterAppResults(searchEdit.getText().toString());
		}
	}
	
	/**
	 * Records the query only if history is enabled and the search type counts as history; the
	 * visible list is not refreshed here.
	 */
	public void searchWeb(SearchType type, String query) {
		if (SearchHistoryManager.isHistoryEnabled(getContext())
				&& SearchHistoryManager.isHistoryType(type.getDaType())) {
			searchHistory.addTerm(query);			
		}
	}
	
	/**
	 * The response callback reads searchEdit, so setSearchEdit must have been called before
	 * suggestions are requested.
	 */
	protected void showSuggestions(final String query) {
		// Stale history rows are cleared only when switching from history to suggestions; while
		// already showing suggestions, the old ones stay until the new response replaces them.
		if (suggestContainer.getVisibility() != View.VISIBLE) {
			suggestContainer.setVisibility(View.VISIBLE);
			entries.clear();
			listAdapter.notifyDataSetChanged();
		}
		historyContainer.setVisibility(View.GONE);
		hotKeywordView.setViewStatus(ViewStatus.NORMAL);
		
		suggestManager.requestSuggestions(query, new SuggestListener() {
			@Override
			public void onSuggestionsReceived(SuggestResponse response) {
				// Ignore responses for a query the user has already changed
				String input = TextUtils.isEmpty(searchEdit.getText()) ? null : searchEdit.getText().toString();
				if (query.equals(input)) {
					entries.clear();
					List<MarkKeyword> markItems = response.getMarkItems();
					// At most ten suggestions are kept; for example, 15 returned items yield the
					// first 10.
					for (int i = 0; i < Math.min(markItems.size(), 10); i++) { 
						MarkKeyword k = markItems.get(i);
						entries.add(new SuggestItem(SuggestItem.TYPE_SUGGEST, k.getKeyword(), k.getMarkKeyword()));
					}
					// Invalidated rather than changed, so the lists rebuild their rows for the new
					// content.
					listAdapter.notifyDataSetInvalidated();
				}
			}
		});
		filterAppResults(query);
	}

	/**
	 * Switches to the history container and rebuilds entries from the store; with history
	 * disabled, entries stays empty and the footer shows the disabled notice.
	 */
	private void reloadHistory() {
		suggestContainer.setVisibility(View.GONE);
		historyContainer.setVisibility(View.VISIBLE);
		
		entries.clear();
		if (SearchHistoryManager.isHistoryEnabled(getContext())) {
			Map<String,Long> map = searchHistory.getHistory(10);
			if (map != null) {
				// Rows follow the map's iteration order; the break keeps at most ten rows even if
				// the map returns more.
				for (String term : map.keySet()) {
					entries.add(new SuggestItem(SuggestItem.TYPE_HISTORY, term, map.get(term)));
					if (entries.size() == 10)
						break;
				}
			}
		}
		updateFooter();
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Footer labels and visibility depend on the current history setting; the top divider is
	 * hidden once there are six or more rows, for example shown with 5 and hidden with 6.
	 */
	private void updateFooter() {
		if (SearchHistoryManager.isHistoryEnabled(getContext())) {
			historyToggleButton.setText(ResourceIds.StringIds.search_daum_history_disable);
			removeAllButton.setVisibility(View.VISIBLE);
			footerDivider.setVisibility(View.VISIBLE);
		} else {
			historyToggleButton.setText(ResourceIds.StringIds.search_daum_history_enable);
			removeAllButton.setVisibility(View.GONE);
			footerDivider.setVisibility(View.GONE);
		}
		
		boolean isEnough = (entries != null && entries.size() >= 6);
		if (isEnough) {
			topDivider.setVisibility(View.GONE);
		} else {
			topDivider.setVisibility(View.VISIBLE);
		}
		
		updateInformation();
		// The list shows only when history is enabled and has at least one row; otherwise the
		// information panel takes its place.
		showHistoryList(entries != null && entries.size() > 0 && SearchHistoryManager.isHistoryEnabled(getContext()));
	}

	/**
	 * The information panel shows either a "no history" notice or a "history off" notice, matching
	 * the current setting.
	 */
	private void updateInformation() {
		if (SearchHistoryManager.isHistoryEnabled(getContext())) {
			informationIcon.setImageResource(ResourceIds.Drawable2.inform_no_search_history);
			informationText.setText(ResourceIds.StringIds.kakaosearch_no_history);
		} else {
			informationIcon.setImageResource(ResourceIds.Drawable2.inform_disable_search_history);
			informationText.setText(ResourceIds.StringIds.kakaosearch_off_history);
		}
		
	}
			
	private void showHistoryList(boolean show) {
		if (show) {
			historyList.setVisibility(View.VISIBLE);
			informationContainer.setVisibility(View.GONE);
		} else {
			historyList.setVisibility(View.GONE);
			informationContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * An empty query is skipped, so the grid keeps its last filter.
	 */
	private void filterAppResults(String query) {
		if (appAdapter != null && !TextUtils.isEmpty(query)) {
			appAdapter.search(query, null, true);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Notify the listener once a vertical drag exceeds the touch slop
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, with a slop of 24 pixels, three downward moves of 10 add up to 30 and
			// fire once, then the sum starts again from zero.
			scrollDistance += ev.getRawY() - lastTouchY;
			if (touchSlop < Math.abs(scrollDistance)) {
				onHistoryClicked();
				scrollDistance = 0;
			}
			lastTouchY = ev.getRawY();
			break;
		}
		// The event is always passed on, so the lists and buttons inside still scroll and receive
		// taps.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The null check covers calls made before onFinishInflate has found the hot-keyword view.
		if (visibility != View.VISIBLE && hotKeywordView != null) {
			hotKeywordView.setViewStatus(ViewStatus.NORMAL);
		}
	}
	
	/**
	 * Filters and shows matching apps, with each title's matching part highlighted.
	 */
	class AppGridAdapter extends SearchableAdapter<ApplicationItem> {

		class AppViewHolder {
			ImageView icon;
			TextView title;
		}
		
		@Override
		public int getCount() {
			// Limits the grid to a single row; for example, 4 columns and 9 matches show 4 apps.
			return Math.min(suggestAppGrid.getNumColumns(), super.getCount());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.search_app_icon, parent, false);
				AppViewHolder viewHolder = new AppViewHolder();
				viewHolder.icon = (ImageView)convertView.findViewById(ResourceIds.Id.icon);
				viewHolder.title = (TextView)convertView.findViewById(ResourceIds.Id.title);
				convertView.setTag(viewHolder);
			}
			AppViewHolder viewHolder = (AppViewHolder)convertView.getTag();
			
			CheckableItem<ApplicationItem> item = getVisibleItem(position);
			
			Drawable icon = item.getValue().getIcon();
			if (icon instanceof AppIconDrawable) {
				// AppIconDrawable icons are cloned, so each cell gets its own instance rather than
				// the one held by the item.
				icon = (Drawable)((AppIconDrawable)icon).clone();  
			}
			String title = item.getValue().getAppTitle();
			String query = getQuery();

			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(query)) {
				// Parts of the title matching the current query are wrapped in markup with the
				// given color string, then rendered through Html.fromHtml.
				String markupTitle = SearchHighlightUtils.highlightMatch("#44b9b8", query, title);
				viewHolder.title.setText(Html.fromHtml(markupTitle), BufferType.SPANNABLE);
			} else {
				viewHolder.title.setText(title);
			}
			
			viewHolder.icon.setImageDrawable(icon);
			
			return convertView;
		}
		
	}
	
}
