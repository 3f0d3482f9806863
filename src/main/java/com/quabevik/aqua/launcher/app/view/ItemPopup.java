/*
 * Contract for showing an item's popup anchored to a view, and dismissing it.
 */
package com.quabevik.aqua.launcher.app.view;

import android.view.View;

import com.quabevik.aqua.launcher.model.AbsItem;

public interface ItemPopup {

    void showPopup(View anchor, AbsItem item);
    void dismissPopup();

}
