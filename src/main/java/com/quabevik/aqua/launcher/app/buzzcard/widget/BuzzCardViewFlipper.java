/*
 * Wraps ViewFlipper so each automatic flip, which the platform runs through showNext, is also
 * reported. The constructor takes the interval and fade length from XML attributes, and the
 * overridden showNext brackets the platform flip with a start callback and a delayed end callback.
 */
package com.quabevik.aqua.launcher.app.buzzcard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * The flipper of the buzz cards (weather regions, chart rows): shows its children one after the
 * other every flipInterval ms with a fade of flipDuration ms, and tells a FlipListener which page a
 * flip starts showing and when it is shown.
 */
public class BuzzCardViewFlipper extends ViewFlipper {

    public interface FlipListener {
        void onFlipStart(int page, int count);

        void onFlipEnd(int page, int count);
    }

    /**
     * Used when no attributes are given or an attribute is absent: 4000 ms between flips and a 500
     * ms fade.
     */
    private static final int DEFAULT_FLIP_INTERVAL = 4000;
    private static final int DEFAULT_FLIP_DURATION = 500;

    /**
     * Kept as a field because showNext posts onFlipEnd after this same delay, so the end callback
     * comes when the fade ends.
     */
    private int flipDuration = DEFAULT_FLIP_DURATION;
    private FlipListener flipListener;

    public BuzzCardViewFlipper(Context context) {
        this(context, null);
    }

    public BuzzCardViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);

        int flipInterval = DEFAULT_FLIP_INTERVAL;
        // A view made in code passes null attrs and keeps the defaults.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.BuzzCardViewFlipper);
            flipInterval = a.getInt(ResourceIds.Styleable.BuzzCardViewFlipper_flipInterval, DEFAULT_FLIP_INTERVAL);
            flipDuration = a.getInt(ResourceIds.Styleable.BuzzCardViewFlipper_flipDuration, DEFAULT_FLIP_DURATION);
            a.recycle();
        }
        setFlipInterval(flipInterval);

        // Both fades use the same duration, so the outgoing and incoming cards cross-fade.
        Animation in = new AlphaAnimation(0f, 1f);
        in.setDuration(flipDuration);
        Animation out = new AlphaAnimation(1f, 0f);
        out.setDuration(flipDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setFlipAnimationCallback(FlipListener listener) {
        this.flipListener = listener;
    }

    public void startAutoFlip() {
        startFlipping();
    }

    public void stopAutoFlip() {
        stopFlipping();
    }

    /**
     * Back to the first page, without animation.
     */
    public void resetFlip() {
        // The animations are removed while jumping, so setDisplayedChild(0) switches at once; they
        // are then restored for later flips.
        Animation in = getInAnimation();
        Animation out = getOutAnimation();
        setInAnimation(null);
        setOutAnimation(null);
        if (getChildCount() > 0) {
            setDisplayedChild(0);
        }
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public void showNext() {
        int count = getChildCount();
        // With zero or one child there is nothing to flip to, so no callbacks fire.
        if (count <= 1) {
            return;
        }
        // Wraps around: with 3 children and page 2 showing, the next page is (2+1)%3 = 0.
        final int page = (getDisplayedChild() + 1) % count;
        if (flipListener != null) {
            flipListener.onFlipStart(page, count);
        }
        super.showNext();
        // The listener and the child count are read again when this runs, so a listener cleared
        // during the fade gets no end call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flipListener != null) {
                    flipListener.onFlipEnd(page, getChildCount());
                }
            }
        }, flipDuration);
    }
}
