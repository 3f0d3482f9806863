/*
 * A Jackson bean for one notification object. Properties it does not declare are ignored, and
 * missing ones keep their defaults.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A notification in the signed-in user's list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserNotificationData {
    /**
     * Primitive, so a missing id reads as 0.
     */
    private long id;
    private String text;
    private String link;
    /**
     * Taken as the JSON number as is, with no unit conversion here. A missing value reads as 0.
     */
    private long dateCreated;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }
}
