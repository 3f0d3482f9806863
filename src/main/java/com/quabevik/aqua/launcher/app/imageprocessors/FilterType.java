/*
 * Maps the type strings of template entries to filter kinds. Each constant stores its string, and
 * getType compares ignoring case, so "Blur" and "BLUR" both resolve to BLUR.
 */
package com.quabevik.aqua.launcher.app.imageprocessors;

public enum FilterType {
    UNDEFINED("UNDEFINED"),
    CROPPED_IMAGE("cropped_image"),
    IMAGE("image"),
    BLUR("blur"),
    MERGE("merge"),
    OVERLAY("overlay"),
    CIRCLE_BLUR("circular_more_blur"),
    TRANSPARENT_CIRCLE("transparent_circle"),
    RECTANGLE_DRAW("draw_rectangle"),
    CIRCLE_DRAW("draw_circle"),
    LINEAR_TILT_SHIFT("linear_tilt_shift"),
    CIRCLE_TILT_SHIFT("circular_tilt_shift"),
    GRAYSCALE("grayscale")
    ;

    private String filterType;

    private FilterType(String name) {
        this.filterType = name;
    }

    public String getFilterType() {
        return this.filterType;
    }

    public static FilterType getType(String type) {
        for (FilterType ft : FilterType.values()) {
            if (type.equalsIgnoreCase(ft.getFilterType())) {
                return ft;
            }
        }
        // An unmatched string falls back to UNDEFINED, for which the factory builds no filter.
        return FilterType.UNDEFINED;
    }
}
