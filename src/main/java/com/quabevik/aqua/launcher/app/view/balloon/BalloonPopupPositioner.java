/*
 * Places a BalloonDrawable popup next to an anchor. show measures the balloon twice, once with the
 * preferred arrow direction and once with the opposite one. It then compares how far each
 * placement lands from the anchor, attaches the balloon to the popup layer at the chosen bounds,
 * and adds the listener. The Rect fields are scratch space reused by every show, so each call
 * overwrites the previous results.
 */
package com.quabevik.aqua.launcher.app.view.balloon;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.quabevik.aqua.launcher.view.BalloonDrawable;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public class BalloonPopupPositioner {
	private BalloonDrawable balloonLayout;
	private Context context;
	private Rect firstBounds = new Rect();
	private Rect firstPadding = new Rect();
	private Rect secondBounds = new Rect();
	private Rect secondPadding = new Rect();
    private Rect spareRect = new Rect();
	
	public BalloonPopupPositioner(Context context) {
		this(context, 0);
	}
	
	/**
	 * px is passed straight to the BalloonDrawable constructor; the one-argument constructor uses
	 * 0.
	 */
	public BalloonPopupPositioner(Context context, int px) {
		this.context = context;
		this.balloonLayout = new BalloonDrawable(context, px);
	}

    public Context getContext() {
		return context;
	}

	public PopupLayerView.Popup show(PopupLayerView popupLayer, View anchorView, Rect anchorBounds, int preferedArrowDirection, boolean showArrow, PopupLayerView.OnPopupListener listener) {
		balloonLayout.setShowArrow(showArrow);

        balloonLayout.setArrowDirection(preferedArrowDirection);
		// The arrow direction must be set before measureAndPosition, which writes the resulting
		// bounds into firstBounds.
		balloonLayout.measureAndPosition(popupLayer, anchorView, anchorBounds, firstBounds);
        balloonLayout.getPadding(firstPadding);

		// The opposite direction is measured into separate rects so that both results survive for
		// the comparison.
		int secondArrowDirection = BalloonDrawable.getOppositeDirection(preferedArrowDirection);
		balloonLayout.setArrowDirection(secondArrowDirection);
		balloonLayout.measureAndPosition(popupLayer, anchorView, anchorBounds, secondBounds);
        balloonLayout.getPadding(secondPadding);

		return pickPlacement(popupLayer, anchorView, anchorBounds,
                preferedArrowDirection, firstBounds, firstPadding,
                secondArrowDirection, secondBounds, secondPadding,
                listener);
	}
	
	private PopupLayerView.Popup pickPlacement(PopupLayerView popupLayer, View anchorView, Rect anchorBounds,
                                   int firstArrowDirection, Rect firstOuterBouns, Rect firstInnerBounds,
                                   int secondArrowDirection, Rect secondOuterBounds, Rect secondInnerBounds,
                                   PopupLayerView.OnPopupListener listener) {

        // The factor is 2. Preferred distance 30 against opposite 10 switches, since 30 > 20; 30
        // against 20 keeps the preferred, since 30 is not above 40. Equal distances, including
        // both 0, keep the preferred direction.
        final int getMin = 2;

        int firstArrowDistance = distanceToAnchor(popupLayer, firstOuterBouns, anchorBounds, firstArrowDirection);
        int secondArrowDistance = distanceToAnchor(popupLayer, secondOuterBounds, anchorBounds, secondArrowDirection);

        // Use the opposite direction only when the preferred placement ends up much farther from the anchor.
        if (firstArrowDistance> secondArrowDistance*getMin) {
            firstArrowDirection = secondArrowDirection;
            firstOuterBouns = secondOuterBounds;
        }

        // The drawable still holds the direction measured last, so the chosen direction is set
        // again before attaching.
        balloonLayout.setArrowDirection(firstArrowDirection);
        return createPopup(popupLayer, anchorView, firstOuterBouns.left, firstOuterBouns.top, firstOuterBouns.right, firstOuterBouns.bottom, listener);
	}

    /**
     * Measures from the balloon's edge facing the anchor to the anchor's opposite edge, using a
     * copy of anchorBounds shifted into popupLayer's coordinates. Direction 0 compares balloon
     * bottom with anchor top, 1 top with bottom, 2 right with left, and 3 left with right. Any
     * other direction, or a null anchor, gives 0.
     */
    private static int distanceToAnchor(PopupLayerView popupLayer, Rect outerBounds, Rect anchorBounds, int arrowDirection) {
        int diff = 0;
        if (anchorBounds != null) {
            if (anchorBounds != null) {
                Rect layerAnchorBounds = new Rect(anchorBounds);
                BalloonDrawable.adjustToViewOrigin(popupLayer, layerAnchorBounds);

                switch (arrowDirection) {
                    case 0:
                        diff = outerBounds.bottom - layerAnchorBounds.top;
                        break;
                    case 1:
                        diff = outerBounds.top - layerAnchorBounds.bottom;
                        break;
                    case 2:
                        diff = outerBounds.right - layerAnchorBounds.left;
                        break;
                    case 3:
                        diff = outerBounds.left - layerAnchorBounds.right;
                        break;
                }

                // Taking the absolute value makes an overlap count the same as a gap of the same
                // size.
                diff = Math.abs(diff);
            }
        }
        return diff;
    }

	private PopupLayerView.Popup createPopup(PopupLayerView popupLayer, View anchorView,
                                int l, int t, int r, int b, PopupLayerView.OnPopupListener listener) {
		PopupLayerView.Popup popup = balloonLayout.attachTo(popupLayer, anchorView, l, t, r, b);
		// The listener is added after the popup is attached.
		popup.addListener(listener);
		return popup;
	}
}
