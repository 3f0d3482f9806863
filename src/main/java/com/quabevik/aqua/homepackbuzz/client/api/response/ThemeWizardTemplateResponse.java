/*
 * A tree of Jackson beans for one template. The top object holds panels, each panel holds methods,
 * and each method holds its MethodData filters, all read through setters with unknown keys skipped
 * at every level. The nested List class lets a whole JSON array of templates be read in one step.
 * Because that class takes the simple name List inside this file, shortening a field type to List
 * would silently retype it as the template list.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * A theme wizard template: the homepack it builds on, its thumbnail, the resources to download
 * and, per panel, the methods (photo cells with their grid and image filters) the user fills in.
 * The nested List is the server's list of templates, so java.util.List is written out in full here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeWizardTemplateResponse {

    /**
     * A concrete ArrayList subclass, with contentAs naming the element class, lets Jackson read a
     * JSON array into typed templates when given only this class, with no generic type reference.
     */
    @JsonDeserialize(contentAs = ThemeWizardTemplateResponse.class)
    public static class List extends ArrayList<ThemeWizardTemplateResponse> {
        /**
         * ArrayList is Serializable, so the subclass declares a fixed serialVersionUID.
         */
        private static final long serialVersionUID = 1L;
    }

    /**
     * One panel of the template, identified by an int index (0 when absent), with the photo-cell
     * methods the user fills in on that panel.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Panel {
        private int index;
        private java.util.List<Method> methods;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public java.util.List<Method> getMethods() {
            return methods;
        }

        public void setMethods(java.util.List<Method> methods) {
            this.methods = methods;
        }
    }

    /**
     * One photo cell: its grid ("left,top,right,bottom" cells), whether the user's photo is cropped,
     * and the filters applied to it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Method {
        /**
         * grid stays the raw comma-separated string; nothing in this class splits it into numbers.
         */
        private String grid;
        /**
         * The getter is isHasCroppedImage and the setter is setHasCroppedImage, so Jackson maps
         * the JSON key hasCroppedImage to this field; renaming either accessor changes the key.
         */
        private boolean hasCroppedImage;
        private java.util.List<MethodData> data;

        public String getGrid() {
            return grid;
        }

        public void setGrid(String grid) {
            this.grid = grid;
        }

        public boolean isHasCroppedImage() {
            return hasCroppedImage;
        }

        public void setHasCroppedImage(boolean hasCroppedImage) {
            this.hasCroppedImage = hasCroppedImage;
        }

        public java.util.List<MethodData> getData() {
            return data;
        }

        public void setData(java.util.List<MethodData> data) {
            this.data = data;
        }
    }

    /**
     * One filter: its type name and its parameters.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MethodData {
        private String type;
        /**
         * params are kept as strings in the order they arrive; any numeric value inside them is
         * not parsed here.
         */
        private java.util.List<String> params;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public java.util.List<String> getParams() {
            return params;
        }

        public void setParams(java.util.List<String> params) {
            this.params = params;
        }
    }

    private long id;
    private String name;
    private String description;
    /**
     * homepackId is the homepack the template builds on; it is 0 when the key is absent.
     */
    private long homepackId;
    private String homepackThumbnailFilename;
    /**
     * The thumbnail is given as a filename and a color string, not as a URL or a parsed color
     * value.
     */
    private String homepackThumbnailColor;
    private Date dateUpdated;
    /**
     * panels and resources stay null if the JSON lacks them, because the fields have no initial
     * value.
     */
    private java.util.List<Panel> panels;
    private java.util.List<String> resources;

    /**
     * Explicit no-argument constructor that Jackson uses to create the object before calling the
     * setters. Keep it if other constructors are added, since Java then drops the implicit one.
     */
    public ThemeWizardTemplateResponse() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getHomepackId() {
        return homepackId;
    }

    public void setHomepackId(long homepackId) {
        this.homepackId = homepackId;
    }

    public String getHomepackThumbnailFilename() {
        return homepackThumbnailFilename;
    }

    public void setHomepackThumbnailFilename(String homepackThumbnailFilename) {
        this.homepackThumbnailFilename = homepackThumbnailFilename;
    }

    public String getHomepackThumbnailColor() {
        return homepackThumbnailColor;
    }

    public void setHomepackThumbnailColor(String homepackThumbnailColor) {
        this.homepackThumbnailColor = homepackThumbnailColor;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public java.util.List<Panel> getPanels() {
        return panels;
    }

    public void setPanels(java.util.List<Panel> panels) {
        this.panels = panels;
    }

    public java.util.List<String> getResources() {
        return resources;
    }

    public void setResources(java.util.List<String> resources) {
        this.resources = resources;
    }
}
