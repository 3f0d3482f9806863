/*
 * Parses referrer query strings into mutable HashMaps. getMapFromReferrer handles the outer
 * string, and parseReferrerValue splits one already-decoded value further and merges its pairs
 * into the same map.
 */
package com.quabevik.aqua.launcher.referrer;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferrerUtils {
    public static Map<String, String> getMapFromReferrer(String referrer) {
        Map<String, String> referrerMap = new HashMap<String, String>();

        try {
            String[] referrerValues = referrer.split("&");
            for(String keyValue : referrerValues) {
                // Only the text between the first and second = is kept as the value. Pieces
                // without a value are skipped, and a repeated key keeps its last value. A null
                // referrer or a decoding error is swallowed, and the map holds whatever was added
                // so far.
                String[] kv = keyValue.split("=");
                if(kv.length >= 2) {
                    String key = kv[0];
                    String value = URLDecoder.decode(kv[1], "UTF-8");
                    referrerMap.put(key, value);
                }
            }
        } catch (Exception e) {
        }

        return referrerMap;
    }

    public static Map<String, String> parseReferrerValue(String key, Map<String, String> referrerMap) {
        try {
            String utmContent = referrerMap.get(key);
            if (utmContent != null) {
                String[] contentValues = utmContent.split("&");
                for(String keyValue : contentValues) {
                    String[] kv = keyValue.split("=");
                    if(kv.length >= 2) {
                        String k = kv[0];
                        // Inner values are not URL-decoded again, because getMapFromReferrer
                        // already decoded the outer value once.
                        String v = kv[1];
                        referrerMap.put(k, v);
                    }
                }
            }
        } catch (Exception e) {
        }

        return referrerMap;
    }
}
