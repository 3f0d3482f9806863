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

    public boolean isSelected() {
        return getSelected();
    }

    /**
     * True when there are children and every one of them is selected.
     */
    public boolean isAllSelected() {
        if (children == null || children.isEmpty())
            return false;
        for (ShowcaseImageData child : children) {
            if (!child.getSelected())
                return false;
        }
        return true;
    }

    /**
     * Selects or deselects this entry and all its children.
     */
    public void setAllSelected(boolean selected) {
        setSelected(selected);
        if (children != null) {
            for (ShowcaseImageData child : children)
                child.setSelected(selected);
        }
    }
}
