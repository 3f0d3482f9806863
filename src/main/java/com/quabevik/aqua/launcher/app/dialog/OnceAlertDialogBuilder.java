/*
 * Builds alert dialogs whose positive and negative buttons react only to the first click, by
 * wrapping each listener in a guard.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class OnceAlertDialogBuilder extends BuzzAlertDialog.Builder {

    /**
     * One flag is shared by every wrapped listener of this builder, so the first click on either
     * button blocks both.
     */
    private boolean clicked = false;

    public OnceAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public BuzzAlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return super.setPositiveButton(text, new OnceClickListener(listener));
    }

    @Override
    public BuzzAlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return super.setNegativeButton(text, new OnceClickListener(listener));
    }

    private class OnceClickListener implements DialogInterface.OnClickListener {

        DialogInterface.OnClickListener listener;

        public OnceClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!clicked) {
                if (listener != null)
                    listener.onClick(dialog, which);
                // Set after the call, and also when the listener is null, so even a button without
                // a listener uses up the one click.
                clicked = true;
            }
        }
    }
}
