/*
 * Base bean that AnimatedMyIconResponse extends, so every field here also appears on animated
 * icons. Jackson fills it through the setters.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An icon or background image (my-icon) of a homepack: id, kind, size, density and the homepack it first came with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyIconResponse {
    private long id;
    /**
     * type is a plain int code, matching the int iconType and boxed Integer type parameters of the
     * client API.
     */
    private int type;
    /**
     * width, height and dpi describe the image's size at a density; all three read as 0 when their
     * keys are absent.
     */
    private int width;
    private int height;
    private int dpi;
    /**
     * originalHomepackId is 0 when the key is missing, because the field is a primitive long.
     */
    private long originalHomepackId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
