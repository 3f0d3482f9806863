/*
 * Serialises a key/value map back into a referrer query string by joining key=value pairs with &.
 * Each value is URL-encoded as UTF-8 but keys are not, and pair order follows the map's iteration
 * order. A null map gives null and an empty map gives an empty string.
 */
package com.quabevik.aqua.launcher.referrer;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ReferrerBuilder {
    private Map<String, String> values;

    public ReferrerBuilder setValues(Map<String, String> values) {
        this.values = values;
        return this;
    }

    public String build() {
        if (values == null) return null;

        String rtn = "";
        for (String key : values.keySet()) {
            if (!TextUtils.isEmpty(rtn)) {
                rtn += "&";
            }
            String value = values.get(key);
            if (value != null) {
                try {
                    rtn += key + "=" + URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return rtn;
    }
}
