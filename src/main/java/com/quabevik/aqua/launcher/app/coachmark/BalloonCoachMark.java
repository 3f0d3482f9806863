/*
 * Builds a coach-mark balloon over a PopupLayerView. With an anchor view, the balloon points at
 * that view's on-screen bounds. With no anchor, it shows no arrow and is placed at the bottom
 * centre. The returned popup takes no focus, and its key listener returns false, so it consumes no
 * key events.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.Balloon;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public class BalloonCoachMark {

	private Context context;
	
	public BalloonCoachMark(Context context){
		this.context = context;
	}
	
	public PopupLayerView.Popup createBalloonCoachMark(PopupLayerView popupLayerView, View anchorView, View contentView, int offsetX, int offsetY, int direction) {
		Balloon balloon = new Balloon(context, R.style.Balloon_CoachMark);
		balloon.setDirection(direction);
		Rect anchorRect = new Rect();

		int gravity = 0;
		if (null != anchorView){
			// The anchor's visible bounds, shifted by the offsets. Example: left 100 and top 200
			// with offsets 10 and -20 become 110 and 180.
			anchorView.getGlobalVisibleRect(anchorRect);
			anchorRect.offset(offsetX, offsetY);
		} else {
			balloon.setShowsArrow(false);
			gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		}
		// When there is no anchor, the rect stays empty, and the gravity set below decides the
		// placement.
		final PopupLayerView.Popup coachMarkPopup = balloon.showPopup(popupLayerView, contentView, anchorRect);

		coachMarkPopup.setFocusable(false);
		coachMarkPopup.setTouchBehavior(0);
		coachMarkPopup.setGravity(gravity);
		coachMarkPopup.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		return coachMarkPopup;
	}
	
}
