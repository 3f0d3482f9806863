/*
 * Hosts the lock screen's background and dim child views on a black background and moves them
 * between a dimmed and a reset state as the lock screen is shown and hidden. onShow and onHide
 * never touch the children directly: they cancel any pending runnables and post one of three
 * runnables to the view's message queue, so only the latest request runs. The dimmed flag is set
 * by the dim runnable and cleared by the reset runnable. It decides whether a later onShow dims
 * again or only refreshes.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quabevik.aqua.launcher.app.lockscreen.view.child.LSChildView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public class BackgroundScreenView extends RelativeLayout {
    private boolean dimmed = false;
    private Map<String, LSChildView> childViews;

    /**
     * Runs on the first show after a reset. It marks the view dimmed, shows each child whose
     * feature is enabled and hides the rest. Null entries, from ids not found in the layout, are
     * skipped.
     */
    private Runnable dimRunnable = new Runnable() {
        @Override
        public void run() {
            dimmed = true;
            if (childViews != null) {
                for (LSChildView childView : childViews.values()) {
                    if (childView == null) {
                        continue;
                    }
                    if (childView.isFeatureEnabled()) {
                        childView.show();
                    } else {
                        childView.hide();
                    }
                }
            }
        }
    };

    /**
     * Runs on a show while already dimmed. It only refreshes enabled children and leaves
     * visibility as the dim pass set it.
     */
    private Runnable wakeRunnable = new Runnable() {
        @Override
        public void run() {
            if (childViews != null) {
                for (LSChildView childView : childViews.values()) {
                    if (childView.isFeatureEnabled()) {
                        childView.refresh();
                    }
                }
            }
        }
    };

    /**
     * Runs after onHide. It clears dimmed so the next onShow does a full dim pass again, and hides
     * every child.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            dimmed = false;
            if (childViews != null) {
                for (LSChildView childView : childViews.values()) {
                    childView.hide();
                }
            }
        }
    };

    public BackgroundScreenView(Context context) {
        this(context, null);
    }

    public BackgroundScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initChildViews();
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Children are keyed by fixed names, so findChildView callers must use exactly these strings.
     */
    private void initChildViews() {
        childViews = new HashMap<String, LSChildView>();

        LSChildView backgroundView = (LSChildView) findViewById(ResourceIds.Id.background_view);
        LSChildView dimView = (LSChildView) findViewById(ResourceIds.Id.dim_view);

        childViews.put("LSBackgroundView", backgroundView);
        childViews.put("LSDimView", dimView);
    }

    /**
     * Unknown names give null. childViews is only built in onFinishInflate, so this must not be
     * called before inflation has finished.
     */
    public LSChildView findChildView(String name) {
        return childViews.containsKey(name) ? childViews.get(name) : null;
    }

    /**
     * Removing all three callbacks first means a quick hide-then-show leaves only this show's
     * runnable pending. Alpha is restored to fully opaque on every show.
     */
    public void onShow() {
        removeCallbacks(resetRunnable);
        removeCallbacks(dimRunnable);
        removeCallbacks(wakeRunnable);
        setAlpha(1f);

        if (!dimmed) {
            post(dimRunnable);
        } else {
            post(wakeRunnable);
        }
    }

    /**
     * Posting the reset, rather than running it inline, keeps it ordered behind nothing stale,
     * since any pending dim or wake runnable is removed first.
     */
    public void onHide() {
        removeCallbacks(resetRunnable);
        removeCallbacks(dimRunnable);
        removeCallbacks(wakeRunnable);
        post(resetRunnable);
    }
}
