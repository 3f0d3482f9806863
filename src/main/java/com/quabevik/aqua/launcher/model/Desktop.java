/*
 * Top-level container with no state beyond AbsItemContainer; newCopy builds a fresh instance and
 * fills it through copyFrom.
 */
package com.quabevik.aqua.launcher.model;

import com.quabevik.aqua.launcher.model.dao.annotation.Entity;

@Entity
public class Desktop extends AbsItemContainer {

    public Desktop() {
    }

	@Override
	public Desktop newCopy() {
		Desktop newInstance = new Desktop();
		newInstance.copyFrom(this);
		return newInstance;
	}
    
}
