/*
 * A screenshot tile with an ImageView for the image, an error view and an overlay, all looked up
 * by id. setScreenShot swaps in a new image, hides the error and fades the image in by animating
 * its alpha from 0 to 255. showError and setEnableOverlay switch the other two layers on or off.
 */
package com.quabevik.aqua.launcher.app.installwizard.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

public class DefaultHomepackView extends FrameLayout {
    private ImageView screenshotView;
    /**
     * Defaults to CENTER_CROP; kept in a field so a type set before inflation is applied in
     * onFinishInflate.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private View errorView;
    /**
     * The fade animator reads this on every frame, so after setScreenShot(null) a running fade
     * stops changing alpha.
     */
    private Drawable screenshot;

    public DefaultHomepackView(Context context) {
        this(context, null);
    }

    public DefaultHomepackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultHomepackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DefaultHomepackView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        screenshotView = (ImageView) findViewById(Id.screenshot);
        screenshotView.setScaleType(scaleType);
        errorView = findViewById(Id.errorview);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Before inflation only the field is set, and onFinishInflate applies it later.
        if (screenshotView != null) {
            screenshotView.setScaleType(scaleType);
        }
    }

    public void setEnableOverlay(boolean enable) {
        // Looked up on every call rather than cached, so it needs inflation to have finished.
        View overlayView = findViewById(Id.overlay);
        overlayView.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
    }

    public void showError() {
        errorView.setVisibility(VISIBLE);
    }

    public void setScreenShot(Bitmap screenShot) {
        // Any new image, or none, clears an earlier error state; to show the error, callers call
        // showError afterwards.
        errorView.setVisibility(INVISIBLE);

        if (screenShot == null) {
            screenshot = null;
            screenshotView.setImageDrawable(null);
        } else {
            screenshot = new BitmapDrawable(getResources(), screenShot);
            screenshotView.setImageDrawable(screenshot);
            // Only scale types other than CENTER_CROP go through
            // ViewGeometryUtils.fitViewToDrawable.
            if (screenshotView.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                ViewGeometryUtils.fitViewToDrawable(screenshotView);
            }

            // Animates from 0 to 0xff, fully opaque, so the image starts transparent and fades in
            // over the animator's default duration.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0xff);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (screenshot != null) {
                        screenshot.setAlpha((Integer)valueAnimator.getAnimatedValue());
                        screenshot.invalidateSelf();
                    }
                }
            });
            valueAnimator.start();
        }
    }
}
