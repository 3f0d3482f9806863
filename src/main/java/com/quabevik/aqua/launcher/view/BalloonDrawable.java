/*
 * Draws a speech-balloon background, made of a body drawable plus an arrow on one side, and sizes
 * and places a content view next to an anchor rectangle inside a popup overlay. getPadding
 * recomputes padding whenever the dirty flag is set: it takes the background's own padding and
 * adds room for the arrow on the side where the arrow sits. draw shrinks the body by that arrow
 * room and slides the arrow along its edge to arrowOffset. measureAndPosition measures the view
 * within the overlay's content area, puts the balloon beside the anchor, clamps it inside the
 * margins and sets arrowOffset so the arrow points at the anchor's centre. showAt then makes this
 * drawable the view's background and wraps the view in a popup, and any drawable not given by a
 * style falls back to static defaults that all instances share.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.resources.R;

public class BalloonDrawable extends Drawable {
    /**
     * Static fallbacks, created on first use by resolveBackground and resolveArrow and then shared
     * by every instance that lacks its own drawable.
     */
    private static Drawable defaultBackground;
    private static Drawable[] arrowDrawables;

    /**
     * Each constant is also the index into arrows. With ARROW_UP the arrow is drawn along the
     * bottom edge and the balloon is placed above the anchor; ARROW_DOWN is the reverse, and
     * ARROW_LEFT and ARROW_RIGHT work the same way on the horizontal axis.
     */
    public static final int ARROW_UP = 0;
    public static final int ARROW_DOWN = 1;
    public static final int ARROW_LEFT = 2;
    public static final int ARROW_RIGHT = 3;

    private int arrowDirection = ARROW_UP;

    private Drawable background;
    /**
     * Per-instance arrows indexed by direction; a null slot is filled from the shared defaults the
     * first time it is resolved.
     */
    private Drawable[] arrows = new Drawable[4];
    /**
     * Total padding reported to the host view: the background's padding plus the arrow room on one
     * side.
     */
    private Rect padding = new Rect();
    /**
     * Only the arrow room, with at most one side non-zero; draw shrinks the body by these amounts
     * so the arrow sits outside it.
     */
    private Rect paddingInsets = new Rect();
    /**
     * Output rectangle reused by every showAt call, so it is overwritten each time.
     */
    private Rect anchorRect = new Rect();
    /**
     * Set by any change that affects padding; getPadding clears it after recomputing padding and
     * paddingInsets.
     */
    private boolean dirty = true;
    private boolean showArrow = true;
    /**
     * Distance from the balloon's left edge (vertical arrows) or top edge (horizontal arrows) to
     * the point the arrow should aim at, normally set by measureAndPosition.
     */
    private int arrowOffset = 0;
    /**
     * Subtracted from the arrow's size so the arrow overlaps the body's border; it stays 0 with
     * the no-argument constructor.
     */
    private int borderSize;

    /**
     * Maps each direction to the opposite one; any value outside the four constants throws
     * IllegalArgumentException.
     */
    public static int getOppositeDirection(int arrowDirection) {
        switch (arrowDirection) {
            case ARROW_UP: return ARROW_DOWN;
            case ARROW_DOWN: return ARROW_UP;
            case ARROW_LEFT: return ARROW_RIGHT;
            case ARROW_RIGHT: return ARROW_LEFT;
            default: throw new IllegalArgumentException();
        }
    }

    /**
     * Leaves every drawable null, so drawing uses the shared defaults and borderSize is 0.
     */
    public BalloonDrawable() {
    }

    public BalloonDrawable(Context context, int styleResId) {
        TypedArray a;
        // A style resource id of 0 means the theme's balloonStyle attribute supplies the values
        // instead.
        if (styleResId != 0)
            a = context.obtainStyledAttributes(styleResId, R.styleable.Balloon);
        else
            a = context.obtainStyledAttributes(null, R.styleable.Balloon, R.attr.balloonStyle, 0);

        // An attribute absent from the style yields null here, which resolveBackground and
        // resolveArrow later replace with the defaults.
        setBackground(a.getDrawable(R.styleable.Balloon_balloon_background));
        setArrow(ARROW_UP, a.getDrawable(R.styleable.Balloon_balloon_up_arrow));
        setArrow(ARROW_DOWN, a.getDrawable(R.styleable.Balloon_balloon_down_arrow));
        setArrow(ARROW_LEFT, a.getDrawable(R.styleable.Balloon_balloon_left_arrow));
        setArrow(ARROW_RIGHT, a.getDrawable(R.styleable.Balloon_balloon_right_arrow));

        // Must come after all reads, since the TypedArray cannot be used once recycled.
        a.recycle();
        borderSize = context.getResources().getDimensionPixelSize(R.dimen.balloon_border_size);
    }

    /**
     * Converts r from screen coordinates into coordinates relative to the overlay's padded content
     * origin, the same origin measureAndPosition uses. Only the left and top of the content area
     * affect the result; for example, an overlay at screen top 50 with top content padding 24
     * moves r up by 74.
     */
    public static void adjustToViewOrigin(PopupLayerView overlay, Rect r) {
        Rect pad = overlay.getContentPadding();
        Rect overlayPosition = new Rect();
        overlay.getGlobalVisibleRect(overlayPosition);

        overlayPosition.left += pad.left;
        overlayPosition.top += pad.top;
        overlayPosition.right -= pad.right;
        overlayPosition.bottom -= pad.bottom;

        r.offset(-overlayPosition.left, -overlayPosition.top);
    }

    /**
     * The value must be one of the four constants, because arrows and the shared defaults are
     * indexed by it; padding is recomputed on the next getPadding.
     */
    public void setArrowDirection(int value) {
        arrowDirection = value;
        dirty = true;
        invalidateSelf();
    }

    public void setBackground(Drawable value) {
        background = value;
        dirty = true;
        invalidateSelf();
    }

    public void setArrow(int direction, Drawable value) {
        arrows[direction] = value;
        dirty = true;
        invalidateSelf();
    }

    /**
     * Prefers the instance background, then the shared default, creating the default on the first
     * call that needs it.
     */
    private Drawable resolveBackground() {
        return background != null ? background : (defaultBackground != null ? defaultBackground : (defaultBackground = createDefaultBackground()));
    }

    private Drawable resolveArrow() {
        if (arrows[arrowDirection] == null) {
            // All four default arrows are built together the first time any instance lacks an
            // arrow.
            if (arrowDrawables == null)
                arrowDrawables = new Drawable[] {
                        createArrowDrawable(ARROW_UP),
                        createArrowDrawable(ARROW_DOWN),
                        createArrowDrawable(ARROW_LEFT),
                        createArrowDrawable(ARROW_RIGHT)};

            // The shared drawable is stored in this slot, so later calls return it without
            // checking the defaults again.
            arrows[arrowDirection] = arrowDrawables[arrowDirection];
        }

        return arrows[arrowDirection];
    }

    public void setShowArrow(boolean show) {
        showArrow = show;
        dirty = true;
        invalidateSelf();
    }

    /**
     * Only moves the arrow along its edge and leaves the padding unchanged, so dirty is not set.
     */
    public void setArrowOffset(int offset) {
        arrowOffset = offset;
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect p) {
        if (dirty) {
            // Cleared first. Padding is rebuilt from scratch below because the background's
            // getPadding overwrites all four sides, so arrow room is never added twice.
            dirty = false;

            resolveBackground().getPadding(padding);

            paddingInsets.set(0, 0, 0, 0);
            // The arrow's length minus borderSize is added only on the side where the arrow is
            // drawn. For example, an ARROW_UP arrow 30 high with borderSize 2 gives a bottom inset
            // of 28, and with background padding 10 the reported bottom padding is 38.
            if (showArrow) {
                Drawable arrow = resolveArrow();
                int width = arrow.getIntrinsicWidth();
                int height = arrow.getIntrinsicHeight();

                switch (arrowDirection) {
                    case ARROW_UP:
                        paddingInsets.bottom = height - borderSize;
                        padding.bottom += paddingInsets.bottom;
                        break;
                    case ARROW_DOWN:
                        paddingInsets.top = height - borderSize;
                        padding.top += paddingInsets.top;
                        break;
                    case ARROW_LEFT:
                        paddingInsets.right = width - borderSize;
                        padding.right += paddingInsets.right;
                        break;
                    case ARROW_RIGHT:
                        paddingInsets.left = width - borderSize;
                        padding.left += paddingInsets.left;
                        break;
                }
            }
        }

        // draw, measureAndPosition and measureAndPositionView pass the padding field itself, so
        // the copy is skipped for them.
        if (p != padding)
            p.set(padding);

        // Always reports that padding exists, even when every side is 0.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Brings padding and paddingInsets up to date if dirty, before they place the body and the
        // arrow.
        getPadding(padding);

        Drawable background = resolveBackground();
        // The body fills the bounds minus the arrow room, leaving a strip on one side for the
        // arrow.
        background.setBounds(b.left + paddingInsets.left, b.top + paddingInsets.top, b.right - paddingInsets.right, b.bottom - paddingInsets.bottom);
        background.draw(canvas);

        if (showArrow) {
            Drawable arrow = resolveArrow();
            int width = arrow.getIntrinsicWidth();
            int height = arrow.getIntrinsicHeight();

            int left, top;
            switch (arrowDirection) {
                case ARROW_UP:
                case ARROW_DOWN: {
                    int hotLeft = b.left + arrowOffset;
                    // ARROW_UP puts the arrow on the bottom edge and ARROW_DOWN on the top edge.
                    top = (arrowDirection == ARROW_UP ? b.bottom - height : b.top);
                    // Centres the arrow on b.left + arrowOffset, then clamps its left between
                    // padding.left and b.right - padding.right - width. For example, bounds 0 to
                    // 200, padding 10, width 30 and arrowOffset 100 give left 85, while an
                    // arrowOffset of 5 would clamp to 10.
                    left = Math.min(Math.max(hotLeft - width / 2, padding.left), b.right - padding.right - width);
                    break;

                } case ARROW_LEFT:
                case ARROW_RIGHT: {
                    int hotTop = b.top + arrowOffset;
                    // ARROW_LEFT puts the arrow on the right edge and ARROW_RIGHT on the left
                    // edge.
                    left = (arrowDirection == ARROW_LEFT ? b.right - width : b.left);
                    // Uses the same centring and clamping as the vertical case, along the y axis
                    // with the top and bottom padding.
                    top = Math.min(Math.max(hotTop - height / 2, padding.top), b.bottom - padding.bottom - height);
                    break;
                } default:
                    throw new AssertionError();
            }

            arrow.setBounds(left, top, left + width, top + height);
            arrow.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever drawables are set.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Measures view to fit the overlay's content area and writes into result the balloon's
     * rectangle, including padding and relative to that content area. anchor uses screen
     * coordinates, as getGlobalVisibleRect does, and when it is null the balloon goes to the
     * top-left margin corner. With an anchor it also sets arrowOffset, so the arrow aims at the
     * anchor once drawn.
     */
    public void measureAndPosition(PopupLayerView overlay, View view, Rect anchor, Rect result) {
        Rect pad = overlay.getContentPadding();
        Rect overlayPosition = new Rect();
        overlay.getGlobalVisibleRect(overlayPosition);

        // Shrinks the overlay's screen rectangle to its content area; its left and top become the
        // origin for all later values.
        overlayPosition.left += pad.left;
        overlayPosition.top += pad.top;
        overlayPosition.right -= pad.right;
        overlayPosition.bottom -= pad.bottom;

        int left = overlayPosition.left;
        int top = overlayPosition.top;
        int right = left;
        int bottom = top;
        // The anchor coordinates are only read when anchor is non-null, so the overlay-origin
        // fallback just keeps them defined.
        if (anchor != null) {
            left = anchor.left;
            top = anchor.top;
            right = anchor.right;
            bottom = anchor.bottom;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();

        // The view's margins stay 0 unless its layout params carry margins; they keep the balloon
        // away from the content edges.
        Rect margin = new Rect();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            margin.set(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
        }

        // Anchor edges relative to the content origin.
        int anchorLeft = left - overlayPosition.left;
        int anchorRight = right - overlayPosition.left;
        int anchorTop = top - overlayPosition.top;
        int anchorBottom = bottom - overlayPosition.top;

        int minLeft = margin.left;
        int minTop = margin.top;
        // The limits are measured from the content origin, so the usable span excludes both
        // margins. For example, content width 500 with margins 20 and 30 gives minLeft 20,
        // maxRight 470 and maxWidth 450.
        int maxRight = overlayPosition.width() - margin.right;
        int maxBottom = overlayPosition.height() - margin.bottom;
        int maxWidth = maxRight - minLeft;
        int maxHeight = maxBottom - minTop;

        // Padding is needed before measuring because the view only receives the space left inside
        // the balloon's padding.
        getPadding(padding);

        int widthMode, heightMode;
        // Any width other than WRAP_CONTENT, whether a fixed size or MATCH_PARENT, is measured
        // EXACTLY; missing params or WRAP_CONTENT use AT_MOST.
        widthMode = (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        heightMode = (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        // A fixed size is turned into an outer size that includes padding, capped by the available
        // span.
        if (params != null && params.width >= 0)
            maxWidth = Math.min(params.width + padding.left + padding.right, maxWidth);
        if (params != null && params.height >= 0)
            maxHeight = Math.min(params.height + padding.top + padding.bottom, maxHeight);

        // With an anchor, a MATCH_PARENT dimension on the arrow's axis only gets the space on the
        // balloon's side of the anchor: above it for ARROW_UP, below for ARROW_DOWN, to the left
        // for ARROW_LEFT and to the right for ARROW_RIGHT.
        if (anchor != null) {
            boolean matchWidth = params != null && params.width == ViewGroup.LayoutParams.MATCH_PARENT;
            boolean matchHeight = params != null && params.height == ViewGroup.LayoutParams.MATCH_PARENT;
            switch (arrowDirection) {
                case ARROW_UP:
                    if (matchHeight)
                        maxHeight = Math.min(anchorTop - minTop, maxHeight);
                    break;
                case ARROW_DOWN:
                    if (matchHeight)
                        maxHeight = Math.min(maxBottom - anchorBottom, maxHeight);
                    break;
                case ARROW_LEFT:
                    if (matchWidth)
                        maxWidth = Math.min(anchorLeft - minLeft, maxWidth);
                    break;
                case ARROW_RIGHT:
                    if (matchWidth)
                        maxWidth = Math.min(maxRight - anchorRight, maxWidth);
                    break;
            }
        }

        // The view gets the outer limit minus padding, never less than 0. For example, maxWidth
        // 450 with left and right padding of 10 each measures the view against 430.
        maxWidth = Math.max(maxWidth - (padding.left + padding.right), 0);
        maxHeight = Math.max(maxHeight - (padding.top + padding.bottom), 0);

        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode), View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode));

        // The balloon's size is the measured view plus padding, placed at the origin before it is
        // moved.
        result.set(0, 0, view.getMeasuredWidth() + padding.left + padding.right, view.getMeasuredHeight() + padding.top + padding.bottom);

        // Without an anchor the balloon sits at the top-left margin corner, and arrowOffset is
        // left unchanged.
        if (anchor != null) {
            int x, y;
            switch (arrowDirection) {
                case ARROW_UP:
                case ARROW_DOWN:
                    // ARROW_UP places the balloon directly above the anchor and ARROW_DOWN
                    // directly below it, centred horizontally on the anchor's centre x.
                    y = arrowDirection == ARROW_UP ? anchorTop - result.height() : anchorBottom;
                    x = (anchorLeft + anchorRight) / 2;
                    result.offset(x - result.width() / 2, y);

                    // Clamps horizontally into the margins, correcting at most one side.
                    if (result.left < minLeft)
                        result.offset(minLeft - result.left, 0);
                    else if (result.right > maxRight)
                        result.offset(maxRight - result.right, 0);

                    // The top margin is checked only for ARROW_UP; when that check does not apply
                    // or already passes, the bottom margin is enforced instead.
                    if (arrowDirection == ARROW_UP && result.top < minTop)
                        result.offset(0, minTop - result.top);
                    else if (result.bottom > maxBottom)
                        result.offset(0, maxBottom - result.bottom);

                    // Aims the arrow at the anchor's centre, measured from the balloon's left
                    // edge. For example, an anchor from 100 to 160 gives x 130, so a 200-wide
                    // balloon starts at 30; with minLeft 20 no shift is needed, and arrowOffset is
                    // 100.
                    setArrowOffset(x - result.left);
                    break;
                case ARROW_LEFT:
                case ARROW_RIGHT:
                    // ARROW_LEFT places the balloon to the left of the anchor and ARROW_RIGHT to
                    // its right, centred vertically on the anchor's centre y. The clamping below
                    // mirrors the vertical case with the axes swapped.
                    x = arrowDirection == ARROW_LEFT ? anchorLeft - result.width() : anchorRight;
                    y = (anchorTop + anchorBottom) / 2;
                    result.offset(x, y - result.height() / 2);

                    if (result.top < minTop)
                        result.offset(0, minTop - result.top);
                    else if (result.bottom > maxBottom)
                        result.offset(0, maxBottom - result.bottom);

                    if (arrowDirection == ARROW_LEFT && result.left < minLeft)
                        result.offset(minLeft - result.left, 0);
                    else if (result.right > maxRight)
                        result.offset(maxRight - result.right, 0);

                    // Arrow offset measured from the balloon's top edge.
                    setArrowOffset(y - result.top);
                    break;
            }
        } else
            result.offset(minLeft, minTop);

    }

    /**
     * Runs the same measuring and placement steps as measureAndPosition, but the overlay can be
     * any View and its content area comes from that view's own padding rather than from
     * getContentPadding.
     */
    public void measureAndPositionView(View overlay, View view, Rect anchor, Rect result) {
        Rect pad =  new Rect(overlay.getPaddingLeft(), overlay.getPaddingTop(), overlay.getPaddingRight(), overlay.getPaddingBottom());

        Rect overlayPosition = new Rect();
        overlay.getGlobalVisibleRect(overlayPosition);

        overlayPosition.left += pad.left;
        overlayPosition.top += pad.top;
        overlayPosition.right -= pad.right;
        overlayPosition.bottom -= pad.bottom;

        int left = overlayPosition.left;
        int top = overlayPosition.top;
        int right = left;
        int bottom = top;
        if (anchor != null) {
            left = anchor.left;
            top = anchor.top;
            right = anchor.right;
            bottom = anchor.bottom;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();

        Rect margin = new Rect();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            margin.set(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
        }

        int anchorLeft = left - overlayPosition.left;
        int anchorRight = right - overlayPosition.left;
        int anchorTop = top - overlayPosition.top;
        int anchorBottom = bottom - overlayPosition.top;

        int minLeft = margin.left;
        int minTop = margin.top;
        int maxRight = overlayPosition.width() - margin.right;
        int maxBottom = overlayPosition.height() - margin.bottom;
        int maxWidth = maxRight - minLeft;
        int maxHeight = maxBottom - minTop;

        getPadding(padding);

        int widthMode, heightMode;
        widthMode = (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        heightMode = (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        if (params != null && params.width >= 0)
            maxWidth = Math.min(params.width + padding.left + padding.right, maxWidth);
        if (params != null && params.height >= 0)
            maxHeight = Math.min(params.height + padding.top + padding.bottom, maxHeight);

        if (anchor != null) {
            boolean matchWidth = params != null && params.width == ViewGroup.LayoutParams.MATCH_PARENT;
            boolean matchHeight = params != null && params.height == ViewGroup.LayoutParams.MATCH_PARENT;
            switch (arrowDirection) {
                case ARROW_UP:
                    if (matchHeight)
                        maxHeight = Math.min(anchorTop - minTop, maxHeight);
                    break;
                case ARROW_DOWN:
                    if (matchHeight)
                        maxHeight = Math.min(maxBottom - anchorBottom, maxHeight);
                    break;
                case ARROW_LEFT:
                    if (matchWidth)
                        maxWidth = Math.min(anchorLeft - minLeft, maxWidth);
                    break;
                case ARROW_RIGHT:
                    if (matchWidth)
                        maxWidth = Math.min(maxRight - anchorRight, maxWidth);
                    break;
            }
        }

        maxWidth = Math.max(maxWidth - (padding.left + padding.right), 0);
        maxHeight = Math.max(maxHeight - (padding.top + padding.bottom), 0);

        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode), View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode));

        result.set(0, 0, view.getMeasuredWidth() + padding.left + padding.right, view.getMeasuredHeight() + padding.top + padding.bottom);

        if (anchor != null) {
            int x, y;
            switch (arrowDirection) {
                case ARROW_UP:
                case ARROW_DOWN:
                    y = arrowDirection == ARROW_UP ? anchorTop - result.height() : anchorBottom;
                    x = (anchorLeft + anchorRight) / 2;
                    result.offset(x - result.width() / 2, y);

                    if (result.left < minLeft)
                        result.offset(minLeft - result.left, 0);
                    else if (result.right > maxRight)
                        result.offset(maxRight - result.right, 0);

                    if (arrowDirection == ARROW_UP && result.top < minTop)
                        result.offset(0, minTop - result.top);
                    else if (result.bottom > maxBottom)
                        result.offset(0, maxBottom - result.bottom);

                    setArrowOffset(x - result.left);
                    break;
                case ARROW_LEFT:
                case ARROW_RIGHT:
                    x = arrowDirection == ARROW_LEFT ? anchorLeft - result.width() : anchorRight;
                    y = (anchorTop + anchorBottom) / 2;
                    result.offset(x, y - result.height() / 2);

                    if (result.top < minTop)
                        result.offset(0, minTop - result.top);
                    else if (result.bottom > maxBottom)
                        result.offset(0, maxBottom - result.bottom);

                    if (arrowDirection == ARROW_LEFT && result.left < minLeft)
                        result.offset(minLeft - result.left, 0);
                    else if (result.right > maxRight)
                        result.offset(maxRight - result.right, 0);

                    setArrowOffset(y - result.top);
                    break;
            }
        } else
            result.offset(minLeft, minTop);

    }

    /**
     * Positions the balloon into the shared anchorRect and opens it in overlay at that place.
     */
    public PopupLayerView.Popup showAt(PopupLayerView overlay, View view, Rect anchor) {
        Rect positioned = anchorRect;
        measureAndPosition(overlay, view, anchor, positioned);
        return attachTo(overlay, view, positioned.left, positioned.top, positioned.right, positioned.bottom);
    }

    /**
     * Installs this drawable as the target's background, so the view's padding and arrow come from
     * getPadding and draw, then creates a popup for the target. The popup's bounds are passed as
     * left, top, width and height.
     */
    public PopupLayerView.Popup attachTo(PopupLayerView overlay, View target, int left, int top, int right, int bottom) {
        target.setBackgroundDrawable(this);

        PopupLayerView.Popup dialog = overlay.createPopup(target);
        dialog.setBounds(left, top, right - left, bottom - top);
        return dialog;
    }

    /**
     * Fallback body: a dark grey rectangle with 10-pixel corner radii and 10 pixels of padding on
     * each side.
     */
    private Drawable createDefaultBackground() {
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[] {10, 10, 10, 10, 10, 10, 10, 10}, null, null));
        background.setIntrinsicWidth(200);
        background.setIntrinsicHeight(200);
        background.setPadding(10, 10, 10, 10);
        background.getPaint().setColor(Color.DKGRAY);
        return background;
    }

    /**
     * Builds a 30 by 30 dark grey triangle whose tip points away from the body. For example,
     * ARROW_UP has its tip at the bottom centre (15, 30), because that arrow sits on the bottom
     * edge. An unknown direction gives null.
     */
    private Drawable createArrowDrawable(int direction) {
        int width = 30;
        int height = 30;

        Path arrow = new Path();

        switch (direction) {
            case ARROW_UP: arrow.moveTo(0, 0); arrow.lineTo(width / 2, height); arrow.lineTo(width, 0); break;
            case ARROW_DOWN: arrow.moveTo(0, height); arrow.lineTo(width / 2, 0); arrow.lineTo(width, height); break;
            case ARROW_LEFT: arrow.moveTo(0, 0); arrow.lineTo(width, height / 2); arrow.lineTo(0, height); break;
            case ARROW_RIGHT: arrow.moveTo(width, 0); arrow.lineTo(0, height / 2); arrow.lineTo(width, height); break;
            default: return null;
        }

        ShapeDrawable arrowDrawable = new ShapeDrawable(new PathShape(arrow, width, height));
        arrowDrawable.setIntrinsicWidth(width);
        arrowDrawable.setIntrinsicHeight(height);
        arrowDrawable.getPaint().setColor(Color.DKGRAY);

        return arrowDrawable;
    }
}
