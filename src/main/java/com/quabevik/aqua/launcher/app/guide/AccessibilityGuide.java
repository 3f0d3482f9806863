/*
 * Builds the accessibility guide card. It inflates its layout, starts the hand animation when the
 * image holds an AnimationDrawable, sizes the card to 80% of the screen width and makes the ok
 * button close the overlay through the inherited hide().
 */
package com.quabevik.aqua.launcher.app.guide;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class AccessibilityGuide extends OverlayGuide {

    public AccessibilityGuide(Context context, WindowManager wm) {
        super(context, wm);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Passing the container with attachToRoot false gives guideView layout params without
        // attaching it, so getLayoutParams() below is not null; show() adds the view later.
        View guideView = inflater.inflate(ResourceIds.Layout.accessibility_guide_layout, getContainer(), false);
        ImageView gestureAni = (ImageView)guideView.findViewById(ResourceIds.Id.animated_hand_guide);
        if (gestureAni.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable)gestureAni.getDrawable()).start();
        }

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        guideView.getLayoutParams().width = (int)(screenWidth * 0.8f);

        View okBtn = guideView.findViewById(ResourceIds.Id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        return guideView;
    }
}
