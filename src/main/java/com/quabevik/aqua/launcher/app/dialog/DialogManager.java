/*
 * Keeps a registry of open BuzzDialogs so the same kind of dialog is not shown twice and all of
 * them can be dismissed together. show records a dialog and attaches a dismiss listener that
 * removes the record, so each entry lives from showing until dismissal; a failed show removes the
 * record at once.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import com.quabevik.aqua.launcher.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class DialogManager {
    /**
     * Keyed by getDialogKey, the class simple name, so two instances of one class share a single
     * slot.
     */
    private Map<Object, BuzzDialog> dialogs = new HashMap<Object, BuzzDialog>();

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            removeDialog((BuzzDialog)dialog);
        }
    };

    private void removeDialog(Dialog dialog) {
        Object key = getDialogKey(dialog);
        if (isTracked(key))
            dialogs.remove(key);
    }

    private boolean isTracked(Object key) {
        return dialogs.get(key) != null;
    }

    public boolean show(BuzzDialog dialog) {
        boolean shown = false;
        // When a dialog of the same class is already tracked, this dialog is shown only if it
        // reports itself hidden; otherwise show returns false.
        if (!isTracked(getDialogKey((Dialog) dialog))) {
            dialogs.put(getDialogKey((Dialog) dialog), dialog);
            dialog.addOnDismissListener(dismissListener);
            shown = DialogUtils.showQuietly(dialog);
            if (!shown)
                removeDialog((Dialog) dialog);
        } else if (dialog.isHidden()) {
            shown = DialogUtils.showQuietly(dialog);
            if (!shown)
                removeDialog((Dialog) dialog);
        }
        return shown;
    }

    public boolean canShow(BuzzDialog dialog) {
        return DialogUtils.dismissQuietly(dialog);
    }

    public void dismissAll() {
        // Iterates a copy because each dismissal runs dismissListener, which removes entries from
        // dialogs.
        final Map<Object, BuzzDialog> tmpDialogs = new HashMap<Object, BuzzDialog>(dialogs);
        for (Dialog dialog : tmpDialogs.values())
            DialogUtils.dismissQuietly(dialog);
        tmpDialogs.clear();
    }

    public boolean isAnyShowing() {
        for (Dialog dialog : dialogs.values()) {
            if (dialog.isShowing())
                return true;
        }
        return false;
    }

    private Object getDialogKey(Dialog dialog) {
        return dialog.getClass().getSimpleName();
    }

    /**
     * A tracked BuzzDialog goes through show; any other dialog is shown untracked.
     */
    public boolean showDialog(Dialog dialog) {
        return (dialog instanceof BuzzDialog) ? show((BuzzDialog) dialog) : DialogUtils.showQuietly(dialog);
    }

    public void dismissDialog(Dialog dialog) {
        DialogUtils.dismissQuietly(dialog);
    }
}
