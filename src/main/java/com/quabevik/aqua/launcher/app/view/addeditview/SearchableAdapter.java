/*
 * Filters CheckableItems by title on a background task and shows the result through the checked
 * flags, without removing entries. allItems holds every item in current match order. visibleItems
 * is rebuilt from allItems with the selected items from getItems() moved to the front, and
 * getCount and getVisibleItem expose only checked entries. A search restores the original order,
 * scores titles off the UI thread, then checks the matches, unchecks the rest and moves the
 * matches to the front in score order. Only the most recent search task may apply its result.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.os.AsyncTask;

import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class SearchableAdapter<T> extends SelectableAdapter<CheckableItem<T>> {

	private String query = "";
	private List<CheckableItem<T>> allItems;
	private List<CheckableItem<T>> visibleItems;
	
	private List<CheckableItem<T>> originalItems;
	private SearchTask searchTask;

	/**
	 * Indexed in matchIndex by (char - 0xAC00) / 588; its length bounds that index.
	 */
	private final static char[] consonantJamo = new char[] { 
		0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 
		0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E
	};
	
	public Object getItem(int position) {
		return getVisibleItem(position);
	}

	/**
	 * allItems is the caller's list itself, so resets and searches reorder that list in place.
	 * visibleItems and originalItems are copies, and originalItems keeps the starting order for
	 * restores.
	 */
	public void setItems(List<CheckableItem<T>> items) {
		this.allItems = items;
		this.visibleItems = new ArrayList<CheckableItem<T>>(items);
		this.originalItems = new ArrayList<CheckableItem<T>>(items);
	}

	public String getQuery() {
		return this.query;
	}

	/**
	 * Counts only checked entries, so unchecked ones are hidden from the grid while staying in
	 * visibleItems.
	 */
	public int getCount() {
		int count = 0;
		if (visibleItems != null) {
			for (CheckableItem<T> i : visibleItems) {
				if (i.isChecked()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Maps an adapter position to the position-th checked item. Example: visible [A checked, B
	 * unchecked, C checked] with position 1 skips B and returns C; a position past the checked
	 * count returns null.
	 */
	public CheckableItem<T> getVisibleItem(int position) {
		int p = -1;
		int i = -1;
		for (CheckableItem<T> item : visibleItems) {
			if (item.isChecked()) {
				p++;
			}
			i++;

			if (position == p) {
				return visibleItems.get(i);
			}
		}
		
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public List<CheckableItem<T>> getVisibleItems() {
		return visibleItems;
	}

	/**
	 * Cancels any pending search, restores the original order and re-checks the currently visible
	 * items; notifyDataSetChanged then rebuilds visibleItems with the selected items first.
	 */
	public void resetFilter() {
		if (searchTask != null) {
			searchTask.cancel(false);
			searchTask = null;
		}
		query = "";
		allItems.clear();
		allItems.addAll(originalItems);
		
		for(CheckableItem<T> item : visibleItems) {
			item.setChecked(true);
		}
		
		notifyDataSetChanged();
	}

	public void search(String searchText, OnSearchFinishedListener listener) {
		search(searchText, listener, false);
	}

	/**
	 * Whitespace is stripped from the stored and compared query, and case is ignored, so "a b"
	 * after "AB" starts no task unless force is set. The task itself receives the unstripped text.
	 */
	public void search(String searchText, OnSearchFinishedListener listener, boolean force) {
		if (getVisibleItems() == null) {
			return;
		}

		String stripped = stripWhitespace(searchText);
		if (!query.equalsIgnoreCase(stripped) || force) {
			query = stripped;
			if (searchTask != null) {
				searchTask.cancel(false);
				searchTask = null;
			}
			searchTask = new SearchTask(searchText, listener);
			searchTask.executeOnExecutor(ThreadPools.getGeneralPool());
		}
	}

	/**
	 * Hiragana is converted before whitespace is stripped; callers lowercase the text first.
	 */
	private String normalize(String searchText) {
		return stripWhitespace(convertHiragana(searchText)); 
	}
	
	private String stripWhitespace(String searchText) {
		return searchText.replaceAll("\\s", "");
	}
	
	/**
	 * 히라가나를 가타카나로 변경
	 */
	private String convertHiragana(String searchText) {
		String convertedSearchText = searchText;
		int charCount = searchText.length();
		char c;
		int ci = 0;
		
		for (int i = 0; i < charCount; i++) {
			c = convertedSearchText.charAt(i);
			// Each hiragana char is raised by 96 and all its occurrences are replaced at once,
			// e.g. 0x3042 becomes 0x30A2. Raised chars lie above 0x309F, so they are not converted
			// again when the loop reaches them.
			if (c >= 0x3041 && c <= 0x309F) {
				ci = Integer.parseInt(Integer.toHexString(c & 0xFFFF), 16);
				ci += 96;
				convertedSearchText = convertedSearchText.replace(c, (char) Integer.parseInt(String.valueOf(Integer.toString(ci, 16)), 16));
			}
		}

		return convertedSearchText;
	}

	/**
	 * @param text 검사할 문자열
	 * @param queryForFilter 검색어
	 * @return 검색어가 null이거나 text와 같으면 -1, 검색어가 매칭되는 위치가 있으면
	 * 		   그 위치(0 이상)를, 매칭되지 않으면 -2를 반환한다.
	 */
	private int matchIndex(String text, String queryForFilter) {
		
		// The score feeds the sort. With query "ab", title "ab" scores -1, "abc" 0 and "xab" 1, so
		// exact matches come first. An empty query matches any non-empty title at index 0.
		if (queryForFilter == null || text.equals(queryForFilter)) {
			return -1;
		}
		
		if (text.length() >= queryForFilter.length()) {
			
			int textLength = text.length();
			char targetChar, sourceChar;

			for (int findIndex = 0; findIndex < textLength; findIndex++) {

				boolean found = true;
				for (int i = 0, n = queryForFilter.length(); i < n; ++i) {

					if ((findIndex + i) >= textLength) {
						// The query runs past the end of text at this start, and later starts are
						// shorter still, so no match is possible.
						return -2;
					}

					targetChar = text.charAt(findIndex + i);
					sourceChar = queryForFilter.charAt(i);

					// compare jamo char with the initial consonant of hangul char
					// 한글 초성일때만 jamo type을 비교해야 하므로..범위를 확인하다.
					if (sourceChar >= 0x3131 && sourceChar <= 0x314E && !(targetChar >= 0x3131 && targetChar <= 0x314E)) {
						// 초성만을 검색
						int jamoValue = (targetChar - 0xAC00) / (21 * 28);
						// A query char in the consonant range matches a syllable by its leading
						// consonant. Example: a target of 0xAC00 + 588 gives index 1 and is
						// replaced by consonantJamo[1] before comparing. An index outside the
						// table leaves the target unchanged.
						if (jamoValue >= 0 && jamoValue < consonantJamo.length)
							targetChar = consonantJamo[jamoValue];
					}

					if (targetChar != sourceChar) {
						found = false;
						break;
					}
				}

				if (found) {
					return findIndex;
				}
			}
		}
		return -2;
	}

	/**
	 * Rebuilds visibleItems as allItems with the selected items moved to the front, in selection
	 * order. removeAll compares by identity, because CheckableItem keeps Object's equals.
	 */
	public void refreshVisibleItems() {
		if (visibleItems != null) {
			visibleItems.clear();
			visibleItems.addAll(allItems);
			visibleItems.removeAll(getItems());
			visibleItems.addAll(0, getItems());
		}
	}
	
	/**
	 * Shows only the selected items. The sentinel query makes a later search text differ from the
	 * current query, every item is unchecked, and then the selected ones are checked again.
	 * notifyDataSetChanged rebuilds visibleItems from all items, but getCount hides the unchecked
	 * ones.
	 */
	public void resetWithCheckedItem() {
		if (searchTask != null) {
			searchTask.cancel(false);
			searchTask = null;
		}
		query = "#RESET_WITH_CHECKED_ITEM#"; // 절대 유저가 검색어로 사용하지 않을 단어..
		allItems.clear();
		allItems.addAll(originalItems);
		
		for(CheckableItem<T> item : allItems) {
			item.setChecked(false);
		}
		
		visibleItems.clear();
		visibleItems.addAll(0, getItems());

		for(CheckableItem<T> item : visibleItems) {
			item.setChecked(true);
		}
		notifyDataSetChanged();
		
	}

	/**
	 * Every normal refresh rebuilds visibleItems first; notifyDataSetChangedNoRefresh skips that
	 * and keeps the current order.
	 */
	@Override
	public void notifyDataSetChanged() {
		refreshVisibleItems();
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChangedNoRefresh() {
		super.notifyDataSetChanged();
	}

	/**
	 * Runs one search. The constructor snapshots visibleItems on the calling thread, onPreExecute
	 * restores allItems to the original order, the background step scores the snapshot, and
	 * onPostExecute applies the result only if this is still the current task.
	 */
	class SearchTask extends AsyncTask<Void, Void, Integer> {
		
		class ScoredItem {
			final CheckableItem<T> item;
			final int score;

			public ScoredItem(CheckableItem<T> item, int score) {
				this.item = item;
				this.score = score;
			}
		}

		private OnSearchFinishedListener listener;
		private String searchText;
		private List<CheckableItem<T>> sourceItems;
		private List<ScoredItem> matches = new ArrayList<SearchableAdapter<T>.SearchTask.ScoredItem>();

		public SearchTask(String searchText, OnSearchFinishedListener resultProcessor) {
			this.listener = resultProcessor;
			this.searchText = searchText;
			this.sourceItems = new ArrayList<CheckableItem<T>>(getVisibleItems());
		}
		
		@Override
		protected void onPreExecute() {
			allItems.clear();
			allItems.addAll(originalItems);
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// A task cancelled by a newer search during this 100 ms pause skips the matching;
				// cancel(false) does not interrupt the sleep.
				Thread.sleep(100);
			} catch (InterruptedException ignore) {
				ignore.printStackTrace();
			}

			if (!isCancelled()) {
				
				final String target = normalize(searchText.toLowerCase(Locale.getDefault()).trim());

				for (CheckableItem<T> item : sourceItems) {
					
					if(isCancelled()) {
						break;
					}
					
					// Items with a null title never match, so applyMatches unchecks them.
					if (item.getTitle() != null) {
						String targetValue = normalize(item.getTitle().toLowerCase(Locale.getDefault()));

						int index = matchIndex(targetValue, target);
						// -2(매칭 실패)가 아니면 결과에 포함한다.
						if (index >= -1) {
							matches.add(new ScoredItem(item, index));
						}
					}
				}
				
				if(isCancelled()) {
					return null;
				}
				
				// Ascending score; Collections.sort is stable, so equal scores keep snapshot
				// order.
				Collections.sort(matches, new Comparator<ScoredItem>() {
					@Override
					public int compare(ScoredItem lhs, ScoredItem rhs) {
						return lhs.score == rhs.score ? 0 : lhs.score < rhs.score ? -1 : 1;
					}
				});

				return matches.size();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer resultCount) {
			// A superseded task's results are dropped. The listener hears the count before the
			// grid refreshes.
			if (searchTask == this) {
				searchTask = null;
				applyMatches();
				
				if (resultCount != null && listener != null) {
					listener.onSearchFinished(searchText, resultCount);
				}
				
				notifyDataSetChanged();
			}
		}

		/**
		 * Example: allItems [A,B,C] with matches C(-1) and A(2) becomes [C,A,B], with B unchecked
		 * and C and A checked.
		 */
		private void applyMatches() {
			int i = 0;
			
			for (ScoredItem scoredItem : matches) {
				scoredItem.item.setChecked(true);
				allItems.remove(scoredItem.item);
			}
			
			for (Iterator<CheckableItem<T>> it = allItems.iterator(); it.hasNext(); ) {
				CheckableItem<T> next = it.next();
				next.setChecked(false);
			}
			
			for (ScoredItem scoredItem : matches) {
				allItems.add(i++, scoredItem.item);
			}
		}
		
		@Override
		protected void onCancelled() {
			if (searchTask == this)
				searchTask = null;
		}
	}

	public interface OnSearchFinishedListener {
		public void onSearchFinished(String searchText, int resultCount);
	}
	
}
