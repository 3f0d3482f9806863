/*
 * Shows a content view in a balloon next to an anchor rectangle, choosing between the requested
 * direction and its opposite. The public entry points lay the balloon out twice, once per
 * direction, and keep each frame and padding. The private overload measures each frame's gap from
 * the anchor and keeps the requested side unless its gap is more than twice the other. It then
 * resets the shared Balloon to the chosen direction and asks it for the popup, attaching the
 * listener.
 */
package com.quabevik.aqua.launcher.app.view.balloon;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.quabevik.aqua.launcher.view.Balloon;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.PopupLayerView.Popup;
import com.quabevik.aqua.launcher.view.PopupLayerView.OnPopupListener;

public class BalloonPopup {

	/**
	 * One Balloon serves every call, so its direction and arrow settings are overwritten on each
	 * makePopup.
	 */
	private Balloon balloon;
	private Context context;

	/**
	 * Scratch rects filled by each makePopup call; a later call overwrites the frames and padding
	 * of the previous one.
	 */
	private Rect normalFrame = new Rect();
	private Rect normalPadding = new Rect();

	private Rect oppositeFrame = new Rect();
	private Rect oppositePadding = new Rect();

	/**
	 * Holds the anchor view's global visible rect, reused by every View-anchored call.
	 */
	private Rect anchorFrame = new Rect();

	public BalloonPopup(Context context) {
		this(context,0);
	}
	
	public BalloonPopup(Context context, int styleResId) {
		this.context = context;
		balloon = new Balloon(context, styleResId);
	}
	
	public Context getContext() {
		return context;
	}
	
	public Popup makePopup(PopupLayerView popupLayer, View contentView, View anchor, int direction, boolean showsArrow, OnPopupListener listener) {
		// Global (screen) coordinates; distanceFromAnchor maps a copy into popup layer coordinates
		// before comparing.
		anchor.getGlobalVisibleRect(anchorFrame);
		return makePopup(popupLayer, contentView, anchorFrame, direction, showsArrow, listener);
	}

	public Popup makePopup(PopupLayerView popupLayer, View contentView, Rect anchorFrame, int direction, boolean showsArrow, OnPopupListener listener) {
		//global frame
		int normalDirection = direction;
   		balloon.setShowsArrow(showsArrow);
        balloon.setDirection(normalDirection);
		balloon.preparePopup(popupLayer, contentView, anchorFrame, normalFrame);
		balloon.getPadding(normalPadding);

		// Lays out a second candidate on the opposite side so the two gaps can be compared.
		int oppositeDirection = Balloon.oppositeDirection(direction);
		balloon.setDirection(oppositeDirection);
		balloon.preparePopup(popupLayer, contentView, anchorFrame, oppositeFrame);
		balloon.getPadding(oppositePadding);
		return makePopup(popupLayer, contentView, anchorFrame, 
				normalDirection, normalFrame, normalPadding, 
				oppositeDirection, oppositeFrame, oppositePadding, listener);
	}

	public PopupLayerView.Popup makePopup(PopupLayerView popupLayer, View contentView, OnPopupListener listener) {
		// With a null anchor distanceFromAnchor returns 0 for both sides, so the requested
		// direction 0 is kept.
		return makePopup(popupLayer, contentView, (Rect)null, 0, false, listener);
	}

	private Popup makePopup(PopupLayerView popupLayer, View contentView, Rect anchorFrame, 
			int normalDirection, Rect normalFrame, Rect normalPadding, 
			int oppsiteDirection, Rect oppositeFrame, Rect oppositePadding, OnPopupListener listener) {
		// compute distance from anchor
		int normalDistance =  distanceFromAnchor(popupLayer, normalFrame, anchorFrame, normalDirection);
		int opsiteDistance =  distanceFromAnchor(popupLayer, oppositeFrame, anchorFrame, oppsiteDirection);

		// select frame
		int finalDirection;
		Rect popupFrame;

		// Example: gaps 20 and 10 give 20 <= 20, keeping the normal side; gaps 30 and 10 give 30 >
		// 20, switching to the opposite side.
		if (normalDistance <= opsiteDistance * 2) {
			finalDirection = normalDirection;
			popupFrame = normalFrame;
		}
		else {
			finalDirection = oppsiteDirection;
			popupFrame = oppositeFrame;
		}
		// Needed because the last preparePopup left the balloon set to the opposite direction.
		balloon.setDirection(finalDirection);
		
		return makePopup(popupLayer, contentView, 
		    popupFrame.left, popupFrame.top, popupFrame.right, popupFrame.bottom, listener);
	}
	
	private static int distanceFromAnchor(PopupLayerView popupLayerView, Rect popupFrame, Rect anchorFrame, int direction) {
		int distance = 0;
		if (anchorFrame != null && anchorFrame != null) {
			// Copies the anchor so the caller's rect, or the anchorFrame field, stays in global
			// coordinates.
			Rect modifiedAnchorFrame = new Rect(anchorFrame);
			Balloon.getAnchorFrameRectInPopupLayer(popupLayerView, modifiedAnchorFrame);
			
			switch (direction)
			{
			// Each case measures the gap between the popup edge and the anchor edge facing it on
			// that side; an unmatched direction leaves 0.
			case 3:
				distance = popupFrame.left - modifiedAnchorFrame.right;
				break;
			case 2:
				distance = popupFrame.right - modifiedAnchorFrame.left;
				break;
			case 1:
				distance = popupFrame.top - modifiedAnchorFrame.bottom;
				break;
			case 0:
				distance = popupFrame.bottom - modifiedAnchorFrame.top;
				break;
			}
			// The absolute value lets overlap and gap compare on the same scale.
			distance = Math.abs(distance);
		}
		
		return distance;
	}
	
	private Popup makePopup(PopupLayerView popupLayer, View contentView, int left, int top, int right, int bottom, OnPopupListener listener) {
		Popup popup = balloon.makePopup(popupLayer, contentView, left, top, right, bottom);
		popup.addListener(listener);
		return popup;
	}
}
