/*
 * Static helpers that log the app's memory limits and a cursor row under the tag BuzzDebug, and
 * that turn hash codes, maps and collections into strings.
 */
package com.quabevik.aqua.launcher.util;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class Debug {

    private static final String TAG = "BuzzDebug";
    
    /**
     * Logs the memory class from ActivityManager in whole megabytes and Runtime.maxMemory as
     * fractional megabytes.
     */
    public static void logMaxHeapSize(Context context) {
        Log.d(TAG, "ActivityManager:getMemoryClass() / dalvik.vm.heapgrowthlimit--> " +
        		getMemoryClassString(context));
        Log.d(TAG, "Runtime:maxMemory() / dalvik.vm.heapsize --> " +
        		getRuntimeMemoryString());
    }
    
    public static String getMemoryClassString(Context context) {
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        int memoryClass = am.getMemoryClass();
        return "" + memoryClass + "Mbytes";
    }
    

    public static String getRuntimeMemoryString() {
        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();
        // For example, 268435456 bytes gives "256.0Mbytes".
        return "" + (maxMemory/1024.0/1024.0) + "Mbytes";
    }
    
    public static String getHexHashCode(Object object) {
        // Goes through the decimal string, so a negative hash keeps its sign: -255 gives "-ff",
        // not a two's-complement form.
        return new BigInteger("" + object.hashCode()).toString(16);
    }
    

    /**
     * Logs only the current row, so the cursor must already be positioned on one; each value is
     * read with getString.
     */
    public static void logCursor(Cursor cursor) {
        
        String row = "";
        for(int i = 0 ; i < cursor.getColumnCount() ; i++) {
            row += "[" + cursor.getColumnName(i) + ":" + cursor.getString(i) + "]";
        }
        
        Log.d(TAG, row);
    }
    
    /**
     * Joins entries as key, separator, value in the map's iteration order, with a separator only
     * between entries; null keys and values become empty strings. For example, {a=1, b=null} with
     * ";" and "=" gives "a=1;b=".
     */
    public static String getStringFromMapOrdinary(Map map, String ENTRY_SEPERATOR, String MAP_KEYVALUE_SEPERATOR) {
        StringBuilder str = new StringBuilder();
        for(Object key : map.keySet()) {
            if(str.length()>0)
                str.append(ENTRY_SEPERATOR);
            
            Object value = map.get(key);
            
            str.append(key!=null?key.toString():"").append(MAP_KEYVALUE_SEPERATOR).append(value!=null?value.toString():"");
        }
        
        return str.toString();
    }
    
    public static String getStringFromCollectionOrdinary(Collection collection, String ENTRY_SEPERATOR) {
        StringBuilder str = new StringBuilder();
        Iterator i = collection.iterator();
        while(i.hasNext()) {
            Object value = i.next();
           
            // The separator test uses the builder's length, so leading nulls add nothing: [null,
            // "x"] with "," gives "x".
            if(str.length()>0)
                str.append(ENTRY_SEPERATOR);
            str.append(value!=null?value.toString():"");
        }
        
        return str.toString();
    }
    
}
