package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An animated my-icon: its own id and the id of the still my-icon it animates, with that icon's kind, size and density.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnimatedMyIconResponse extends MyIconResponse {
    /**
     * A primitive long, so a missing key reads as 0.
     */
    private long myIconId;

    public long getMyIconId() {
        return myIconId;
    }

    public void setMyIconId(long myIconId) {
        this.myIconId = myIconId;
    }
}
