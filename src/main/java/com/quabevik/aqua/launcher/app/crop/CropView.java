/*
 * Shows a still or animated image under a crop rectangle that can be moved and resized by touch,
 * turned in quarter steps with animation, and zoomed toward automatically. The crop lives in the
 * crop layer as fractions 0..1 of the unrotated image. Touches are first rotated back into that
 * unrotated frame, then turned into fractions through displayRect, the image rect after
 * imageMatrix. layoutImage sizes the drawable to the view and must run before the matrix math
 * means anything; onDraw triggers it after setImage. Animated frames are decoded on a shared pool
 * and handed back through a main-thread Handler, where each delivered frame schedules the next.
 */
package com.quabevik.aqua.launcher.app.crop;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.app.crop.CropRectLayer.CropDimShape;
import com.quabevik.aqua.launcher.app.crop.CropRectLayer.CropResizeMode;
import com.quabevik.aqua.launcher.image.AnimatedImage;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * crop이미지를 보일 뷰
 * 
 */
public class CropView extends View {

    /**
     * Shared by every CropView and keyed by the view's hashCode, it holds the latest frame-decode
     * task per view. Submitting a new task cancels the previous one.
     */
    private static final HashMap<Integer, Future<?>> submittedTasks = new HashMap<Integer, Future<?>>();
    /**
     * Main-thread Handler that delivers decoded frames and posts the delayed next-frame task, so
     * view state is changed on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Clamps to the unit range used for crop fractions, e.g. -0.2 becomes 0 and 1.3 becomes 1. A
     * NaN passes through, since both comparisons are false.
     */
    private float clampUnit(float f) {
        if (f < 0.0F) {
            f = 0.0F;
        }
        if (f > 1.0F) {
            f = 1.0F;
        }
        return f;
    }

    /**
     * Chosen on ACTION_DOWN from where the finger lands, then read by each ACTION_MOVE until the
     * next down.
     */
    enum TouchOperation {
        None, MoveCropRect, ResizeCropRect,
    }

    /**
     * Side of a hit zone; decides which direction gets the outer slop and which the inner slop.
     */
    enum Position {
        Left, Top, Right, Bottom,
    }

    private AnimatedImage animatedImage;

    /**
     * Remembers the frame index it was made for, so the decode callback can tell whether it is
     * still the follow-up for the frame just decoded.
     */
    private static abstract class FrameRunnable implements Runnable {
        private final int frameIndex;

        FrameRunnable(int frameIndex) {
            this.frameIndex = frameIndex;
        }
    }

    /**
     * Advances to the next frame. setImageFrame replaces it before each decode, and the callback
     * posts it only when its index matches the decoded frame.
     */
    private FrameRunnable pendingFrameTask;
    /**
     * True while frames keep chaining; stopImageAnimation clears it, which breaks the chain at the
     * next delivered frame.
     */
    private boolean animating = false;

    public void setResizeEnabled(boolean hold) {
        this.resizeEnabled = hold;
    }

    public boolean isResizeEnabled() {
        return resizeEnabled;
    }

    /**
     * Invalidates only when the image object changes, but tries to start animation even for the
     * same object; startImageAnimation returns early if frames are already chaining.
     */
    public void setAnimatedImage(AnimatedImage image) {
        if (this.animatedImage != image) {
            this.animatedImage = image;
            invalidate();
        }
        
        if (image != null && image.isAnimated()) {
            startImageAnimation();
        }
    }

    /**
     * Clears the flag before decoding frame 0, so frame 0 is shown once and its callback posts no
     * follow-up.
     */
    public void stopImageAnimation() {
        if (!animating)
            return;

        animating = false;
        setImageFrame(0);
    }

    /**
     * Sets the flag before decoding frame 0, so that frame's callback schedules frame 1, which
     * schedules frame 2, and so on.
     */
    public void startImageAnimation() {
        if (animating || animatedImage == null || !animatedImage.isAnimated())
            return;

        animating = true;
        setImageFrame(0);
    }

    private void setImageFrame(int frameIndex) {
        if (animatedImage == null)
            return;

        // Wraps past-the-end indexes to the first frame; with 3 frames, index 3 decodes frame 0.
        if (frameIndex >= animatedImage.getFrameCount()) {
            frameIndex = 0;
        }

        // The follow-up index is not wrapped here: with 3 frames, frame 2 schedules index 3, which
        // the check above turns into 0 on the next call.
        final int nextFrame = frameIndex + 1;
        // Made before the decode is submitted, so the callback later finds this runnable carrying
        // the matching index.
        pendingFrameTask = new FrameRunnable(frameIndex) {
            @Override
            public void run() {
                setImageFrame(nextFrame);
            }
        };

        setImageBitmapForAsynchronous(frameIndex);
    }

    private void setImageBitmapForAsynchronous(final int frameIndex) {
        // Taken before submission, so decoding and queuing time counts against the frame's display
        // duration.
        final long startTime = System.currentTimeMillis();
        // Key into the shared task map; a later call from the same view replaces and cancels this
        // entry.
        final int hashCode = this.hashCode();

        ExecutorService service =  ThreadPools.getImageDecodingPool();

        Future<?> task = service.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the image may have been cleared between submission and
                // execution.
                if (animatedImage == null)
                    return;

                Bitmap frame = null;
                try {
                    // A decode failure leaves frame null. Nothing is posted, and the chain stops
                    // at this index.
                    frame = animatedImage.decodeFrame(frameIndex);
                } catch (AnimatedImage.FrameDecodeException e) {
                    // decoding failed: no frame is posted
                }
                final int frameDuration = animatedImage.getFrameDuration(frameIndex);
                // Thread.interrupted checks and clears the flag set by cancel(true) from a newer
                // submission, so a superseded decode drops its result.
                if (!Thread.interrupted() && frame != null) {
                    final Bitmap bitmapCopy = frame;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reuses an existing ScaledBitmapDrawable by swapping its bitmap;
                            // setImage still runs so layout is redone and the view redrawn.
                            if (image instanceof ScaledBitmapDrawable) {
                                ((ScaledBitmapDrawable) image).setBitmap(bitmapCopy);
                                setImage(image);
                            } else {
                                setImage(new ScaledBitmapDrawable(bitmapCopy));
                            }

                            // Continues only while animating and while no newer setImageFrame has
                            // swapped in a runnable for another frame.
                            if (animating && pendingFrameTask != null && pendingFrameTask.frameIndex == frameIndex){
                                // Waits the frame duration minus the time since submission. E.g. a
                                // 100 ms frame that took 40 ms to decode and deliver waits 60 ms;
                                // waits of 10 ms or less, negatives included, become 0.
                                int delay = frameDuration - (int)(System.currentTimeMillis() - startTime);
                                if (delay <= 10){
                                    delay = 0;
                                }
                                mainHandler.postDelayed(pendingFrameTask, delay);
                            }
                        }
                    });
                }
            }
        });

        // put returns the task previously stored for this view; interrupting it makes that task's
        // Thread.interrupted check fail if it has not posted yet.
        Future<?> oldTask = submittedTasks.put(hashCode, task);
        if (oldTask != null) {
            oldTask.cancel(true);
        }
    }

    /**
     * These four setters only forward drawables or a shape to the crop layer, which draws the
     * frame, handles and dim cut-out during onDraw.
     */
    public void setHorizontalGripDrawable(Drawable top, Drawable bottom) {
        cropRectLayer.setSideHandles(top, bottom);
    }

    public void setVerticalGripDrawable(Drawable top, Drawable bottom) {
        cropRectLayer.setEdgeHandles(top, bottom);
    }

    public void setResizingRectDrawable(Drawable active, Drawable inactive) {
        cropRectLayer.setFrameDrawables(active, inactive);
    }

    public void setDimShape(CropDimShape dimShape) {
        cropRectLayer.setDimShape(dimShape);
    }

    /**
     * While a rotation runs, this reports its target rather than the in-between angle, so zoom and
     * edit checks see the final angle; a target of 360 reads as 0.
     */
    public float getImageRotateDegree() {
        float deg = rotationDegree % 360;
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            deg = rotateTarget % 360;
        }
        return deg;
    }

    ///////////////////////////////////////////////////////////////////////////
    // constructor
    ///////////////////////////////////////////////////////////////////////////

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    /**
     * Override point for subclasses. It runs from the constructor through initView, before any
     * subclass field initializers.
     */
    protected CropRectLayer createCropRectLayer() {
        return new CropRectLayer();
    }

    private void initView() {
        initPaints();

        // Converts the dp constants to pixels for this display; size limits and hit zones are
        // compared in pixels.
        this.minCropSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                MIN_CROP_SIZE_DP, getResources().getDisplayMetrics());
        this.innerTouchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                INNER_TOUCH_SLOP_DP, getResources().getDisplayMetrics());
        this.outerTouchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                OUTER_TOUCH_SLOP_DP, getResources().getDisplayMetrics());

        // The layer must exist before setCropRectByFactor below writes into it.
        this.cropRectLayer = createCropRectLayer();

        // The crop starts out covering the whole image.
        setCropRectByFactor(0.0f, 0.0f, 1.0f, 1.0f);
    }

    ///////////////////////////////////////////////////////////////////////////
    // values
    ///////////////////////////////////////////////////////////////////////////

    private static final float MAX_IMAGE_ZOOM = 10.0f;
    /**
     * animateScaleToFit and computeZoomAndTranslation clamp imageScale to this range over the
     * fitted size.
     */
    private static final float MIN_IMAGE_ZOOM = 1.0f;

    /**
     * Smallest crop side in dp; resizeCropRect turns it into a fraction of the displayed image.
     */
    private static final float MIN_CROP_SIZE_DP = 20.0f;
    /**
     * Inner slop is how far inside a crop edge a touch still resizes; outer slop is how far
     * outside it still counts.
     */
    private static final float INNER_TOUCH_SLOP_DP = 10.0f;
    private static final float OUTER_TOUCH_SLOP_DP = 20.0f;

    private float minCropSize;
    private float innerTouchSlop;
    private float outerTouchSlop;
    private Animator zoomAnimator;
    private ValueAnimator rotateAnimator;

    private CropRectLayer cropRectLayer;

    private boolean resizeEnabled;

    private Paint dimPaint;
    private Paint clearPaint;
    private Drawable image;

    /**
     * Pointer that owns the gesture; moves and lifts of other pointers are ignored.
     */
    private int activePointerId;

    /**
     * Last touch in the unrotated frame, used to turn each move into a pixel delta.
     */
    private final Point lastTouchPoint = new Point();

    /**
     * Set by setImage and setInitCropRect; layoutImage works only while it is true, then clears
     * it.
     */
    private boolean needsLayout = false;
    private float imageScale = 1.0f;
    /**
     * Degrees, possibly between quarter turns mid-animation, and up to 360 when an animation
     * crosses 0.
     */
    protected float rotationDegree = 0.0f;
    /**
     * End angle of the running rotation; may be 360 instead of 0 when the shorter path crosses
     * zero.
     */
    private float rotateTarget;
    /**
     * Pixel pan of the zoomed image from its centered spot, chosen so the image keeps covering the
     * view where it is larger.
     */
    private float translateX = 0.0f;
    private float translateY = 0.0f;

    /**
     * Drawable rect in view pixels at its fitted size, anchored at 0,0; computeImageMatrix does
     * the centering.
     */
    private final Rect drawableBounds = new Rect();
    /**
     * drawableBounds mapped through imageMatrix without rotation; touch pixels, already rotated
     * back, become crop fractions against it.
     */
    private final RectF displayRect = new RectF();
    /**
     * Same mapping as displayRect, but redone in onDraw after layoutImage.
     */
    private final RectF mappedBounds = new RectF();
    protected final Matrix imageMatrix = new Matrix();
    private final Matrix rotationMatrix = new Matrix();

    private float[] touchPoint = new float[2];

    /**
     * Extra scale that fits the image in the view when turned sideways; computed by layoutImage.
     */
    private float fitScale = 1.0f;
    /**
     * Scratch rect shared by the hit-test helpers; each helper overwrites it before use.
     */
    private final RectF hitRect = new RectF();
    private final RectF clipRect = new RectF();

    private TouchOperation touchOperation;
    /**
     * Single side picked on touch-down or by setResizeMode; when isResizeEnabled is true, this
     * side follows the finger.
     */
    private CropResizeMode resizeMode;

    /**
     * Set by any move or resize, even one that changes nothing; rotation counts separately in
     * isCropEdited.
     */
    private boolean cropEdited = false;

    private final RectF targetCropRect = new RectF();

    private final RectF scratchRect = new RectF();
    /**
     * Crop at touch-down of a resize. Each move recomputes from it, not from the previous move, so
     * the edge tracks the finger's absolute position.
     */
    private final RectF dragStartRect = new RectF();

    ///////////////////////////////////////////////////////////////////////////
    // animate crop and rotation
    ///////////////////////////////////////////////////////////////////////////

    private static class RectFEvaluator implements TypeEvaluator {
        /**
         * One shared result that every evaluate call overwrites and returns; the update listener
         * copies it into the layer bounds straight away.
         */
        private final RectF r = new RectF();

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (RectF) startValue, (RectF) endValue);
        }

        public RectF interpolate(float t, RectF v1, RectF v2) {
            // Linear interpolation per edge, e.g. left going from 0 to 0.2 at t = 0.5 gives 0.1.
            r.left = (v2.left - v1.left) * t + v1.left;
            r.top = (v2.top - v1.top) * t + v1.top;
            r.right = (v2.right - v1.right) * t + v1.right;
            r.bottom = (v2.bottom - v1.bottom) * t + v1.bottom;
            return r;
        }
    }

    /**
     * Builds, without starting, an animator that turns toward targetDegree the shorter way round
     * while moving the crop to targetCropRect, over 350 ms with deceleration.
     */
    private ValueAnimator createRotateAnimator(float targetDegree, RectF targetCropRect) {
        float fromDegree = rotationDegree % 360;
        rotateTarget = targetDegree;
        // -360도 고려
        float minusDiff = fromDegree - rotateTarget;
        float minusDiffWith360AddedTarget = fromDegree - (rotateTarget + 360);
        // Picks the shorter way across zero. From 270 to 0, a target of 360 gives a 90-degree
        // turn, so the target becomes 360. From 0 to 270, the start becomes 360, so the turn runs
        // 360 to 270.
        if (Math.abs(minusDiff) > Math.abs(minusDiffWith360AddedTarget)) {
            rotateTarget += 360;
        } else if (fromDegree - rotateTarget < 0
                && Math.abs(fromDegree - rotateTarget) > Math.abs(fromDegree + 360 - rotateTarget)) {
            fromDegree += 360;
        }

        // The property names are only keys for getAnimatedValue below; the animator has no target
        // whose setters it would call.
        PropertyValuesHolder degreeProperty = PropertyValuesHolder.ofFloat("rotateDegree",
                fromDegree, rotateTarget);

        // Copied, because the layer's bounds are overwritten on every frame of this animation.
        RectF fromCropRect = new RectF(getCurrentCropRect());
        // Kept in a field so getCurrentCropRect can return the end state mid-animation.
        this.targetCropRect.set(targetCropRect);
        PropertyValuesHolder cropRectProperty = PropertyValuesHolder.ofObject("cropRect",
                new RectFEvaluator(), fromCropRect, this.targetCropRect);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(degreeProperty,
                cropRectProperty);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the interpolated rect and angle into live state and recomputes the
                // matrix, so touch mapping and drawing agree.
                cropRectLayer.getBounds().set(
                        (RectF) animation.getAnimatedValue("cropRect"));
                rotationDegree = (Float) animation.getAnimatedValue("rotateDegree");
                updateImageMatrix();
                invalidate();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(350);
        return animator;
    }

    /**
     * Animates scale and both pan offsets together from their current values; the listener writes
     * them back and recomputes the matrix on each frame.
     */
    private Animator createZoomAnimator(float zoom, float xAmount, float yAmount) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scale", imageScale, zoom),
                PropertyValuesHolder.ofFloat("transx", translateX, xAmount),
                PropertyValuesHolder.ofFloat("transy", translateY, yAmount)
        );
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                imageScale = (Float) animation.getAnimatedValue("scale");
                translateX = (Float) animation.getAnimatedValue("transx");
                translateY = (Float) animation.getAnimatedValue("transy");
                updateImageMatrix();
                invalidate();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(350);
        return animator;
    }

    /**
     * During a rotation this returns the end rect, so zoom and rotate math aim at the final state.
     */
    protected RectF getCurrentCropRect() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            return targetCropRect;
        }

        return cropRectLayer.getBounds();
    }
    
    

    /**
     * Animates a zoom that makes the crop's limiting side fill half the view, and pans toward the
     * crop center without exposing empty space; computeZoomAndTranslation applies the same math at
     * once.
     */
    protected void animateScaleToFit() {
        Rect drawable = getDrawableRenderBound();

        final RectF cropRect = getCurrentCropRect();
        float cropX = cropRect.centerX();
        float cropY = cropRect.centerY();
        float cropWidth = cropRect.width();
        float cropHeight = cropRect.height();

        int width = getWidth();
        int height = getHeight();

        float degree = getImageRotateDegree();

        // Rotation is applied after imageMatrix, so at 90 or 270 degrees the image's width lies
        // along the view's height; the two are swapped.
        boolean isRotated = isRotatedSideways(getImageRotateDegree());
        if (isRotated) {
            height = getWidth();
            width = getHeight();
        }
        // Refreshes displayRect for the final angle, including the sideways fit scale, before its
        // size is read.
        computeImageMatrix(degree);
        // displayRect already contains imageScale, so multiplying by it cancels it out. E.g. a
        // 1000 px view, a 1000 px unzoomed image and crop width 0.25 give 0.5 × 1000 / 250 = 2.
        float cropScaleX = 0.5f * width * imageScale / (cropWidth * displayRect.width());
        float cropScaleY = 0.5f * height * imageScale / (cropHeight * displayRect.height());
        float scale = Math.min(cropScaleX, cropScaleY);
        // The smaller scale wins so the crop fits on both axes, then it is clamped to 1..10.
        scale = scale < MIN_IMAGE_ZOOM ? MIN_IMAGE_ZOOM : scale > MAX_IMAGE_ZOOM ? MAX_IMAGE_ZOOM
                : scale;

        // Image size at the target zoom; when sideways, the fit scale applies too, as in
        // computeImageMatrix.
        float targetIW = drawable.width() * scale;
        float targetIH = drawable.height() * scale;
        if (isRotated) {
            targetIW *= fitScale;
            targetIH *= fitScale;
        }

        // Edge of the image if it were centered; negative when the image is larger than the view
        // on that axis.
        float dxb = (width - targetIW) / 2.0f;
        float dyb = (height - targetIH) / 2.0f;
        // Offset that brings the crop center to the view center, e.g. crop center x 0.1 on a 2000
        // px image gives (0.5 − 0.1) × 2000 = 800.
        float idx = (0.5f - cropX) * targetIW;
        float idy = (0.5f - cropY) * targetIH;
        float dx = idx, dy = idy;
        // Keeps the image covering the view. With view 1000, image 2000 and offset 800, the left
        // edge would land at −500 + 800 = 300, so the offset is cut to 500. An image no larger
        // than the view is not panned.
        if (dxb < 0) {
            if (dxb + idx > 0)
                dx = 0 - dxb;
            if (dxb + targetIW + dx < width)
                dx = width - (dxb + targetIW);
        } else {
            dx = 0;
        }

        if (dyb < 0) {
            if (dyb + idy > 0)
                dy = 0 - dyb;
            if (dyb + targetIH + dy < height)
                dy = height - (dyb + targetIH);
        } else {
            dy = 0;
        }

        // Cancelling leaves scale and pan where the old animation stopped, and that becomes the
        // new start.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        zoomAnimator = createZoomAnimator(scale, dx, dy);
        zoomAnimator.start();
        // computeImageMatrix above used the final angle; this puts displayRect back to the current
        // angle so touches map correctly before the first animation frame.
        updateImageMatrix();
    }

    ///////////////////////////////////////////////////////////////////////////
    // computation
    ///////////////////////////////////////////////////////////////////////////

    public void setInitCropRect(RectF cropRect, float degree) {
        // Without an image there is no intrinsic size to convert against.
        if (image == null)
            return;

        // Adds whole turns to negative angles, e.g. −90 becomes 270; the % 360 below handles full
        // turns and beyond.
        while (!(degree >= 0)) {
            degree += 360;
        }

        int imageWidth = image.getIntrinsicWidth();
        int imageHeight = image.getIntrinsicHeight();
        // Pixel coordinates of the intrinsic image become fractions, e.g. left 500 on a 2000 px
        // wide image gives 0.25.
        float left = cropRect.left / imageWidth;
        float top = cropRect.top / imageHeight;
        float right = cropRect.right / imageWidth;
        float bottom = cropRect.bottom / imageHeight;
        applyRotationAndRect(degree % 360, new RectF(clampUnit(left), clampUnit(top),
                clampUnit(right), clampUnit(bottom)));

        // Forces a relayout even without a new image, then sets zoom and pan at once, with no
        // animation.
        needsLayout = true;
        layoutImage(getWidth(), getHeight());
        computeZoomAndTranslation();
        invalidate();
    }

    /**
     * Undoes the quarter turn about the view center, mapping a view-space touch into the unrotated
     * frame used by displayRect and the crop; in-between angles round down to a quarter.
     */
    private void rotateTouchPoint(float[] touchPoint) {
        float degree = rotationDegree;
        // Half the height–width difference; it bridges the two axes' centers when the view is not
        // square.
        int delta = (getHeight() - getWidth()) / 2;

        // Truncates to a quarter count; 360, where a rotation can end, gives 4 % 4 = 0 and needs
        // no mapping.
        int step = (int) (degree / 90) % 4;
        // Undoes a clockwise quarter turn: on a 1000×1000 view, a touch at (1000, 0) maps to (0,
        // 0), the unrotated corner that 90 degrees carries there.
        if (step == 1) {
            float t = touchPoint[1];
            touchPoint[1] = delta + (getWidth() - touchPoint[0]);
            touchPoint[0] = t - delta;
        } else if (step == 2) {
            touchPoint[0] = getWidth() - touchPoint[0];
            touchPoint[1] = getHeight() - touchPoint[1];
        } else if (step == 3) {
            float t = touchPoint[0];
            touchPoint[0] = getHeight() - touchPoint[1] - delta;
            touchPoint[1] = t + delta;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = e.getPointerId(0);
            int x = (int) e.getX(0);
            int y = (int) e.getY(0);
            touchPoint[0] = x;
            touchPoint[1] = y;
            rotateTouchPoint(touchPoint);
            x = (int) touchPoint[0];
            y = (int) touchPoint[1];
            lastTouchPoint.set(x, y);

            // Outside the crop grown by the outer slop nothing starts, and returning false lets
            // the touch go elsewhere.
            if (!isNearCropRect(x, y)) {
                touchOperation = TouchOperation.None;
            } else if (isInsideCropRect(x, y)) {
                touchOperation = TouchOperation.MoveCropRect;
            } else {
                CropResizeMode resizeMode = hitTestResizeMode(x, y);
                // The view keeps one resolved side for aspect-keeping resizes, while the layer
                // gets the raw hit mode, which may be a corner.
                this.resizeMode = resolveCornerMode(resizeMode, x, y, cropRectLayer.getBounds());
                cropRectLayer.setResizeMode(resizeMode);
                touchOperation = TouchOperation.ResizeCropRect;

                // Snapshot that every following move resizes from.
                dragStartRect.set(cropRectLayer.getBounds());
            }

            invalidate();
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (touchOperation == TouchOperation.None) {
                return false;
            }
            // For moves the action index is 0; events whose pointer at that index is not the owner
            // are consumed but ignored.
            int index = e.getActionIndex();
            int id = e.getPointerId(index);
            if (activePointerId != id) {
                return true;
            }

            int x = (int) e.getX(index);
            int y = (int) e.getY(index);
            touchPoint[0] = x;
            touchPoint[1] = y;
            rotateTouchPoint(touchPoint);
            x = (int) touchPoint[0];
            y = (int) touchPoint[1];

            // The delta is taken in the unrotated frame, so a drag moves the crop along the
            // image's own axes at any quarter turn.
            int dx = x - lastTouchPoint.x;
            int dy = y - lastTouchPoint.y;
            lastTouchPoint.set(x, y);

            if (touchOperation == TouchOperation.MoveCropRect) {
                moveCropRect(dx, dy);
            } else if (touchOperation == TouchOperation.ResizeCropRect) {
                // Resize uses the finger's absolute position as a clamped fraction of the
                // displayed image, so the edge cannot leave the image.
                float relativeX = (x - displayRect.left) / displayRect.width();
                float relativeY = (y - displayRect.top) / displayRect.height();
                resizeCropRect(clampUnit(relativeX), clampUnit(relativeY));
            }
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            // A lifted pointer that is not the owner keeps the gesture alive.
            int id = e.getPointerId(e.getActionIndex());
            if (activePointerId != id) {
                return touchOperation != TouchOperation.None;
            }
            // Ending a move or resize zooms toward the new crop; clearing the layer's mode ends
            // its active-handle state.
            if (touchOperation != TouchOperation.None) {
                if (touchOperation == TouchOperation.ResizeCropRect) {
                    cropRectLayer.setResizeMode(CropResizeMode.None);
                }
                animateScaleToFit();
            }
            invalidate();

            activePointerId = MotionEvent.INVALID_POINTER_ID;
        }
        // Returning true keeps this gesture's later events coming to this view.
        return touchOperation != TouchOperation.None;
    }

    /**
     * Sets angle and crop directly, without animation.
     */
    private void applyRotationAndRect(float degree, RectF cropRect) {
        rotationDegree = degree;
        cropRectLayer.getBounds().set(cropRect);
        updateImageMatrix();
    }

    /**
     * Same zoom and pan math as animateScaleToFit, but written to the fields at once instead of
     * animated.
     */
    private void computeZoomAndTranslation() {
        Rect drawableBound = getDrawableRenderBound();
        
        RectF cropRect = getCurrentCropRect();
        float cropX = cropRect.centerX();
        float cropY = cropRect.centerY();
        float cropWidth = cropRect.width();
        float cropHeight = cropRect.height();

        int width = getWidth();
        int height = getHeight();

        float degree = getImageRotateDegree();

        boolean isRotated = isRotatedSideways(getImageRotateDegree());
        if (isRotated) {
            height = getWidth();
            width = getHeight();
        }

        // adjust zoom
        computeImageMatrix(degree);
        float cropScaleX = 0.5f * width * imageScale / (cropWidth * displayRect.width());
        float cropScaleY = 0.5f * height * imageScale / (cropHeight * displayRect.height());
        imageScale = Math.min(cropScaleX, cropScaleY);
        imageScale = imageScale < MIN_IMAGE_ZOOM ? MIN_IMAGE_ZOOM : imageScale > MAX_IMAGE_ZOOM ? MAX_IMAGE_ZOOM
                : imageScale;

        // adjust translation to keep image filled on crop rect
        float targetIW = drawableBound.width() * imageScale;
        float targetIH = drawableBound.height() * imageScale;
        if (isRotated) {
            targetIW *= fitScale;
            targetIH *= fitScale;
        }

        float dxb = (width - targetIW) / 2.0f;
        float dyb = (height - targetIH) / 2.0f;
        float idx = (0.5f - cropX) * targetIW;
        float idy = (0.5f - cropY) * targetIH;
        if (dxb < 0) {
            if (dxb + idx > 0) {
                idx = 0 - dxb;
            }
            if (dxb + targetIW + idx < width) {
                idx = width - (dxb + targetIW);
            }
            translateX = idx;
        } else {
            translateX = 0;
        }

        if (dyb < 0) {
            if (dyb + idy > 0) {
                idy = 0 - dyb;
            }
            if (dyb + targetIH + idy < height) {
                idy = height - (dyb + targetIH);
            }
            translateY = idy;
        } else {
            translateY = 0;
        }

        updateImageMatrix();
    }

    /**
     * Shifts the crop by a pixel delta without changing its size, keeping it inside the image.
     */
    private void moveCropRect(int dx, int dy) {
        RectF clampedRect = cropRectLayer.getBounds();

        float left = clampedRect.left;
        float top = clampedRect.top;
        float right = clampedRect.right;
        float bottom = clampedRect.bottom;
        float width = right - left;
        float height = bottom - top;

        // Pixels become fractions of the displayed image: 40 px on an 800 px wide display moves
        // 0.05.
        left += dx / displayRect.width();
        top += dy / displayRect.height();
        // Clamps per axis so the rect stays within 0..1, e.g. left 0.9 with width 0.2 becomes 0.8.
        if (left < 0) {
            left = 0;
        }
        if (left + width > 1) {
            left = 1 - width;
        }
        if (top < 0) {
            top = 0;
        }
        if (top + height > 1) {
            top = 1 - height;
        }

        // Edits the rect returned by getBounds in place, as the other setters here do.
        clampedRect.offsetTo(left, top);
        cropEdited = true;
    }

    /**
     * Rebuilds the crop from the touch-down rect and a finger position given as fractions. It
     * moves the sides named by the chosen mode and holds a minimum size; when isResizeEnabled is
     * true, it re-derives the other dimension from the touch-down aspect.
     */
    public void resizeCropRect(float relx, float rely) {
        // Minimum side as a fraction, e.g. 60 px on a 600 px wide display is 0.1.
        float minWRel = minCropSize / displayRect.width();
        float minHRel = minCropSize / displayRect.height();
        RectF origRect = this.dragStartRect;
        RectF r = this.scratchRect;
        r.set(origRect);

        CropResizeMode resizeMode = cropRectLayer.getResizeMode();
        // With isResizeEnabled on, only the resolved side follows the finger. Otherwise every side
        // in the layer's mode does, so a corner drag moves two sides freely.
        CropResizeMode changeMode = isResizeEnabled() ? this.resizeMode : resizeMode;
        boolean limitedSize = false;
        // Each moved side stops at the minimum distance from its opposite side; limitedSize
        // records that this clamp was hit.
        if (CropResizeMode.isContainLeft(changeMode)) {
            r.left = relx;
            if (r.left + minWRel > r.right) {
                r.left = r.right - minWRel;
                limitedSize = true;
            }
        }
        if (CropResizeMode.isContainRight(changeMode)) {
            r.right = relx;
            if (r.right - minWRel < r.left) {
                r.right = r.left + minWRel;
                limitedSize = true;
            }
        }
        if (CropResizeMode.isContainTop(changeMode)) {
            r.top = rely;
            if (r.top + minHRel > r.bottom) {
                r.top = r.bottom - minHRel;
                limitedSize = true;
            }
        }
        if (CropResizeMode.isContainBottom(changeMode)) {
            r.bottom = rely;
            if (r.bottom - minHRel < r.top) {
                r.bottom = r.top + minHRel;
                limitedSize = true;
            }
        }
        if (isResizeEnabled()) {
            // CropResizeMode.isTwoWay on the layer's raw mode selects the corner adjustment; other
            // modes get the single-side one.
            if (CropResizeMode.isTwoWay(resizeMode)) {
                adjustForTwoWayResize(origRect, r, this.resizeMode, resizeMode, minWRel, minHRel,
                        limitedSize);
            } else {
                adjustForOneWayResize(origRect, r, resizeMode, minWRel, minHRel, limitedSize);
            }
        }
        // The adjusters empty r when the aspect cannot be kept; the crop then stays as the
        // previous move left it.
        if (!r.isEmpty()) {
            cropRectLayer.getBounds().set(r);
        }
        cropEdited = true;
    }

    // 간단한 체크를 위해 회전 여부를 사용
    public boolean isCropEdited() {
        // Any rotation away from 0 counts as an edit, even with the crop untouched.
        return cropEdited || getImageRotateDegree() != 0;
    }

    public boolean isAnimatedImage() {
        return (animatedImage != null && animatedImage.isAnimated());
    }

    /**
     * Corner drag with aspect kept: lastWay is the side the finger drove and way the corner. The
     * perpendicular side named by way moves to keep the touch-down ratio. If that crosses the
     * image edge, the rect is pinned there and the finger-driven side pulled back.
     */
    private void adjustForTwoWayResize(RectF backup, RectF r, CropResizeMode lastWay,
            CropResizeMode way, float minWRel, float minHRel, boolean limitedSize) {
        // A ratio of fractions, taken from the touch-down rect so it does not drift across moves.
        float aspectRatio = backup.width() / backup.height();
        if (CropResizeMode.isContainLeft(lastWay) || CropResizeMode.isContainRight(lastWay)) {
            float r2H = r.width() / aspectRatio;
            if (CropResizeMode.isContainTop(way)) {
                float newTop = r.bottom - r2H;
                // Past the top: at minimum width no valid rect exists, so r is emptied. Otherwise
                // the top is pinned to 0 and the width refit, e.g. ratio 2 with bottom 0.4 gives
                // 0.8, measured from the touch-down edge opposite the moving side.
                if (newTop < 0) {
                    if (limitedSize) {
                        r.setEmpty();
                    } else {
                        r.top = 0;
                        float fitWidth = aspectRatio * r.bottom;
                        float newWidth = (r2H < 1 && fitWidth < minWRel) ? minWRel : fitWidth;
                        if (CropResizeMode.isContainLeft(way)) {
                            r.left = backup.right - newWidth;
                        } else if (CropResizeMode.isContainRight(way)) {
                            r.right = backup.left + newWidth;
                        }
                    }
                } else {
                    r.top = newTop;
                }
            } else if (CropResizeMode.isContainBottom(way)) {
                float newBottom = r.top + r2H;
                if (newBottom > 1) {
                    if (limitedSize) {
                        r.setEmpty();
                    } else {
                        r.bottom = 1;
                        float fitWidth = aspectRatio * (1 - r.top);
                        float newWidth = (r2H < 1 && fitWidth < minWRel) ? minWRel : fitWidth;
                        if (CropResizeMode.isContainLeft(way)) {
                            r.left = backup.right - newWidth;
                        } else if (CropResizeMode.isContainRight(way)) {
                            r.right = backup.left + newWidth;
                        }
                    }
                } else {
                    r.bottom = newBottom;
                }
            }
        } else if (CropResizeMode.isContainTop(lastWay) || CropResizeMode.isContainBottom(lastWay)) {
            // The same rules with the axes swapped: the finger drove the top or bottom, and the
            // width follows from the height.
            float r2W = r.height() * aspectRatio;
            if (CropResizeMode.isContainLeft(way)) {
                float newLeft = r.right - r2W;
                if (newLeft < 0) {
                    if (limitedSize) {
                        r.setEmpty();
                    } else {
                        r.left = 0;
                        float fitHeight = r.right / aspectRatio;
                        float newHeight = (r2W < 1 && fitHeight < minHRel) ? minHRel : fitHeight;
                        if (CropResizeMode.isContainTop(way)) {
                            r.top = backup.bottom - newHeight;
                        } else if (CropResizeMode.isContainBottom(way)) {
                            r.bottom = backup.top + newHeight;
                        }
                    }
                } else {
                    r.left = newLeft;
                }
            } else if (CropResizeMode.isContainRight(way)) {
                float newRight = r.left + r2W;
                if (newRight > 1) {
                    if (limitedSize) {
                        r.setEmpty();
                    } else {
                        r.right = 1;
                        float fitHeight = (1 - r.left) / aspectRatio;
                        float newHeight = (r2W < 1 && fitHeight < minHRel) ? minHRel : fitHeight;
                        if (CropResizeMode.isContainTop(way)) {
                            r.top = backup.bottom - newHeight;
                        } else if (CropResizeMode.isContainBottom(way)) {
                            r.bottom = backup.top + newHeight;
                        }
                    }
                } else {
                    r.right = newRight;
                }
            }
        }
    }

    /**
     * Single-side drag with aspect kept: the other dimension is re-derived from the touch-down
     * ratio, centered on the touch-down center, then shifted back inside the image. If it would
     * exceed the image, it takes the full extent and the dragged dimension is recomputed.
     */
    private void adjustForOneWayResize(RectF backup, RectF r, CropResizeMode lastWay, float minWRel,
            float minHRel, boolean limitedSize) {
        float aspectRatio = backup.width() / backup.height();
        if (CropResizeMode.isContainLeft(lastWay) || CropResizeMode.isContainRight(lastWay)) {
            float r2H = r.width() / aspectRatio;
            // A derived height over 1: at minimum width r is emptied. Otherwise the height becomes
            // 0..1 and the width becomes ratio × 1, measured from the touch-down edge opposite the
            // dragged side.
            if (r2H > 1) {
                if (limitedSize) {
                    r.setEmpty();
                } else {
                    r.top = 0;
                    r.bottom = 1;
                    float fitWidth = aspectRatio * 1;
                    if (CropResizeMode.isContainLeft(lastWay)) {
                        r.left = backup.right - fitWidth;
                    } else if (CropResizeMode.isContainRight(lastWay)) {
                        r.right = fitWidth + backup.left;
                    }
                }
            } else {
                // E.g. a touch-down rect 0.4 × 0.2 (ratio 2) centered at y 0.5, widened to 0.6,
                // gets height 0.3, from 0.35 to 0.65.
                r.top = backup.centerY() - (r2H / 2.0f);
                r.bottom = r.top + r2H;
                if (r.top < 0) {
                    r.offset(0, -r.top);
                } else if (r.bottom > 1) {
                    r.offset(0, -(r.bottom - 1));
                }
            }
        } else if (CropResizeMode.isContainTop(lastWay) || CropResizeMode.isContainBottom(lastWay)) {
            // Same rules with the axes swapped, for a top or bottom drag.
            float r2W = r.height() * aspectRatio;
            if (r2W > 1) {
                if (limitedSize) {
                    r.setEmpty();
                } else {
                    r.left = 0;
                    r.right = 1;
                    float fitHeight = 1 / aspectRatio;
                    if (CropResizeMode.isContainTop(lastWay)) {
                        r.top = backup.bottom - fitHeight;
                    } else if (CropResizeMode.isContainBottom(lastWay)) {
                        r.bottom = fitHeight + backup.top;
                    }
                }
            } else {
                r.left = backup.centerX() - (r2W / 2.0f);
                r.right = r.left + r2W;
                if (r.left < 0) {
                    r.offset(-r.left, 0);
                } else if (r.right > 1) {
                    r.offset(-(r.right - 1), 0);
                } else if (r.bottom > 1) {
                    r.offset(-(r.right - 1), 0);
                }
            }
        }
    }

    private float distance(float p1x, float p1y, float p2x, float p2y) {
        return (float) Math.sqrt((p1x - p2x) * (p1x - p2x) + (p1y - p2y) * (p1y - p2y));
    }

    /**
     * Turns a corner hit into a single side; other modes pass through. For the left-top corner, it
     * compares the horizontal offset of x from left with the vertical offset of y from top and
     * picks Left when the first is not larger. E.g. offsets 5 and 15 give Left.
     */
    private CropResizeMode resolveCornerMode(CropResizeMode resizeMode, float x, float y,
            RectF r) {
        CropResizeMode resolved = resizeMode;
        if (resolved == CropResizeMode.LeftTop) {
            if (distance(x, r.top, r.left, r.top) <= distance(r.left, y, r.left, r.top)) {
                resolved = CropResizeMode.Left;
            } else {
                resolved = CropResizeMode.Top;
            }
        } else if (resolved == CropResizeMode.LeftBottom) {
            if (distance(x, r.bottom, r.left, r.bottom) <= distance(r.top, y, r.left, r.bottom)) {
                resolved = CropResizeMode.Left;
            } else {
                resolved = CropResizeMode.Bottom;
            }
        } else if (resolved == CropResizeMode.RightTop) {
            if (distance(x, r.top, r.right, r.top) <= distance(r.right, y, r.right, r.top)) {
                resolved = CropResizeMode.Right;
            } else {
                resolved = CropResizeMode.Top;
            }
        } else if (resolved == CropResizeMode.RightBottom) {
            if (distance(x, r.bottom, r.right, r.bottom) <= distance(r.right, y, r.right, r.bottom)) {
                resolved = CropResizeMode.Right;
            } else {
                resolved = CropResizeMode.Bottom;
            }
        }
        return resolved;
    }

    /**
     * Crop fractions become unrotated pixels grown by the outer slop; a touch in there is close
     * enough to start a gesture.
     */
    private boolean isNearCropRect(int x, int y) {
        RectF clampedRect = cropRectLayer.getBounds();

        float left = clampedRect.left;
        float top = clampedRect.top;
        float right = clampedRect.right;
        float bottom = clampedRect.bottom;
        hitRect.set(
                left * displayRect.width() + displayRect.left,
                top * displayRect.height() + displayRect.top,
                right * displayRect.width() + displayRect.left,
                bottom * displayRect.height() + displayRect.top
                );
        hitRect.inset(-outerTouchSlop, -outerTouchSlop);

        return hitRect.contains(x, y);
    }

    private boolean isInsideCropRect(int x, int y) {
        RectF clampedRect = cropRectLayer.getBounds();

        float left = clampedRect.left;
        float top = clampedRect.top;
        float right = clampedRect.right;
        float bottom = clampedRect.bottom;
        hitRect.set(
                left * displayRect.width() + displayRect.left,
                top * displayRect.height() + displayRect.top,
                right * displayRect.width() + displayRect.left,
                bottom * displayRect.height() + displayRect.top
                );
        // Shrinking by the inner slop leaves a resize band of inner plus outer slop along each
        // edge. A crop narrower than twice the inner slop yields an empty rect that contains no
        // point, so every nearby touch resizes.
        hitRect.inset(innerTouchSlop, innerTouchSlop);

        return hitRect.contains(x, y);
    }

    protected void updateImageMatrix() {
        computeImageMatrix(rotationDegree);
    }

    /**
     * Builds the unrotated image transform: center the fitted drawable, add the pan, and scale
     * about the drawable's center by imageScale times a rotation factor. displayRect is then
     * refreshed from it.
     */
    private void computeImageMatrix(float degree) {
        Rect drawableBound = getDrawableRenderBound();
        int bw = drawableBound.width();
        int bh = drawableBound.height();
        int tx = (getWidth() - bw) / 2;
        int ty = (getHeight() - bh) / 2;

        float scale = 1;
        // At 90 or 270 degrees the fit scale applies, and at 0 or 180 the factor is 1; in between,
        // the two are blended.
        if (isRotatedSideways(degree)) {
            scale = fitScale;
        } else if (rotationDegree % 90 != 0){
            // Next quarter at or above the angle; delta is the share of a quarter still to go,
            // e.g. 45 degrees gives 90 and 0.5.
            float nextQuarter = (float) Math.ceil(rotationDegree / 90) * 90;
            float delta = Math.abs(rotationDegree - nextQuarter) / 90;
            float fromScale = 1;
            float toScale = fitScale;
            if (!isRotatedSideways(nextQuarter)) {
                fromScale = fitScale;
                toScale = 1;
            }

            // Linear blend that reaches toScale at the next quarter: at 30 degrees heading for 90,
            // delta is 2/3, so the factor lies two thirds of the way from fitScale toward 1.
            scale = (fromScale - toScale) * delta + toScale;
        }

        // Pre-operations apply in reverse: a drawable point is first scaled about the drawable
        // center, then panned, then centered in the view.
        imageMatrix.reset();
        imageMatrix.preTranslate(tx, ty);
        imageMatrix.preTranslate(translateX, translateY);
        imageMatrix.preScale(imageScale * scale, imageScale * scale, bw / 2, bh / 2);

        // displayRect is the image's on-screen rect before rotation, the frame that touches are
        // rotated back into.
        displayRect.set(drawableBound);
        imageMatrix.mapRect(displayRect);
    }

    /**
     * Full drawing transform: imageMatrix first, then rotation about the view center.
     */
    protected void composeTransform(Matrix target) {
        float degree = rotationDegree;
        target.reset();
        target.preRotate(degree, getWidth() / 2, getHeight() / 2);
        target.preConcat(imageMatrix);
    }

    /**
     * True for 90 and 270 and their equivalents, such as −90 or 450; false for 0, 180 and
     * in-between angles.
     */
    protected boolean isRotatedSideways(float degree) {
        return degree % 180 != 0 && degree % 90 == 0;
    }

    /**
     * Returns the field itself, so a caller's changes alter the layout used by drawing and the
     * matrix.
     */
    public Rect getDrawableRenderBound() {
        return drawableBounds;
    }

    ///////////////////////////////////////////////////////////////////////////
    // draw
    ///////////////////////////////////////////////////////////////////////////

    private void initPaints() {
        dimPaint = new Paint();
        // Semi-transparent black for the area outside the crop.
        dimPaint.setARGB(127, 0, 0, 0);
        clearPaint = new Paint();
        // CLEAR erases pixels in the offscreen layer, cutting the crop shape out of the dim.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        
        // Applies any layout pending from setImage or setInitCropRect before anything is drawn.
        layoutImage(width, height);

        if (image != null) {
            Rect drawableBound = getDrawableRenderBound();
            // The image is drawn with rotation plus imageMatrix, then the matrix is restored so
            // later steps start from the plain canvas.
            int save = canvas.save(Canvas.MATRIX_SAVE_FLAG);
            concatRotation(canvas);
            drawImage(canvas);
            canvas.restore();

            // Recomputed because layoutImage may just have changed the drawable bounds.
            mappedBounds.set(drawableBound);
            imageMatrix.mapRect(mappedBounds);

            // draw dim
            int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            {
                // In the offscreen layer, dim the whole image under the same transform, then erase
                // the crop shape; only the dim outside the crop reaches the screen when the layer
                // is restored.
                save = canvas.save(Canvas.MATRIX_SAVE_FLAG);
                {
                    concatRotation(canvas);
                    canvas.drawRect(drawableBound, dimPaint);
                }
                canvas.restoreToCount(save);

                // Crop fractions scaled to pixels relative to the image's top-left, in the
                // unrotated frame.
                RectF clampedRect = cropRectLayer.getBounds();
                float left = clampedRect.left * mappedBounds.width();
                float top = clampedRect.top * mappedBounds.height();
                float right = clampedRect.right * mappedBounds.width();
                float bottom = clampedRect.bottom * mappedBounds.height();
                clipRect.set(left, top, right, bottom);

                // draw clear shape for active area
                canvas.rotate(rotationDegree, width / 2.0f, height / 2.0f);
                // Rotating about the view center and then moving to the image's corner puts
                // clipRect over the crop on the rotated image.
                canvas.translate(mappedBounds.left, mappedBounds.top);
                cropRectLayer.drawDimShape(canvas, clipRect, clearPaint);
            }
            canvas.restoreToCount(layer);

            // draw overlay
            canvas.save();
            // Subclass hook, drawn unrotated over the dimmed image, with canvas state restored
            // afterwards.
            onDrawCropOverlay(canvas, mappedBounds);
            canvas.restore();

            // draw indicator
            canvas.save();
            canvas.rotate(rotationDegree, width / 2.0f, height / 2.0f);
            canvas.translate(mappedBounds.left, mappedBounds.top);
            // The layer draws frame and handles in the same rotated, image-local frame as the
            // cut-out, given the image size in pixels.
            cropRectLayer.draw(canvas, (int) mappedBounds.width(), (int) mappedBounds.height());
            canvas.restore();
        }
    }

    private void concatRotation(Canvas canvas) {
        composeTransform(rotationMatrix);
        canvas.concat(rotationMatrix);
    }

    private void drawImage(Canvas canvas) {
        image.setBounds(getDrawableRenderBound());
        image.draw(canvas);
    }

    /**
     * Empty by default; receives mappedBounds, the image rect before rotation.
     */
    protected void onDrawCropOverlay(Canvas canvas, RectF cropRgnRect) {
        // nothing
    }
    /**
     * Fits the drawable's aspect ratio into the view for drawableBounds, then computes fitScale,
     * which fits the image inside the view when turned a quarter. Does nothing unless needsLayout
     * is set.
     */
    public void layoutImage(int w, int h) {
        
        if (!needsLayout)
            return;

        int iw = image.getIntrinsicWidth();
        int ih = image.getIntrinsicHeight();

        float targetW = w;
        float targetH = h;
        // Without an intrinsic size, the drawable fills the view.
        if (iw == -1 || ih == -1) {
            // default image size
        } else {
            // An image wider than the view fills its width: 2000×1000 in a 1000×1500 view gets
            // 1000×500.
            if (iw / (float) ih > w / (float) h) {
                targetW = w;
                targetH = w / (iw / (float) ih);
            } else {
                targetW = (iw / (float) ih) * h;
                targetH = h;
            }
        }

        drawableBounds.set(0, 0, (int) targetW, (int) targetH);

        // Fits the inverse ratio, the image turned sideways, into the view. For the example, 0.5
        // is not above 0.667, so w becomes 0.5 × 1500 = 750 and h stays 1500.
        if (ih != -1 && iw != -1) {
            if (ih / (float) iw > w / (float) h) {
                h = (int) (w / (ih / (float) iw));
            } else {
                w = (int) ((ih / (float) iw) * h);
            }
        }
        // Sideways, the drawable's width lies along the view height, hence the crossed division;
        // the example gives 1500/1000 and 750/500, both 1.5.
        float scaleW = h / (float) drawableBounds.width();
        float scaleH = w / (float) drawableBounds.height();
        fitScale = Math.min(scaleW, scaleH);
        updateImageMatrix();
        needsLayout = false;
    }

    /**
     * Hit zone along one crop edge: the edge as a zero-thickness pixel line, widened outward by
     * the outer slop and inward by the inner slop, but not lengthened along the edge.
     */
    private boolean isPointInEdgeZone(float relLeft, float relRight, float relTop, float relBottom,
            int x, int y, Position edge) {
        hitRect.set(
                relLeft * displayRect.width() + displayRect.left,
                relTop * displayRect.height() + displayRect.top,
                relRight * displayRect.width() + displayRect.left,
                relBottom * displayRect.height() + displayRect.top
                );

        if (edge == Position.Left) {
            hitRect.left -= outerTouchSlop;
            hitRect.right += innerTouchSlop;
        } else if (edge == Position.Top) {
            hitRect.top -= outerTouchSlop;
            hitRect.bottom += innerTouchSlop;
        } else if (edge == Position.Right) {
            hitRect.left -= innerTouchSlop;
            hitRect.right += outerTouchSlop;
        } else if (edge == Position.Bottom) {
            hitRect.top -= innerTouchSlop;
            hitRect.bottom += outerTouchSlop;
        }

        return hitRect.contains(x, y);
    }

    /**
     * Hit zone around one crop corner: outer slop outside and inner slop inside on both axes, e.g.
     * 20 dp out and 10 dp in make a 30 dp square.
     */
    private boolean isPointInCornerZone(float relX, float relY, float xPosition,
            float yPosition, Position xEdge, Position yEdge) {
        float x = displayRect.width() * relX + displayRect.left;
        float y = displayRect.height() * relY + displayRect.top;
        hitRect.set(x, y, x, y);

        if (xEdge == Position.Left) {
            hitRect.left -= outerTouchSlop;
            hitRect.right += innerTouchSlop;
        } else if (xEdge == Position.Right) {
            hitRect.left -= innerTouchSlop;
            hitRect.right += outerTouchSlop;
        }

        if (yEdge == Position.Top) {
            hitRect.top -= outerTouchSlop;
            hitRect.bottom += innerTouchSlop;
        } else if (yEdge == Position.Bottom) {
            hitRect.top -= innerTouchSlop;
            hitRect.bottom += outerTouchSlop;
        }

        return hitRect.contains(xPosition, yPosition);
    }

    /**
     * Corners are tested before edges, so overlaps resolve to corners. On a small crop with
     * overlapping zones, the first corner in the order left-top, right-top, left-bottom,
     * right-bottom wins.
     */
    private CropResizeMode hitTestResizeMode(int x, int y) {
        RectF bound = cropRectLayer.getBounds();
        float left = bound.left;
        float top = bound.top;
        float right = bound.right;
        float bottom = bound.bottom;

        if (isPointInCornerZone(left, top, x, y, Position.Left, Position.Top)) {
            return CropResizeMode.LeftTop;
        } else if (isPointInCornerZone(right, top, x, y, Position.Right, Position.Top)) {
            return CropResizeMode.RightTop;
        } else if (isPointInCornerZone(left, bottom, x, y, Position.Left, Position.Bottom)) {
            return CropResizeMode.LeftBottom;
        } else if (isPointInCornerZone(right, bottom, x, y, Position.Right, Position.Bottom)) {
            return CropResizeMode.RightBottom;
        } else if (isPointInEdgeZone(left, left, top, bottom, x, y, Position.Left)) {
            return CropResizeMode.Left;
        } else if (isPointInEdgeZone(left, right, top, top, x, y, Position.Top)) {
            return CropResizeMode.Top;
        } else if (isPointInEdgeZone(right, right, top, bottom, x, y, Position.Right)) {
            return CropResizeMode.Right;
        } else if (isPointInEdgeZone(left, right, bottom, bottom, x, y, Position.Bottom)) {
            return CropResizeMode.Bottom;
        }

        return CropResizeMode.None;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    ///////////////////////////////////////////////////////////////////////////

    public void setImage(Drawable image) {
        // Layout waits for the next onDraw, which reads needsLayout.
        this.image = image;
        needsLayout = true;
        invalidate();
    }

    /**
     * Fractions of the image on each axis, stored without clamping.
     */
    public void setCropRectByFactor(float left, float top, float right, float bottom) {
        cropRectLayer.setBounds(left, top, right, bottom);
        invalidate();
    }

    /**
     * Turns crop fractions back into pixels of the intrinsic image, truncating, e.g. 0.333 of 2000
     * px gives 666. The rect is in the unrotated image; the angle comes from getImageRotateDegree.
     */
    public Rect getCropRect() {
        RectF relativeRect = cropRectLayer.getBounds();
        int width = image.getIntrinsicWidth();
        int height = image.getIntrinsicHeight();

        Rect cropRect = new Rect();
        cropRect.left = (int) (relativeRect.left * width);
        cropRect.top = (int) (relativeRect.top * height);
        cropRect.right = (int) (relativeRect.right * width);
        cropRect.bottom = (int) (relativeRect.bottom * height);

        return cropRect;
    }

    /**
     * Sets the layer's mode and the resolved side separately; the next touch-down overwrites both.
     */
    public void setResizeMode(CropResizeMode layerResizeMode, CropResizeMode lockedResizeMode) {
        cropRectLayer.setResizeMode(layerResizeMode);
        this.resizeMode = lockedResizeMode;
    }

    public void setImageRotateDegree(float degree) {
        // Normalizes into 0..360, e.g. −90 becomes 270 and 450 becomes 90.
        while (degree < 0){
            degree += 360;
        }
        degree = degree % 360;

        // Suggested crop for the new angle, based on the end state of any running rotation.
        RectF cropRect = computeCropRect(getDrawableRenderBound(), getCurrentCropRect());
        // Cancelling leaves angle and crop where the old animation stopped, and the new animator
        // starts from there.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = createRotateAnimator(degree, cropRect);
        rotateAnimator.start();
        // Runs after the rotation has started, so getImageRotateDegree and getCurrentCropRect
        // already report the end state and the zoom targets the rotated crop.
        animateScaleToFit();
    }

    // roate 할때 추천되는 캡쳐 영역
    protected RectF computeCropRect(Rect drawable, RectF cropRect) {
        // Keeps the crop's center and swaps its pixel width and height, so the crop keeps its
        // on-screen shape after a quarter turn; the result shrinks if it overflows and is shifted
        // back inside 0..1.
        RectF acceptedCropRect = cropRect;

        float cropX = cropRect.centerX();
        float cropY = cropRect.centerY();

        float cropWidth = drawable.width() * acceptedCropRect.width();
        float cropHeight = drawable.height() * acceptedCropRect.height();
        
        float scale;
        // Each branch reduces to an image-aspect factor: dh/dw when the crop is wider in
        // fractions, dw/dh otherwise. The swapped size keeps the ratio H:W either way.
        if (acceptedCropRect.width() > acceptedCropRect.height()){
            scale = acceptedCropRect.width() * drawable.height() / cropWidth;
        } else {
            scale = acceptedCropRect.height() * drawable.width() / cropHeight;
        }

        float targetIW = cropHeight * scale;
        float targetIH = cropWidth * scale;
        // A uniform shrink makes both sides fit: a full 1000×500 image gives 1000×2000, divided by
        // 4 to 250×500, i.e. fractions 0.25 by 1.
        if (targetIW > drawable.width() || targetIH > drawable.height()){
            float s = Math.max(targetIW/drawable.width(), targetIH/drawable.height());
            targetIW = targetIW / s;
            targetIH = targetIH / s;
        }

        cropWidth = (targetIW / drawable.width());
        cropHeight = (targetIH / drawable.height());
        float cropX1 = (cropX - (cropWidth/2f));
        float cropY1 = (cropY - (cropHeight/2f));
        float cropX2 = cropX1 + cropWidth;
        float cropY2 = cropY1 + cropHeight;

        // After the shrink the size is at most 1, so one shift per axis suffices; the 0.25-wide
        // example centered at 0.5 spans 0.375 to 0.625.
        if (cropX1 < 0) {
            cropX1 = 0;
        } else if (cropX2 > 1) {
            cropX1 = (1 - cropWidth);
        }
        
        if (cropY1 < 0) {
            cropY1 = 0;
        } else if (cropY2 > 1) {
            cropY1 = (1 - cropHeight);
        }
        
        cropX2 = cropX1 + cropWidth;
        cropY2 = cropY1 + cropHeight;
        return new RectF(cropX1, cropY1, cropX2, cropY2);
    }

}
