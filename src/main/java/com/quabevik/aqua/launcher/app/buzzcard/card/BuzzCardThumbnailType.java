/*
 * Thumbnail kinds, each paired with a string key; IMAGE uses "original" rather than its own name,
 * and UNDEFINED keeps the upper-case form.
 */
package com.quabevik.aqua.launcher.app.buzzcard.card;

public enum BuzzCardThumbnailType {
    UNDEFINED("UNDEFINED"),
    IMAGE("original"),
    GIF("gif"),
    BANNER_LARGE("banner_large"),
    THREE_BANNER_TOP("three_banner_top"),
    THREE_BANNER_BOTTOM("three_banner_bottom"),
    BANNER_CHART("banner_chart");

    private final String thumbnailType;

    BuzzCardThumbnailType(String thumbnailType) {
        this.thumbnailType = thumbnailType;
    }
}
