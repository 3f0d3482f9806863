/*
 * Shows a one-time user guide dialog: setupContent inflates the guide layout and wires its close
 * button to dismiss the dialog, and show records in shared preferences that the guide should not
 * be offered again.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.res.R;

public class UserGuideDialog extends BuzzAlertDialog {

    public static class UserGuideSettings {
        /**
         * Defaults to true, so the guide counts as available until show first stores false.
         */
        public static final PrefsHelper.BoolKey showUserGuideOption = new PrefsHelper.BoolKey("is_available_show_user_guide_dialog", true);
    }

    private int layoutId = R.layout.icon_change_dialog;

    public UserGuideDialog(Context context) {
        super(context, R.style.Theme_UserGuideDialog);
    }

    @Override
    protected void setupContent() {
        // Inflated without a parent, so the view is attached only through setCustomView.
        View contentView = getLayoutInflater().inflate(layoutId, null);
        setCustomView(contentView);
        bindCloseButton(contentView);
    }

    private void bindCloseButton(View dialogView) {
        ((ImageView)dialogView.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserGuideDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The flag is written only after super.show returns, so an exception there leaves the
        // guide still marked as available.
        super.show();
        // Once shown, the guide is no longer offered.
        UserGuideSettings.showUserGuideOption.setValue(getContext(), Boolean.valueOf(false));
    }
}
