/*
 * Overlay view that draws a frame and four edge grips around a target view's bounds and lets the
 * user drag an edge or corner to resize it. setTargetView stores a weak reference to the target, a
 * copy of its bounds and a ResizingCallback, and show makes the layer active and visible. A
 * touch-down inside a 50-pixel band around the bounds picks a ResizingMode from the nearest
 * handle. Each move reshapes resizeRect and asks canResize, and the touch-up asks resizeTo for the
 * real bounds, which become the new targetRect. Registered listeners hear show, hide, resize start
 * and each committed resize.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ResizingLayerView extends View {

	/**
	 * Scratch rectangle reused by isInsideHitArea and isInsideHandle, so touch tests allocate
	 * nothing.
	 */
	private final Rect hitRect = new Rect();
	/**
	 * Committed bounds of the target in this view's coordinates, replaced only by setTargetView or
	 * by the bounds resizeTo reports.
	 */
	private final Rect targetRect = new Rect();
	/**
	 * Working bounds during a drag, copied from targetRect on touch-down and reshaped on each
	 * move.
	 */
	private final Rect resizeRect = new Rect();
	
	/**
	 * Held weakly so the layer does not keep the target alive; get() may return null, and that
	 * null is passed to the callback and listeners as is.
	 */
	private WeakReference<View> targetRef;
	private int pointerId = -1;
	
	private ResizingCallback callback;
	private final List<ResizingListener> listeners = new ArrayList<ResizingListener>();
	
	/**
	 * True between show and hide; gates touch handling, key handling and drawing.
	 */
	private boolean active;
	/**
	 * True from an accepted touch-down until touch-up; selects the pressed drawables and
	 * resizeRect for drawing.
	 */
	private boolean dragging;
	/**
	 * Last answer of canResize; when false, onDraw tints resizeRect with the translucent red fill.
	 */
	private boolean accepted;
	/**
	 * Edge or corner chosen at touch-down, reused by moves, touch-up and grip drawing.
	 */
	private ResizingMode mode;
	
	private Drawable gripLeft, gripRight, gripTop, gripBottom;
	private Drawable gripLeftPressed, gripRightPressed, gripTopPressed, gripBottomPressed;
	private Drawable frameLine, framePressedLine;
	private Paint borderPaint;
	private Paint fillPaint;

	public ResizingLayerView(Context context) {
		this(context, null);
	}

	public ResizingLayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ResizingLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initState();
	}

	public void addListener(ResizingListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Makes the view focusable, also in touch mode, so it can receive key events such as Back
	 * while shown.
	 */
	private void initState() {
		dragging = false;
		active = false;
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		initLayer();
	}
	
	private void initLayer() {
		loadDrawables();
	}
	
	/**
	 * A null target is ignored and leaves the previous target, callback and bounds in place.
	 * targetBounds is copied by value, so later changes to the caller's Rect do not move the
	 * frame.
	 */
	public void setTargetView(View targetView, Rect targetBounds, ResizingCallback callback) {
		if (targetView == null)
			return;

		this.targetRef = new WeakReference<View>(targetView);
		this.callback = callback;
		
		targetRect.set(targetBounds);
	}
	
	/**
	 * Does nothing when already active, so listeners get onShow once per transition.
	 */
	public void show() {
		if (isShowing())
			return;
		
		active = true;
		setVisibility(VISIBLE);
		notifyShow();
		
		invalidate();
	}
	
	/**
	 * Does nothing when already inactive, so onHide is not repeated.
	 */
	public void hide() {
		if (!isShowing())
			return;
		
		active = false;
		setVisibility(INVISIBLE);
		notifyHide();
		
		invalidate();
	}

	public boolean isShowing() {
		return active;
	}
	
	/**
	 * While active every key is consumed and only Back acts, hiding the layer; when inactive the
	 * default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (active) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				hide();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return active ? true : super.onKeyUp(keyCode, event);
	}

	/**
	 * Only down, move and up are handled; cancel and other actions return false. Coordinates are
	 * truncated to ints.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		
		final int actionMasked = ev.getActionMasked();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		
		if (actionMasked == MotionEvent.ACTION_DOWN) {
			result = onTouchDown(x, y);
		} else if (actionMasked == MotionEvent.ACTION_MOVE) {
			result = onTouchMove(x, y);
		} else if (actionMasked == MotionEvent.ACTION_UP) {
			result = onTouchUp(x, y);
		}
		
        return result;
	}

	/**
	 * When inactive it returns false, so the view does not take the gesture. A down outside the
	 * band around targetRect, or inside it but near none of the eight handles, hides the layer and
	 * consumes the touch.
	 */
	private boolean onTouchDown(int x, int y) {
		if (!active)
			return false;
		
		if (!isInsideHitArea(x, y)) {
			hide();
			return true;
		}

		mode = findResizingMode(x, y);
		if (mode == ResizingMode.None) {
			hide();
			return true;
		}

		// The drag starts from the committed bounds, and accepted is reset so no red tint shows
		// until a move asks canResize.
		resizeRect.set(targetRect);
		accepted = true;
		dragging = true;
		
		// The callback gets onResizeBegin before the listeners get onResizeStart.
		final View target = targetRef.get();
		if (callback != null) {
			callback.onResizeBegin(target);
		}
		notifyResizeStart(target);
		
		invalidate();
		
		return true;
	}

	/**
	 * Each move reshapes resizeRect and asks canResize, which only records acceptance; targetRect
	 * stays unchanged until the finger lifts.
	 */
	private boolean onTouchMove(int x, int y) {
		if (!active || !dragging)
			return false;
		
		updateResizeRect(mode, x, y);
		dispatchResize(resizeRect.left, resizeRect.top, resizeRect.width(), resizeRect.height());
		
		invalidate();
		
		return true;
	}

	/**
	 * The final position is checked with canResize once more. resizeTo runs only if that passes,
	 * and its reported rectangle becomes targetRect and goes to listeners only if resizeTo returns
	 * true. In every case dragging ends here.
	 */
	private boolean onTouchUp(int x, int y) {
		if (!active || !dragging)
			return false;
		
		final View target = targetRef.get();
		
		updateResizeRect(mode, x, y);
		if (dispatchResize(resizeRect.left, resizeRect.top, resizeRect.width(), resizeRect.height())) {
			if (callback != null) {
				Rect outRealResizeRect = new Rect();
				if (callback.resizeTo(target, mode, resizeRect.left, resizeRect.top, resizeRect.width(), resizeRect.height(), outRealResizeRect)) {
					targetRect.set(outRealResizeRect);
					
					notifyResizing(target, targetRect.left, targetRect.top, targetRect.width(), targetRect.height());
				}
			}
		}
		
		dragging = false;
		accepted = true;
		
		invalidate();
		
		return true;
	}

	/**
	 * Moves only the edges named by mode to the touch point. A moving edge is kept from crossing
	 * its opposite edge, so width and height stay at least zero, and left and top are kept at or
	 * above 0. Example: with resizeRect (100,100,300,300) and mode Left, a touch at x=350 gives
	 * left=300 and width 0, and a touch at x=-20 gives left=0.
	 */
	private void updateResizeRect(ResizingMode mode, int x, int y) {
		if (ResizingMode.isContainLeft(mode)) {
			resizeRect.left = x;
			if (resizeRect.left > resizeRect.right) {
				resizeRect.left = resizeRect.right;
			} else if (resizeRect.left < 0) {
				resizeRect.left = 0;
			}
		}
		
		if (ResizingMode.isContainRight(mode)) {
			resizeRect.right = x;
			if (resizeRect.right < resizeRect.left) {
				resizeRect.right = resizeRect.left;
			}
		}
		
		if (ResizingMode.isContainTop(mode)) {
			resizeRect.top = y;
			if (resizeRect.top > resizeRect.bottom) {
				resizeRect.top = resizeRect.bottom;
			} else if (resizeRect.top < 0) {
				resizeRect.top = 0;
			}
		}
		
		if (ResizingMode.isContainBottom(mode)) {
			resizeRect.bottom = y;
			if (resizeRect.bottom < resizeRect.top) {
				resizeRect.bottom = resizeRect.top;
			}
		}
	}
	
	/**
	 * Without a callback every size is rejected. The answer is stored in accepted for onDraw and
	 * also returned.
	 */
	private boolean dispatchResize(int l, int t, int w, int h) {
		final View target = targetRef.get();
		boolean result = (callback != null) ? callback.canResize(target, mode, l, t, w, h) : false;
		accepted = result;
		return result;
	}

	/**
	 * Inset by -50 grows targetRect by 50 px on every side. For example, bounds (100,100,300,300)
	 * accept touches within (50,50,350,350), with right and bottom exclusive as Rect.contains
	 * defines.
	 */
	private boolean isInsideHitArea(int x, int y) {
		hitRect.set(targetRect);
		hitRect.inset(-50, -50);
		return hitRect.contains(x, y);
	}

	private void notifyShow() {
		for (ResizingListener listener : listeners) {
			listener.onShow();
		}
	}
	
	private void notifyHide() {
		for (ResizingListener listener : listeners) {
			listener.onHide();
		}
	}
	
	private void notifyResizeStart(View target) {
		for (ResizingListener listener : listeners) {
			listener.onResizeStart(target);
		}
	}

	private void notifyResizing(View target, int l, int t, int w, int h) {
		for (ResizingListener listener : listeners) {
			listener.onResizing(target, l, t, w, h);
		}
	}
	
	/**
	 * All four normal grips share one Drawable instance and all four pressed grips share another,
	 * so in drawGrips each setBounds must come right before its draw.
	 */
	private void loadDrawables() {
		Drawable gripDrawable = getContext().getResources().getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip);
		gripLeft = gripRight = gripTop = gripBottom = gripDrawable;
		gripDrawable = getContext().getResources().getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip_pressed);
		gripLeftPressed = gripRightPressed = gripTopPressed = gripBottomPressed = gripDrawable;
		
		frameLine = getContext().getResources().getDrawable(ResourceIds.Drawable2.resizing_rect_line);
		framePressedLine = getContext().getResources().getDrawable(ResourceIds.Drawable2.resizing_rect_line_pressed);
	}

	/**
	 * Paints are built lazily on the first draw and kept. Nothing more is drawn while inactive or
	 * when targetRect is empty.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (borderPaint == null) {
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setDither(true);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setStrokeWidth(2.0f);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeJoin(Paint.Join.ROUND);
			borderPaint.setStrokeCap(Paint.Cap.ROUND);
			// Dash pattern of 8 px on and 8 px off, with phase 1.
			borderPaint.setPathEffect(new DashPathEffect(new float[] {8, 8}, 1));
			borderPaint.setShadowLayer(3, 0, 0, Color.BLACK);
		}
		
		if (fillPaint == null) {
			fillPaint = new Paint();
			// Red at alpha 70 of 255, a translucent tint.
			fillPaint.setColor(Color.argb(70, 255, 0, 0));
		}

		if (!active || targetRect.isEmpty())
			return;
		
		drawFrame(canvas);
		drawGrips(canvas);

		// The red tint marks a drag position that canResize rejected.
		if (!accepted)
			canvas.drawRect(resizeRect, fillPaint);
	}

	private final Rect paddingRect = new Rect();
	/**
	 * While dragging, the pressed frame follows resizeRect and the committed bounds are outlined
	 * with the dashed border underneath it. Otherwise the normal frame sits on targetRect.
	 */
	private void drawFrame(Canvas canvas) {
		Drawable frame = null;
		Rect bounds = null;
		if (dragging) {
			frame = framePressedLine;
			bounds = resizeRect;
		} else {
			frame = frameLine;
			bounds = targetRect;
		}
		
		// A nine-patch is grown outward by the padding in paddingRect so that its content area
		// lines up with the bounds.
		if (frame instanceof NinePatchDrawable) {
			((NinePatchDrawable) framePressedLine).getPadding(paddingRect);
			frame.setBounds(
					bounds.left - paddingRect.left, 
					bounds.top - paddingRect.top, 
					bounds.right + paddingRect.right, 
					bounds.bottom + paddingRect.bottom);
		} else {
			frame.setBounds(bounds);
		}
		
		if (dragging) {
			canvas.drawRect(targetRect, borderPaint);
		}
		frame.draw(canvas);
	}
	
	/**
	 * Centres a grip on the midpoint of each edge. The canvas is translated to the bounds'
	 * top-left so grip positions are relative, and the translate back at the end must stay paired
	 * with it. While dragging, the grips follow resizeRect and those on moving edges switch to the
	 * pressed image.
	 */
	private void drawGrips(Canvas canvas) {
		Drawable drawableLeft = gripLeft;
		Drawable drawableTop = gripTop;
		Drawable drawableRight = gripRight;
		Drawable drawableBottom = gripBottom;
		
		Rect bounds = targetRect;
		
		if (dragging) {
			if (ResizingMode.isContainLeft(mode)) {
				drawableLeft = gripLeftPressed;
			}
			if (ResizingMode.isContainRight(mode)) {
				drawableRight = gripRightPressed;
			}
			if (ResizingMode.isContainTop(mode)) {
				drawableTop = gripTopPressed;
			}
			if (ResizingMode.isContainBottom(mode)) {
				drawableBottom = gripBottomPressed;
			}
			
			bounds = resizeRect;
		}
		
		canvas.translate(bounds.left, bounds.top);
		
		final int borderW = drawableLeft.getIntrinsicWidth();
		final int borderH = drawableLeft.getIntrinsicHeight();
		// Example: a 20x20 grip on bounds 200 tall is placed at (-10, 90), centred on the left
		// edge.
		final int left = - borderW / 2;
		final int top = (bounds.height() - borderH) / 2;
		drawableLeft.setBounds(left, top, left + borderW, top + borderH);
		drawableLeft.draw(canvas);

		final int borderW2 = drawableTop.getIntrinsicWidth();
		final int borderH2 = drawableTop.getIntrinsicHeight();
		final int left2 = (bounds.width() - borderW2) / 2;
		final int top2 = - borderH2 / 2;
		drawableTop.setBounds(left2, top2, left2 + borderW2, top2 + borderH2);
		drawableTop.draw(canvas);

		final int borderW3 = drawableRight.getIntrinsicWidth();
		final int borderH3 = drawableRight.getIntrinsicHeight();
		// Right and bottom grips are centred on x=width and y=height by subtracting half their
		// size.
		final int left3 = bounds.width() - borderW3 / 2;
		final int top3 = (bounds.height() - borderH3) / 2;
		drawableRight.setBounds(left3, top3, left3 + borderW3, top3 + borderH3);
		drawableRight.draw(canvas);

		final int borderW4 = drawableBottom.getIntrinsicWidth();
		final int borderH4 = drawableBottom.getIntrinsicHeight();
		final int left4 = (bounds.width() - borderW4) / 2;
		final int top4 = bounds.height() - borderH4 / 2;
		drawableBottom.setBounds(left4, top4, left4 + borderW4, top4 + borderH4);
		drawableBottom.draw(canvas);
		
		canvas.translate(-bounds.left, -bounds.top);
	}
	
	/**
	 * Tests a 100x100 square centred on (x, y).
	 */
	private boolean isInsideHandle(int x, int y, int touchX, int touchY) {
		hitRect.set(x - 50, y - 50, x + 50, y + 50);
		return hitRect.contains(touchX, touchY);
	}

	/**
	 * Corners are tested before edge midpoints, so on a small target where the squares overlap,
	 * the corner wins. Example: for bounds (100,100,300,300), a touch at (110,190) misses every
	 * corner square and lands in the Left square around (100,200).
	 */
	private ResizingMode findResizingMode(int x, int y) {
		return isInsideHandle(targetRect.left, targetRect.top, x, y) ? ResizingMode.LeftTop : 
			isInsideHandle(targetRect.right, targetRect.top, x, y) ? ResizingMode.RightTop 
				: isInsideHandle(targetRect.left, targetRect.bottom, x, y) ? ResizingMode.LeftBottom
						: isInsideHandle(targetRect.right, targetRect.bottom, x, y) ? ResizingMode.RightBottom
								: isInsideHandle(targetRect.left, targetRect.top + targetRect.height()/2, x, y) ? ResizingMode.Left
										: isInsideHandle(targetRect.left + targetRect.width()/2, targetRect.top, x, y) ? ResizingMode.Top
												: isInsideHandle(targetRect.right, targetRect.top + targetRect.height()/2, x, y) ? ResizingMode.Right
														: isInsideHandle(targetRect.left + targetRect.width()/2, targetRect.bottom, x, y) ? ResizingMode.Bottom
																: ResizingMode.None;
	}

	/**
	 * Names the edges a drag moves. Each helper reports whether a mode moves that edge, and None
	 * moves none.
	 */
	public enum ResizingMode {
		None, Left, Top, Right, Bottom, LeftTop, RightTop, LeftBottom, RightBottom;

		public static boolean isContainLeft(ResizingMode mode) {
			return mode == Left || mode == LeftTop || mode == LeftBottom;
		}
		
		public static boolean isContainTop(ResizingMode mode) {
			return mode == Top || mode == LeftTop || mode == RightTop;
		}
		
		public static boolean isContainRight(ResizingMode mode) {
			return mode == Right || mode == RightTop || mode == RightBottom;
		}
		
		public static boolean isContainBottom(ResizingMode mode) {
			return mode == Bottom || mode == LeftBottom || mode == RightBottom;
		}
	}
	
	/**
	 * canResize vets each size during a drag, and resizeTo applies the final one, writing the
	 * resulting bounds into outRealResizeBounds.
	 */
	public interface ResizingCallback {
		void onResizeBegin(View target);
		boolean canResize(View target, ResizingMode mode, int l, int t, int w, int h);
		boolean resizeTo(View target, ResizingMode mode, int l, int t, int w, int h, Rect outRealResizeBounds);
	}
	
	/**
	 * Listeners are notified in the order they were added.
	 */
	public static interface ResizingListener {
		void onShow();
		void onResizeStart(View target);
		void onResizing(View target, int l, int t, int w, int h);
		void onHide();
	}
}
