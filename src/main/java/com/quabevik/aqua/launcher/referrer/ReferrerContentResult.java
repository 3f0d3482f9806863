/*
 * Receives referrer content either as a raw referrer string or as already parsed key-value pairs.
 */
package com.quabevik.aqua.launcher.referrer;

import java.util.Map;

public interface ReferrerContentResult {
    public void setContent(String referrer);
    public void setContent(Map<String, String> referrerMap);
}
