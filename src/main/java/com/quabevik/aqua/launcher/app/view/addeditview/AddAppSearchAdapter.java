/*
 * Filters a list of SearchItems by a typed word and keeps checked items on top. doSearch starts a
 * background SearchTask that normalises the word and each app name and scores each name with
 * initialMatch. On the UI thread, matches are then moved to the front of searchItems in score
 * order, and each entry's find flag is set. notifyDataSetChanged always rebuilds
 * searchWithCheckedItems as the checked items followed by the rest of searchItems. getCount and
 * getItem expose only entries whose find flag is set. Only the task stored in currentSearchTask
 * may apply its results; starting a new search or resetting cancels the previous task.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.os.AsyncTask;

import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class AddAppSearchAdapter<T> extends AddAppCheckAdapter<SearchItem<T>> {
    /**
     * initialMatch returns one of these two values or a match start index of zero or more, so an
     * exact match sorts ahead of every partial match.
     */
    private static final int MATCH_EXACTLY = -1;
    private static final int NOT_MATCHED = -2;
    /**
     * Hangul initial consonants in Unicode syllable order, indexed by (syllable - 0xAC00) / 588.
     */
    private static final char[] initList = {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ',
        'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};
    
    /**
     * The order the list had when initData ran; each search or reset starts again from this order.
     */
    private List<SearchItem<T>> originSortingItems;
    /**
     * The list the grid actually shows: checked items first, then searchItems, with hidden entries
     * kept in place but flagged not found.
     */
    private List<SearchItem<T>> searchWithCheckedItems;
    private List<SearchItem<T>> searchItems;
    private SearchTask currentSearchTask;
    /**
     * Last applied word with whitespace removed, empty after setAllFind, or the reset marker after
     * resetWithCheckedItem.
     */
    private String searchWord = "";
    private static final String RESET_WITH_CHECKED_ITEM = "#RESET_WITH_CHECKED_ITEM#";
    
    /**
     * All three lists start as separate containers with the same entries, so later reordering of
     * one does not touch the others.
     */
    public void initData(List<SearchItem<T>> searchItems) {
        this.searchItems = searchItems;
        this.searchWithCheckedItems = new ArrayList<SearchItem<T>>(searchItems);
        originSortingItems = new ArrayList<SearchItem<T>>(searchItems);
    }
    
    public String getSearchWord() {
        return searchWord;
    }
    
    @Override
    public int getCount() {
        // Counts only entries whose find flag is set, and returns 0 before initData.
        int num = 0;
        
        if (searchWithCheckedItems != null) {
            Iterator<SearchItem<T>> iterator = searchWithCheckedItems.iterator();
            while(iterator.hasNext()){
                SearchItem<T> searchItem = iterator.next();
                num = searchItem.isFind() ? num + 1 : num;
            }
        }
        
        return num;
    }

    @Override
    public SearchItem<T> getItem(int position) {
        // Maps a visible position to the n-th found entry. With flags [false, true, false, true],
        // position 1 ends at real index 3. It returns null when position is not below getCount.
        int realPositon = -1;
        int findCheckCount = -1;
        SearchItem<T> searchItem = null;
        
        Iterator<SearchItem<T>> iterator = searchWithCheckedItems.iterator();
        while(iterator.hasNext()){
            SearchItem<T> item = iterator.next();
            findCheckCount = item.isFind() ? findCheckCount + 1 : findCheckCount;
            ++realPositon;
            
            if(position == findCheckCount) {
                searchItem = searchWithCheckedItems.get(realPositon);
                break;
            }
        }
        
        return searchItem;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public List<SearchItem<T>> getAllItem() {
        return searchWithCheckedItems;
    }
    
    /**
     * Shows every item in its original order again and drops any pending search result.
     */
    public void setAllFind() {
        if(currentSearchTask != null) {
            currentSearchTask.cancel(false);
            currentSearchTask = null;
        }
        
        searchWord = "";
        searchItems.clear();
        searchItems.addAll(originSortingItems);
        
        for(SearchItem<T> item : searchWithCheckedItems) {
            item.setFind(true);
        }
        
        notifyDataSetChanged();
    }

    public void doSearch(String word, OnSearchCompleteListener listener) {
       doSearch(word, listener, false);
    }
    
    /**
     * ignoreEqualWord forces a new search even when the word has not changed, for example after
     * the item list was replaced.
     */
    public void doSearch(String word, OnSearchCompleteListener listener, boolean ignoreEqualWord) {
        if(getAllItem()  == null) {
            return;
        }
        
        String originWord = getWithoutWhiteSpace(word); 
       
        // Words that differ only in case or whitespace are treated as equal, so typing a space
        // does not restart the search.
        if(searchWord.equalsIgnoreCase(originWord) && ignoreEqualWord == false) {
            return;
        }
        
        searchWord = originWord;
       
        if(currentSearchTask != null) {
            currentSearchTask.cancel(false);
            currentSearchTask = null;
        }
        
        // The raw word is passed on; lowercasing and normalisation happen in the background and
        // the listener receives it unchanged.
        currentSearchTask = new SearchTask(word, listener);
        currentSearchTask.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
    }
    
    private String convertWordCondition(String word) {
        return getWithoutWhiteSpace(convertHiraganaToKatakana(word));
    }
    
    private String getWithoutWhiteSpace(String word) {
        return word.replaceAll("\\s", "");
    }
    
    /**
     * Shifts each hiragana character up by 96 to its katakana counterpart, so both scripts match
     * each other. For example, U+3042 (12354) becomes 12450, U+30A2. Other characters pass through
     * unchanged.
     */
    private String convertHiraganaToKatakana(String inputString) {
        int len = inputString.length();
    
        for (int i = 0; i < len; i++) {   
            char chofString = inputString.charAt(i);
            char newChar = 0;
                     
            int chofVal = (int) chofString;       
            //범위 확인
            if (chofVal >= 12353 && chofVal <= 12447) {
                //ひらがな
                String hiraganahex = Integer.toHexString(chofVal);  // 히라가나 유니코드
                int hiraganadecimalNumber = Integer.parseInt(hiraganahex,16); 
                int katakanadecimalNumber = Integer.valueOf(hiraganadecimalNumber+96); // 카타카나 유니코드
                String katakanahex= Integer.toString(katakanadecimalNumber,16);        //카타카나 유니코드->char      
                newChar = (char) Integer.parseInt(String.valueOf(katakanahex),16);
                inputString = inputString.replace(chofString, newChar);
             }    
        }
    
        return inputString;
    }
    
    /**
     * Returns the first index in dest where src matches, or an exact or no-match code. A Hangul
     * consonant in src also matches any syllable in dest that starts with that consonant. An empty
     * src matches any non-empty name at index 0.
     */
    private int initialMatch(String dest, String src) {
        if (src == null || dest.equals(src))
            return AddAppSearchAdapter.MATCH_EXACTLY;

        if (dest.length() < src.length())
            return AddAppSearchAdapter.NOT_MATCHED;

        int length = dest.length();
        for (int i = 0; i < length; i++) {
            boolean result = true;
            int srcLength = src.length();
            for (int j = 0; j < srcLength; j++) {
                if (i + j >= length)
                    return AddAppSearchAdapter.NOT_MATCHED;

                char e = dest.charAt(i + j);
                char s = src.charAt(j);
                if (s >= 'ㄱ' && s <= 'ㅎ' && !(e >= 'ㄱ' && e <= 'ㅎ')) {
                    // Each initial consonant covers 588 syllables. For example, 나 (0xB098) gives
                    // (0xB098 - 0xAC00) / 588 = 1176 / 588 = 2, which is ㄴ, so "ㄴ" matches "가나" at
                    // index 1.
                    int initialIndex = (e - 0xAC00) / 588;
                    if (initialIndex >= 0 && initialIndex < initList.length)
                        e = initList[initialIndex];
                }
                if (e != s) {
                    result = false;
                    break;
                }
            }
           
            if (result)
                return i;
        }

        return AddAppSearchAdapter.NOT_MATCHED;
    }
    
    /**
     * Builds the display order: the checked items, then the entries of searchItems that are not
     * checked, compared with equals.
     */
    public void resetSearchWithCheckedItems() {
        if (searchWithCheckedItems != null) {
            searchWithCheckedItems.clear();
            searchWithCheckedItems.addAll(searchItems);
            searchWithCheckedItems.removeAll(getCheckedItems());
            searchWithCheckedItems.addAll(0, getCheckedItems());
        }
    }

    /**
     * Shows only the checked items. Every entry is flagged not found, then the checked ones are
     * flagged found, and the rebuild in notifyDataSetChanged adds the rest back hidden.
     */
    public void resetWithCheckedItem() {
        if (currentSearchTask != null) {
            currentSearchTask.cancel(false);
            currentSearchTask = null;
        }
        
        // A marker that no whitespace-free user word can equal, so the next doSearch runs even for
        // a word that was searched before.
        searchWord = AddAppSearchAdapter.RESET_WITH_CHECKED_ITEM;
        searchItems.clear();
        searchItems.addAll(originSortingItems);
        for(SearchItem<T> item : searchItems) {
            item.setFind(false);
        }
        
        searchWithCheckedItems.clear();
        searchWithCheckedItems.addAll(0, getCheckedItems());
        for (SearchItem<T> item : searchWithCheckedItems) {
            item.setFind(true);
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Every refresh, including those from subclasses and from the search, first regroups the
     * checked items to the top.
     */
    @Override
    public void notifyDataSetChanged() {
        resetSearchWithCheckedItems();
        super.notifyDataSetChanged();
    }
    
    class SearchTask extends AsyncTask<Void, Void, Integer> {
        private List<SearchItem<T>> searchableItems;
        private List<SearchResult> searchResult = new ArrayList<SearchResult>();
        private OnSearchCompleteListener searchCompleteListener;
        private String inputWord;
        
        public SearchTask(String word, OnSearchCompleteListener listener) {
            searchCompleteListener = listener;
            inputWord = word;
            // Copies the current list, so the background loop does not iterate a list that the UI
            // thread changes.
            searchableItems = new ArrayList<SearchItem<T>>(getAllItem());
        }
        
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work and restores the original order, so
            // markSearchedItems reorders from a known base.
            searchItems.clear();
            searchItems.addAll(originSortingItems);
        }
        
        @Override
        protected Integer doInBackground(Void... params) {
            Integer result = null;
            
            try {
                // A short delay lets a quickly following doSearch cancel this task before it scans
                // anything.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (isCancelled())
                return result;

            // The word and each name go through the same lowercasing and normalisation, so case,
            // whitespace and hiragana versus katakana do not affect matching.
            String word = convertWordCondition(inputWord.toLowerCase(Locale.getDefault()).trim());
            for (SearchItem<T> searchItem : searchableItems) {
                if (isCancelled())
                    break;
                
                if (searchItem.getAppName() == null)
                    continue;

                String name = convertWordCondition(searchItem.getAppName().toLowerCase(Locale.getDefault()));
                int matchedIndex = initialMatch(name, word);
                // Keeps exact matches (-1) and partial matches (0 or more), and drops NOT_MATCHED
                // (-2).
                if (matchedIndex >= AddAppSearchAdapter.MATCH_EXACTLY) {
                    SearchResult sr = new SearchResult(searchItem, matchedIndex);
                    searchResult.add(sr);
                }
            }

            if (isCancelled())
                return result;
            
            // Collections.sort is stable, so names with the same index keep their list order.
            // Searching "ca" puts "camera" (0) ahead of "notecard" (4).
            Collections.sort(searchResult, new Comparator<SearchResult>() {
                @Override
                public int compare(SearchResult lhs, SearchResult rhs) {
                    return lhs.matchedIndex == rhs.matchedIndex ? 0 : lhs.matchedIndex < rhs.matchedIndex ? -1 : 1; 
                }
            });
            
            result = searchResult.size();
            return result;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            // Results from a task replaced by a newer search are ignored.
            if (currentSearchTask == this) {
                currentSearchTask = null;

                markSearchedItems();

                if (result != null) {
                    if (searchCompleteListener != null) {
                        searchCompleteListener.onSearchCompleted(inputWord, result);
                    }
                }

                notifyDataSetChanged();
            }
        }
        
        /**
         * Puts matches at the front of searchItems in score order and everything else after them
         * in its previous order. For example, [A, B, C] with results [C, A] becomes [C, A, B],
         * with B flagged not found.
         */
        private void markSearchedItems() {
            // 1. 찾은 아이템들의 setFind(true).
            for (SearchResult resultItem : searchResult) {
                resultItem.item.setFind(true);
                searchItems.remove(resultItem.item);
            }

            // 2. 찾지 못한 아이템들의 setFind(false), 찾지 못한 아이템들은 searchResult 에 없는 아이템들이다.
            for (SearchItem<T> searchItem : searchItems) {
                searchItem.setFind(false);
            }

            // 3. searchResult->searchItems 에 순서대로 넣어줌, 찾지 못한 아이템들은 searchResult 사이즈 만큼 순서에 상관없이 나중에 삽입 된다.
            int idx = 0;
            for (SearchResult resultItem : searchResult) {
                searchItems.add(idx, resultItem.item);
                ++idx;
            }
        }
        
        @Override
        protected void onCancelled() {
            // Clears the reference only if no newer task has replaced this one.
            if (currentSearchTask == this) {
                currentSearchTask = null;
            }
        }
        
        /**
         * Pairs an entry with its match index from initialMatch, which is the sort key.
         */
        class SearchResult {
            final SearchItem<T> item;
            final int matchedIndex;
            
            public SearchResult(SearchItem<T> item, int index) {
                this.item = item;
                this.matchedIndex = index;
            }
        }
    }
    
    public interface OnSearchCompleteListener {
        void onSearchCompleted(String word, int resultCount);
    }
}
