/*
 * Holds one count filled by Jackson; getMyPrivateHomepackCount returns it.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Count of the signed-in user's private homepacks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyPrivateHomepackResponse {
    /**
     * count is 0 when the key is absent.
     */
    private long count;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
