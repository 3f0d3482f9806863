/*
 * Jackson fills the id, the label and an int status from JSON; this class does not fix what the
 * status values mean.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An id with its label and status (e.g. a category).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdLabelAndStatusResponse {
    private long id;
    private String label;
    /**
     * status is a primitive int, so an absent key and a status of 0 both read as 0.
     */
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
