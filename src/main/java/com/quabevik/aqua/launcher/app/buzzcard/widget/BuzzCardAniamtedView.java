/*
 * Image view that switches between itself and a separate preview view depending on the drawable it
 * receives. Animated drawables are shown here, and anything else leaves the preview on screen. The
 * preview is optional and must be attached through setPreviewImageView before drawables arrive for
 * the swap to include it.
 */
package com.quabevik.aqua.launcher.app.buzzcard.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.kakao.talkchannel.imagekiller.AnimatedDrawable;

public class BuzzCardAniamtedView extends BuzzCardImageView {
    private ImageView previewImageView;
    private boolean animationEnabled = false;
    private int startDelay = 0;

    public BuzzCardAniamtedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuzzCardAniamtedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreviewImageView(ImageView previewImageView) {
        this.previewImageView = previewImageView;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Animated case: the preview's running animation is cancelled and the preview is hidden,
        // so only this view shows the moving image.
        if(drawable instanceof AnimatedDrawable) {
            if(previewImageView != null) {
                Animation anim = previewImageView.getAnimation();
                if(anim != null) {
                    anim.cancel();
                }
                previewImageView.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
        } else {
            // A non-animated drawable, including null, hides this view and leaves only the preview
            // visible.
            if(previewImageView != null) {
                previewImageView.setVisibility(View.VISIBLE);
            }
            setVisibility(View.GONE);
        }
        super.setImageDrawable(drawable);
        if(drawable instanceof AnimatedDrawable && animationEnabled) {
            AnimatedDrawable animDrawable = (AnimatedDrawable)drawable;
            animDrawable.start(startDelay);
        }
    }
}
