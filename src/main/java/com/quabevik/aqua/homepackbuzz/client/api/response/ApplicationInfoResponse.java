/*
 * A Jackson bean. The mapper creates it with the default constructor and fills the four string
 * fields through setters whose names must match the JSON keys.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Store information about an app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationInfoResponse {
    private String application;
    private String title;
    /**
     * iconUrl is a plain String, unlike the URI-typed icon in NotificationData, so it is not
     * checked as a URI when read.
     */
    private String iconUrl;
    /**
     * price is a String, not a number, so it holds whatever text the JSON carried.
     */
    private String price;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
