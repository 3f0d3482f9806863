/*
 * Adds API 14 versions of the clipboard copy and animation cancel.
 */
package com.kakao.talkchannel.compatibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;

@TargetApi(14)
public class APILevel14Compatibility extends APILevel13Compatibility {
    @Override
    public void setClipBoard(Context context, CharSequence text) {
        // A null text is ignored, leaving the clipboard unchanged.
        if (text != null) {
            ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        }
    }

    @Override
    public void useAnimateCancel(View view) {
        // Stops the view's ViewPropertyAnimator, so a fade started by useAnimateGraduallyShow
        // halts at its current alpha.
        view.animate().cancel();
    }
}
