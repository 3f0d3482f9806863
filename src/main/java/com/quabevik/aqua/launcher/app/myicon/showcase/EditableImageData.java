package com.quabevik.aqua.launcher.app.myicon.showcase;

import com.quabevik.aqua.launcher.model.ImageData;

/**
 * Image data of a list entry that can be checked in edit mode (to delete icons). Only entries set
 * editable can be checked. A null source keeps the defaults: not editable, not checked.
 */
public class EditableImageData extends ImageData {

	private boolean editable;
	private boolean checked;

	public EditableImageData(ImageData another) {
		if(another != null) {
			copyFrom(another);
		}
	}

	public EditableImageData(EditableImageData another) {
		// The cast picks the ImageData constructor, whose copyFrom also copies editable and
		// checked.
		this((ImageData) another);
	}

	@Override
	public void copyFrom(ImageData another) {
		super.copyFrom(another);
		// A plain ImageData source leaves editable and checked as they were.
		if(another instanceof EditableImageData) {
			EditableImageData anotherEditableData = (EditableImageData) another;
			editable = anotherEditableData.editable;
			checked = anotherEditableData.checked;
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
