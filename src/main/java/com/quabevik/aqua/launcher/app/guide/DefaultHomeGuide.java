/*
 * Supplies the content for the default-home selection guide, and on API levels below Lollipop it
 * swaps in a different guide text.
 */
package com.quabevik.aqua.launcher.app.guide;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class DefaultHomeGuide extends OverlayGuide {

    public DefaultHomeGuide(Context context, WindowManager wm) {
        super(context, wm);
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent, so its layout params come from rootLayout when show() adds it.
        View contentView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.default_home_selection_guide_layout, null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TextView guideTitle = (TextView)contentView.findViewById(ResourceIds.Id.default_home_selection_text);
            // Only the text changes; the layout is the same on every API level.
            guideTitle.setText(ResourceIds.StringIds.default_home_selection_text_guide_under_kitkat);
        }
        return contentView;
    }
}
