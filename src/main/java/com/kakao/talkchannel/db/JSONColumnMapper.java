package com.kakao.talkchannel.db;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one JSON object stored as text in a column (by default "v") and reads its top-level values
 * as strings.
 */
public class JSONColumnMapper {
    private final String colName;
    private String v;
    private JSONObject json;

    public JSONColumnMapper(String colName) {
        this.colName = colName;
    }

    public String getV() {
        return v;
    }

    /**
     * Parses the text at once, so malformed JSON throws here and the previous value is kept.
     */
    public void setV(String v) throws JSONException {
        // This throws before either field changes, so v and json always describe the same text.
        this.json = new JSONObject(v);
        this.v = v;
    }

    /**
     * Returns the value under key as text (a nested array or object as its JSON), or null when the
     * key is missing or nothing has been set.
     */
    public String getVValue(String key) {
        if (json == null) {
            return null;
        }
        // Numbers and booleans come back as text, e.g. 5 as "5".
        return json.optString(key, null);
    }
}
