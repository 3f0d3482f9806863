/*
 * Records a homepack id with a download time as a long, plus a list type for an array of these
 * records. Setters and getters exist for both fields, and unknown JSON properties are skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown=true)
public class HomepackDownloadData {
    private long id;
    /**
     * Stored as a long with no unit conversion, and 0 when never set.
     */
    private long downloadTime;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadTime() {
        return this.downloadTime;
    }

    /**
     * Concrete ArrayList subclass giving Jackson the element type HomepackDownloadData.
     */
    @JsonDeserialize(contentAs = HomepackDownloadData.class)
    public static class HomepackDownloadDataList extends ArrayList<HomepackDownloadData> {
        private static final long serialVersionUID = 1L;
    }
}
