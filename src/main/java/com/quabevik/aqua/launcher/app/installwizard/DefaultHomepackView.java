/*
 * Shows a homepack screenshot in a frame inflated from default_homepack_view, together with an
 * overlay and an error view. setScreenShot hides the error view and swaps in the bitmap. A
 * non-null bitmap fades in from alpha 0 to 255, and null clears the image. The scale type is kept
 * in a field so that setupViews can apply it to the image view.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

public class DefaultHomepackView extends FrameLayout {
    
    private Drawable homepackScreenShotDrawable;
    private ImageView screenShotView;
    /**
     * With the default CENTER_CROP, the image fills the view's bounds; any other scale type makes
     * setScreenShot resize the view to the drawable.
     */
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
    private View errorView;

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.imageScaleType = scaleType;
        // Applies the new type at once when the image view exists; otherwise setupViews applies
        // the stored value.
        if (screenShotView != null) {
            screenShotView.setScaleType(scaleType);
        }
    }

    public DefaultHomepackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    public DefaultHomepackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultHomepackView(Context context) {
        this(context, null);
    }

    public void setEnableOverlay(boolean enable) {
        View v = findViewById(R.id.overlay);
        // INVISIBLE rather than GONE, so turning the overlay off keeps the layout unchanged.
        v.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }
    
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }
    
    public void setScreenShotBgResId(int resId) {
        screenShotView.setBackgroundResource(resId);
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated children are added directly to this frame and
        // findViewById on this view finds them.
        inflater.inflate(R.layout.default_homepack_view, this, true);

        screenShotView = (ImageView) findViewById(R.id.screenshot);
        screenShotView.setScaleType(imageScaleType);
        errorView = findViewById(R.id.errorview);
    }

    public ImageView getScreenShotView() {
        return screenShotView;
    }
    
    public void setScreenShot(Bitmap bitmap) {
        // Any error shown earlier is hidden on each call, including a call with null.
        errorView.setVisibility(View.INVISIBLE);
        if (bitmap == null) {
            homepackScreenShotDrawable = null;
            screenShotView.setImageDrawable(homepackScreenShotDrawable);
        } else {
            homepackScreenShotDrawable = new BitmapDrawable(getResources(), bitmap);
            screenShotView.setImageDrawable(homepackScreenShotDrawable);
            
            if(screenShotView.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                // The view is resized to the drawable's shape only for scale types other than
                // CENTER_CROP.
                ViewGeometryUtils.fitViewToDrawable(screenShotView);
            }
            
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Reads the field, not a captured drawable. A later setScreenShot(null) stops
                    // the fade from touching anything, and a later bitmap makes this older
                    // animator drive the new drawable's alpha as well.
                    if (homepackScreenShotDrawable != null) {
                        homepackScreenShotDrawable.setAlpha((Integer) valueAnimator.getAnimatedValue());
                        homepackScreenShotDrawable.invalidateSelf();
                    }
                }
            });
            valueAnimator.start();
        }
    }

}
