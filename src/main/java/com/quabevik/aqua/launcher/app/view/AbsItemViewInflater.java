/*
 * Builds the view that shows a given launcher item.
 */
package com.quabevik.aqua.launcher.app.view;

import android.view.View;

import com.quabevik.aqua.launcher.model.AbsItem;

public interface AbsItemViewInflater {
    View createItemView(AbsItem item);
}
