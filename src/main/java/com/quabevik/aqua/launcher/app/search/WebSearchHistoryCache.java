/*
 * Stores the user's web-search terms with their times in a cache under "websearchhistory" in the
 * given directory. Entries are keyed by the term's MD5 hex, so adding or removing a term uses the
 * same key each time. getHistoriesWithSort reads back every entry into a term-to-time map ordered
 * by the parent's sort, newest first by its name.
 */
package com.quabevik.aqua.launcher.app.search;

import com.quabevik.aqua.launcher.app.search.data.SearchHistoryCache;
import com.quabevik.aqua.launcher.util.BuzzCache;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebSearchHistoryCache extends SearchHistoryCache {
    public final static String DIR_NAME = "websearchhistory";
    
    /**
     * Passed as both the local and file entry limits to BuzzCache.Configuration.
     */
    private static final int MAX_ENTRIES = 0;    
    
    
    public WebSearchHistoryCache(String cacheDir) {
        super(cacheDir + "/" + DIR_NAME, new BuzzCache.Configuration().maxLocalEntries(MAX_ENTRIES).maxFileEntries(MAX_ENTRIES));
    }
    
    public void addHistory(String szSearchTerm, long time) {
        // The same term always hashes to the same key, so adding it again targets the existing
        // entry with the new time.
        put(getMD5(szSearchTerm), new WebSearchHistory(szSearchTerm, time));
    }
    
    private String getMD5(String szSrc) 
    { 
        String ret=null; 
            
        try { 
            MessageDigest md=MessageDigest.getInstance("MD5"); 
            
            // getBytes uses the platform's default charset, so the key depends on that encoding
            // for non-ASCII terms.
            md.update(szSrc.getBytes()); 
            
            byte[] byteData=md.digest(); 
            
            StringBuffer sb = new StringBuffer(); 
            for(int i=0; i < byteData.length; i++){
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // giving two lowercase digits per byte. Byte 0x0a gives 266, then "10a", then
                // "0a". A 16-byte digest becomes 32 characters.
                sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1)); 
            }
            ret = sb.toString();
        } catch (NoSuchAlgorithmException e) { 
           e.printStackTrace(); 
        } 
        
         // Null when MD5 is unavailable, after the stack trace is printed.
         return ret; 

    }
    
    public void removeHistory(String searchTerm) {
        evict(getMD5(searchTerm));   
    }
    
    /**
     * Entries that get returns as null are skipped. If two keys held the same term, the later one
     * read would overwrite the earlier.
     */
    public Map<String, Long> getHistoriesWithSort() {
        Map<String, Long> map = new HashMap<String, Long>();
        Set<Object> keys = getAllKeys();
        
        for (Object key : keys) {
            BuzzCache.Entry<WebSearchHistory> cache = get(key);
            if (cache != null)
                map.put(cache.getValue().getSearchTerm(), cache.getValue().getTime());
        }
        
        map = sortByValueDecending(map);
        
        // Callers get null rather than an empty map when there is no history.
        if (map.size() <= 0)
            map = null;
        
        return map;
    }
    
    /**
     * Serializable so the cache can write it to files. Ordering compares only the time, so two
     * terms at the same millisecond compare as equal.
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
            return Long.compare(time, another.time);
        }
    }    
}
