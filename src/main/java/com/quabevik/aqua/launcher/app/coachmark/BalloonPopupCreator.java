/*
 * Builds the popup for a balloon coach mark. It creates a Balloon drawable with the coach mark
 * style and fills a Rect from the anchor view's visible screen area shifted by the offsets. It
 * then asks the drawable to show contentView in the layer.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.Balloon;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public class BalloonPopupCreator {
    private Context context;

    public BalloonPopupCreator(Context context) {
        this.context = context;
    }

    public PopupLayerView.Popup createPopup(PopupLayerView parentLayer, View anchorView, View contentView, int offsetX, int offsetY, int popupMargin) {
        Balloon drawable = new Balloon(context, ResourceIds.StyleIds.Balloon_CoachMark);
        // The popup margin is handed to setDirection as given.
        drawable.setDirection(popupMargin);
        Rect padding = new Rect();

        // With an anchor, gravity stays 0 and the Rect places the balloon. Without one, the Rect
        // stays empty, the arrow is hidden and the balloon sits at bottom centre.
        int gravity = 0;
        if (anchorView != null) {
            anchorView.getGlobalVisibleRect(padding);

            padding.offset(offsetX, offsetY);
        } else {
            drawable.setShowsArrow(false);
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        PopupLayerView.Popup popup = drawable.showPopup(parentLayer, contentView, padding);
        // The popup takes no focus, and its key listener returns false for every key, so it
        // handles no key events itself.
        popup.setFocusable(false);
        popup.setTouchBehavior(0);
        popup.setGravity(gravity);
        popup.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

        return popup;
    }
}
