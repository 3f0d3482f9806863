/*
 * A Jackson data holder for one app's store entry: package name, locale, title, icon URL, price,
 * rating count and rating value. Properties map by getter and setter name, and the class has no
 * logic.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Store information about one app (package name in "application") for one locale.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationInfoResponse {
    private String application;
    private String locale;
    private String title;
    private String iconUrl;
    /**
     * Price is kept as the server's text, not as a number.
     */
    private String price;
    /**
     * Boxed types let a missing rating stay null instead of becoming 0.
     */
    private Integer ratingCount;
    private Double ratingValue;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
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

    public Integer getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(Integer ratingCount) {
        this.ratingCount = ratingCount;
    }

    public Double getRatingValue() {
        return ratingValue;
    }

    public void setRatingValue(Double ratingValue) {
        this.ratingValue = ratingValue;
    }
}
