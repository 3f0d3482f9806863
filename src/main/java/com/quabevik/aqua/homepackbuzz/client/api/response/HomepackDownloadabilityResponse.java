/*
 * Result of a downloadability check for a homepack: a compatibility verdict string, the homepack
 * size and an optional custom message. Only getters exist. Unknown properties are skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class HomepackDownloadabilityResponse {

    /**
     * The verdict is compared with these by string value; nothing here checks that the server sent
     * one of them.
     */
    public static final String BACKWARD_COMPATIBLE_PASS = "pass";
    public static final String BACKWARD_COMPATIBLE_WARNING = "warning";
    public static final String BACKWARD_COMPATIBLE_BRAND_NEW = "brandnew";
    public static final String BACKWARD_COMPATIBLE_CRITICAL = "critical";
    public static final String BACKWARD_COMPATIBLE_BAD_REQUEST = "badrequest";

    // "pass", "warning", "brandnew", "critical", "badrequest"
    private String backwardCompatible;

    /**
     * A long that stays 0 when the JSON omits it.
     */
    private long homepackSize;

    /**
     * Null when the response carries no message.
     */
    private String customMessage;

    public String getBackwardCompatible() {
        return backwardCompatible;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public long getHomepackSize() {
        return homepackSize;
    }
}
