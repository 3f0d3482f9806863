/*
 * A row holding two item views. They are looked up once after inflation and handed out by index,
 * with 0 for the left item and 1 for the right.
 */
package com.quabevik.aqua.launcher.app.themewizard.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class TemplateSelectListItemView extends LinearLayout {
    private TemplateSelectItemView[] items;

    public TemplateSelectListItemView(Context context) {
        super(context);
    }

    public TemplateSelectListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateSelectListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TemplateSelectListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fixed two slots; a slot stays null if the layout has no view with the matching id, since
        // findViewById returns null then.
        items = new TemplateSelectItemView[2];
        items[0] = (TemplateSelectItemView)findViewById(ResourceIds.Id.left_item);
        items[1] = (TemplateSelectItemView)findViewById(ResourceIds.Id.right_item);
    }

    /**
     * Only 0 and 1 pass. Any other index, for example getItem(2) or getItem(-1), throws
     * IllegalArgumentException before the array is touched.
     */
    public TemplateSelectItemView getItem(int index) {
        if (index < 0 || index > 1) throw new IllegalArgumentException();
        return items[index];
    }
}
