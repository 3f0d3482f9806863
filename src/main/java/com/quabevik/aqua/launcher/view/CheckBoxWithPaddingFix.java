package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox whose left padding counts from the end of the check mark on every API level. Before
 * API 17 the padding was measured from the view's edge, so the text ran under the check mark; there
 * the button's width is added.
 */
public class CheckBoxWithPaddingFix extends CheckBox {

    private Drawable buttonDrawable;

    public CheckBoxWithPaddingFix(Context context) {
        super(context);
    }

    public CheckBoxWithPaddingFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxWithPaddingFix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        super.setButtonDrawable(d);
        // The drawable is kept so its width can be measured below. Only drawables passed through
        // this method are seen.
        buttonDrawable = d;
    }

    @Override
    public int getCompoundPaddingLeft() {
        int padding = super.getCompoundPaddingLeft();
        // JELLY_BEAN_MR1 is API 17. For example, with padding 8 and a 32 px wide check mark, the
        // result is 40 before API 17 and 8 from then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && buttonDrawable != null)
            padding += buttonDrawable.getIntrinsicWidth();
        return padding;
    }
}
