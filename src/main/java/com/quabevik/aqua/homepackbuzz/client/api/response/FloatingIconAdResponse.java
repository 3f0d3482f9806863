/*
 * Jackson binds each JSON key to the setter of the same name, which is why the getters and setters
 * keep the underscores: setButton_label is read for the key button_label. Renaming these accessors
 * to camelCase would stop those keys from being read.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The ad part of a floating (live decoration) icon; the snake_case names are the JSON keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FloatingIconAdResponse {
    private String label;
    private String url;
    /**
     * description1 and description2 are two separate text strings, kept apart rather than joined.
     */
    private String description1;
    private String description2;
    private String button_label;
    /**
     * image_filename is a file name, not a URL like the url field, so the caller must resolve it
     * to a location before loading the image.
     */
    private String image_filename;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getButton_label() {
        return button_label;
    }

    public void setButton_label(String button_label) {
        this.button_label = button_label;
    }

    public String getImage_filename() {
        return image_filename;
    }

    public void setImage_filename(String image_filename) {
        this.image_filename = image_filename;
    }
}
