package com.quabevik.aqua.launcher.app.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * The launcher's progress dialog, in the Theme_BuzzProgressDialog theme: a spinner or a bar with a
 * message. setProgressNumberFormat takes a format whose two %d are filled with progress and max.
 */
public class BuzzProgressDialog extends ProgressDialog {

    public BuzzProgressDialog(Context context) {
        // The dialog is always built in Theme_BuzzProgressDialog.
        super(context, ResourceIds.StyleIds.Theme_BuzzProgressDialog);
    }

    /**
     * Creates and shows an indeterminate spinner dialog that cannot be cancelled.
     */
    public static BuzzProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        BuzzProgressDialog dialog = new BuzzProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        // The back key and outside touches cannot close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * setMessageText and setProgressMessage have the same effect.
     */
    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setProgressMessage(CharSequence message) {
        setMessage(message);
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }

    public void setCurrentProgress(int progress) {
        setProgress(progress);
    }
}
