/*
 * A compound button that inflates an icon-plus-label layout into itself and styles both from XML
 * attributes at construction time. The two shorter constructors chain into the three-argument one.
 * Callers can later swap the image or the label by resource id.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;

public class IconButton extends RelativeLayout {

	private ImageView iconView;
	private TextView textView;

    public IconButton(Context context) {
        this(context, null);
	}

    public IconButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is attached straight to this RelativeLayout, so the icon and text views are
        // found among its own children right after inflation.
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.icon_button_layout, this, true);
        iconView = (ImageView)findViewById(ResourceIds.Id.icon);
        textView = (TextView)findViewById(ResourceIds.Id.text);

        // Without attributes, as when built from code, the icon and label keep whatever the
        // inflated layout defines.
        if (attrs != null) {
	    	TypedArray array =context.obtainStyledAttributes(attrs, ResourceIds.Styleable.IconButton);
			final Drawable drawable = array.getDrawable(ResourceIds.Styleable.IconButton_iconDrawable);
			if (drawable != null) {
				iconView.setImageDrawable(drawable);
			}
			textView.setText(array.getString(ResourceIds.Styleable.IconButton_text));
			// The text colour is read as a resource id, defaulting to the black colour resource,
			// and loaded as a ColorStateList so that state selectors work.
			int textColorRes = array.getResourceId(ResourceIds.Styleable.IconButton_textColor, ResourceIds.Color2.black);
			textView.setTextColor(this.getContext().getResources().getColorStateList(textColorRes));
			// The 9dp default is already converted to pixels, and the size is applied in PX units
			// so it is not scaled a second time.
			float textSize = array.getDimension(ResourceIds.Styleable.IconButton_textSize, DimensionUtils.dpToPx(9));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			int textStyle = array.getInt(ResourceIds.Styleable.IconButton_textStyle, Typeface.NORMAL);
			textView.setTypeface(Typeface.defaultFromStyle(textStyle));

			float iconTextPadding = array.getDimension(ResourceIds.Styleable.IconButton_icon_text_padding, 0);
			RelativeLayout.LayoutParams iconLP = (RelativeLayout.LayoutParams)iconView.getLayoutParams();
			// Setting the height to 20dp before icon_height is read makes 20dp the fallback
			// height.
			iconLP.height = DimensionUtils.dpToPx(20);
			// The icon-to-text padding is added on top of any right margin the layout already
			// gives the icon.
			iconLP.setMargins(iconLP.leftMargin, iconLP.topMargin, (int)((float)iconLP.rightMargin + iconTextPadding), iconLP.bottomMargin);

			int iconWidth = array.getDimensionPixelSize(ResourceIds.Styleable.IconButton_icon_width, iconLP.width);
			int iconHeight = array.getDimensionPixelSize(ResourceIds.Styleable.IconButton_icon_height, iconLP.height);

			// A missing icon_width keeps the layout's width, and a missing icon_height keeps the
			// 20dp height set above.
			iconLP.width = iconWidth;
            iconLP.height = iconHeight;
			array.recycle();
        }
    }

    /**
     * Replaces only the image; size and margins set at construction stay as they are.
     */
    public void setDrawableRes(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }
}
