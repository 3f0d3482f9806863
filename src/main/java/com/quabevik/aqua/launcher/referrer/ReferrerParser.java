/*
 * Turns an install referrer string into key-value pairs. parse hands the string to
 * ReferrerConverter. getMapFromReferrer splits on & and =, URL-decodes each value and, if a
 * utm_content entry exists, splits that decoded value the same way into the same map. The public
 * constants name keys that callers look up in the result.
 */
package com.quabevik.aqua.launcher.referrer;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferrerParser {
    private static final String TAG = "ReferrerParser";
    private static final boolean DEBUG = true;

    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_MEDIUM = "utm_medium";

    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_NAME_HOMEPACK = "homepack";
    public static final String FIELD_NAME_HOMEPACK_PACKAGENAME = "homepack_packagename";

    /**
     * Brings an install referrer to the newest layout (see ReferrerConverter), the form that is
     * stored for the install wizard.
     */
    public String parse(String referrer) {
        return new ReferrerConverter().convert(referrer);
    }

    public Map<String,String> getMapFromReferrer(String referrer)
    {
        Map<String, String> parsedReferrerMap = new HashMap<String, String>();
        String[] params;
        String[] value;
        try {
            // A null referrer throws NullPointerException here, and a malformed percent escape
            // makes URLDecoder throw IllegalArgumentException; neither is caught.
            params = referrer.split("&");
            for (String param : params) {
                value = param.split("=");

                // Pieces with no value are skipped, and text after a second = is dropped: "a=b=c"
                // stores a → b.
                if(value.length >= 2){
                    String name = value[0];
                    String utmContent = URLDecoder.decode(value[1],"UTF-8");

                    parsedReferrerMap.put(name, utmContent);
                }
            }

            // Once decoded, utm_content can carry nested pairs: utm_content=id%3D7%26homepack%3Dx
            // decodes to "id=7&homepack=x", giving id → 7 and homepack → x. Nested values are not
            // decoded again, and a nested key equal to an outer key overwrites the outer entry.
            String id = parsedReferrerMap.get(ReferrerParser.UTM_CONTENT);
            if(id != null){
                params = id.split("&");
                for (String param : params) {
                    value = param.split("=");

                    if(value.length >= 2){
                        String name = value[0];
                        String content  = value[1];
                        parsedReferrerMap.put(name, content);
                    }
                }
            }
            if(DEBUG)
                Log.d(TAG,"UTM_CONTENT : " + parsedReferrerMap.get(ReferrerParser.UTM_CONTENT) + " UTM_SOURCE : " + parsedReferrerMap.get(ReferrerParser.UTM_SOURCE)
                        + " UTM_CAMPAIGN : " + parsedReferrerMap.get(ReferrerParser.UTM_CAMPAIGN) + " UTM_MEDIUM : " + parsedReferrerMap.get(ReferrerParser.UTM_MEDIUM));
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this null result is not expected in practice.
            parsedReferrerMap = null;
        }
        return parsedReferrerMap;
    }
}
