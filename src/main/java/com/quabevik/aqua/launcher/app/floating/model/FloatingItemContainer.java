/*
 * Container item whose newCopy builds a new FloatingItemContainer filled by copyFrom, so copies
 * keep the floating subtype.
 */
package com.quabevik.aqua.launcher.app.floating.model;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AbsItemContainer;

public class FloatingItemContainer extends AbsItemContainer {

	@Override
	public AbsItem newCopy() {
		return copy();
	}
	
	public FloatingItemContainer copy() {
		FloatingItemContainer copied = new FloatingItemContainer();
		copied.copyFrom(this);
		return copied;
	}
}
