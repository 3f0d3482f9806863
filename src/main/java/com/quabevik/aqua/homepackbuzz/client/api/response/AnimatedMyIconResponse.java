package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An animated my-icon: its own id and the id of the still my-icon it animates, with that icon's kind, size and density.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnimatedMyIconResponse {
    private long id;
    private long myIconId;
    private int type;
    private int width;
    private int height;
    private int dpi;
    private long originalHomepackId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMyIconId() {
        return myIconId;
    }

    public void setMyIconId(long myIconId) {
        this.myIconId = myIconId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public long getOriginalHomepackId() {
        return originalHomepackId;
    }

    public void setOriginalHomepackId(long originalHomepackId) {
        this.originalHomepackId = originalHomepackId;
    }
}
