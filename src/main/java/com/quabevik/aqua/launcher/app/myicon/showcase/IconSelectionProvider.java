/*
 * The selection operations a showcase list or row exposes over its image data.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import java.util.List;

public interface IconSelectionProvider {
	int getSelectedCount();
	List<ShowcaseImageData> getSelectedItems();
	void selectAll();
	void deselectAll();
}
