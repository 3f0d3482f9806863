/*
 * Edit-selection data that carries only a homepack id, passing null as the base image data.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

public class HomepackEditableData extends EditableImageData {
	private String homepackId;
	
	public HomepackEditableData(String homepackId) {
		super(null);
		this.homepackId = homepackId;
	}

	public String getHomepackId() {
		return homepackId;
	}
}
