/*
 * Holds the description of a placed image as plain mutable fields: source URI, offset, size,
 * rotation, density, content type, thumbnail and animated variants. Density scaling is computed on
 * demand from the stored size by getScaledWidth and getScaledHeight, with a stored dpi of zero
 * meaning no scaling. copyFrom overwrites every field from another instance, and toString prints
 * them all.
 */
package com.quabevik.aqua.launcher.model;

import com.quabevik.aqua.launcher.util.BitmapUtils;

public class ImageData {
    private String uri;
    /**
     * Offset and rotation default to zero; width, height and dpi default to zero until set.
     */
    private int dx = 0;
    private int dy = 0;
    private int width;
    private int height;
    private float degree = 0;
    private String type;
    private String data;
    /**
     * Never null: the setter turns null into an empty string.
     */
    private String containerName = "";
    /**
     * Density the width and height were recorded at; zero means unknown and disables scaling.
     */
    private int dpi;

    private String contentType;
    private String thumb;
    private String animatedUri;
    private String animatedData;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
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

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setContainerName(String containerName) {
        if (containerName==null) {
            this.containerName = "";
        } else {
            this.containerName = containerName;
        }
    }

    public String getContainerName() {
        return containerName;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setContentType(String type) {
        contentType = type;
    }

    public String getContentType() {
        return contentType;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getScaledWidth(int targetDpi) {
        // A stored dpi of zero takes the target density, so for dpi 0 and target 480 the width is
        // returned unchanged.
        int sourceDpi = dpi == 0 ? targetDpi:dpi;
        // Conversion is called only when densities differ, for example stored 240 and target 480;
        // equal densities return the raw width.
        return sourceDpi == targetDpi ? width : BitmapUtils.convertDimensition(sourceDpi, targetDpi, width);
    }

    public int getScaledHeight(int targetDpi) {
        int sourceDpi = dpi == 0 ? targetDpi:dpi;
        // Same density rule as getScaledWidth, applied to the height.
        return sourceDpi == targetDpi ? height : BitmapUtils.convertDimensition(sourceDpi, targetDpi, height);
    }

    public String getAnimatedUri() {
        return animatedUri;
    }

    public void setAnimatedUri(String animatedUri) {
        this.animatedUri = animatedUri;
    }

    public String getAnimatedData() {
        return animatedData;
    }

    public void setAnimatedData(String animatedData) {
        this.animatedData = animatedData;
    }

    /**
     * Overwrites every field, so nothing of this instance's previous state survives; strings are
     * shared, which is harmless as they are immutable.
     */
    public void copyFrom(ImageData source) {
        this.uri = source.uri;
        this.dx = source.dx;
        this.dy = source.dy;
        this.width = source.width;
        this.height = source.height;
        this.degree = source.degree;
        this.type = source.type;
        this.data = source.data;
        this.containerName = source.containerName;
        this.dpi = source.dpi;

        this.contentType = source.contentType;
        this.thumb = source.thumb;
        this.animatedUri = source.animatedUri;
        this.animatedData = source.animatedData;
    }

    @Override
    public String toString() {
        // Produces bracketed name and value pairs in field order, for example
        // "[uri:null][dx:0][dy:0]" at the start for a fresh instance.
        String result = "";
        result += String.format("[%s:%s]", "uri", this.uri);
        result += String.format("[%s:%s]", "dx", this.dx);
        result += String.format("[%s:%s]", "dy", this.dy);
        result += String.format("[%s:%s]", "width", this.width);
        result += String.format("[%s:%s]", "height", this.height);
        result += String.format("[%s:%s]", "degree", this.degree);
        result += String.format("[%s:%s]", "type", this.type);
        result += String.format("[%s:%s]", "data", this.data);
        result += String.format("[%s:%s]", "containerName", this.containerName);
        result += String.format("[%s:%s]", "dpi", this.dpi);

        result += String.format("[%s:%s]", "contentType", this.contentType);
        result += String.format("[%s:%s]", "thumb", this.thumb);
        result += String.format("[%s:%s]", "animatedUri", this.animatedUri);
        result += String.format("[%s:%s]", "animatedData", this.animatedData);

        // Appends the default Object form, class name and hash code, to tell instances apart.
        result += " / " + super.toString();

        return result;
    }
}
