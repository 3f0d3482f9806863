/*
 * A Jackson bean for a user object. Properties not declared here are ignored on parsing.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A Homepackbuzz user: id, full name and photo URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserResponse {
    /**
     * Primitive long, so a user without an id reads as 0.
     */
    private long id;
    private String fullName;
    /**
     * Stays null when the JSON has no photo URL, so callers must handle a null value.
     */
    private String loginPhotoUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLoginPhotoUrl() {
        return loginPhotoUrl;
    }

    public void setLoginPhotoUrl(String loginPhotoUrl) {
        this.loginPhotoUrl = loginPhotoUrl;
    }
}
