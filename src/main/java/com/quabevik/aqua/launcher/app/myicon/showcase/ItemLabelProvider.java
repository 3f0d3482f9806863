/*
 * Supplies a display label for an icon and a name for the provider.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import com.quabevik.aqua.launcher.model.ImageData;

public interface ItemLabelProvider {
    String getLabel(ImageData data);
    String getName();
}
