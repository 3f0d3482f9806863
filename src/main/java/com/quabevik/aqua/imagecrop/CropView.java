/*
 * Shows a drawable fitted to the view and dims everything outside a crop rectangle, which the user
 * can drag or resize. The image can be rotated in quarter turns, and the view zooms and pans to
 * keep the crop in view. The crop rectangle lives in CropRectLayer as fractions 0..1 of the image.
 * Each touch is first mapped back into the unrotated image frame by getRotatedTouchPos, then
 * turned into fractions through scaledImageRect. imageMatrix holds only centering, pan and zoom;
 * rotation about the view center is added at draw time in applyRotateAndMatrix. Fitted bounds are
 * built lazily once the view has a size, and a rotation animator and a centering animator, which
 * may run together, rewrite the shared matrix fields on each frame.
 */
package com.quabevik.aqua.imagecrop;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.imagecrop.CropRectLayer.CropResizeMode;

/**
 * Several RectF and Matrix fields are scratch objects overwritten by each hit test, move or frame,
 * so a value read from one of them is only good until the next such call.
 */
public class CropView extends View {
	private static final String TAG = CropView.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Duration shared by the rotation and centering animators, which start together when the image
	 * is rotated.
	 */
	private static final int ANIMATION_DURATION_IN_MS = 350;
	/**
	 * Upper clamp for imageMatrixScale in both centering routines; the lower clamp is 1, the
	 * fitted size.
	 */
	private static final float CROP_MAX_SCALE_FACTOR = 10.0f;

	/**
	 * Smallest crop side while resizing, converted to pixels in init and to image fractions on
	 * every move: 20dp at density 3 is 60px, which over a 1080px-wide scaled image is about 0.056.
	 */
	private static final int CROP_RESIZING_RECT_MIN_SIZE_IN_DP = 20;
	/**
	 * Grab zones around the crop edges: the inner size reaches into the crop rectangle, the outer
	 * size reaches out from it. A touch deeper inside than the inner size drags the crop, while a
	 * touch in the band between the two resizes it.
	 */
	private static final int RESIZE_ACTION_AREA_INNER_SIZE_IN_DP = 10;
	private static final int RESIZE_ACTION_AREA_OUTER_SIZE_IN_DP = 20;

	/**
	 * Holds the crop rectangle in image fractions and draws it; built through the overridable
	 * createCropRectLayer.
	 */
	private CropRectLayer cropRectLayer;

	private float cropResizingRectMinSize;
	private float resizeActionAreaInnerSize;
	private float resizeActionAreaOuterSize;

	/**
	 * Chosen on ACTION_DOWN and kept for the whole gesture; it also decides what onTouchEvent
	 * returns.
	 */
	private TouchOperation touchOperation;
	/**
	 * Single edge that leads a corner drag when uniform resizing is on, picked by
	 * getBaseResizeMode at touch down or set through setResizeMode.
	 */
	private CropResizeMode baseMode;
	/**
	 * Previous touch in the unrotated frame, in whole pixels, used to turn moves into drag deltas.
	 */
	private final Point lastTouchEventPoint = new Point();
	/**
	 * Pointer that started the gesture; moves and ups from any other pointer are ignored.
	 */
	private int firstPointerId;

	/**
	 * When true, a resize keeps the width-to-height ratio the rectangle had at touch down.
	 */
	private boolean enableUniformResizing;
	
	private Drawable imageDrawable;
	/**
	 * Set by setImage and setInitCropRect; validateDrawableBound clears it once the view has a
	 * non-zero size.
	 */
	private boolean invalidateDrawableBound = false;
	/**
	 * Zoom on top of the fitted size, held in [1, CROP_MAX_SCALE_FACTOR] by the centering code.
	 */
	private float imageMatrixScale = 1.0f;
	/**
	 * Current on-screen angle; during a rotation it takes in-between values and can end at 360
	 * rather than 0.
	 */
	protected float imageMatrixRotateDegree = 0.0f;
	/**
	 * Pan offsets in view pixels, applied after the zoom; set by the centering code.
	 */
	private float imageMatrixTranslationX = 0.0f;
	private float imageMatrixTranslationY = 0.0f;
	/**
	 * Fitted image size with origin (0,0): the drawable scaled to fit inside the view with its
	 * aspect kept.
	 */
	private final Rect drawableRenderBound = new Rect(); 
	/**
	 * Drawable bound mapped through imageMatrix, i.e. where the unrotated image lies in view
	 * pixels. Every touch-to-fraction conversion divides by its width or height.
	 */
	private final RectF scaledImageRect = new RectF();
	/**
	 * Same mapping as scaledImageRect, redone in onDraw to place the dim hole and the crop layer.
	 */
	private final RectF zeroRect = new RectF();
	/**
	 * Translation and zoom only; rotation is prepended separately when drawing.
	 */
	protected final Matrix imageMatrix = new Matrix();
	private final Matrix tempMatrix = new Matrix();
	private float[] tempPoints = new float[2];
	private Paint dimPaint;
	private Paint clearPaint;

	private ValueAnimator rotateAnimator;
	private Animator centeringAnimator;
	/**
	 * Target angle of the running rotation, raised by 360 where that makes the turn shorter.
	 */
	private float rotateAniDst;
	/**
	 * Extra zoom used at 90 or 270 degrees so the quarter-turned image fills the view as fully as
	 * the upright one.
	 */
	private float landScapeImageScaleFactor = 1.0f;

	private final RectF hitTestRect = new RectF();
	private final RectF dimClearRect = new RectF();
	
	/**
	 * Becomes true after the first drag or resize step and is not reset anywhere here.
	 */
	private boolean isEditedImage = false;
	
	/**
	 * End crop rectangle of the running rotation; getCurrentCropRect returns it while rotating so
	 * centering aims at the final crop.
	 */
	private final RectF rotateAniDstCropRect = new RectF();

	/**
	 * originRect is the crop rectangle at touch down; each resize move rebuilds its result into
	 * tempRect from originRect, not from the previous move.
	 */
	private final RectF tempRect = new RectF();
	private final RectF originRect = new RectF();

	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CropView(Context context) {
		this(context, null);
	}

	public CropView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Factory for the crop layer. It is called from init inside the View constructor, so an
	 * override runs before the subclass's own field initializers have run.
	 */
	protected CropRectLayer createCropRectLayer() {
		return new CropRectLayer();
	}

	/**
	 * Converts the dp constants to pixels for this display and starts with the crop covering the
	 * whole image.
	 */
	private void init() {
		initDrawResources();

		cropResizingRectMinSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CROP_RESIZING_RECT_MIN_SIZE_IN_DP, getResources().getDisplayMetrics()); 
		resizeActionAreaInnerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RESIZE_ACTION_AREA_INNER_SIZE_IN_DP, getResources().getDisplayMetrics()); 
		resizeActionAreaOuterSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RESIZE_ACTION_AREA_OUTER_SIZE_IN_DP, getResources().getDisplayMetrics()); 

		cropRectLayer = createCropRectLayer();
		
		setCropRectByFactor(0, 0, 1, 1);
	}
	
	public void enableUniformResizing(boolean enable) {
		enableUniformResizing = enable;
	}
	
	public boolean isEnableUniformResizing() {
		return enableUniformResizing;
	}

	/**
	 * The fitted bounds are not computed here, because the view may not be measured yet; they are
	 * rebuilt on the next draw. The crop rectangle is left as it is.
	 */
	public void setImage(Drawable drawable) {
		this.imageDrawable = drawable;
		this.invalidateDrawableBound = true;
		invalidate();
	}

	public void setHorizontalGripDrawable(Drawable normalGrip, Drawable pressedGrip) {
		cropRectLayer.setHorizontalGripDrawable(normalGrip, pressedGrip);
	}

	public void setVerticalGripDrawable(Drawable normalGrip, Drawable pressedGrip) {
		cropRectLayer.setVerticalGripDrawable(normalGrip, pressedGrip);
	}

	public void setResizingRectDrawable(Drawable regionRectDrawable, Drawable gridDrawable) {
		cropRectLayer.setResizingRectDrawable(regionRectDrawable, gridDrawable);
	}
	
	/**
	 * While a rotation animates this reports the angle it is heading to, not the in-between one;
	 * the modulo turns a 360 end value into 0.
	 */
	public float getImageRotateDegree() {
		float result = (rotateAnimator != null && rotateAnimator.isRunning()) ? rotateAniDst : imageMatrixRotateDegree;
		return (result % 360);
	}

	/**
	 * Builds the crop rectangle to use after a quarter turn: the on-screen crop is given swapped
	 * sides, scaled up by the ratio of the bound's sides, shrunk to fit the bound, and kept on the
	 * old center. Example: bound 1080x810, full crop. maxScale = 1080/810 = 1.333, giving
	 * 1080x1440. That is shrunk by 1440/810 = 1.778 to 607.5x810, i.e. fractions 0.5625x1. The
	 * result is (0.21875, 0, 0.78125, 1).
	 */
	protected RectF createRotatedCropRect(Rect drawableRenderBound, RectF cropRect) {
		float centerX = cropRect.centerX();
		float centerY = cropRect.centerY();

		float curCropWidth = cropRect.width() * drawableRenderBound.width();
		float curCropHeight = cropRect.height() * drawableRenderBound.height();

		float rotatedCropWidth = curCropHeight;
		float rotatedCropHeight = curCropWidth;

		float maxScale = (float) 1;
		// Both branches reduce to a ratio of the bound's sides: here cw*Bh/(cw*Bw) = Bh/Bw, and in
		// the else branch Bw/Bh.
		if (cropRect.width() > cropRect.height()) {
			maxScale = (cropRect.width() * drawableRenderBound.height()) / rotatedCropHeight;
		} else {
			maxScale = (cropRect.height() * drawableRenderBound.width()) / rotatedCropWidth;
		}

		rotatedCropWidth *= maxScale;
		rotatedCropHeight *= maxScale;

		float rotateRectScale = (float) 1;

		// Shrink evenly on both axes so the swapped rectangle fits inside the image bound.
		if (rotatedCropWidth > drawableRenderBound.width() || rotatedCropHeight > drawableRenderBound.height()) {
			rotateRectScale = Math.max(rotatedCropWidth / drawableRenderBound.width(), rotatedCropHeight / drawableRenderBound.height());
		}

		rotatedCropWidth = rotatedCropWidth / rotateRectScale;
		rotatedCropHeight = rotatedCropHeight / rotateRectScale;

		float newWidthFactor = rotatedCropWidth / drawableRenderBound.width();
		float newHeightFactor = rotatedCropHeight / drawableRenderBound.height();

		// Center on the old center, then push the rectangle back inside [0,1] on each axis.
		float left = centerX - newWidthFactor / 2;
		float top = centerY - newHeightFactor / 2;

		if (left < 0) {
			left = 0;
		} else if (left + newWidthFactor > 1) {
			left = 1 - newWidthFactor;
		}

		if (top < 0) {
			top = 0;
		} else if (top + newHeightFactor > 1) {
			top = 1 - newHeightFactor;
		}

		RectF dstCropRect = new RectF(left, top, left + newWidthFactor, top + newHeightFactor);
		return dstCropRect;
	}

	/**
	 * Takes an absolute angle and normalises it to [0,360); for example -90 becomes 270. The new
	 * crop is the swapped-sides rectangle from createRotatedCropRect. Any running rotation is
	 * cancelled and restarted from the current in-between angle. Centering then animates at the
	 * same time toward the target orientation, since it reads getImageRotateDegree.
	 */
	public void setImageRotateDegree(float degree) {
		while (degree < 0) {
			degree += 360;
		}
		degree %= 360;
		
		// Computed before the old animator is cancelled, so if a rotation is still running the
		// swap starts from that rotation's end rectangle.
		RectF dstCropRect = createRotatedCropRect(getDrawableRenderBound(), getCurrentCropRect());

		if (rotateAnimator != null) {
			rotateAnimator.cancel();
		}
		rotateAnimator = createRotateAnimator(degree, dstCropRect);
		rotateAnimator.start();
		startImageCenteringAnimation();
	}
	
	/**
	 * Applies a crop given in image pixels, together with a rotation, without animating. Each edge
	 * is divided by the intrinsic size and clamped to [0,1]; for example left 1000 on a
	 * 4000px-wide image gives 0.25. Nothing happens until a drawable is set.
	 */
	public void setInitCropRect(RectF cropRect, float degree) {
		if(imageDrawable == null) {
			return;
		}
			
		while (degree < 0) {
			degree += 360;
		}
		degree %= 360;
		
		int width = imageDrawable.getIntrinsicWidth();
		int height = imageDrawable.getIntrinsicHeight();
		
		float left = cropRect.left / width;  
		float top = cropRect.top / height;
		float right = cropRect.right / width;
		float bottom = cropRect.bottom / height;
		
		RectF dstCropRect = new RectF(validateCropRange(left), validateCropRange(top), validateCropRange(right), validateCropRange(bottom));
		rotateCropRect(degree, dstCropRect);
		
		// Forces the bounds to be rebuilt for the current size. If the view is not laid out yet
		// the flag stays set, centering is skipped here, and the bounds are built on the first
		// draw.
		invalidateDrawableBound = true;
		validateDrawableBound(getWidth(), getHeight());
		if (!invalidateDrawableBound) {
			imageCentering();
		}
		invalidate();
	}

	/**
	 * Maps a view touch, in place, into the frame of the unrotated image for the quarter turn of
	 * imageMatrixRotateDegree. Angles between quarters fall to the lower quarter, so 45 counts as
	 * 0. widthHeightDiff corrects for a non-square view turning about its center. On a 1080x1920
	 * view at 180 degrees, (100,200) becomes (980,1720); at 90 degrees the center (540,960) maps
	 * to itself.
	 */
	private void getRotatedTouchPos(float[] inOutPoints) {
		float rotate = this.imageMatrixRotateDegree;

		int widthHeightDiff = (getHeight() - getWidth()) / 2;
		int rotateType = (int) (rotate / 90) % 4;

		if (rotateType == 1) {
			float temp = inOutPoints[1];
			inOutPoints[1] = widthHeightDiff + (getWidth() - inOutPoints[0]);
			inOutPoints[0] = temp - widthHeightDiff;
		} else if (rotateType == 2) {
			inOutPoints[0] = getWidth() - inOutPoints[0];
			inOutPoints[1] = getHeight() - inOutPoints[1];
		} else if (rotateType == 3) {
			float temp = inOutPoints[0];
			inOutPoints[0] = getHeight() - inOutPoints[1] - widthHeightDiff;
			inOutPoints[1] = widthHeightDiff + temp;
		}
	}

	/**
	 * Every hit test and delta works in image space, after the touch is mapped into the unrotated
	 * frame. Returning false on an ACTION_DOWN that misses the crop band tells the framework this
	 * view does not want the rest of that gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int actionMasked = event.getActionMasked();

		if (actionMasked == MotionEvent.ACTION_DOWN) {
			firstPointerId = event.getPointerId(0);
			int curx = (int) event.getX(0);
			int cury = (int) event.getY(0);
			
			tempPoints[0] = curx;
			tempPoints[1] = cury;
			getRotatedTouchPos(tempPoints);
			curx = (int) tempPoints[0];
			cury = (int) tempPoints[1];

			lastTouchEventPoint.set(curx, cury);
			// The outer test comes first. A touch outside the crop grown by the outer size means
			// no operation; inside the crop shrunk by the inner size means drag; anything in the
			// ring between means resize.
			if (!isHitCropRectResizingArea(curx, cury)) {
				touchOperation = TouchOperation.None;
			} else {
				if (isHitCropRectTraslationArea(curx, cury)) {
					touchOperation = TouchOperation.MoveCropRect;
				} else {
					CropResizeMode mode = getResizingMode(curx, cury);
					// Touch position in image fractions, used only to pick which edge leads a
					// uniform corner drag.
					baseMode = getBaseResizeMode(mode, (curx - scaledImageRect.left) / scaledImageRect.width(), (cury - scaledImageRect.top) / scaledImageRect.height(), cropRectLayer.getResizingRect());
					cropRectLayer.setResizingMode(mode);
					touchOperation = TouchOperation.ResizeCropRect;
					// Snapshot of the crop rectangle, so every move of this gesture recomputes the
					// resize from the same start.
					originRect.set(cropRectLayer.getResizingRect());
				}
			}
			invalidate();
		} else if (actionMasked == MotionEvent.ACTION_MOVE) {
			if (touchOperation != TouchOperation.None) {
				int actionIndex = event.getActionIndex();
				int pointerId = event.getPointerId(actionIndex);
				if (firstPointerId == pointerId) {
					int curx = (int) event.getX(actionIndex);
					int cury = (int) event.getY(actionIndex);
					
					tempPoints[0] = curx;
					tempPoints[1] = cury;
					getRotatedTouchPos(tempPoints);
					curx = (int) tempPoints[0];
					cury = (int) tempPoints[1];

					// Dragging uses the difference from the previous move, while resizing below
					// uses the absolute finger position.
					int deltaX = curx - lastTouchEventPoint.x;
					int deltaY = cury - lastTouchEventPoint.y;
					lastTouchEventPoint.set(curx, cury);

					if (touchOperation == TouchOperation.MoveCropRect) {
						handleCropRectMoving(deltaX, deltaY);
					} else if (touchOperation == TouchOperation.ResizeCropRect) {
						float xPos = (curx - scaledImageRect.left) / scaledImageRect.width();
						float yPos = (cury - scaledImageRect.top) / scaledImageRect.height();
						// Clamping to [0,1] keeps a dragged edge on the image even when the finger
						// goes past it.
						xPos = validateCropRange(xPos);
						yPos = validateCropRange(yPos);

						handleCropRectResizing(xPos, yPos);
					}
					invalidate();
				}
			}
		} else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_POINTER_UP) {
			int actionIndex = event.getActionIndex();
			int pointerId = event.getPointerId(actionIndex);

			if (firstPointerId == pointerId) {
				if (touchOperation != TouchOperation.None) {
					if (touchOperation == TouchOperation.ResizeCropRect) {
						cropRectLayer.setResizingMode(CropResizeMode.None);
					}

					// After a drag or resize, zoom and pan animate so the crop sits centered at
					// about half the view size.
					startImageCenteringAnimation();
				}
				invalidate();
				// Later moves are ignored until the next ACTION_DOWN records a pointer again.
				firstPointerId = MotionEvent.INVALID_POINTER_ID;
			}
		}

		return touchOperation != TouchOperation.None;
	}

	private float validateCropRange(float value) {
		if (value < 0) {
			value = 0;
		}
		return value > 1 ? 1 : value;
	}

	/**
	 * While rotating, callers see the rotation's end crop rather than the in-between rectangle the
	 * animator is writing.
	 */
	protected RectF getCurrentCropRect() {
		return (rotateAnimator != null && rotateAnimator.isRunning()) ? rotateAniDstCropRect : cropRectLayer.getResizingRect();
	}

	/**
	 * Picks the shorter way round. Start 270 and target 0 give deltas 270 and -90, so the target
	 * becomes 360 and the turn runs 270 to 360. Start 0 and target 270 give a 270-degree turn
	 * against a 90-degree one, so the start becomes 360 and the turn runs 360 to 270.
	 */
	private ValueAnimator createRotateAnimator(float dstRotate, RectF dstCropRect) {
		float startDegree = imageMatrixRotateDegree % 360;
		rotateAniDst = dstRotate;

		float deltaLhs = startDegree - rotateAniDst;
		float deltaRhs = startDegree - (rotateAniDst + 360);
		
		if (Math.abs(deltaLhs) > Math.abs(deltaRhs)) {
			rotateAniDst += 360;
		} else if (startDegree - rotateAniDst < 0) {
			if (Math.abs(startDegree - rotateAniDst) > Math.abs(360 + startDegree - rotateAniDst)) {
				startDegree = 360 + startDegree;
			}
		}

		PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofFloat("rotateDegree", startDegree, rotateAniDst);

		RectF startCropRect = new RectF(getCurrentCropRect());
		rotateAniDstCropRect.set(dstCropRect);

		// Linear interpolation of each edge. The evaluator returns one reused RectF, which works
		// because the update listener copies it into the layer right away.
		PropertyValuesHolder cropRectHolder = PropertyValuesHolder.ofObject("cropRect", new TypeEvaluator<RectF>() {
			private final RectF rotatedAniEvalRect = new RectF();

			@Override
			public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
				rotatedAniEvalRect.left = (endValue.left - startValue.left) * fraction + startValue.left;
				rotatedAniEvalRect.top = (endValue.top - startValue.top) * fraction + startValue.top;
				rotatedAniEvalRect.right = (endValue.right - startValue.right) * fraction + startValue.right;
				rotatedAniEvalRect.bottom = (endValue.bottom - startValue.bottom) * fraction + startValue.bottom;
				return rotatedAniEvalRect;
			}
		}, startCropRect, rotateAniDstCropRect);

		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(rotateHolder, cropRectHolder);
		
		// Each frame writes the in-between crop and angle, then rebuilds imageMatrix so the
		// landscape zoom is blended too.
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAni) {
				RectF cropRect = cropRectLayer.getResizingRect();
				cropRect.set((RectF) valueAni.getAnimatedValue("cropRect"));

				imageMatrixRotateDegree = (Float) valueAni.getAnimatedValue("rotateDegree");
				updateMatrix();

				CropView.this.invalidate();
			}
		});
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(ANIMATION_DURATION_IN_MS);
		
		return animator;
	}

	/**
	 * Animates zoom and both pan offsets from their current values to the targets. It leaves
	 * rotation alone, so it can run alongside the rotate animator.
	 */
	private Animator createCenteringAnimator(float dstScale, float dstTransX, float dstTransY) {
		PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scale", imageMatrixScale, dstScale);
		PropertyValuesHolder tranXHolder = PropertyValuesHolder.ofFloat("transx", imageMatrixTranslationX, dstTransX);
		PropertyValuesHolder tranYHolder = PropertyValuesHolder.ofFloat("transy", imageMatrixTranslationY, dstTransY);

		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scaleHolder, tranXHolder, tranYHolder);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAni) {
				imageMatrixScale = (Float) valueAni.getAnimatedValue("scale");
				imageMatrixTranslationX = (Float) valueAni.getAnimatedValue("transx");
				imageMatrixTranslationY = (Float) valueAni.getAnimatedValue("transy");
				
				updateMatrix();

				CropView.this.invalidate();
			}
		});
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(ANIMATION_DURATION_IN_MS);

		return animator;
	}

	/**
	 * Animates zoom and pan so the crop fills about half of the view on its tighter axis and is
	 * brought toward the view center, without pulling an image edge inside the view. Scale and
	 * translation are computed for the target orientation, then handed to a new centering
	 * animator.
	 */
	protected void startImageCenteringAnimation() {
		Rect renderBound = getDrawableRenderBound();

		RectF cropRect = getCurrentCropRect();

		float centerXFactor = cropRect.centerX();
		float centerYFactor = cropRect.centerY();
		float desireDisplayWidthFactor = cropRect.width();
		float desireDisplayHeightFactor = cropRect.height();

		int dstWidth = getWidth();
		int dstHeight = getHeight();

		// Uses the target angle, so during a rotation the goals are those of the final
		// orientation. At 90 or 270 degrees the view's width and height swap, as seen from the
		// image.
		float dstRotateDegree = getImageRotateDegree();
		boolean isLandScape = isLandscape(getImageRotateDegree());
		if (isLandScape) {
			int temp = dstWidth;
			dstWidth = dstHeight;
			dstHeight = temp;
		}

		// Temporarily rebuilds the matrix for the target angle so scaledImageRect includes the
		// final landscape zoom; the updateMatrix call at the end restores it for the current
		// angle.
		updateMatrix(dstRotateDegree);

		// Example on a 1080x1920 view with a 1080x810 bound at scale 1 and a crop 0.25 wide and
		// 0.25 tall. Width gives 540/270 = 2.0 and height gives 960/202.5 = 4.74, so the scale is
		// 2.0.
		float curWidth = scaledImageRect.width() * desireDisplayWidthFactor;
		float desireWidth = dstWidth * 0.5f;

		float imageWidthScale = (desireWidth * imageMatrixScale) / curWidth;

		float curHeight = scaledImageRect.height() * desireDisplayHeightFactor;
		float desireHeight = dstHeight * 0.5f;

		float imageHeightScale = (desireHeight * imageMatrixScale) / curHeight;

		// The smaller of the two makes the crop fit on both axes, then it is clamped to [1, 10].
		float aniDstScale = Math.min(imageWidthScale, imageHeightScale);
		if (aniDstScale < 1) {
			aniDstScale = 1;
		} else if (aniDstScale > CROP_MAX_SCALE_FACTOR) {
			aniDstScale = CROP_MAX_SCALE_FACTOR;
		}
		
		float scaledWidth = renderBound.width() * aniDstScale;
		float scaledHeight = renderBound.height() * aniDstScale;
		if (isLandScape) {
			scaledWidth *= landScapeImageScaleFactor;
			scaledHeight *= landScapeImageScaleFactor;
		}

		// Where the zoomed image would sit if simply centered; a negative value means it overflows
		// the view on that axis. In the example, scaledLeft is (1080-2160)/2 = -540 and scaledTop
		// is (1920-1620)/2 = 150.
		float scaledLeft = (dstWidth - scaledWidth) / 2.0f;
		float scaledTop = (dstHeight - scaledHeight) / 2.0f;

		float deltaXForCentering = (0.5f - centerXFactor) * scaledWidth; // 이미지를 화면 가운데에 위치하기 위한 이동량을 구한다.
		float deltaYForCentering = (0.5f - centerYFactor) * scaledHeight;

		float aniDstTransX = 0;
		float aniDstTransY = 0;

		int dstLeft = 0;
		int dstTop = 0;
		int dstRight = dstWidth;
		int dstBottom = dstHeight;

		// Pan only on an axis where the image overflows; where it fits, the target offset stays 0
		// and the image stays centered. In the example, a crop center of 0.2 asks for 0.3*2160 =
		// 648. That would leave a gap at the left, so the offset is clamped to 540.
		if (scaledLeft < dstLeft) {
			if (scaledLeft + deltaXForCentering > dstLeft) { // 가운데로 가려 했는데 이동 후에도 이미지의 왼쪽이 화면 왼쪽보다 안쪽이면.. 
				deltaXForCentering = dstLeft - scaledLeft; // 가운데로 이동시 이미지가 짤리므로 가능한 선에서 가능한 이동량을 설정한다.
			}

			if (scaledLeft + scaledWidth + deltaXForCentering < dstRight) { // 가운데로 가려 했는데 이동 후에도 이미지의 오른쪽이 화면 오른쪽보다 안쪽이면..
				deltaXForCentering = dstRight - (scaledLeft + scaledWidth); // 가운데로 이동시 이미지가 짤리므로 가능한 선에서 가능한 이동량을 설정한다.
			}

			aniDstTransX = deltaXForCentering;
		}

		if (scaledTop < dstTop) {
			if (scaledTop + deltaYForCentering > dstTop) { // 가운데로 가려 했는데 이동 후에도 이미지의 상단이 화면 상단보다 안쪽이면.. 
				deltaYForCentering = dstTop - scaledTop; // 가운데로 이동시 이미지가 짤리므로 가능한 선에서 가능한 이동량을 설정한다.
			}

			if (scaledTop + scaledHeight + deltaYForCentering < dstBottom) { // 가운데로 가려 했는데 이동 후에도 이미지의 하단이 화면 하단보다 안쪽이면..
				deltaYForCentering = dstBottom - (scaledTop + scaledHeight); // 가운데로 이동시 이미지가 짤리므로 가능한 선에서 가능한 이동량을 설정한다.
			}

			aniDstTransY = deltaYForCentering;
		}

		// Cancelled first so that two centering animators never write the pan fields at once.
		if (centeringAnimator != null) {
			centeringAnimator.cancel();
		}
		centeringAnimator = createCenteringAnimator(aniDstScale, aniDstTransX, aniDstTransY);
		centeringAnimator.start();
		updateMatrix();
	}

	/**
	 * Sets the angle and crop immediately, with no animation.
	 */
	private void rotateCropRect(float dstRotate, RectF dstCropRect) {
		imageMatrixRotateDegree = dstRotate;
		RectF cropRect = cropRectLayer.getResizingRect();
		cropRect.set(dstCropRect);
		updateMatrix();
	}

	/**
	 * Same calculation as startImageCenteringAnimation, but scale and pan are written at once
	 * instead of animated; on an axis where the image fits, the pan is set straight to 0.
	 */
	private void imageCentering() {
		Rect renderBound = getDrawableRenderBound();

		RectF currentCopRect = getCurrentCropRect();

		float centerXFactor = currentCopRect.centerX();
		float centerYFactor = currentCopRect.centerY();
		float desireDisplayWidthFactor = currentCopRect.width();
		float desireDisplayHeightFactor = currentCopRect.height();

		int dstWidth = getWidth();
		int dstHeight = getHeight();

		float dstRotateDegree = getImageRotateDegree();
		boolean isLandScape = isLandscape(getImageRotateDegree());
		if (isLandScape) {
			int temp = dstWidth;
			dstWidth = dstHeight;
			dstHeight = temp;
		}

		updateMatrix(dstRotateDegree);

		float curWidth = scaledImageRect.width() * desireDisplayWidthFactor;
		float desireWidth = dstWidth * 0.5f;

		float imageWidthScale = (desireWidth * imageMatrixScale) / curWidth;

		float curHeight = scaledImageRect.height() * desireDisplayHeightFactor;
		float desireHeight = dstHeight * 0.5f;

		float imageHeightScale = (desireHeight * imageMatrixScale) / curHeight;

		imageMatrixScale = Math.min(imageWidthScale, imageHeightScale);
		if (imageMatrixScale < 1) {
			imageMatrixScale = 1;
		} else if (imageMatrixScale > CROP_MAX_SCALE_FACTOR) {
			imageMatrixScale = CROP_MAX_SCALE_FACTOR;
		}
		
		float scaledWidth = renderBound.width() * imageMatrixScale;
		float scaledHeight = renderBound.height() * imageMatrixScale;
		if (isLandScape) {
			scaledWidth *= landScapeImageScaleFactor;
			scaledHeight *= landScapeImageScaleFactor;
		}

		float scaledLeft = (dstWidth - scaledWidth) / 2.0f;
		float scaledTop = (dstHeight - scaledHeight) / 2.0f;

		float deltaXForCentering = (0.5f - centerXFactor) * scaledWidth; // 이미지를 화면 가운데에 위치하기 위한 이동량을 구한다.
		float deltaYForCentering = (0.5f - centerYFactor) * scaledHeight;

		int dstLeft = 0;
		int dstTop = 0;
		int dstRight = dstWidth;
		int dstBottom = dstHeight;

		if (scaledLeft < dstLeft) {
			if (scaledLeft + deltaXForCentering > dstLeft) { // 가운데로 가려 했는데 이동 후에도 이미지의 왼쪽이 화면 왼쪽보다 안쪽이면.. 
				deltaXForCentering = dstLeft - scaledLeft; // 가운데로 이동시 이미지가 짤리므로 가능한 선에서 가능한 이동량을 설정한다.
			}

			if (scaledLeft + scaledWidth + deltaXForCentering < dstRight) { // 가운데로 가려 했는데 이동 후에도 이미지의 오른쪽이 화면 오른쪽보다 안쪽이면..
				deltaXForCentering = dstRight - (scaledLeft + scaledWidth); // 가운데로 이동시 이미지가 짤리므로 가능한 선에서 가능한 이동량을 설정한다.
			}

			this.imageMatrixTranslationX = deltaXForCentering;
		} else {
			this.imageMatrixTranslationX = 0;
		}

		if (scaledTop < dstTop) {
			if (scaledTop + deltaYForCentering > dstTop) { // 가운데로 가려 했는데 이동 후에도 이미지의 상단이 화면 상단보다 안쪽이면.. 
				deltaYForCentering = dstTop - scaledTop; // 가운데로 이동시 이미지가 짤리므로 가능한 선에서 가능한 이동량을 설정한다.
			}

			if (scaledTop + scaledHeight + deltaYForCentering < dstBottom) { // 가운데로 가려 했는데 이동 후에도 이미지의 하단이 화면 하단보다 안쪽이면..
				deltaYForCentering = dstBottom - (scaledTop + scaledHeight); // 가운데로 이동시 이미지가 짤리므로 가능한 선에서 가능한 이동량을 설정한다.
			}

			this.imageMatrixTranslationY = deltaYForCentering;
		} else {
			this.imageMatrixTranslationY = 0;
		}

		updateMatrix();
	}

	/**
	 * Turns the pixel delta into fractions of the scaled image: 54px over a 1080px-wide image
	 * moves the crop by 0.05.
	 */
	private void handleCropRectMoving(int deltaX, int deltaY) {
		RectF cropRect = cropRectLayer.getResizingRect();

		float newX = cropRect.left + deltaX / scaledImageRect.width();
		float newY = cropRect.top + deltaY / scaledImageRect.height();

		float width = cropRect.width();
		float height = cropRect.height();

		// Clamped so the rectangle keeps its size and stays inside [0,1].
		if (newX < 0) {
			newX = 0;
		}

		if (newX + width > 1) {
			newX = 1 - width;
		}

		if (newY < 0) {
			newY = 0;
		}

		if (newY + height > 1) {
			newY = 1 - height;
		}

		cropRect.offsetTo(newX, newY);
		isEditedImage = isEditedImage ? isEditedImage : true;
	}

	/**
	 * Rebuilds the crop from originRect by moving the edges named by the resize mode to the finger
	 * position, never letting a side shrink below the minimum size. With uniform resizing only the
	 * leading edge moves here, and a helper then derives the other side from the original ratio.
	 * Because the finger position is in image fractions, the minimum is converted to fractions at
	 * the current zoom.
	 */
	public void handleCropRectResizing(float xPos, float yPos) {
		final float minGripRectWidthFactorInScale = cropResizingRectMinSize / scaledImageRect.width();
		final float minGripRectHeightFactorInScale = cropResizingRectMinSize / scaledImageRect.height();

		final RectF originRect = this.originRect;
		final RectF newRect = tempRect;
		newRect.set(originRect);
		final CropResizeMode mode = cropRectLayer.getResizingMode(); 
		CropResizeMode baseResizeMode = mode; 
		if(isEnableUniformResizing()) {
			baseResizeMode = this.baseMode;
		}
		// Set when the minimum-size clamp took effect. A uniform helper then empties the result
		// instead of growing the rectangle past an image edge.
		boolean isRecalulated = false;
		
		if (CropResizeMode.isContainLeft(baseResizeMode)) {
			newRect.left = xPos;
			if (newRect.left + minGripRectWidthFactorInScale > newRect.right) {
				newRect.left = newRect.right - minGripRectWidthFactorInScale;
				isRecalulated = true;
			}
		}

		if (CropResizeMode.isContainRight(baseResizeMode)) {
			newRect.right = xPos;
			if (newRect.right - minGripRectWidthFactorInScale < newRect.left) {
				newRect.right = newRect.left + minGripRectWidthFactorInScale;
				isRecalulated = true;
			}
		}

		if (CropResizeMode.isContainTop(baseResizeMode)) {
			newRect.top = yPos;
			if (newRect.top + minGripRectHeightFactorInScale > newRect.bottom) {
				newRect.top = newRect.bottom - minGripRectHeightFactorInScale;
				isRecalulated = true;
			}
		}

		if (CropResizeMode.isContainBottom(baseResizeMode)) {
			newRect.bottom = yPos;
			if (newRect.bottom - minGripRectHeightFactorInScale < newRect.top) {
				newRect.bottom = newRect.top + minGripRectHeightFactorInScale;
				isRecalulated = true;
			}
		}

		if(isEnableUniformResizing()) {
			if(CropResizeMode.isTwoWay(mode)) {
				calculateUniformScaleTwoWayResizeRect(originRect, newRect, baseMode, mode, minGripRectWidthFactorInScale, minGripRectHeightFactorInScale, isRecalulated);
			} else {
				calculateUniformScaleSingleWayResizeRect(originRect, newRect, mode, minGripRectWidthFactorInScale, minGripRectHeightFactorInScale, isRecalulated);
			}
		}

		// An emptied result leaves the crop as it was after the previous move.
		if(!newRect.isEmpty()) {
			final RectF cropRect = cropRectLayer.getResizingRect();
			cropRect.set(newRect);
		}
		isEditedImage = isEditedImage ? isEditedImage : true;
	}
	
	public boolean isEditedImage() {
		return isEditedImage;
	}

	/**
	 * Corner drag with uniform resizing. The ratio is taken in image fractions, which keeps the
	 * on-screen ratio as well, since both axes scale by fixed factors. The edge across from the
	 * leading one follows that ratio. If it would pass an image border, it stops there and the
	 * leading edge is pulled back to match. Example: origin (0.4,0.1,0.6,0.3), LeftTop led by
	 * Left, finger at x=0. This gives width 0.6 and height 0.6, so top would be -0.3. Top is
	 * clamped to 0, width becomes 0.3, and the result is (0.3,0,0.6,0.3).
	 */
	private void calculateUniformScaleTwoWayResizeRect(final RectF originRect, final RectF newRect, final CropResizeMode baseMode, final CropResizeMode mode, final float minGripRectWidthFactorInScale, final float minGripRectHeightFactorInScale, final boolean isRecalulated) {
		final float aspect = originRect.width() / originRect.height();
		
		if(CropResizeMode.isContainLeft(baseMode) || CropResizeMode.isContainRight(baseMode)) {
			float tempHeight = newRect.width() / aspect;
			
			if (CropResizeMode.isContainTop(mode)) {
				float newTop = newRect.bottom - tempHeight;

				if (newTop < 0) {
					if(isRecalulated) {
						newRect.setEmpty();
					} else {
						newRect.top = 0;

						float newWidth = newRect.bottom * aspect;
						// Keeps the derived width from dropping below the minimum grip width.
						if (tempHeight < 1 && newWidth < minGripRectWidthFactorInScale) {
							newWidth = minGripRectWidthFactorInScale;
						}

						if (CropResizeMode.isContainLeft(mode)) {
							newRect.left = originRect.right - newWidth;
						} else if (CropResizeMode.isContainRight(mode)) {
							newRect.right = originRect.left + newWidth;
						}
					}
				} else {
					newRect.top = newTop;
				}
			} else if (CropResizeMode.isContainBottom(mode)) {
				float newBottom = newRect.top + tempHeight;

				if (newBottom > 1) {
					if(isRecalulated) {
						newRect.setEmpty();
					} else {
						newRect.bottom = 1;

						float newWidth = (1 - newRect.top) * aspect;
						if (tempHeight < 1 && newWidth < minGripRectWidthFactorInScale) {
							newWidth = minGripRectWidthFactorInScale;
						}

						if (CropResizeMode.isContainLeft(mode)) {
							newRect.left = originRect.right - newWidth;
						} else if (CropResizeMode.isContainRight(mode)) {
							newRect.right = originRect.left + newWidth;
						}
					}
				} else {
					newRect.bottom = newBottom;
				}
			}

		} else if(CropResizeMode.isContainTop(baseMode) || CropResizeMode.isContainBottom(baseMode)) {
			float tempWidth = newRect.height() * aspect;
			
			if (CropResizeMode.isContainLeft(mode)) {
				float newLeft = newRect.right - tempWidth;

				if (newLeft < 0) {
					if(isRecalulated) {
						newRect.setEmpty();
					} else {
						newRect.left = 0;

						float newHeight = newRect.right / aspect;
						if (tempWidth < 1 && newHeight < minGripRectHeightFactorInScale) {
							newHeight = minGripRectHeightFactorInScale;
						}

						if (CropResizeMode.isContainTop(mode)) {
							newRect.top = originRect.bottom - newHeight;
						} else if (CropResizeMode.isContainBottom(mode)) {
							newRect.bottom = originRect.top + newHeight;
						}
					}
				} else {
					newRect.left = newLeft;
				}
			} else if (CropResizeMode.isContainRight(mode)) {
				float newRight = newRect.left + tempWidth;

				if (newRight > 1) {
					if(isRecalulated) {
						newRect.setEmpty();
					} else {
						newRect.right = 1;

						float newHeight = (1 - newRect.left) / aspect;
						if (tempWidth < 1 && newHeight < minGripRectHeightFactorInScale) {
							newHeight = minGripRectHeightFactorInScale;
						}

						if (CropResizeMode.isContainTop(mode)) {
							newRect.top = originRect.bottom - newHeight;
						} else if (CropResizeMode.isContainBottom(mode)) {
							newRect.bottom = originRect.top + newHeight;
						}
					}
				} else {
					newRect.right = newRight;
				}
			}
		}
	}

	/**
	 * Single-edge drag with uniform resizing. The perpendicular side follows the ratio, stays
	 * centered on the original center, and is shifted back inside [0,1]. Example: origin
	 * (0.4,0.4,0.6,0.6) with the right edge dragged to 0.8 gives width 0.4 and height 0.4, so top
	 * 0.3 and bottom 0.7. If the derived side exceeds the whole image, it takes the full range and
	 * the dragged side is reset to match, anchored at the opposite edge.
	 */
	private void calculateUniformScaleSingleWayResizeRect(final RectF originRect, final RectF newRect, final CropResizeMode baseMode, final float minGripRectWidthFactorInScale, final float minGripRectHeightFactorInScale, final boolean isRecalulated) {
		final float aspect = originRect.width() / originRect.height();
		if(CropResizeMode.isContainLeft(baseMode) || CropResizeMode.isContainRight(baseMode)) {
			float tempHeight = newRect.width() / aspect;

			if (tempHeight > 1) {  
				if(isRecalulated) {
					newRect.setEmpty();
				} else {
					newRect.top = 0;
					newRect.bottom = 1;

					float newWidth = 1 * aspect;
					if (CropResizeMode.isContainLeft(baseMode)) {
						newRect.left = originRect.right - newWidth;
					} else if (CropResizeMode.isContainRight(baseMode)) {
						newRect.right = originRect.left + newWidth;
					}
				}
			} else {
				final float tempHalfHeight = tempHeight / 2;
				newRect.top = originRect.centerY() - tempHalfHeight;
				newRect.bottom = newRect.top + tempHeight;
				if(newRect.top < 0) {
					newRect.offset(0, -newRect.top);
				} else if(newRect.bottom > 1) {
					newRect.offset(0, -(newRect.bottom - 1));
				}
			}
		} else if(CropResizeMode.isContainTop(baseMode) || CropResizeMode.isContainBottom(baseMode)) {
			float tempWidth = newRect.height() * aspect;

			if (tempWidth > 1) {
				if(isRecalulated) {
					newRect.setEmpty();
				} else {
					newRect.left = 0;
					newRect.right = 1;

					float newHeight = 1 / aspect;
					if (CropResizeMode.isContainTop(baseMode)) {
						newRect.top = originRect.bottom - newHeight;
					} else if (CropResizeMode.isContainBottom(baseMode)) {
						newRect.bottom = originRect.top + newHeight;
					}
				}
			} else {
				final float tempHalfWidth = tempWidth / 2;
				newRect.left = originRect.centerX() - tempHalfWidth;
				newRect.right = newRect.left + tempWidth;
				if(newRect.left < 0) {
					newRect.offset(-newRect.left, 0);
				} else if(newRect.right > 1) {
					newRect.offset(1 - newRect.right, 0);
				} else if(newRect.bottom > 1) {
					newRect.offset(-(newRect.right - 1), 0);
				}
			}
		}
	}
	
	/**
	 * For a corner, compares how far the touch is from the corner horizontally and vertically, in
	 * image fractions, and picks the edge on the nearer axis. Ties go to the vertical edge. For
	 * corner (0.2,0.2) and touch (0.21,0.25), 0.01 ≤ 0.05 gives Left. Other modes are returned as
	 * given.
	 */
	private CropResizeMode getBaseResizeMode(final CropResizeMode originMode, final float xPos, final float yPos, final RectF originCropRect) {
		CropResizeMode baseMode = originMode;
		if(originMode == CropResizeMode.LeftTop){
			final float leftDistance = getDistanceFromFactorAndTouchPos(xPos, originCropRect.top, originCropRect.left, originCropRect.top);
			final float topDistance = getDistanceFromFactorAndTouchPos(originCropRect.left, yPos, originCropRect.left, originCropRect.top);
			if(leftDistance <= topDistance) {
				baseMode = CropResizeMode.Left;
			} else {
				baseMode = CropResizeMode.Top;
			}
		} else if(originMode == CropResizeMode.LeftBottom) {
			final float leftDistance = getDistanceFromFactorAndTouchPos(xPos, originCropRect.bottom, originCropRect.left, originCropRect.bottom);
			final float bottomDistance = getDistanceFromFactorAndTouchPos(originCropRect.left, yPos, originCropRect.left, originCropRect.bottom);
			if(leftDistance <= bottomDistance) {
				baseMode = CropResizeMode.Left;
			} else {
				baseMode = CropResizeMode.Bottom;
			}
		} else if(originMode == CropResizeMode.RightTop){
			final float rightDistance = getDistanceFromFactorAndTouchPos(xPos, originCropRect.top, originCropRect.right, originCropRect.top);
			final float topDistance = getDistanceFromFactorAndTouchPos(originCropRect.right, yPos, originCropRect.right, originCropRect.top);
			if(rightDistance <= topDistance) {
				baseMode = CropResizeMode.Right;
			} else {
				baseMode = CropResizeMode.Top;
			}
		} else if(originMode == CropResizeMode.RightBottom) {
			final float rightDistance = getDistanceFromFactorAndTouchPos(xPos, originCropRect.bottom, originCropRect.right, originCropRect.bottom);
			final float bottomDistance = getDistanceFromFactorAndTouchPos(originCropRect.right, yPos, originCropRect.right, originCropRect.bottom);
			if(rightDistance <= bottomDistance) {
				baseMode = CropResizeMode.Right;
			} else {
				baseMode = CropResizeMode.Bottom;
			}
		}
		
		return baseMode;
		
	}

	/**
	 * Crop rectangle in view pixels, grown on every side by the outer size.
	 */
	private boolean isHitCropRectResizingArea(int x, int y) {
		RectF curResizingRect = cropRectLayer.getResizingRect();

		hitTestRect.set(
			curResizingRect.left * scaledImageRect.width() + scaledImageRect.left,
			curResizingRect.top * scaledImageRect.height() + scaledImageRect.top,
			curResizingRect.right * scaledImageRect.width() + scaledImageRect.left,
			curResizingRect.bottom * scaledImageRect.height() + scaledImageRect.top
		);
		hitTestRect.inset(-resizeActionAreaOuterSize, -resizeActionAreaOuterSize);
		return hitTestRect.contains(x, y);
	}

	/**
	 * Crop rectangle in view pixels, shrunk on every side by the inner size; a touch here drags
	 * the whole crop.
	 */
	private boolean isHitCropRectTraslationArea(int x, int y) {
		RectF curResizingRect = cropRectLayer.getResizingRect();

		hitTestRect.set(
			curResizingRect.left * scaledImageRect.width() + scaledImageRect.left,
			curResizingRect.top * scaledImageRect.height() + scaledImageRect.top,
			curResizingRect.right * scaledImageRect.width() + scaledImageRect.left,
			curResizingRect.bottom * scaledImageRect.height() + scaledImageRect.top
		);

		hitTestRect.inset(resizeActionAreaInnerSize, resizeActionAreaInnerSize);
		return hitTestRect.contains(x, y);
	}

	protected void updateMatrix() {
		updateMatrix(this.imageMatrixRotateDegree);
	}

	/**
	 * Rebuilds imageMatrix and scaledImageRect for the given angle. Zoom is multiplied by the
	 * landscape factor at 90 or 270 degrees. While the current angle is between quarter turns, the
	 * factor blends between 1 and the landscape factor.
	 */
	private void updateMatrix(float targetRotateDegree) {
		Rect renderBound = getDrawableRenderBound();

		int drawableWidth = renderBound.width();
		int drawableHeight = renderBound.height();

		int left = (getWidth() - drawableWidth) / 2;
		int top = (getHeight() - drawableHeight) / 2;

		float additionalScaleFactor = 1;

		if (isLandscape(targetRotateDegree)) {
			additionalScaleFactor = landScapeImageScaleFactor;
		} else {
			// Blend toward the quarter above. At 30 degrees the quarter above is 90 and t = 60/90,
			// giving L + (1-L)*0.667, close to 1. At 89 degrees t = 1/90, close to L.
			if (imageMatrixRotateDegree % 90 != 0) { // 회전 중이다. 이미지 스케일을 애니메이션 해 주어야 한다.
				float startDegree = (float) Math.ceil(imageMatrixRotateDegree / 90.0f) * 90.0f;

				float t = Math.abs(imageMatrixRotateDegree - startDegree) / 90.0f;

				float startScale;
				float endScale;

				if (isLandscape(startDegree)) {
					startScale = landScapeImageScaleFactor;
					endScale = 1;
				} else {
					startScale = 1;
					endScale = landScapeImageScaleFactor;
				}
				additionalScaleFactor = startScale + (endScale - startScale) * t;
			}
		}

		// Net effect: zoom about the image center, then pan, then move the fitted bound to the
		// view center. scaledImageRect receives the resulting unrotated placement.
		this.imageMatrix.reset();
		this.imageMatrix.preTranslate(left, top);
		this.imageMatrix.preTranslate(this.imageMatrixTranslationX, this.imageMatrixTranslationY);
		this.imageMatrix.preScale(imageMatrixScale * additionalScaleFactor, imageMatrixScale * additionalScaleFactor, drawableWidth / 2, drawableHeight / 2);
		scaledImageRect.set(renderBound);
		this.imageMatrix.mapRect(scaledImageRect);
	}

	/**
	 * Rotation about the view center is applied after imageMatrix, giving the full on-screen
	 * transform of the image.
	 */
	protected void applyRotateAndMatrix(Matrix outMatrix) {
		outMatrix.reset();
		outMatrix.preRotate(this.imageMatrixRotateDegree, getWidth() / 2, getHeight() / 2);
		outMatrix.preConcat(this.imageMatrix);
	}

	/**
	 * True for exact odd quarter turns such as 90, 270 or -90; 45, 180 and 360 give false.
	 */
	protected boolean isLandscape(float degree) {
		return (degree % 180 != 0) && (degree % 90 == 0); 
	}

	public Rect getDrawableRenderBound() {
		return this.drawableRenderBound;
	}
	
	/**
	 * dimPaint is half-transparent black; clearPaint erases pixels and is used to punch the crop
	 * hole in the dim layer.
	 */
	private void initDrawResources() {
		dimPaint = new Paint();
		dimPaint.setARGB(0x7f, 0, 0, 0);
		
		clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * Draws in four passes: the transformed image, a dim layer with the crop area erased, the
	 * subclass hook, then the crop frame in the rotated image frame. The bounds are checked here
	 * because the view may have had no size when the image was set.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		final int dstWidth = getWidth();
		final int dstHeight = getHeight();

		if (this.imageDrawable == null) {
			return;
		}
		validateDrawableBound(dstWidth, dstHeight);

		final Rect drawableRenderBound = getDrawableRenderBound();

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		{
			applyScaleAndTranslation(canvas);
			drawBaseImage(canvas);
		}
		canvas.restore();

		// zeroRect holds the unrotated image placement; the hole and the crop layer are positioned
		// against it.
		this.zeroRect.set(drawableRenderBound);
		this.imageMatrix.mapRect(this.zeroRect);
		
		
		RectF cropRect = cropRectLayer.getResizingRect();
		
		// Offscreen layer so the CLEAR draw erases only the dim, not the photo drawn beneath it.
		int sc = canvas.saveLayer(0, 0, dstWidth, dstHeight, null, Canvas.ALL_SAVE_FLAG);
		int matrixSaveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
		{
			applyScaleAndTranslation(canvas);
			canvas.drawRect(drawableRenderBound, dimPaint);
		}
		canvas.restoreToCount(matrixSaveCount);
		// Crop hole relative to the image's top-left, in view pixels; the canvas is rotated and
		// moved to that corner before it is drawn.
		dimClearRect.set(
				this.zeroRect.width() * cropRect.left,
				this.zeroRect.height() * cropRect.top,
				this.zeroRect.width() * cropRect.right,
				this.zeroRect.height() * cropRect.bottom);
		
		canvas.rotate(this.imageMatrixRotateDegree, dstWidth / 2.0f, dstHeight / 2.0f);
		canvas.translate(this.zeroRect.left, this.zeroRect.top);
		canvas.drawRect(dimClearRect, clearPaint);
		canvas.restoreToCount(sc);
		
		canvas.save();
		{
			// Hook for subclasses, drawn over the dimmed image and under the crop frame.
			onPreDrawCropArea(canvas, this.zeroRect);
		}
		canvas.restore();

		canvas.save();
		{
			canvas.rotate(this.imageMatrixRotateDegree, dstWidth / 2.0f, dstHeight / 2.0f);
			canvas.translate(this.zeroRect.left, this.zeroRect.top);
			// The layer draws with its origin at the image's top-left, at the zoomed image's size
			// in pixels.
			cropRectLayer.drawLayer(canvas, (int) this.zeroRect.width(), (int) this.zeroRect.height());
		}
		canvas.restore();
	}

	private void applyScaleAndTranslation(Canvas canvas) {
		applyRotateAndMatrix(this.tempMatrix);
		canvas.concat(this.tempMatrix);
	}

	private void drawBaseImage(Canvas canvas) {
		this.imageDrawable.setBounds(getDrawableRenderBound());
		this.imageDrawable.draw(canvas);
	}
	
	protected void onPreDrawCropArea(Canvas canvas, RectF targetRect) {
	}

	/**
	 * Fits the drawable into width x height with its aspect kept, then repeats the fit with sides
	 * swapped to get the landscape zoom. Example: a 4000x3000 image in a 1080x1920 view gives a
	 * 1080x810 bound. Swapped, 3000x4000 fits as 1080x1440, and the factor is min(1440/1080,
	 * 1080/810) = 1.333.
	 */
	public void validateDrawableBound(int width, int height) {
		// Runs only when stale and the view has a size; otherwise the flag stays set and onDraw
		// retries. An intrinsic side of -1 means the drawable has no size, and the bound then
		// fills the view.
		if (this.invalidateDrawableBound && width > 0 && height > 0) {
			int intrinsicWidth = this.imageDrawable.getIntrinsicWidth();
			int intrinsicHeight = this.imageDrawable.getIntrinsicHeight();

			int scaledWidth;
			int scaledHeight;

			// 이미지 비율을 유지하면서 뷰 크기에 맞춘다.
			if (intrinsicWidth != -1 && intrinsicHeight != -1) {
				float aspectSrc = (intrinsicWidth / (float) intrinsicHeight);
				float aspectDst = (width / (float) height);

				if (aspectSrc > aspectDst) {
					scaledWidth = width;
					scaledHeight = (int) (scaledWidth / aspectSrc);
				} else {
					scaledHeight = height;
					scaledWidth = (int) (scaledHeight * aspectSrc);
				}
			} else {
				scaledWidth = width;
				scaledHeight = height;
			}
			this.drawableRenderBound.set(0, 0, scaledWidth, scaledHeight);

			// 90도 회전된 이미지 크기로 다시 계산해 landscape 스케일을 구한다.
			int temp = intrinsicWidth;
			intrinsicWidth = intrinsicHeight;
			intrinsicHeight = temp;

			if (intrinsicWidth != -1 && intrinsicHeight != -1) {
				float aspectSrc = (intrinsicWidth / (float) intrinsicHeight);
				float aspectDst = (width / (float) height);

				if (aspectSrc > aspectDst) {
					scaledWidth = width;
					scaledHeight = (int) (scaledWidth / aspectSrc);
				} else {
					scaledHeight = height;
					scaledWidth = (int) (scaledHeight * aspectSrc);
				}
			} else {
				scaledWidth = width;
				scaledHeight = height;
			}

			// The zoom that lets the quarter-turned bound fit as large as possible, taking the
			// tighter of the two axes.
			landScapeImageScaleFactor = Math.min((scaledHeight / (float) drawableRenderBound.width()), (scaledWidth / (float) drawableRenderBound.height()));
			updateMatrix();
			this.invalidateDrawableBound = false;
		}
	}
	
	
	/**
	 * Builds a zero-thickness rectangle along one crop edge in view pixels and widens it across
	 * that edge: by the outer size outward and by the inner size inward. It is not extended along
	 * the edge, so the corner grips cover the ends.
	 */
	private boolean hitTestForCropLine(
			float targetStartFactorX,
			float targetEndFactorX,
			float targetStartFactorY,
			float targetEndFactorY,
			int testX,
			int testY,
			Position position) {

		hitTestRect.set(
			this.scaledImageRect.width() * targetStartFactorX + this.scaledImageRect.left,
			this.scaledImageRect.height() * targetStartFactorY + this.scaledImageRect.top,
			this.scaledImageRect.width() * targetEndFactorX + this.scaledImageRect.left,
			this.scaledImageRect.height() * targetEndFactorY + this.scaledImageRect.top
		);

		if (position == Position.Left) {
			hitTestRect.left -= resizeActionAreaOuterSize;
			hitTestRect.right += resizeActionAreaInnerSize;
		} else if (position == Position.Top) {
			hitTestRect.top -= resizeActionAreaOuterSize;
			hitTestRect.bottom += resizeActionAreaInnerSize;
		} else if (position == Position.Right) {
			hitTestRect.left -= resizeActionAreaInnerSize;
			hitTestRect.right += resizeActionAreaOuterSize;
		} else if (position == Position.Bottom) {
			hitTestRect.top -= resizeActionAreaInnerSize;
			hitTestRect.bottom += resizeActionAreaOuterSize;
		}

		return hitTestRect.contains(testX, testY);
	}

	/**
	 * Box around one crop corner in view pixels, reaching the outer size outward and the inner
	 * size inward on each axis.
	 */
	private boolean hitTestForCropGrip(float targetFactorX, float targetFactorY, float testX, float testY, Position horizontalPos, Position verticalPos) {
		float covertedX = this.scaledImageRect.width() * targetFactorX + this.scaledImageRect.left;
		float covertedY = this.scaledImageRect.height() * targetFactorY + this.scaledImageRect.top; 

		hitTestRect.set(
			covertedX,
			covertedY,
			covertedX,
			covertedY
		);

		if (horizontalPos == Position.Left) {
			hitTestRect.left -= resizeActionAreaOuterSize;
			hitTestRect.right += resizeActionAreaInnerSize;
		} else if (horizontalPos == Position.Right) {
			hitTestRect.left -= resizeActionAreaInnerSize;
			hitTestRect.right += resizeActionAreaOuterSize;
		}

		if (verticalPos == Position.Top) {
			hitTestRect.top -= resizeActionAreaOuterSize;
			hitTestRect.bottom += resizeActionAreaInnerSize;
		} else if (verticalPos == Position.Bottom) {
			hitTestRect.top -= resizeActionAreaInnerSize;
			hitTestRect.bottom += resizeActionAreaOuterSize;
		}

		return hitTestRect.contains(testX, testY);
	}
	
	/**
	 * Plain Euclidean distance, here in image fractions.
	 */
	private float getDistanceFromFactorAndTouchPos(
			float targetFactorX,
			float targetFactorY,
			float testXFactor,
			float testYFactor) {

		float dx = targetFactorX - testXFactor;
		float dy = targetFactorY - testYFactor;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Tests the four corner grips and then the four edges, and the first hit wins. The order
	 * matters when the crop is small and zones overlap: at the minimum size the left and top grips
	 * are tried first.
	 */
	private CropResizeMode getResizingMode(int x, int y) {
		CropResizeMode mode = CropResizeMode.None;
		
		RectF curRect = cropRectLayer.getResizingRect();

		float centerX;
		float centerY;
		
		centerX = curRect.left;
		centerY = curRect.top;
		// 왼쪽 위 코너 히트 테스트
		boolean result = hitTestForCropGrip(centerX, centerY, x, y, Position.Left, Position.Top); 
		if(result) {
			mode = CropResizeMode.LeftTop; 
		} else {
			// 오른쪽 위 코너 히트 테스트
			centerX = curRect.right;
			centerY = curRect.top;
			result = hitTestForCropGrip(centerX, centerY, x, y, Position.Right, Position.Top);
			if(result) {
				mode = CropResizeMode.RightTop; 
			} else {
				// 왼쪽 아래 코너 히트 테스트
				centerX = curRect.left;
				centerY = curRect.bottom;
				result = hitTestForCropGrip(centerX, centerY, x, y, Position.Left, Position.Bottom);
				if(result) {
					mode = CropResizeMode.LeftBottom;
				} else {
					// 오른쪽 아래 코너 히트 테스트
					centerX = curRect.right;
					centerY = curRect.bottom;
					result = hitTestForCropGrip(centerX, centerY, x, y, Position.Right, Position.Bottom);
					if(result) {
						mode = CropResizeMode.RightBottom;
					} else {
						result = hitTestForCropLine(curRect.left, curRect.left, curRect.top, curRect.bottom, x, y, Position.Left); 
						if(result) {
							mode = CropResizeMode.Left; 
						} else {
							result = hitTestForCropLine(curRect.left, curRect.right, curRect.top, curRect.top, x, y, Position.Top); 
							if(result) {
								mode = CropResizeMode.Top; 
							} else {
								result = hitTestForCropLine(curRect.right, curRect.right, curRect.top, curRect.bottom, x, y, Position.Right); 
								if(result) {
									mode = CropResizeMode.Right; 
								} else {
									result = hitTestForCropLine(curRect.left, curRect.right, curRect.bottom, curRect.bottom, x, y, Position.Bottom);
									if(result) {
										mode = CropResizeMode.Bottom; 
									}
								}
							}
						}
					}
				}
			}
		}
		
		return mode;
	}

	/**
	 * Fractions of the image; nothing here clamps them to [0,1] or orders the edges.
	 */
	public void setCropRectByFactor(float left, float top, float right, float bottom) {
		cropRectLayer.setResizingRect(left, top, right, bottom);
		invalidate();
	}
	
	/**
	 * Converts the crop to image pixels, truncating: 0.25 of a 4000px width gives left 1000.
	 */
	public Rect getCropRect() {
		RectF cropRect = cropRectLayer.getResizingRect();
		int drawableWidth = this.imageDrawable.getIntrinsicWidth();
		int drawableHeight = this.imageDrawable.getIntrinsicHeight();
		
		Rect result = new Rect();
		result.left = (int)(cropRect.left * drawableWidth);
		result.top = (int)(cropRect.top * drawableHeight);
		result.right = (int)(cropRect.right * drawableWidth);
		result.bottom = (int)(cropRect.bottom * drawableHeight);
		
		return result;
	}
	
	/**
	 * Lets callers drive handleCropRectResizing directly: mode is passed to the layer, and
	 * baseMode is the leading edge for uniform resizing. The resize starts from originRect, which
	 * only ACTION_DOWN fills.
	 */
	public void setResizeMode(CropResizeMode mode, CropResizeMode baseMode){
		cropRectLayer.setResizingMode(mode);
		this.baseMode = baseMode;
	}

	/**
	 * Kind of gesture in progress, set on touch down.
	 */
	enum TouchOperation {
		None,
		MoveCropRect,
		ResizeCropRect,
	}

	/**
	 * Side of the crop a hit zone belongs to; it decides which way the outer and inner sizes
	 * extend.
	 */
	enum Position {
		Left,
		Top,
		Right,
		Bottom,
	}

}
