/*
 * Blur layer that moves the workspace view's alpha along with its own show and hide progress.
 * While it shows, drop support on the workspace desktop and dock is turned off, and while it
 * hides, drop support is turned back on. Whether blur is on is read from launcher preferences.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherSettings;

public class WorkspaceBlurLayerView extends BlurLayerView {
    
    public WorkspaceBlurLayerView(Context context) {
        this(context, null);
    }

    public WorkspaceBlurLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkspaceBlurLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isBlurEnabled() {
        // Read from preferences on each call, so a settings change takes effect at the next show
        // or hide.
        return LauncherSettings.Prefs.blurEnabled.getValue(getContext());
    }

    @Override
    protected void onAnimationCancelled() {
        // The listener is cleared before cancel so a cancelled fade does not run the end callback
        // that hides the workspace.
        getWorkspaceView().animate()
        .setListener(null)
        .cancel();
    }

    @Override
    protected void onShowProgress(boolean animate, float fromProgress, float toProgress) {
        final WorkspaceView workspaceView = getWorkspaceView();
        // Any running fade is stopped with its listener removed and the workspace is made visible.
        // When blur is on, its alpha is first set to fromProgress; otherwise the fade starts from
        // the current alpha.
        if (animate) {
            workspaceView.animate()
            .setListener(null)
            .cancel();

            workspaceView.setVisibility(View.VISIBLE);
            if (isBlurEnabled()) {
                workspaceView.setAlpha(fromProgress);
            }
            
            // Fades over 150 ms to toProgress. At the end a fully transparent workspace is made
            // invisible, and the listener is removed so later animations on the same animator do
            // not call it.
            workspaceView.animate()
            .alpha(toProgress)
            .setDuration(150)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (workspaceView.getAlpha() == 0)
                        workspaceView.setVisibility(View.INVISIBLE);
                    workspaceView.animate()   //Clear animation listener
                        .setListener(null);
                }
            })
            .start();
        } else {
            // Without animation the workspace is hidden at once, whatever toProgress is.
            workspaceView.setAlpha(toProgress);
            workspaceView.setVisibility(View.INVISIBLE);
        }
        
        //Close the drop support
        getWorkspaceView().getDesktopView().setDropEnabled(false);
        getWorkspaceView().getDockView().setDropEnabled(false);

    }

    @Override
    protected void onHideProgress(boolean animate, float fromProgress, float toProgress) {
        // Mirrors onShowProgress, but the path without animation leaves the workspace visible at
        // toProgress, and drop support is turned back on.
        final WorkspaceView workspaceView = getWorkspaceView();
        if (animate) {
            workspaceView.animate()
            .setListener(null)
            .cancel();

            workspaceView.setVisibility(View.VISIBLE);
            if (isBlurEnabled()) {
                workspaceView.setAlpha(fromProgress);
            }
            
            workspaceView.animate()
            .alpha(toProgress)
            .setDuration(150)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (workspaceView.getAlpha() == 0)
                        workspaceView.setVisibility(View.INVISIBLE);
                    workspaceView.animate()   //Clear animation listener
                        .setListener(null);
                }
            })
            .start();
        } else {
            workspaceView.setVisibility(View.VISIBLE);
            workspaceView.setAlpha(toProgress);
        }
        
        //Open the drop support
        getWorkspaceView().getDesktopView().setDropEnabled(true);
        getWorkspaceView().getDockView().setDropEnabled(true);
    }
}
