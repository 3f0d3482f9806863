/*
 * Pairs a homepack id with a single nested MyIconResponse; it is the item type of the deprecated
 * getDownloadedHomepackAndMyiconByMyiconType page.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A homepack with one of its my-icons.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomepackWithOneMyIconResponse {
    private long id;
    /**
     * The accessors are getMyicon and setMyicon, so the JSON key is myicon in lowercase; the field
     * stays null when that key is absent.
     */
    private MyIconResponse myicon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MyIconResponse getMyicon() {
        return myicon;
    }

    public void setMyicon(MyIconResponse myicon) {
        this.myicon = myicon;
    }
}
