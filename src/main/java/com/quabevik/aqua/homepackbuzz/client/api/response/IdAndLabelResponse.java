package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An id with its label (e.g. one of the user's boards).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdAndLabelResponse {
    /**
     * id reads 0 and label null when they are missing. A missing id cannot be told from an id of
     * 0.
     */
    private long id;
    private String label;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
