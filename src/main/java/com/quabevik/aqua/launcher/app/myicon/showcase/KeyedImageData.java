/*
 * Showcase image data that starts with no copied image fields and carries only a string key.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

public class KeyedImageData extends ShowcaseImageData {

	private String key;

	public KeyedImageData(String key) {
		// Passing null makes ShowcaseImageData skip copyFrom, so the selection fields keep their
		// defaults.
		super(null);
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
