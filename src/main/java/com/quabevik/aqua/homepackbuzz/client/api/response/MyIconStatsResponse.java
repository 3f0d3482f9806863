package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Count of the signed-in user's downloaded my-icons of one type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyIconStatsResponse {
    /**
     * Reads 0 when missing, so a missing key and a zero count look the same.
     */
    private long downloadCount;

    public long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }
}
