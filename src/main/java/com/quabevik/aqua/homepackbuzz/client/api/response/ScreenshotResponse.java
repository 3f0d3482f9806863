/*
 * Carries only a screenshot id filled by Jackson; an absent id reads as 0.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A homepack screenshot.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScreenshotResponse {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
