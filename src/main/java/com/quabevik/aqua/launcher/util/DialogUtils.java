/*
 * Helpers for Android dialogs: showing and dismissing without letting exceptions escape, a
 * press-back-twice rule for closing, and sizing the window as a fraction of the visible display
 * frame. setBackKeyHandler makes the dialog non-cancelable and installs DialogBackKeyListener, so
 * back presses reach that listener instead of the default cancel.
 */
package com.quabevik.aqua.launcher.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {

    /**
     * Catches any Throwable from show(), prints it, and reports success as the return value so
     * callers can branch without their own try block.
     */
    public static boolean showQuietly(Dialog dialog) {
        try {
            dialog.show();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean dismissQuietly(Dialog dialog) {
        try {
            dialog.dismiss();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same behaviour as showQuietly; safeDismiss likewise just delegates to dismissQuietly.
     */
    public static boolean safeShow(Dialog dialog) {
        return showQuietly(dialog);
    }

    public static boolean safeDismiss(Dialog dialog) {
        return dismissQuietly(dialog);
    }

    /**
     * messageId must be a string resource; it is resolved once, when the handler is installed, and
     * the resulting text is reused for every toast.
     */
    public static void setBackKeyHandler(Dialog dialog, int messageId, DialogInterface.OnCancelListener onCancelListener) {
        Context context = dialog.getContext();
        String message = context.getString(messageId);

        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogBackKeyListener(context, message, onCancelListener));
    }

    /**
     * Pass -1 for a ratio to keep that dimension unchanged. For example, widthRatio 0.9 on a frame
     * 1080 pixels wide gives a width of 972, truncated toward zero. The dialog must already have a
     * window.
     */
    public static void setSizeRatio(Dialog dialog, float widthRatio, float heightRatio) {
        final Rect windowRect = new Rect();
        final Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(windowRect);

        WindowManager.LayoutParams params = window.getAttributes();
        if (widthRatio != -1)
            params.width = (int) (windowRect.width() * widthRatio);
        if (heightRatio != -1)
            params.height = (int) (windowRect.height() * heightRatio);
        window.setAttributes(params);
    }

    public static class DialogBackKeyListener implements DialogInterface.OnKeyListener {
        private long lastBackTime = 0;

        private Context context;
        private String message;
        private DialogInterface.OnCancelListener cancelListener;

        public DialogBackKeyListener(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
            this.context = context;
            this.message = message;
            this.cancelListener = cancelListener;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the ACTION_DOWN of the back key is handled; the matching ACTION_UP and every
            // other key fall through and return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                final long curTime = System.currentTimeMillis();
                // A press within 2000 ms of the last recorded one calls the cancel listener;
                // otherwise the press time is recorded and the hint toast shown. lastBackTime is
                // not updated after a cancel, so a third quick press also cancels.
                if (curTime < (lastBackTime + 2000)) {
                    if (cancelListener != null)
                        cancelListener.onCancel(dialog);
                } else {
                    lastBackTime = curTime;
                    if (message != null)
                        LauncherUtils.showLongToast(context, message);
                }
                // Consuming the down event keeps the dialog from handling back by itself.
                return true;
            }
            return false;
        }

    }
}
