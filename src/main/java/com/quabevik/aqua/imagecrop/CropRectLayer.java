/*
 * Holds a crop rectangle stored as fractions of the canvas size and draws it as a frame with a
 * grip centered on each edge. The enum names the edge or corner being dragged, and its helpers
 * split a corner into its two edges. Callers set drawables, the rectangle and the resizing mode,
 * then call drawLayer per frame; the mode picks which frame and grip drawables use their pressed
 * look. Coordinates are multiplied by the canvas width and height when drawing, so 0 to 1 spans
 * the whole canvas.
 */
package com.quabevik.aqua.imagecrop;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class CropRectLayer {
    public static enum CropResizeMode {
        None,
        Left,
        Top,
        Right,
        Bottom,
        LeftTop,
        RightTop,
        LeftBottom,
        RightBottom;

        public static boolean isContainLeft(CropResizeMode v) {
            return v == Left || v == LeftTop || v == LeftBottom;
        }
        public static boolean isContainTop(CropResizeMode v) {
            return v == Top || v == LeftTop || v == RightTop;
        }
        public static boolean isContainRight(CropResizeMode v) {
            return v == Right || v == RightTop || v == RightBottom;
        }
        public static boolean isContainBottom(CropResizeMode v) {
            return v == Bottom || v == LeftBottom || v == RightBottom;
        }
        /**
         * True only for the four corner modes, which move two edges at once.
         */
        public static boolean isTwoWay(CropResizeMode v) {
            return v == LeftTop || v == RightBottom || v == RightTop || v == LeftBottom;
        }
    }
	
	/**
	 * Fractions of canvas width and height; getResizingRect returns this instance itself, so
	 * changes a caller makes to it show up in the next draw.
	 */
	private final RectF curRect = new RectF();
	/**
	 * None means no drag is in progress; any other value switches the frame and the matching grips
	 * to their pressed drawables.
	 */
	private CropResizeMode resizingMode;
	private Drawable rightGripDrawable;
    private Drawable leftGripDrawable;
    private Drawable topGripDrawable;
    private Drawable bottomGripDrawable;
    private Drawable rightGripPressedDrawable;
    private Drawable leftGripPressedDrawable;
    private Drawable topGripPressedDrawable;
    private Drawable bottomGripPressedDrawable;
    private Drawable resizingRectDrawable;
    private Drawable resizingRectPressedDrawable;
    /**
     * Reused on every frame draw to receive nine-patch padding without allocating a new Rect each
     * time.
     */
    private final Rect ninePatchPaddingRect = new Rect();

	public CropRectLayer() {
		init();
	}
	
	private void init() {
	    // Starting in None draws the normal look until a mode is set.
	    resizingMode = CropResizeMode.None;
	    setupViews();
	}

    private void setupViews() {

    }
	
	public void setResizingRect(final float x1, final float y1, final float x2, final float y2) {
		curRect.set(x1, y1, x2, y2);
	}

    public void setResizingRect(final RectF r) {
        curRect.set(r);
    }
	
	public RectF getResizingRect() {
		return curRect;
	}
	
	public void setResizingMode(final CropResizeMode newMode) {
	    resizingMode = newMode;
	}

    public CropResizeMode getResizingMode() {
        return resizingMode;
    }

    public void setHorizontalGripDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        // One instance serves both left and right grips; this works because drawGrips sets the
        // bounds right before each draw.
        leftGripDrawable = rightGripDrawable = normalDrawable;
        leftGripPressedDrawable = rightGripPressedDrawable = pressedDrawable;
    }
    public void setVerticalGripDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        topGripDrawable = bottomGripDrawable = normalDrawable;
        topGripPressedDrawable = bottomGripPressedDrawable = pressedDrawable;
    }
    public void setResizingRectDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        resizingRectDrawable = normalDrawable;
        resizingRectPressedDrawable = pressedDrawable;
    }
	
	public void drawLayer(Canvas c, final int canvasWidth, final int canvasHeight) {
	    // RectF.isEmpty is true when left >= right or top >= bottom, so an inverted or zero-size
	    // rect draws nothing, grips included.
	    if (curRect.isEmpty())
	        return;
	    drawFrame(c, canvasWidth, canvasHeight);
	    drawGrips(c, canvasWidth, canvasHeight);
	}
	
	private void drawFrame(Canvas c, final int canvasWidth, final int canvasHeight) {
        Drawable d = resizingMode != CropResizeMode.None ? resizingRectPressedDrawable : resizingRectDrawable;
        if (d != null) {
            final RectF cur = curRect;
            // Fractions become pixels by truncation: left 0.25 on a 1080-wide canvas gives 270.
            final int cl = (int)(canvasWidth * cur.left);
            final int ct = (int)(canvasHeight * cur.top);
            final int cr = (int)(canvasWidth * cur.right);
            final int cb = (int)(canvasHeight * cur.bottom);
            if (d instanceof NinePatchDrawable) {
                NinePatchDrawable ninePatchDrawable = (NinePatchDrawable)d;
                ninePatchDrawable.getPadding(ninePatchPaddingRect);

                // The nine-patch is grown outward by its padding so its content area, not its
                // outer edge, lines up with the crop rect.
                d.setBounds(cl - ninePatchPaddingRect.left, ct - ninePatchPaddingRect.top
                        , cr + ninePatchPaddingRect.right, cb + ninePatchPaddingRect.bottom);
            } else {
                d.setBounds(cl, ct, cr, cb);
            }
            d.draw(c);
        }
	}
	
	private void drawGrips(Canvas c, final int canvasWidth, final int canvasHeight) {
	    Drawable lGrip = leftGripDrawable;
        Drawable tGrip = topGripDrawable;
	    Drawable rGrip = rightGripDrawable;
        Drawable bGrip = bottomGripDrawable;

	    final RectF cur = curRect;
        if (resizingMode != CropResizeMode.None) {
            // Only the edges the mode drags get pressed grips: LeftTop presses left and top while
            // right and bottom keep the normal drawable.
            if (CropResizeMode.isContainLeft(resizingMode)) lGrip = leftGripPressedDrawable;
            if (CropResizeMode.isContainRight(resizingMode)) rGrip = rightGripPressedDrawable;
            if (CropResizeMode.isContainTop(resizingMode)) tGrip = topGripPressedDrawable;
            if (CropResizeMode.isContainBottom(resizingMode)) bGrip = bottomGripPressedDrawable;
        }

	    // translate for resizing rect
	    float dx = cur.left * canvasWidth;
	    float dy = cur.top * canvasHeight;
	    // After this, grip bounds are relative to the rect's top-left corner.
	    c.translate(dx, dy);

        int width = (int)(cur.width() * canvasWidth);
        int height = (int)(cur.height() * canvasHeight);

        if (lGrip != null) {
            final int gw = lGrip.getIntrinsicWidth();
            final int gh = lGrip.getIntrinsicHeight();

            // Centered on the left edge: with gw 30, l is -15 so half the grip sits outside; with
            // height 200 and gh 40, t is 80.
            final int l = -gw / 2;
            final int t = (height - gh) / 2;
            lGrip.setBounds(l, t, l + gw, t + gh);

            lGrip.draw(c);
        }

        if (tGrip != null) {
            final int gw = tGrip.getIntrinsicWidth();
            final int gh = tGrip.getIntrinsicHeight();

            final int l = (width - gw) / 2;
            final int t = -gh / 2;
            tGrip.setBounds(l, t, l + gw, t + gh);

            tGrip.draw(c);
        }

        if (rGrip != null) {
            final int gw = rGrip.getIntrinsicWidth();
            final int gh = rGrip.getIntrinsicHeight();

            // Same centering, on the right edge at x = width.
            final int l = width - gw / 2;
            final int t = (height - gh) / 2;
            rGrip.setBounds(l, t, l + gw, t + gh);

            rGrip.draw(c);
        }

        if (bGrip != null) {
            final int gw = bGrip.getIntrinsicWidth();
            final int gh = bGrip.getIntrinsicHeight();

            final int l = (width - gw) / 2;
            // Straddles the bottom edge at y = height, mirroring the top grip at y = 0.
            final int t = height - gh / 2;
            bGrip.setBounds(l, t, l + gw, t + gh);

            bGrip.draw(c);
        }

        // undo the translation
        c.translate(-dx, -dy);
    }
}
