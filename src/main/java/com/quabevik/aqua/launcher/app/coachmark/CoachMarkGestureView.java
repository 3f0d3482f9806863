/*
 * Hosts a gesture tutorial: a caller feeds each MotionEvent to handleTouch. handleTouch routes the
 * event to the fling detector or the multi-touch detector, whichever has a listener, and reports
 * success or a plain tap through UserEventListener. The inner detector callbacks forward to the
 * caller's listener and return false when none is set. A CoachMarkAnimation is prepared with the
 * content size and drawn in onDraw, and startAnimation keeps re-posting itself until the view has
 * a positive size. When showPointers is true, each finger is shown as a blue square.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quabevik.aqua.launcher.util.gesture.FlingGestureHandler;
import com.quabevik.aqua.launcher.util.gesture.FlingGestureHandler.GestureCallbacks;
import com.quabevik.aqua.launcher.util.gesture.MultiTouchGestureHandler;
import com.quabevik.aqua.launcher.util.gesture.MultiTouchGestureHandler.MultiTouchListener;
import com.quabevik.aqua.launcher.util.gesture.TouchHandler;

public class CoachMarkGestureView extends RelativeLayout {
    /**
     * Both callbacks must be set before touches arrive, since handleTouch calls them without a
     * null check.
     */
    public interface UserEventListener {
        void onUserTap();
        void onUserSuccess();
    }

    private CoachMarkAnimation currentAnimation;

    /**
     * Only one detector is used at a time, chosen by which listener is set.
     */
    private FlingGestureHandler singleDetector;
    private MultiTouchGestureHandler multiDetector;

    private GestureCallbacks singleListener;
    private MultiTouchListener multiListener;

    /**
     * While false, updateTouchPointers and movePointers return at once and no pointer views are
     * added.
     */
    private boolean showPointers = false;
    /**
     * Uptime in milliseconds of the last reported tap; it starts at 0.
     */
    private long lastEventTime;

    private UserEventListener userEventListener;

    public CoachMarkGestureView(Context context) {
        this(context, null);
    }

    public CoachMarkGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachMarkGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupDetectors();
    }

    public void setOnUserEventListener(UserEventListener userEventListener) {
        this.userEventListener = userEventListener;
    }

    /**
     * Setting one kind of listener when the other is already set throws IllegalArgumentException.
     */
    public void setOnSingleGestureListener(GestureCallbacks singleListener) {
        this.singleListener = singleListener;
        if (multiListener != null)
            throw new IllegalArgumentException("Please use to one of SingleTouchGestureDetector or MultiTouchGestureDetector.");
    }

    public void setOnMultiGestureListener(MultiTouchListener multiListener) {
        this.multiListener = multiListener;
        if (singleListener != null)
            throw new IllegalArgumentException("Please use to one of SingleTouchGestureDetector or MultiTouchGestureDetector.");
    }

    private void setupDetectors() {
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the animation.
        setWillNotDraw(false);
        
        // The wrappers let both detectors be built once in the constructor while the real
        // listeners are set later.
        singleDetector = new FlingGestureHandler(getContext(), new GestureCallbacks() {
            @Override
            public boolean onSwipeUp(MotionEvent e1, MotionEvent e2) {
                if (singleListener != null)
                    return singleListener.onSwipeUp(e1, e2);
                else
                    return false;
            }

            @Override
            public boolean onSwipeDown(MotionEvent e1, MotionEvent e2) {
                if (singleListener != null)
                    return singleListener.onSwipeDown(e1, e2);
                else
                    return false;            }

            @Override
            public boolean onSwipeLeft(MotionEvent e1, MotionEvent e2) {
                if (singleListener != null)
                    return singleListener.onSwipeLeft(e1, e2);
                else
                    return false;            }

            @Override
            public boolean onSwipeRight(MotionEvent e1, MotionEvent e2) {
                if (singleListener != null)
                    return singleListener.onSwipeRight(e1, e2);
                else
                    return false;            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (singleListener != null)
                    return singleListener.onDoubleTap(e);
                else
                    return false;            }
        });

        multiDetector = new MultiTouchGestureHandler(getContext(), new MultiTouchListener() {
            @Override
            public boolean onPinch() {
                if (multiListener != null)
                    return multiListener.onPinch();
                else
                    return false;            }

            @Override
            public boolean onSwipeDown() {
                if (multiListener != null)
                    return multiListener.onSwipeDown();
                else
                    return false;            }

            @Override
            public boolean onHorizontalSwipe() {
                if (multiListener != null)
                    return multiListener.onHorizontalSwipe();
                else
                    return false;            }

            @Override
            public boolean onSwipeUp() {
                if (multiListener != null)
                    return multiListener.onSwipeUp();
                else
                    return false;            }
        });

        // Runs from the constructor while width and height are still 0, so this first call only
        // posts updateRunnable.
        startAnimation();
    }

    /**
     * Read by startAnimation, which keeps retrying only until the view has a size, so set it
     * before the first layout for it to be prepared.
     */
    public void setCoachMarkAnimation(CoachMarkAnimation coachMarkAnimation) {
        this.coachMarkAnimation = coachMarkAnimation;
    }

    private CoachMarkAnimation coachMarkAnimation;
    private CoachMarkAnimation getCoachMarkAnimation() {
        return coachMarkAnimation;
    }

    public void handleTouch(MotionEvent event) {
        TouchHandler handler = null;

        // MOVE only shifts the existing pointer views; every other action rebuilds them from the
        // event, and UP clears them by passing null.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE)
            movePointers(event);
        else
            updateTouchPointers(action != MotionEvent.ACTION_UP ? event : null);

        // The single-touch detector is chosen if its listener is set; with no listener, neither
        // detector sees the event.
        if (singleListener != null)
            handler = singleDetector;
        else if (multiListener != null)
            handler = multiDetector;

        boolean handle = false;
        if (handler != null)
            handle = handler.handleTouch(event);
        
        // A finger lift that no detector recognised counts as a tap, at most once per second: with
        // lastEventTime 5000, a lift at 5600 is ignored, and one at 6200 calls onUserTap and sets
        // lastEventTime to 6200.
        if (!handle && event.getActionMasked() == MotionEvent.ACTION_UP) {
            long diff = SystemClock.uptimeMillis();
            if (diff > lastEventTime + 1000) {
                lastEventTime = diff;
                userEventListener.onUserTap();
            }
        } else if (handle) {
            userEventListener.onUserSuccess();
            handler.cancel();
        }
    }

    /**
     * A fresh blue view per pointer; its size comes from the LayoutParams given in
     * updateTouchPointers.
     */
    private View getTouchPointerView() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.BLUE);
        return view;
    }

    private void updateTouchPointers(MotionEvent event) {
        if (!showPointers)
            return;
        // Old pointer views are removed first, so the child list matches the event's pointers in
        // order; movePointers relies on child i being pointer i.
        removeAllViews();
        if (event == null)
            return;

        Point lastEvent = new Point();
        for (int i = 0; i < event.getPointerCount(); i++) {
            lastEvent.x = (int)event.getX(i);
            lastEvent.y = (int)event.getY(i);

            // Side length scales with pressure: a pressure of 0.4 gives a 200 px square, and 1.0
            // gives 500.
            int maxSize = 500;
            int size = (int) ((maxSize * event.getPressure(i)));
            
            View view = getTouchPointerView();
            
            // Translation moves the square's top-left corner to the touch point, since a child
            // without layout rules starts at the layout's top-left.
            view.setTranslationX(lastEvent.x);
            view.setTranslationY(lastEvent.y);
            
            addView(view, new LayoutParams(size, size));
        }
    }

    private void movePointers(MotionEvent event) {
        if (!showPointers)
            return;

        Point lastEvent = new Point();
        for (int i = 0; i < event.getPointerCount(); i++) {
            lastEvent.x = (int)event.getX(i);
            lastEvent.y = (int)event.getY(i);

            View child = getChildAt(i);
            child.setTranslationX(lastEvent.x);
            child.setTranslationY(lastEvent.y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // currentAnimation is only set once startAnimation has seen a positive size, so nothing is
        // drawn before layout.
        if (currentAnimation != null)
            currentAnimation.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops a pending size retry and releases the prepared animation; the coachMarkAnimation
        // field itself is kept.
        removeCallbacks(updateRunnable);
        if (currentAnimation != null) {
            currentAnimation.release();
            currentAnimation = null;
        }
    }

    private Runnable updateRunnable = new Runnable() {
        public void run() {
            startAnimation();
        };

    };
    private void startAnimation() {
        // 초기화 시 width, height 값을 get하기 위해 delay
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Content size excludes padding; while either side is 0 or less, as before the first
        // layout pass, the method posts updateRunnable and tries again later.
        if (width > 0 && height > 0) {
            CoachMarkAnimation animation = getCoachMarkAnimation();
            if (animation != null) {
                animation.prepare(getContext(), width, height, new CoachMarkAnimation.InvalidateListener() {
                    @Override
                    public void onInvalidate() {
                        invalidate();
                    }
                });
            }

            // Assigned even when no animation was set, so currentAnimation can become null here.
            currentAnimation = animation;
        } else {
            post(updateRunnable);
        }

        // Redraws in both branches so a newly prepared animation shows its first frame.
        invalidate();
    }

}
