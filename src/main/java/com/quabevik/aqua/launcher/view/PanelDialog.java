/*
 * A Dialog that uses the panel dialog theme unless another theme is given, and keeps its Context
 * available to subclasses.
 */
package com.quabevik.aqua.launcher.view;

import android.app.Dialog;
import android.content.Context;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class PanelDialog extends Dialog {

    protected Context context;

    public PanelDialog(final Context context) {
        this(context, ResourceIds.StyleIds.Theme_PanelDialog);
    }

    public PanelDialog(final Context context, final int theme) {
        super(context, theme);
        this.context = context;
    }
}
