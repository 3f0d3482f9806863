package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * A TextView whose typeface can be set from layout with the type_face attribute, the path of a font
 * file in the app's assets. Without the attribute it keeps the default typeface.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomFontTextView, defStyle, 0);
        String fontPath = a.getString(ResourceIds.Styleable.CustomFontTextView_type_face);
        a.recycle();
        // createFromAsset throws when the asset cannot be read, so a wrong path makes construction
        // fail.
        if (fontPath != null)
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }
}
