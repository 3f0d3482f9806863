/*
 * Holds one country default homepack entry: its id plus lists of screenshot URLs and screenshot
 * ids. Unknown JSON properties are skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CountryDefaultHomepackResponse {
    /**
     * Stays 0 when the JSON has no homepackId, because the field is a primitive long.
     */
    private long homepackId;
    private List<String> screenshotUrls;
    private List<Long> screenshotIds;
    
    public CountryDefaultHomepackResponse() {
    }
    
    public long getHomepackId() {
        return homepackId;
    }
    public void setHomepackId(long homepackId) {
        this.homepackId = homepackId;
    }
    public List<String> getScreenshotUrls() {
        return screenshotUrls;
    }
    /**
     * Stores the caller's list reference as is, so later changes to that list show through the
     * getter; the list is null when never set.
     */
    public void setScreenshotUrls(List<String> screenshotUrls) {
        this.screenshotUrls = screenshotUrls;
    }
    
    public List<Long> getScreenshotIds() {
        return screenshotIds;
    }
    
    public void setScreenshotIds(List<Long> screenshotIds) {
        this.screenshotIds = screenshotIds;
    }

}
