/*
 * Container with a fixed id that holds favourite items and reports whether a given component is
 * already among its children.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.util.FakeItemUtils;

public class FavoriteApps extends AbsItemContainer {

    public static final String TAG = "AllApps";
    public static final long ID = -103;

    public FavoriteApps() {
        // Calls the superclass setter directly, because this class's own override always throws;
        // this keeps the id at -103.
        super.setId(ID);
    }

    @Override
    public void setId(long id) {
        throw new IllegalAccessError();
    }

    @Override
    public AbsItem newCopy() {
        throw new UnsupportedOperationException();
    }

    /**
     * Compares each child's component, obtained from FakeItemUtils. Children without a component
     * are skipped, and a container with no children gives false.
     */
    public boolean isExist(ComponentName cmp) {
        for (AbsItem item : children(AbsItem.class)) {
            ComponentName itemCmp = FakeItemUtils.getItemComponentName(item);
            if (itemCmp != null && itemCmp.equals(cmp))
                return true;
        }
        return false;
    }
}
