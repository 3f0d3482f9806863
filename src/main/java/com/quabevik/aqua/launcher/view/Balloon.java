/*
 * Draws a speech-balloon background made of a body drawable plus an arrow drawable on one side,
 * and sizes and places popup content next to an anchor inside a PopupLayerView. preparePopup
 * measures the content within the layer's padded area, puts the frame on the side given by
 * direction, pushes it back inside that area and records the arrow's spot with setArrowPosition.
 * makePopup then installs this drawable as the content's background and creates the popup.
 * getPadding computes and caches the body padding plus the arrow inset, and draw reuses that
 * inset, so the setters that affect them set drawablesChanged.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

import com.quabevik.aqua.launcher.libcore.R;

public class Balloon extends Drawable {
	/**
	 * The direction constants are also indexes into the arrow arrays, so they must stay 0 to 3.
	 */
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	/**
	 * Throws IllegalArgumentException for any value other than the four direction constants.
	 */
	public static int oppositeDirection(int dir) {
		switch (dir) {
		case LEFT:
			return RIGHT;
		case RIGHT:
			return LEFT;
		case UP:
			return DOWN;
		case DOWN:
			return UP;
		}
		throw new IllegalArgumentException();
	}
	
	/**
	 * The inset is the arrow size minus this value, so the body reaches this many pixels under the
	 * arrow.
	 */
	private int balloonBorderPixel;
	/**
	 * UP puts the balloon above the anchor with the arrow on its bottom edge, DOWN below with the
	 * arrow on top, LEFT to the left with the arrow on its right edge, RIGHT the reverse.
	 */
	private int direction = UP;
	private Drawable backgroundDrawable;
	private Drawable[] arrowDrawables = new Drawable[4];
	/**
	 * Cached total padding (body padding plus arrow inset), valid while drawablesChanged is false.
	 */
	private Rect padding = new Rect();
	/**
	 * Space cut from the body bounds on the arrow's side so the arrow can be drawn there.
	 */
	private Rect backgroundInset = new Rect();
	private Rect tmpRect = new Rect();
	/**
	 * Set by each setter that changes padding or inset; getPadding clears it after recomputing.
	 */
	private boolean drawablesChanged = true;
	private boolean showsArrow = true;
	/**
	 * Arrow center along its edge, measured from the bounds' left for UP and DOWN or from the top
	 * for LEFT and RIGHT.
	 */
	private int arrowPosition = 0;
	
	
	public Balloon() {}
	
	public Balloon(Context context) {
		this(context, 0);
	}
	
	/**
	 * A nonzero theme is read as a style resource; zero falls back to the balloonStyle attribute.
	 * Entries that are missing give null drawables, which the getters replace with the built-in
	 * defaults.
	 */
	public Balloon(Context context, int theme) {
		TypedArray a;
		if (theme != 0)
			a = context.obtainStyledAttributes(theme, R.styleable.Balloon);
		else
			a = context.obtainStyledAttributes(null, R.styleable.Balloon, R.attr.balloonStyle, 0);
		
		setBackgroundDrawable(a.getDrawable(R.styleable.Balloon_balloon_background));
		setArrowDrawable(UP, a.getDrawable(R.styleable.Balloon_balloon_up_arrow));
		setArrowDrawable(DOWN, a.getDrawable(R.styleable.Balloon_balloon_down_arrow));
		setArrowDrawable(LEFT, a.getDrawable(R.styleable.Balloon_balloon_left_arrow));
		setArrowDrawable(RIGHT, a.getDrawable(R.styleable.Balloon_balloon_right_arrow));
		a.recycle();
		
		balloonBorderPixel = context.getResources().getDimensionPixelSize(R.dimen.balloon_border_size);
	}
	
	/**
	 * Converts anchorFrameInOut from screen coordinates to the layer's content-area coordinates by
	 * subtracting the padded top-left corner; only the left and top of windowRect affect the
	 * result.
	 */
	public static void getAnchorFrameRectInPopupLayer(PopupLayerView popupLayer, Rect anchorFrameInOut) {
		Rect contentPadding = popupLayer.getContentPadding();
		Rect windowRect = new Rect();
		popupLayer.getGlobalVisibleRect(windowRect);
		windowRect.left += contentPadding.left;
		windowRect.top += contentPadding.top;
		windowRect.right -= contentPadding.right;
		windowRect.bottom -= contentPadding.bottom;
		anchorFrameInOut.offset(-windowRect.left, -windowRect.top);
	}
	
	public void setDirection(int dir) {
		direction = dir;
		drawablesChanged = true;
		invalidateSelf();
	}
	
	public void setBackgroundDrawable(Drawable d) {
		backgroundDrawable = d;
		drawablesChanged = true;
		invalidateSelf();
	}
	
	public void setArrowDrawable(int dir, Drawable d) {
		arrowDrawables[dir] = d;
		drawablesChanged = true;
		invalidateSelf();
	}
	
	/**
	 * The default is static, so it is built once and shared by all instances without a background
	 * of their own.
	 */
	private Drawable getBackgroundDrawable() {
		if (backgroundDrawable == null) {
			if (defaultBackgroundDrawable == null)
				defaultBackgroundDrawable = createDefaultBackgroundDrawable();
			return defaultBackgroundDrawable; 
		}
		return backgroundDrawable;
	}
	
	/**
	 * Copies the shared default into this instance's slot, so later calls for the same direction
	 * return it directly.
	 */
	private Drawable getArrowDrawable() {
		if (arrowDrawables[direction] == null) {
			if (defaultArrowDrawables == null) {
				defaultArrowDrawables = new Drawable[4];
				defaultArrowDrawables[UP] = createDefaultArrowDrawable(UP);
				defaultArrowDrawables[DOWN] = createDefaultArrowDrawable(DOWN);
				defaultArrowDrawables[LEFT] = createDefaultArrowDrawable(LEFT);
				defaultArrowDrawables[RIGHT] = createDefaultArrowDrawable(RIGHT);
			}
			arrowDrawables[direction] = defaultArrowDrawables[direction];
		}
		return arrowDrawables[direction];
	}
	
	public void setShowsArrow(boolean value) {
		showsArrow = value;
		drawablesChanged = true;
		invalidateSelf();
	}
	
	/**
	 * Does not set drawablesChanged, because padding and inset do not depend on the arrow
	 * position.
	 */
	public void setArrowPosition(int x) {
		arrowPosition = x;
		invalidateSelf();
	}
	
	public int getArrowPosition() {
		return arrowPosition;
	}
	
	@Override
	public boolean getPadding(Rect padding) {
		// Example: UP with a 30-pixel-high arrow and a 2-pixel border sets backgroundInset.bottom
		// to 28, and padding.bottom becomes the body's bottom padding plus 28.
		if (drawablesChanged) {
			drawablesChanged = false;
			final Drawable backgroundDrawable = getBackgroundDrawable();
			backgroundDrawable.getPadding(this.padding);
			backgroundInset.set(0, 0, 0, 0);
			if (showsArrow) {
				Drawable arrowDrawable = getArrowDrawable();
				int arrowWidth = arrowDrawable.getIntrinsicWidth();
				int arrowHeight = arrowDrawable.getIntrinsicHeight();
				switch (direction) {
				case UP:
					backgroundInset.bottom = arrowHeight - balloonBorderPixel;
					this.padding.bottom += backgroundInset.bottom;
					break;
				case DOWN:
					backgroundInset.top = arrowHeight - balloonBorderPixel;
					this.padding.top += backgroundInset.top;
					break;
				case LEFT:
					backgroundInset.right = arrowWidth - balloonBorderPixel;
					this.padding.right += backgroundInset.right;
					break;
				case RIGHT:
					backgroundInset.left = arrowWidth - balloonBorderPixel;
					this.padding.left += backgroundInset.left;
					break;
				}
			}
		}
		// draw and preparePopup pass this.padding itself, so the copy is skipped for them. Always
		// returns true.
		if (padding != this.padding)
			padding.set(this.padding);
		return true;
	}
	
	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Called for its side effect: it refreshes backgroundInset when drawablesChanged is set.
		getPadding(this.padding);
		
		final Drawable backgroundDrawable = getBackgroundDrawable();
		backgroundDrawable.setBounds(
				bounds.left + backgroundInset.left, bounds.top + backgroundInset.top,
				bounds.right - backgroundInset.right, bounds.bottom - backgroundInset.bottom);
		backgroundDrawable.draw(canvas);
		
		if (showsArrow) {
			Drawable arrowDrawable = getArrowDrawable();
			int arrowWidth = arrowDrawable.getIntrinsicWidth();
			int arrowHeight = arrowDrawable.getIntrinsicHeight();
			int x = 0, y = 0;
			switch (direction) {
			case UP:
			case DOWN:
				x = arrowPosition + bounds.left;
				y = (direction == UP)? bounds.bottom - arrowHeight : bounds.top;
				// The arrow is centered on arrowPosition and then clamped. Example: padding left
				// and right 10, bounds 0 to 200, arrow width 30, arrowPosition 5: x = 5 - 15 =
				// -10, raised to 10, and capped at 200 - 10 - 30 = 160, giving 10.
				x = Math.min(Math.max(x - arrowWidth / 2, this.padding.left), bounds.right - this.padding.right - arrowWidth);
				break;
			case LEFT:
			case RIGHT:
				y = arrowPosition + bounds.top;
				x = (direction == LEFT)? bounds.right - arrowWidth : bounds.left;
				y = Math.min(Math.max(y - arrowHeight / 2, this.padding.top), bounds.bottom - this.padding.bottom - arrowHeight);
				break;
			default:
				throw new AssertionError();
			}
			arrowDrawable.setBounds(x, y, x + arrowWidth, y + arrowHeight);
			arrowDrawable.draw(canvas);
		}
	}
	
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}
	
	/**
	 * The anchor's screen rect goes into tmpRect; a null anchor passes a null rect, which puts the
	 * popup at the area's top-left corner.
	 */
	public void preparePopup(PopupLayerView popupLayer, View content, View anchor, Rect outContentFrame) {
		Rect anchorFrame = null;
		if (anchor != null) {
			anchorFrame = tmpRect;
			anchor.getGlobalVisibleRect(anchorFrame);
		}
		preparePopup(popupLayer, content, anchorFrame, outContentFrame);
	}
	
	public void preparePopup(PopupLayerView popupLayer, View content, Rect anchorRect, Rect outContentFrame) {
		Rect contentPadding = popupLayer.getContentPadding();
		Rect windowRect = new Rect();
		popupLayer.getGlobalVisibleRect(windowRect);
		windowRect.left += contentPadding.left;
		windowRect.top += contentPadding.top;
		windowRect.right -= contentPadding.right;
		windowRect.bottom -= contentPadding.bottom;
		int windowLeft = windowRect.left, windowTop = windowRect.top;
		
		// Placeholders only; when anchorRect is null the frame is put at the area's top-left
		// corner and these values are not used.
		int anchorLeft = windowLeft, anchorRight = windowLeft;
		int anchorTop = windowTop, anchorBottom = windowTop;
		if (anchorRect != null) {
			anchorLeft = anchorRect.left;
			anchorTop = anchorRect.top;
			anchorRight = anchorRect.right;
			anchorBottom = anchorRect.bottom;
		}

		LayoutParams lp = content.getLayoutParams();
		Rect lpRect = new Rect();
		// Margins shrink the area the balloon may use. Null or non-margin params leave lpRect
		// empty.
		if (lp instanceof MarginLayoutParams) {
			MarginLayoutParams mlp = (MarginLayoutParams) lp;
			lpRect.set(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		}
		
		// coordinates below are relative to the popup layer's content area
		int curWindowLeft, curWindowRight, curWindowTop, curWindowBottom;
		// Example: if the padded area starts at (0, 50), an anchor whose screen top is 150 gets
		// anchorTop 100.
		anchorLeft -= windowRect.left; anchorRight -= windowRect.left;
		anchorTop -= windowRect.top; anchorBottom -= windowRect.top;
		curWindowLeft = lpRect.left; curWindowTop = lpRect.top;
		curWindowRight = curWindowLeft + windowRect.width() - lpRect.right;
		curWindowBottom = curWindowTop + windowRect.height() - lpRect.bottom;
		int windowWidth = curWindowRight - curWindowLeft,
			windowHeight = curWindowBottom - curWindowTop;
		
		getPadding(padding);
		// WRAP_CONTENT or no params measures with AT_MOST, while any other width, including
		// FILL_PARENT, measures with EXACTLY.
		int widthMode = (lp == null || lp.width == LayoutParams.WRAP_CONTENT)?
				MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
		int heightMode = (lp == null || lp.height == LayoutParams.WRAP_CONTENT)?
				MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
		// Sizes include the balloon padding and are capped at the area size; negative values (wrap
		// or fill) take the whole area.
		int widthSpec = (lp == null || lp.width < 0)? windowWidth :
			Math.min(lp.width + padding.left + padding.right, windowWidth);
		int heightSpec = (lp == null || lp.height < 0)? windowHeight :
			Math.min(lp.height + padding.top + padding.bottom, windowHeight);
		// A FILL_PARENT size along the arrow axis is limited to the free space between the anchor
		// and the area edge. Example: UP with anchorTop 300 and curWindowTop 20 caps heightSpec at
		// 280.
		if (anchorRect != null) {
			boolean widthFit = (lp != null && lp.width == LayoutParams.FILL_PARENT);
			boolean heightFit = (lp != null && lp.height == LayoutParams.FILL_PARENT);
			switch (direction) {
			case UP: 
				if (heightFit)
					heightSpec = Math.min(anchorTop - curWindowTop, heightSpec);
				break;
			case DOWN:
				if (heightFit)
					heightSpec = Math.min(curWindowBottom - anchorBottom, heightSpec);
				break;
			case LEFT:
				if (widthFit)
					widthSpec = Math.min(anchorLeft - curWindowLeft, widthSpec);
				break;
			case RIGHT:
				if (widthFit)
					widthSpec = Math.min(curWindowRight - anchorRight, widthSpec);
				break;
			}
		}
		
		// The balloon padding is removed again before measuring the content, with a floor of 0.
		widthSpec = Math.max(widthSpec - (padding.left + padding.right), 0);
		heightSpec = Math.max(heightSpec - (padding.top + padding.bottom), 0);
		content.measure(
				MeasureSpec.makeMeasureSpec(widthSpec, widthMode),
				MeasureSpec.makeMeasureSpec(heightSpec, heightMode));
		// Anchor coordinates were copied into locals above, so writing outContentFrame is safe
		// even when it is the same object as anchorRect.
		outContentFrame.set(0, 0,
				content.getMeasuredWidth() + (padding.left + padding.right),
				content.getMeasuredHeight() + (padding.top + padding.bottom));
		
		if (anchorRect != null) {
			switch (direction) {
			case UP:
			case DOWN:
				int x = 0, y = 0;
				// Example: anchor left 100 and right 140 give center 120, so a 200-wide frame
				// starts at 20; if curWindowLeft is 30 it moves to 30.
				y = (direction == UP)? anchorTop - outContentFrame.height() : anchorBottom;
				int anchorArrowX = (anchorLeft + anchorRight) / 2;
				outContentFrame.offset(anchorArrowX - outContentFrame.width() / 2, y);
				if (outContentFrame.left < curWindowLeft)
					outContentFrame.offset(curWindowLeft - outContentFrame.left, 0);
				else if (outContentFrame.right > curWindowRight)
					outContentFrame.offset(curWindowRight - outContentFrame.right, 0);
				// Only an UP balloon is pushed down when its top leaves the area; otherwise a
				// bottom overflow pushes it up.
				if (direction == UP && outContentFrame.top < curWindowTop)
					outContentFrame.offset(0, curWindowTop - outContentFrame.top);
				else if (outContentFrame.bottom > curWindowBottom)
					outContentFrame.offset(0, curWindowBottom - outContentFrame.bottom);
				// Continuing the example, the arrow position is 120 - 30 = 90, so the arrow still
				// points at the anchor's center after the shift.
				setArrowPosition(anchorArrowX - outContentFrame.left);
				break;
			case LEFT:
			case RIGHT:
				x = (direction == LEFT)? anchorLeft - outContentFrame.width() : anchorRight;
				int anchorArrowY = (anchorTop + anchorBottom) / 2;
				outContentFrame.offset(x, anchorArrowY - outContentFrame.height() / 2);
				if (outContentFrame.top < curWindowTop)
					outContentFrame.offset(0, curWindowTop - outContentFrame.top);
				else if (outContentFrame.bottom > curWindowBottom)
					outContentFrame.offset(0, curWindowBottom - outContentFrame.bottom);
				// Only a LEFT balloon is pushed right when its left edge leaves the area;
				// otherwise a right overflow pushes it left.
				if (direction == LEFT && outContentFrame.left < curWindowLeft)
					outContentFrame.offset(curWindowLeft - outContentFrame.left, 0);
				else if (outContentFrame.right > curWindowRight)
					outContentFrame.offset(curWindowRight - outContentFrame.right, 0);
				setArrowPosition(anchorArrowY - outContentFrame.top);
				break;
			}
		} else {
			// Without an anchor the frame sits at the top-left corner of the area inside the
			// margins.
			outContentFrame.offset(curWindowLeft, curWindowTop);
		}
	}
	
	/**
	 * The anchor overload also writes the anchor's frame into tmpRect, so both rects share one
	 * object here.
	 */
	public PopupLayerView.Popup makePopup(PopupLayerView popupLayer, View content, View anchor) {
		final Rect rect = tmpRect;
		preparePopup(popupLayer, content, anchor, rect);
		return makePopup(popupLayer, content, rect.left, rect.top, rect.right, rect.bottom);
	}
	
	public PopupLayerView.Popup showPopup(PopupLayerView popupLayer, View content, Rect anchorRect) {
		final Rect rect = tmpRect;
		preparePopup(popupLayer, content, anchorRect, rect);
		return makePopup(popupLayer, content, rect.left, rect.top, rect.right, rect.bottom);
	}
	
	/**
	 * Setting this balloon as background makes the content's padding leave room for the body
	 * border and the arrow. setBounds takes width and height as its last two arguments.
	 */
	public PopupLayerView.Popup makePopup(PopupLayerView popupLayer, View content,
			int l, int t, int r, int b) {
		content.setBackgroundDrawable(this);
		PopupLayerView.Popup popup = popupLayer.createPopup(content);
		popup.setBounds(l, t, r - l, b - t);
		return popup;
	}

	/**
	 * Static defaults shared by every Balloon instance and created on first use.
	 */
	private static Drawable defaultBackgroundDrawable;
	private static Drawable[] defaultArrowDrawables;
	/**
	 * Rounded rectangle with radius 10, 200 by 200 intrinsic size and 10 pixels of padding on each
	 * side.
	 */
	private Drawable createDefaultBackgroundDrawable() {
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(
				new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, null, null));
		bg.setIntrinsicWidth(200);
		bg.setIntrinsicHeight(200);
		bg.setPadding(10, 10, 10, 10);
		bg.getPaint().setColor(0xff444444);
		return bg;
	}
	
	/**
	 * Builds a 30 by 30 triangle whose tip faces the anchor, e.g. for UP the tip is at (15, 30) on
	 * the bottom edge. Returns null for an unknown direction.
	 */
	private Drawable createDefaultArrowDrawable(int direction) {
		Path path = new Path();
		switch (direction) {
		case UP:
			path.moveTo(0, 0);
			path.lineTo(15, 30);
			path.lineTo(30, 0);
			break;
		case DOWN:
			path.moveTo(0, 30);
			path.lineTo(15, 0);
			path.lineTo(30, 30);
			break;
		case LEFT:
			path.moveTo(0, 0);
			path.lineTo(30, 15);
			path.lineTo(0, 30);
			break;
		case RIGHT:
			path.moveTo(30, 0);
			path.lineTo(0, 15);
			path.lineTo(30, 30);
			break;
		default:
			return null;
		}
		ShapeDrawable sd = new ShapeDrawable(new PathShape(path, 30, 30));
		sd.setIntrinsicWidth(30);
		sd.setIntrinsicHeight(30);
		sd.getPaint().setColor(0xff444444);
		return sd;
	}
}
