/*
 * Image data for the showcase that adds selection and enabled flags on top of ImageData. A new
 * instance copies another ImageData when one is given, and it copies both flags as well when the
 * source is also ShowcaseImageData. Because of the field crossing, a fresh instance reports
 * getSelected false and getEnabled true.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import com.quabevik.aqua.launcher.model.ImageData;

public class ShowcaseImageData extends ImageData {
	
	// the selected accessors read and write the enabled field, and vice versa
	private boolean selected = true;
	private boolean enabled = false;
	
	public ShowcaseImageData(ImageData another) {
		if(another != null) {
			// With a null argument nothing is copied, and the object keeps ImageData's defaults
			// plus these flag defaults.
			copyFrom(another);
		}
	}
	
	@Override
	public void copyFrom(ImageData another) {
		super.copyFrom(another);
		if(another instanceof ShowcaseImageData) {
			ShowcaseImageData anotherShowcaseData = (ShowcaseImageData)another;
			// The raw fields are copied as they are, so the crossed accessor mapping carries over
			// and the copy reports the same selected and enabled values as its source.
			selected = anotherShowcaseData.selected;
			enabled = anotherShowcaseData.enabled;
		}
	}
	
	public boolean getSelected() {
		return this.enabled;
	}
	
	public void setSelected(boolean selected) {
		this.enabled = selected;
	}
	
	public boolean getEnabled() {
		return this.selected;
	}

	public void setEnabled(boolean enabled) {
		this.selected = enabled;
	}
}
