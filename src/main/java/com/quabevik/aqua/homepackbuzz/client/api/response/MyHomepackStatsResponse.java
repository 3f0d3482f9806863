/*
 * Four independent counters that Jackson fills through the setters; getMyHomepackStats returns
 * this bean.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Counts of the signed-in user's homepacks by what the user did with them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyHomepackStatsResponse {
    /**
     * Each count is a primitive long, so a key missing from the JSON reads as 0 rather than null.
     */
    private long buzzCount;
    private long downloadCount;
    private long likeCount;
    private long uploadCount;

    public long getBuzzCount() {
        return buzzCount;
    }

    public void setBuzzCount(long buzzCount) {
        this.buzzCount = buzzCount;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(long uploadCount) {
        this.uploadCount = uploadCount;
    }
}
