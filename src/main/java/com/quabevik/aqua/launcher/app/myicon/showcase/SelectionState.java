package com.quabevik.aqua.launcher.app.myicon.showcase;

import java.util.List;

/**
 * Holds a list of child image data, stored as given. It passes null to the base class.
 */
public class SelectionState extends ShowcaseImageData {
    private List<ShowcaseImageData> children;

    public SelectionState(List<ShowcaseImageData> children) {
        super(null);
        this.children = children;
    }
    
    public List<ShowcaseImageData> getChildren() {
        return children;
    }
}
