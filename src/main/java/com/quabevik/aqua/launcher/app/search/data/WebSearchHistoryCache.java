/*
 * Records web search terms with their search time and keys each entry by the lowercase hex MD5 of
 * the term. addHistory, getLastSearchTime and removeHistory all reach an entry through that key.
 * getTopSearchTerms walks every key and uses sortByValue to return the newest terms.
 */
package com.quabevik.aqua.launcher.app.search.data;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.FileCache;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 웹검색 히스토리 데이터 file cache 클래스
 */
public class WebSearchHistoryCache extends SortedValueCache {

    /**
     * One search term with its search time; compareTo orders by time, earlier first.
     */
    public static class WebSearchHistory implements Serializable, Comparable<WebSearchHistory> {
        private static final long serialVersionUID = 1L;

        private String searchTerm;
        private long time;

        public WebSearchHistory(String searchTerm, long time) {
            this.searchTerm = searchTerm;
            this.time = time;
        }

        public String getSearchTerm() {
            return searchTerm;
        }

        public void setSearchTerm(String searchTerm) {
            this.searchTerm = searchTerm;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public int compareTo(WebSearchHistory another) {
            return time < another.time ? -1 : (time == another.time ? 0 : 1);
        }
    }

    public WebSearchHistoryCache() {
        // Holds at most 500 entries in memory and on disk, under the app files directory.
        super(LauncherApplication.getInstance().getFilesDir() + "/websearchhistory", new FileCache.Builder().withMaxMemoryEntries(500).withMaxDiskEntries(500));
    }

    public void addHistory(String word, long time) {
        // A given word always hashes to the same key, so a repeated word is written under the key
        // it already had.
        put(toMd5Key(word), new WebSearchHistory(word, time));
    }

    public long getLastSearchTime(String word) {
        FileCache.CachedValue cachedValue = get(toMd5Key(word));
        if (cachedValue != null)
            return ((WebSearchHistory) cachedValue.getValue()).getTime();
        // 0 means the word has no stored history.
        return 0;
    }

    /**
     * Builds a 32-character lowercase hex string from the MD5 of the word's bytes in the platform
     * default charset, and returns null if MD5 is unavailable.
     */
    private String toMd5Key(String word) {
        String md5Key = null;

        try {
            MessageDigest mdigest = MessageDigest.getInstance("MD5");
            mdigest.update(word.getBytes());
            byte[] digest = mdigest.digest();
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
                // byte 0x0A gives 266, then "10a", then "0a".
                buffer.append(Integer.toString((digest[i] & 0xFF) + 0x100, 16).substring(1));
            }
            md5Key = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Key;
    }

    public void removeHistory(String searchTerm) {

        remove(toMd5Key(searchTerm));
    }

    /**
     * Returns up to top terms mapped to their times, newest first, or null when no entry can be
     * read; top 0 yields an empty map.
     */
    public Map<String, Long> getTopSearchTerms(int top) {
        Map<String, Long> termAndTimesMap = new HashMap<String, Long>();

        for (Object md5key : keys()) {
            FileCache.CachedValue cachedValue = get(md5key);

            if (cachedValue != null) {
                termAndTimesMap.put(((WebSearchHistory) cachedValue.getValue()).getSearchTerm(), ((WebSearchHistory) cachedValue.getValue()).getTime());
            }
        }

        Map<String, Long> sortedTermAndTimesMap = sortByValue(termAndTimesMap);

        if (sortedTermAndTimesMap.size() > 0) {
            Map<String, Long> topSearchTermsMap = new HashMap<String, Long>();
            int count = 0;

            for (String term : sortedTermAndTimesMap.keySet()) {
                if (count == top)
                    break;
                topSearchTermsMap.put(term, sortedTermAndTimesMap.get(term));
                count++;
            }
            // The HashMap above loses the order, so the chosen terms are sorted again into a
            // LinkedHashMap.
            return sortByValue(topSearchTermsMap);
        }
        return null;
    }
}
