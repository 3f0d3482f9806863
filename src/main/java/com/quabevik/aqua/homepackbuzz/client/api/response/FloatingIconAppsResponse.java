/*
 * Jackson fills this bean through setters whose names copy the snake_case JSON keys, so
 * setPackage_name reads package_name. The accessor names must stay as they are for those keys to
 * bind. It shares the description, button and image fields with FloatingIconAdResponse, but has
 * name and package_name where that class has label and url.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The app part of a floating (live decoration) icon; the snake_case names are the JSON keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FloatingIconAppsResponse {
    private String name;
    /**
     * package_name identifies the app as a plain String.
     */
    private String package_name;
    private String description1;
    private String description2;
    private String button_label;
    /**
     * image_filename is a file name, not a full address, so it has to be resolved before the image
     * is loaded.
     */
    private String image_filename;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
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
