/*
 * Popup list dialog that uses the small popup list layout as its content view.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;

import com.quabevik.aqua.launcher.libcore.R;

public class SmallPopupListDialog extends PopupListDialog {
    public SmallPopupListDialog(Context context) {
        super(context);
    }

    protected int getContentViewResId() {
        return R.layout.popup_list_dialog_small;
    }
}
