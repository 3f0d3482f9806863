/*
 * A plain Jackson bean filled through its setters from the update-check JSON. Properties not
 * declared here are skipped because of ignoreUnknown.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of checkAppUpdate: status, the newest version and where to get it, and an optional message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateResponse {
    /**
     * Plain String, not an enum, so whatever status text the server sends is kept as is and must
     * be compared as text.
     */
    private String status;
    /**
     * An int, so a response without versionCode yields 0. A missing value cannot be told apart
     * from a real zero.
     */
    private int versionCode;
    private String versionName;
    private String url;
    /**
     * Stays null when the server sends no message, so callers must check it before showing it.
     */
    private String customMessage;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }
}
