/*
 * Wraps an IconpackModel as EditableImageData, passing null to the superclass and keeping the
 * model for getIconpackModel.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import com.quabevik.aqua.launcher.app.iconpack.IconpackModel;

public class IconpackEditableData extends EditableImageData {
    private IconpackModel model;

    public IconpackEditableData(final IconpackModel model) {
        super(null);
        this.model = model;
    }

    public IconpackModel getIconpackModel() {
        return this.model;
    }
}
