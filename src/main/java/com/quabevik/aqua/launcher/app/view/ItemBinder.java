/*
 * Contract for filling a View from an AbsItem, with a reset hook.
 */
package com.quabevik.aqua.launcher.app.view;

import android.view.View;

import com.quabevik.aqua.launcher.model.AbsItem;

public interface ItemBinder {
	public void reset();
	public void bind(View view, AbsItem item);
}
