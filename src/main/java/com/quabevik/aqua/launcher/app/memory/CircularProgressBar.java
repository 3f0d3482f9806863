/*
 * Draws a circular progress ring in a square area of the view, with an optional dotted outer ring,
 * a thumb dot at the arc's end, a two-layer wave fill whose level follows the progress, and a
 * percentage readout that can flip in 3D to a finish image and text. onMeasure derives every
 * radius, bound and text size from the measured size and rebuilds the paints; onDraw reads those
 * cached values plus progress and the animation fields. startSubProgressAnimation drains the
 * progress and starts an endless spin of the outer ring. animateProgressTo, which only runs while
 * that spin is active, fills to a target and then stops the spin, and showProgressText runs the
 * flip. The wave offsets are set from outside through the mask setters.
 */
package com.quabevik.aqua.launcher.app.memory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class CircularProgressBar extends View {

	private final static int DEFAULT_TEXT_SIZE = 50;

	/**
	 * Sweep in degrees of the dotted outer ring, covering count-1 of count equal gaps; both
	 * paint-update methods set it, so 9 dots gives 40 * 8 = 320.
	 */
	private float dashAngle;

	/**
	 * Copy of progressBounds taken in onMeasure, used to lay out the wave paths. All bounds here
	 * are centred on (0,0) because onDraw first translates the canvas to the circle centre.
	 */
	private RectF contentBounds = new RectF();
	private RectF progressBounds = new RectF();
	private RectF subProgressBounds = new RectF();
	private Paint progressBackgroundPaint = new Paint();
	private Paint subProgressBackgroundPaint = new Paint();
	private Paint rotatingSubProgressPaint = new Paint();
	private Paint circlePaint = new Paint();

	/**
	 * Radius of the main arc, and of the filled inner circle and waves; when the sub ring is on,
	 * it is 0.87 of outerRadius.
	 */
	private float innerRadius;
	private float outerRadius;

	/**
	 * Stroke widths in pixels, set from dimension attributes truncated to int.
	 */
	private int progressStrokeWidth = 10;
	private int subProgressWidth = 10;
	private int progressBackgroundWidth = 10;

	/**
	 * Pixel offsets of the square drawing area inside the view, set by applyGravity from the slack
	 * between view size and square size.
	 */
	private int offsetLeft;
	private int offsetTop;

	private int backgroundColorInCircle;
	private boolean subProgressEnabled = false;
	private boolean thumbEnabled = true;
	private boolean progressNumberEnabled = false;
	/**
	 * Set by setProgress when the value reaches 1 or more; the arcs are then drawn as full rings
	 * even though progress holds only the wrapped remainder.
	 */
	private boolean completed = false;
	/**
	 * True only while the constructor runs, so setProgress skips invalidate during attribute
	 * loading.
	 */
	private boolean initializing = true;

	private float progress = 0.0f;

	private Paint progressPaint = new Paint();
	private Paint subProgressPaint = new Paint();
	private Paint percentPaint = new Paint();
	private Paint progressTextPaint = new Paint();
	private Paint thumbPaint = new Paint();
	private int thumbRadius = 10;
	/**
	 * Circle centre in view coordinates: gravity offset plus half the square size.
	 */
	private float translateX;
	private float translateY;
	/**
	 * Thumb position before rotation, at angle 0 on the inner radius; onDraw rotates the canvas to
	 * move it to the arc's end.
	 */
	private float thumbX;
	private float thumbY;

	private Rect textBounds = new Rect();
	private String progressText;

	private float percentX;
	private float percentY;
	private float signX;
	private float signY;
	private float percentTextSize;
	private float signTextSize;
	private float progressTextX;
	private float progressTextY;
	private float progressTextSize;

	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();

	/**
	 * Flip state from 0 to 1: onDraw maps it to 0–180 degrees, showing the percent face below 90
	 * and the finish face from 90 on.
	 */
	private float progressTextRotate;

	private Drawable finishDrawable;

	private String finishText;

	private Rect finishBounds = new Rect();

	Path dashPath = new Path();

	private Path wavePath = new Path();

	private int gravity = Gravity.CENTER;

	private int progressColor;

	private int progressBackgroundColor;
	private int subProgressBackgroundColor;

	/**
	 * Vertical wave offset in pixels; onMeasure resets it to 2.5% of the view height, and setMaskY
	 * can animate it afterwards.
	 */
	private float maskY;
	
	/**
	 * Callback run once, at the first size change, so it can start animations on a view that
	 * already has a size.
	 */
	public static interface AnimationSetupCallback {
		void setup(CircularProgressBar progressBar);
	}

	private AnimationSetupCallback animationSetupCallback;

	private boolean sizeChanged;

	/**
	 * Horizontal wave offset as a fraction of the content width. Each wave path spans two
	 * identical periods, so moving this from 0 to 1 scrolls by exactly one period and the loop has
	 * no visible jump.
	 */
	private float maskX = 0;

	private ValueAnimator rotateAnimator;

	/**
	 * Spin angle of the dotted overlay, driven from 0 to 360 by rotateAnimator and reset to 0 when
	 * the spin stops.
	 */
	private float rotationAngle = 0f;

	ValueAnimator progressAnimator;

	private AnimatorSet animatorSet = new AnimatorSet();

	private ValueAnimator textAnimator;

	private ValueAnimator textRotateAnimator;

	/**
	 * True from startSubProgressAnimation until stopSubProgressAnimation or the end of
	 * animateProgressTo. It stays true after the drain set finishes, which is what lets
	 * animateProgressTo run later.
	 */
	private boolean animating = false;

	public float getMaskX() {
		return maskX;
	}

	/**
	 * Invalidates so an animator driving the offset redraws each frame.
	 */
	public void setMaskX(float maskX) {
		this.maskX = maskX;
		invalidate();
	}

	private float maskX2 = 1;

	public float getMaskX2() {
		return maskX2;
	}

	/**
	 * Unlike setMaskX it requests no redraw; the new value appears on the next redraw caused by
	 * anything else.
	 */
	public void setMaskX2(float maskX2) {
		this.maskX2 = maskX2;
	}

	public float getMaskY() {
		return maskY;
	}

	public void setMaskY(float maskY) {
		this.maskY = maskY;
		invalidate();
	}

	public boolean isSizeChanged() {
		return sizeChanged;
	}

	public AnimationSetupCallback getAnimationSetupCallback() {
		return animationSetupCallback;
	}

	public void setAnimationSetupCallback(AnimationSetupCallback animationSetupCallback) {
		this.animationSetupCallback = animationSetupCallback;
	}

	/**
	 * Runs the setup callback only on the first size change. Later resizes, or a callback set
	 * after that first change, never trigger it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (!this.sizeChanged) {
			this.sizeChanged = true;

			if (this.animationSetupCallback != null)
				this.animationSetupCallback.setup(this);
		}
	}

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, ResourceIds.Attr.buzzCircularProgressBarStyle);
	}

	/**
	 * Reads the styled attributes through the setters, then builds paints. Sizes are still zero
	 * here, so text sizes and dash spacing computed now are replaced in onMeasure.
	 */
	public CircularProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ResourceIds.Styleable.BuzzCircularProgressBar, defStyle, 0);
		if (typedArray != null) {
			try {
				// Enabling the sub ring comes first so that the paint rebuilds run by the later
				// width and colour setters also build the sub-ring paints.
				setSubProgressEnabled(typedArray.getBoolean(ResourceIds.Styleable.BuzzCircularProgressBar_sub_progress_visible, false));
				setSubProgressSize((int) typedArray.getDimension(ResourceIds.Styleable.BuzzCircularProgressBar_sub_progress_width, 10));

				setSubProgressBackgroundColor(typedArray.getColor(ResourceIds.Styleable.BuzzCircularProgressBar_sub_progress_background_color, 0));

				setProgressColor(typedArray.getColor(ResourceIds.Styleable.BuzzCircularProgressBar_progress_color, Color.WHITE));
				setProgressBackgroundColor(typedArray.getColor(ResourceIds.Styleable.BuzzCircularProgressBar_progress_background_color, 0));
				setBackgroundColorInCircle(typedArray.getColor(ResourceIds.Styleable.BuzzCircularProgressBar_background_color_in_circle, 0));

				// Runs while initializing is true, so it stores the value without invalidating; a
				// value of 1 or more also sets completed.
				setProgress(typedArray.getFloat(ResourceIds.Styleable.BuzzCircularProgressBar_progress, 0.f));
				setProgressSize((int) typedArray.getDimension(ResourceIds.Styleable.BuzzCircularProgressBar_progress_width, 10));
				setProgressBackgroundSize((int) typedArray.getDimension(ResourceIds.Styleable.BuzzCircularProgressBar_progress_background_width, 10));
				setThumbEnabled(typedArray.getBoolean(ResourceIds.Styleable.BuzzCircularProgressBar_thumb_visible, true));
				setThumbRadius((int) typedArray.getDimension(ResourceIds.Styleable.BuzzCircularProgressBar_thumb_radius, 10));
				setProgressNumberEnabled(typedArray.getBoolean(ResourceIds.Styleable.BuzzCircularProgressBar_progress_number_visible, false));
				setProgressText(typedArray.getString(ResourceIds.Styleable.BuzzCircularProgressBar_progress_text));
				// Read directly rather than through a setter; applyGravity resolves it at each
				// measure.
				gravity = typedArray.getInt(ResourceIds.Styleable.BuzzCircularProgressBar_android_gravity, Gravity.CENTER);
			} finally {
				typedArray.recycle();
			}
		}

		progressTextRotate = 0f;
		setFinishDrawable(getResources().getDrawable(ResourceIds.Drawable2.memorycleaner_img_finished));

		// Rebuilt after all attributes are applied so the paints reflect the final colours and
		// widths.
		updateBackgroundPaints();
		updateProgressPaints();
		updateTextPaints();

		initializing = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Moves the origin to the circle centre; every bound and the thumb are expressed around
		// (0,0).
		canvas.translate(translateX, translateY);

		float rotation = getCurrentRotation();

		if (subProgressEnabled) {
			// Android arcs start at 3 o'clock and sweep clockwise, so 270 starts at 12 o'clock.
			// The coloured dots follow progress up to dashAngle; with dashAngle 320 and progress
			// 0.5 they sweep 180.
			canvas.drawArc(subProgressBounds, 270, dashAngle, false, subProgressBackgroundPaint);
			canvas.drawArc(subProgressBounds, 270, completed ? dashAngle : dashAngle < rotation ? dashAngle : rotation, false, subProgressPaint);

			// The spinning overlay draws two opposite 90-degree dotted arcs. Its paint alpha
			// starts at 0, so it stays invisible until the cross-fade raises it.
			if (animating) {
				canvas.save();
				canvas.rotate(this.rotationAngle, subProgressBounds.centerX(), subProgressBounds.centerY());
				canvas.drawArc(subProgressBounds, 90, 90, false, this.rotatingSubProgressPaint);
				canvas.drawArc(subProgressBounds, 270, 90, false, this.rotatingSubProgressPaint);
				canvas.restore();
			}
		}

		// The track sweeps backwards from 12 o'clock over the part the progress arc leaves; at
		// progress 0.25 the arc covers 90 degrees and the track the other 270.
		if (!completed)
			canvas.drawArc(progressBounds, 270, -(360 - rotation), false, progressBackgroundPaint);
		canvas.drawArc(progressBounds, 270, completed ? 360 : rotation, false, progressPaint);

		// Reset every frame because the wave layers below switch circlePaint to translucent white.
		circlePaint.setColor(this.backgroundColorInCircle);

		// Two saves: the first restore removes the first wave's clip so the second wave clips from
		// a fresh state, and the second restore removes that clip.
		canvas.save();
		
		canvas.save();

		canvas.drawCircle(progressBounds.centerX(), progressBounds.centerY(), innerRadius, circlePaint);

		// currentPos slides the wave left by maskX widths. yPos puts the wave line at the progress
		// level from the bottom: with progress 0.5 and bounds from -291 to 291, yPos is -291 + 291
		// + maskY = maskY.
		float currentPos = contentBounds.left - contentBounds.width() * maskX;
		float yPos = contentBounds.top + contentBounds.height() * (1 - this.getProgress()) + maskY;
		
		this.wavePath.reset();
		this.wavePath.moveTo(currentPos, yPos);

		// Two identical Bézier periods, each one content width long, rising then dipping by a
		// quarter of the height around the line.
		this.wavePath.cubicTo(currentPos + contentBounds.width() * 0.33f, yPos - contentBounds.height() * 0.25f, currentPos + contentBounds.width() * 0.66f, yPos + contentBounds.height() * 0.25f, currentPos + contentBounds.width(), yPos);
		this.wavePath.cubicTo(currentPos + contentBounds.width() * 0.33f + contentBounds.width(), yPos - contentBounds.height() * 0.25f, currentPos + contentBounds.width() * 0.66f + contentBounds.width(), yPos + contentBounds.height() * 0.25f, currentPos + contentBounds.width() + contentBounds.width(), yPos);

		// Closes the shape down, left across both periods and back up, so the region under the
		// wave becomes the clip.
		this.wavePath.rLineTo(0f, contentBounds.height() - maskY);
		this.wavePath.rLineTo(-contentBounds.width() * 2, 0f);
		this.wavePath.rLineTo(0f, -(contentBounds.height() - maskY));
		circlePaint.setColor(0x38ffffff);

        // When the check is true, each wave layer is skipped and only the plain inner circle
        // shows.
        if(!shouldUseSoftwareClip(canvas)) {
            canvas.clipPath(this.wavePath, Region.Op.REPLACE);
            canvas.drawCircle(progressBounds.centerX(), progressBounds.centerY(), innerRadius, circlePaint);
        }

		canvas.restore();

		// The second layer uses its own offset and a mirrored, flatter curve with lower alpha, so
		// the two layers drift out of phase.
		float currentPos2 = contentBounds.left - contentBounds.width() * maskX2;
		
		this.wavePath.reset();
		this.wavePath.moveTo(currentPos2, yPos);

		this.wavePath.cubicTo(currentPos2 + contentBounds.width() * 0.33f, yPos + contentBounds.height() * 0.3f, currentPos2 + contentBounds.width() * 0.66f, yPos - contentBounds.height() * 0.2f, currentPos2 + contentBounds.width(), yPos);
		this.wavePath.cubicTo(currentPos2 + contentBounds.width() * 0.33f + contentBounds.width(), yPos + contentBounds.height() * 0.3f, currentPos2 + contentBounds.width() * 0.66f + contentBounds.width(), yPos - contentBounds.height() * 0.2f, currentPos2 + contentBounds.width() + contentBounds.width(), yPos);
		
		this.wavePath.rLineTo(0f, contentBounds.height() - maskY);
		this.wavePath.rLineTo(-contentBounds.width() * 2, 0f);
		this.wavePath.rLineTo(0f, -(contentBounds.height() - maskY));
		circlePaint.setColor(0x1cffffff);

        if(!shouldUseSoftwareClip(canvas)) {
            canvas.clipPath(this.wavePath, Region.Op.REPLACE);
            canvas.drawCircle(progressBounds.centerX(), progressBounds.centerY(), innerRadius, circlePaint);
        }

		canvas.restore();

		if (this.progressNumberEnabled) {
			canvas.save();
			this.camera.save();

			// Example: rotate 0.25 gives 45 degrees and the percent face turned halfway to
			// edge-on; 0.75 gives 135 and the finish face drawn at -45.
			float angle = this.getProgressTextRotate() * 180;

			if (angle < 90) {
				// On this one API level the flip is faked by shrinking around the origin, so 45
				// degrees becomes a scale of 0.5; other levels use a Camera Y-rotation about the
				// circle centre.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
					canvas.save();
					canvas.scale(1 - angle / 90, 1 - angle / 90);
				} else {
					camera.rotateY(angle);
					camera.getMatrix(matrix);
					canvas.concat(matrix);
				}

				String percent = getCurrentPercent();
				percentPaint.setTextAlign(Paint.Align.CENTER);
				percentPaint.setTextSize(percentTextSize);
				canvas.drawText(percent, percentX, percentY, percentPaint);

				// Measures as many zeros as the percent has digits, so for "25" the "%" sits just
				// past the width of "00" plus 1% of the ring width, right of the centred number.
				percentPaint.getTextBounds("000", 0, percent.length(), textBounds);

				this.signX = this.percentX + textBounds.width() * 0.5f + progressBounds.width() * 0.01f;

				percentPaint.setTextAlign(Paint.Align.LEFT);
				percentPaint.setTextSize(this.signTextSize);

				canvas.save();
				canvas.translate(0f, this.signY);
				canvas.drawText("%", this.signX, 0f, percentPaint);
				canvas.restore();
				if (!TextUtils.isEmpty(progressText)) {
					canvas.drawText(progressText, this.progressTextX, this.progressTextY, progressTextPaint);
				}
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
					canvas.restore();
				}
			} else {
				// Back face: scale grows from 0 at 90 degrees to 1 at 180, or the camera turns by
				// angle-180 so the face is not mirrored.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
					canvas.save();
					canvas.scale((angle - 90) / 90, (angle - 90) / 90);
				} else {
					camera.rotateY(angle - 180);
					camera.getMatrix(matrix);
					canvas.concat(matrix);
				}

				if (finishDrawable != null) {
					finishDrawable.setBounds(this.finishBounds.left, this.finishBounds.top, this.finishBounds.right, this.finishBounds.bottom);
					this.finishDrawable.draw(canvas);
				}

				if (!TextUtils.isEmpty(finishText)) {
					canvas.drawText(this.finishText, this.progressTextX, this.progressTextY, progressTextPaint);
				}

				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
					canvas.restore();
				}
			}

			camera.restore();
			canvas.restore();
		}

		// Rotating by rotation-90 moves the thumb from 3 o'clock to the arc's end: progress 0 puts
		// it at 12 o'clock, and 0.25 leaves it at 3 o'clock.
		if (isThumbEnabled()) {
			canvas.save();

			canvas.rotate(rotation - 90);
			canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);

			canvas.restore();
		}
	}

    /**
     * True only on API 15 or lower with a hardware-accelerated canvas.
     */
    private boolean shouldUseSoftwareClip(Canvas canvas) {
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && canvas.isHardwareAccelerated());
    }

	/**
	 * Fills the full size it is given and draws in a centred or gravity-aligned square. An
	 * UNSPECIFIED mode on either axis, as under a scroll container, throws.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("CircularProgressBar does not support UNSPECIFIED mode.");
		}

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		// Caps the width at 75% of the screen: with a 1080 px screen and a 1080 px spec the width
		// becomes 810.
		if (dm.widthPixels * 0.75f < desiredWidth) {
			desiredWidth = (int) (dm.widthPixels * 0.75f);
		}

		// With 810 by 600 the square is 600, leaving 210 horizontal slack that applyGravity splits
		// as 105 when centred.
		int size = Math.min(desiredWidth, desiredHeight);

		applyGravity(desiredWidth - size, desiredHeight - size);

		setMeasuredDimension(desiredWidth, desiredHeight);

		maskY = desiredHeight * 0.025f;

		float mx = size * 0.5f;

		// Inset so the thumb, or half the progress stroke, and the sub ring fit inside the square.
		// A 10 px thumb gives 8.33; adding a 10 px sub ring gives 16.67, so a 600 square yields
		// innerRadius 300 - 16.67 - 0.5 = 282.83.
		float subSize = isThumbEnabled() ? thumbRadius * 0.8333333f : progressStrokeWidth / 2f;
		subSize = subProgressEnabled ? subSize + subProgressWidth * 0.8333333f : subSize;

		innerRadius = mx - subSize - 0.5f;

		// The sub ring takes the computed radius and the main arc moves inward to 0.87 of it, so
		// 282.83 becomes 246.06.
		if (subProgressEnabled) {
			this.outerRadius = innerRadius;
			this.innerRadius = this.outerRadius * 0.87f;
			subProgressBounds.set(-outerRadius, -outerRadius, outerRadius, outerRadius);
			progressBounds.set(-innerRadius, -innerRadius, innerRadius, innerRadius);
		} else {
			progressBounds.set(-innerRadius, -innerRadius, innerRadius, innerRadius);
		}

		contentBounds.set(this.progressBounds);

		// Equals (innerRadius, 0).
		thumbX = (float) (innerRadius * Math.cos(0f));
		thumbY = (float) (innerRadius * Math.sin(0f));

		translateX = offsetLeft + mx;
		translateY = offsetTop + mx;

		// Rebuilt after the radii change because the dash spacing, text sizes and finish bounds
		// all depend on them.
		updateBackgroundPaints();
		updateProgressPaints();
		updateTextPaints();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle from onSaveInstanceState is unpacked; any other state goes straight to the
		// superclass.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;

			this.setProgress(bundle.getFloat("progress"));

			int progressColor = bundle.getInt("progress_color");
			// Colours rebuild paints only when they differ from the current value. The two
			// visibility flags are assigned without a redraw or remeasure.
			if (progressColor != this.progressColor) {
				this.progressColor = progressColor;
				updateProgressPaints();
			}

			int progressBackgroundColor = bundle.getInt("progress_background_color");
			if (progressBackgroundColor != this.progressBackgroundColor) {
				this.progressBackgroundColor = progressBackgroundColor;
				updateBackgroundPaints();
			}

			int subProgressBackgroundColor = bundle.getInt("sub_progress_background_color");
			if (subProgressBackgroundColor != this.subProgressBackgroundColor) {
				this.subProgressBackgroundColor = subProgressBackgroundColor;
				updateBackgroundPaints();
			}

			int backgroundColorInCircle = bundle.getInt("background_color_in_circle");
			if (backgroundColorInCircle != this.backgroundColorInCircle) {
				this.backgroundColorInCircle = backgroundColorInCircle;
				updateBackgroundPaints();
			}

			this.thumbEnabled = bundle.getBoolean("thumb_visible");
			this.progressNumberEnabled = bundle.getBoolean("progress_number_visible");

			super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("saved_state", super.onSaveInstanceState());
		bundle.putFloat("progress", this.progress);
		bundle.putInt("progress_color", this.progressColor);
		bundle.putInt("progress_background_color", this.progressBackgroundColor);
		bundle.putInt("sub_progress_background_color", this.subProgressBackgroundColor);
		bundle.putInt("background_color_in_circle", this.backgroundColorInCircle);
		bundle.putBoolean("thumb_visible", this.thumbEnabled);
		bundle.putBoolean("progress_number_visible", this.progressNumberEnabled);

		return bundle;
	}

	public int getProgressStrokeWidth() {
		return progressStrokeWidth;
	}

	public int getProgressBackgroundStrokeWidth() {
		return progressBackgroundWidth;
	}

	public float getProgress() {
		return this.progress;
	}

	public int getProgressColor() {
		return this.progressColor;
	}

	public boolean isThumbEnabled() {
		return thumbEnabled;
	}

	/**
	 * Equal values are ignored. Exactly 1 stores 1 and sets completed; above 1 sets completed and
	 * keeps the remainder, so 1.25 stores 0.25 but still draws a full ring. Below 1 clears
	 * completed, and a negative input keeps its sign, so -0.25 stays -0.25.
	 */
	public void setProgress(float value) {
		if (value != this.progress) {
			if (value == 1f) {
				completed = true;
				this.progress = 1f;
			} else {
				if (value >= 1f) {
					completed = true;
				} else {
					completed = false;
				}
				this.progress = value % 1f;
			}

			if (!initializing)
				invalidate();
		}
	}

	public void setProgressBackgroundColor(int progressBackgroundColor) {
		this.progressBackgroundColor = progressBackgroundColor;
		updateBackgroundPaints();
	}

	public void setSubProgressBackgroundColor(int subProgressBackgroundColor) {
		this.subProgressBackgroundColor = subProgressBackgroundColor;
		updateBackgroundPaints();
	}

	public void setBackgroundColorInCircle(int backgroundColorInCircle) {
		this.backgroundColorInCircle = backgroundColorInCircle;
		updateBackgroundPaints();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		updateProgressPaints();
	}

	public void setSubProgressEnabled(boolean enabled) {
		this.subProgressEnabled = enabled;
	}

	public void setThumbEnabled(boolean thumbEnabled) {
		this.thumbEnabled = thumbEnabled;
	}

	public void setProgressNumberEnabled(boolean progressNumberEnabled) {
		this.progressNumberEnabled = progressNumberEnabled;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
		invalidate();
	}

	/**
	 * Any lookup failure, such as an unknown id, is swallowed and the previous text stays.
	 */
	public void setProgressText(int progressTextId) {
		try {
			this.progressText = getResources().getString(progressTextId);
			invalidate();
		} catch (Exception e) {
		}
	}

	/**
	 * Width and radius setters rebuild paints only; radii depend on them but are recomputed only
	 * at the next measure.
	 */
	public void setProgressSize(int progressSize) {
		this.progressStrokeWidth = progressSize;
		updateBackgroundPaints();
		updateProgressPaints();
	}

	public void setSubProgressSize(int progressSize) {
		this.subProgressWidth = progressSize;
		updateBackgroundPaints();
		updateProgressPaints();
	}

	public void setProgressBackgroundSize(int progressBackgroundSize) {
		this.progressBackgroundWidth = progressBackgroundSize;
		updateBackgroundPaints();
		updateProgressPaints();
	}

	public void setThumbRadius(int thumbRadius) {
		this.thumbRadius = thumbRadius;
		updateBackgroundPaints();
		updateProgressPaints();
	}

	private void setFinishDrawable(Drawable doneDrawable) {
		this.finishDrawable = doneDrawable;
		updateTextPaints();
		invalidate();
	}

	private float getProgressTextRotate() {
		return progressTextRotate;
	}

	public void setProgressTextRotate(float progressTextRotate) {
		this.progressTextRotate = progressTextRotate;
		invalidate();
	}

	/**
	 * On API 17 and later, relative START and END gravity is resolved against the layout
	 * direction. Any horizontal or vertical value other than the named edges centres, so slack 210
	 * gives an offset of 105.
	 */
	private void applyGravity(int horizontalPadding, int verticalPadding) {
		int layoutDirection = gravity;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			layoutDirection = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
		}

		final int horizontalGravity = layoutDirection & Gravity.HORIZONTAL_GRAVITY_MASK;
		switch (horizontalGravity) {
		case Gravity.LEFT:
			offsetLeft = 0;
			break;
		case Gravity.RIGHT:
			offsetLeft = horizontalPadding;
			break;
		case Gravity.CENTER_HORIZONTAL:
		default:
			offsetLeft = horizontalPadding / 2;
		}

		final int verticalGravity = layoutDirection & Gravity.VERTICAL_GRAVITY_MASK;
		switch (verticalGravity) {
		case Gravity.TOP:
			offsetTop = 0;
			break;
		case Gravity.BOTTOM:
			offsetTop = verticalPadding;
			break;
		case Gravity.CENTER_VERTICAL:
		default:
			offsetTop = verticalPadding / 2;
		}
	}

	/**
	 * Arc sweep in degrees: progress 0.25 gives 90.
	 */
	private float getCurrentRotation() {
		return 360 * progress;
	}

	/**
	 * Truncates toward zero, so 0.257 shows "25" and 0.999 shows "99".
	 */
	private String getCurrentPercent() {
		return String.valueOf((int) (progress * 100));
	}

	/**
	 * Rebuilds the track, inner-circle and sub-ring background paints from the current fields.
	 */
	private void updateBackgroundPaints() {
		progressBackgroundPaint.reset();
		progressBackgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		progressBackgroundPaint.setColor(progressBackgroundColor);
		progressBackgroundPaint.setStyle(Paint.Style.STROKE);
		progressBackgroundPaint.setStrokeWidth(progressBackgroundWidth);

		circlePaint.reset();
		circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(backgroundColorInCircle);
		circlePaint.setStyle(Paint.Style.FILL);

		if (subProgressEnabled) {
			subProgressBackgroundPaint.reset();
			subProgressBackgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			subProgressBackgroundPaint.setColor(subProgressBackgroundColor);
			subProgressBackgroundPaint.setStyle(Paint.Style.STROKE);
			subProgressBackgroundPaint.setStrokeWidth(subProgressWidth);

			dashPath.reset();
			dashPath.addCircle(0, 0, subProgressWidth, Path.Direction.CW);

			float circumference = (float) (2 * Math.PI * outerRadius);
			// About 0.3 dots per dot diameter of circumference: outerRadius 100 and width 10 give
			// 628.3 / 20 * 0.3 = 9 dots, stamped 69.8 px apart.
			int count = (int) (circumference / (2 * subProgressWidth) * 0.3f);
			subProgressBackgroundPaint.setPathEffect(new PathDashPathEffect(dashPath, circumference / count, 0, PathDashPathEffect.Style.ROTATE));
			this.dashAngle = ((float) 360 / count) * (count - 1);
		}

		invalidate();
	}

	/**
	 * The progress arc, the sub-ring dots, the spinning overlay and the thumb all take
	 * progressColor.
	 */
	private void updateProgressPaints() {
		progressPaint.reset();
		progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(progressStrokeWidth);

		if (subProgressEnabled) {
			subProgressPaint.reset();
			subProgressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			subProgressPaint.setColor(progressColor);
			subProgressPaint.setStyle(Paint.Style.STROKE);
			subProgressPaint.setStrokeWidth(subProgressWidth);

			dashPath.reset();
			dashPath.addCircle(0, 0, subProgressWidth, Path.Direction.CW);

			float circumference = (float) (2 * Math.PI * outerRadius);
			int count = (int) (circumference / (2 * subProgressWidth) * 0.3f);
			subProgressPaint.setPathEffect(new PathDashPathEffect(dashPath, circumference / count, 0, PathDashPathEffect.Style.ROTATE));
			this.dashAngle = ((float) 360 / count) * (count - 1);

			rotatingSubProgressPaint.reset();
			rotatingSubProgressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			rotatingSubProgressPaint.setColor(progressColor);
			rotatingSubProgressPaint.setStyle(Paint.Style.STROKE);
			rotatingSubProgressPaint.setStrokeWidth(subProgressWidth);
			rotatingSubProgressPaint.setPathEffect(new PathDashPathEffect(dashPath, circumference / count, 0, PathDashPathEffect.Style.ROTATE));
			// Hidden until a cross-fade raises its alpha.
			rotatingSubProgressPaint.setAlpha(0);
		}

		thumbPaint.reset();
		thumbPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(progressColor);
		thumbPaint.setStyle(Paint.Style.FILL);

		invalidate();
	}

	private void updateTextPaints() {
		Typeface typeface = null;
		// createFromAsset throws if the font asset is missing; the exception is printed and
		// typeface stays null, which Paint treats as no typeface set.
		try {
			typeface = Typeface.createFromAsset(getContext().getAssets(), "font/roboto_regular.ttf");

			if (typeface == null) {
				typeface = Typeface.DEFAULT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		percentPaint.reset();
		percentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		percentPaint.setColor(Color.WHITE);
		percentPaint.setTypeface(typeface);
		percentPaint.setTextAlign(Paint.Align.CENTER);
		percentPaint.setTextSize(DEFAULT_TEXT_SIZE);
		// Measures "100" at 50 px, then scales so "100" spans 60% of the ring width. If it
		// measured 80 px on a 582 px ring, the percent size would be 582 * 0.6 * 50 / 80 = 218.25.
		percentPaint.getTextBounds("100", 0, 3, textBounds);
		percentTextSize = progressBounds.width() * 0.6f * DEFAULT_TEXT_SIZE / textBounds.width();
		signTextSize = progressBounds.width() * 0.275f * DEFAULT_TEXT_SIZE / textBounds.width();
		this.progressTextSize = progressBounds.width() * 0.1f * DEFAULT_TEXT_SIZE / textBounds.width();

		// The number sits 5% left of centre to leave room for the "%" sign, and its baseline 8% of
		// the height below centre.
		percentX = progressBounds.centerX() - progressBounds.width() * 0.05f;
		percentY = progressBounds.centerY() + progressBounds.height() * 0.08f;

		percentPaint.setTextSize(percentTextSize);
		percentPaint.getTextBounds("100", 0, 3, textBounds);
		// Remeasured at the final size; the sign and caption are placed relative to the digit
		// height.
		signY = percentY - textBounds.height() * 0.5f;

		progressTextX = progressBounds.centerX();
		progressTextY = percentY + textBounds.height() * 0.45f;

		progressTextPaint.reset();
		progressTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		progressTextPaint.setColor(Color.WHITE);
		progressTextPaint.setTextAlign(Paint.Align.CENTER);
		progressTextPaint.setTextSize(progressTextSize);

		// The finish image is as tall as the digits, keeps its intrinsic aspect ratio, rests on
		// the percent baseline and is then shifted to the true horizontal centre, undoing the 5%
		// offset.
		if (finishDrawable != null) {
			float height = textBounds.height();
			float width = height * finishDrawable.getIntrinsicWidth() / finishDrawable.getIntrinsicHeight();

			finishBounds.set((int) (percentX - width * 0.5f), (int) (percentY - height), (int) (percentX + width * 0.5f), (int) percentY);

			int move = (int) (progressBounds.centerX() - finishBounds.centerX());
			finishBounds.offset(move, 0);
		}

		invalidate();
	}

	/**
	 * No-op while a spin is active or the set is still running. Also starts the spin at once,
	 * without the 200 ms delay the drain set has.
	 */
	public void startSubProgressAnimation(final AnimatorListenerAdapter animatorListener, final ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
		if(this.animating || this.animatorSet.isRunning())
			return;

		this.animating = true;

		this.animatorSet.removeAllListeners();

		// Drains progress from its current value to 0 over 1 s; each frame goes through
		// setProgress, so completed clears as soon as the value drops below 1.
		final ValueAnimator progressAnimator1 = ObjectAnimator.ofFloat(this.getProgress(), 0f);
		progressAnimator1.setDuration(1000);

		final ValueAnimator progressAnimator2 = ObjectAnimator.ofFloat(0f, 1f);
		progressAnimator2.setDuration(1000);

		progressAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				CircularProgressBar.this.setProgress((Float) animation.getAnimatedValue());
				CircularProgressBar.this.invalidate();
			}
		});

		if (animatorUpdateListener != null)
			progressAnimator1.addUpdateListener(animatorUpdateListener);

		// Over the next second, raises the spinning overlay from 0 to 255 alpha while fading the
		// static dots and their background out by the same fraction.
		progressAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();

				int alpha = (int) (255 * value);
				rotatingSubProgressPaint.setAlpha(alpha);
				subProgressPaint.setAlpha(255 - alpha);
				subProgressBackgroundPaint.setAlpha((int) ((1 - value) * Color.alpha(subProgressBackgroundColor)));
				CircularProgressBar.this.invalidate();
			}
		});

		// Runs the drain first, then the cross-fade. A fresh set holds only this run's animators.
		this.animatorSet = new AnimatorSet();
		this.animatorSet.playSequentially(progressAnimator1, progressAnimator2);
		// The end handler only redraws; animating stays true and the spin keeps going until
		// animateProgressTo or stopSubProgressAnimation ends it.
		this.animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				CircularProgressBar.this.animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				CircularProgressBar.this.invalidate();
			}
		});

		if (animatorListener != null) {
			this.animatorSet.addListener(animatorListener);
		}

		this.animatorSet.setStartDelay(200);
		this.animatorSet.start();

		this.startRotation();
	}

	/**
	 * Endless linear 0–360 spin, one turn per second; a running spin is left as is.
	 */
	private void startRotation() {
		if((this.rotateAnimator != null && this.rotateAnimator.isRunning()))
			return;

		this.rotateAnimator = ObjectAnimator.ofFloat(0f, 360f);
		this.rotateAnimator.setDuration(1000);
		this.rotateAnimator.setInterpolator(new LinearInterpolator());
		this.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
		this.rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				CircularProgressBar.this.rotationAngle = (Float) animation.getAnimatedValue();
				CircularProgressBar.this.invalidate();
			}
		});
		this.rotateAnimator.start();
	}

	private void stopRotation() {
		if((this.rotateAnimator == null || !this.rotateAnimator.isRunning()))
			return;

		this.rotateAnimator.cancel();
	}

	/**
	 * Cancelling the set also delivers cancel and end callbacks to the caller's listener. Restores
	 * the static ring's alphas and stops the spin, but leaves progress at whatever value the drain
	 * reached.
	 */
	public void stopSubProgressAnimation() {
			if (this.animatorSet.isRunning() || this.animatorSet.isStarted()) {
				this.animatorSet.cancel();
			}
	
			this.animating = false;
			this.rotationAngle = 0f;
			this.rotatingSubProgressPaint.setAlpha(0);
			this.subProgressPaint.setAlpha(255);
			this.subProgressBackgroundPaint.setAlpha(Color.alpha(subProgressBackgroundColor));
	
			this.stopRotation();
	}

	/**
	 * Returns unless a spin is active and no fill is already running. Any drain or cross-fade
	 * still running is cancelled, and the fill continues from the values it reached.
	 */
	public void animateProgressTo(final float value, final AnimatorListenerAdapter animatorListener, final ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
		if(!this.animating || (this.progressAnimator != null && (this.progressAnimator.isRunning() || this.progressAnimator.isStarted())))
			return;

		if (this.animatorSet.isRunning() || this.animatorSet.isStarted()) {
			this.animatorSet.cancel();
		}

		final float beforeValue = getProgress();
		// One animator drives both the fade-back and the fill. It runs from the overlay's current
		// alpha down to 0, so a cross-fade cut off at half strength restarts from 0.5.
		this.progressAnimator = ObjectAnimator.ofFloat(this.rotatingSubProgressPaint.getAlpha() / 255f, 0f);
		this.progressAnimator.setDuration(1000);

		this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float beforeAlpha = (Float) animation.getAnimatedValue();

				float progress = animation.getAnimatedFraction();
				int alpha = (int) (255 * beforeAlpha);
				rotatingSubProgressPaint.setAlpha(alpha);
				subProgressPaint.setAlpha(255 - alpha);
				subProgressBackgroundPaint.setAlpha((int) ((1 - beforeAlpha) * Color.alpha(subProgressBackgroundColor)));

				// Linear in the animated fraction: filling from 0 to 0.6, a fraction of 0.5 sets
				// 0.3. A target of 1 or more ends in completed.
				CircularProgressBar.this.setProgress(beforeValue + progress * (value - beforeValue));
				CircularProgressBar.this.invalidate();
			}
		});

		if (animatorUpdateListener != null) {
			this.progressAnimator.addUpdateListener(animatorUpdateListener);
		}

		// On end this applies the same reset as stopSubProgressAnimation, which makes animating
		// false again.
		this.progressAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				CircularProgressBar.this.animating = false;
				CircularProgressBar.this.rotationAngle = 0f;
				CircularProgressBar.this.rotatingSubProgressPaint.setAlpha(0);
				CircularProgressBar.this.subProgressPaint.setAlpha(255);
				CircularProgressBar.this.subProgressBackgroundPaint.setAlpha(Color.alpha(subProgressBackgroundColor));

				CircularProgressBar.this.stopRotation();
			}
		});
		if (animatorListener != null) {
			this.progressAnimator.addListener(animatorListener);
		}

		this.progressAnimator.start();
	}

	/**
	 * Flips from the percent face to a face showing beforeText, then after a 500 ms pause flips
	 * back to a face now carrying afterText; each flip takes 1 s.
	 */
	public void showProgressText(final String beforeText, final String afterText, final AnimatorListenerAdapter animatorListener) {
		this.finishText = beforeText;

		this.textAnimator = ObjectAnimator.ofFloat(0f, 1f);
		this.textAnimator.setDuration(1000);
		this.textAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Swaps the caption while the back face is showing, so the change is hidden until
				// the flip back.
				CircularProgressBar.this.setProgressText(afterText);
				CircularProgressBar.this.setProgressTextRotate(1f);

				textRotateAnimator = ObjectAnimator.ofFloat(1f, 0f);
				textRotateAnimator.setDuration(1000);
				textRotateAnimator.setStartDelay(500);
				textRotateAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						CircularProgressBar.this.setProgressTextRotate(0f);
					}
				});

				// Attached only to the second flip, so the caller hears that phase's start and its
				// end once the view is back on the front face.
				if (animatorListener != null) {
					textRotateAnimator.addListener(animatorListener);
				}

				textRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						CircularProgressBar.this.setProgressTextRotate((Float) animation.getAnimatedValue());
					}
				});
				textRotateAnimator.start();
			}
		});

		textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				CircularProgressBar.this.setProgressTextRotate((Float) animation.getAnimatedValue());
			}
		});
		textAnimator.start();
	}
}
