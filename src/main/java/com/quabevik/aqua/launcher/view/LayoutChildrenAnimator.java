/*
 * Animates the children of a view group from their previous positions to their new ones after a
 * layout. Each child's last left and top are kept in a map. When a layout moves a child, its
 * translation is set so it still appears where it was, then animated back to zero over 200 ms.
 * Views that are no longer visible children lose their record, their animation is cancelled and
 * their translation is reset. Position records come from a small static pool.
 */
package com.quabevik.aqua.launcher.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LayoutChildrenAnimator implements View.OnLayoutChangeListener {
    /**
     * When set, only layout changes of this group are handled. When null, any ViewGroup reporting
     * to this listener is handled, and all of them share one position map.
     */
    private ViewGroup target;
    private Map<View, ViewState> states = new HashMap<View, ViewState>();
    /**
     * Reused set of views not seen in the current pass, emptied at the end of the pass.
     */
    private Collection<View> tmpViews = new HashSet<View>();
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public void setTarget(ViewGroup target) {
        this.target = target;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(target != null) {
                    if(v == target) {
                            onLayoutChange(target);
                    }
            } else if(v instanceof ViewGroup) {
                    onLayoutChange((ViewGroup)v);
            }
    }

    private void onLayoutChange(ViewGroup parent) {
        // Starts with every tracked view. Each visible child found is removed, so the views left
        // over are no longer visible or no longer children.
        Collection<View> oldViews = tmpViews;
        oldViews.addAll(states.keySet());
        int count = parent.getChildCount();
        for(int i = 0; i < count; i++) {
            View v = parent.getChildAt(i);
            if(v.getVisibility() == View.VISIBLE) {
                ViewState s = states.get(v);
                // The first time a child is seen, only its position is recorded, with no
                // animation.
                if(s == null) {
                    s = ViewState.obtain();
                    s.left = v.getLeft();
                    s.top = v.getTop();
                    states.put(v, s);
                } else {
                    oldViews.remove(v);
                    if(v.getLeft() != s.left || v.getTop() != s.top) {
                        // Adding the current translation keeps motion continuous when a move
                        // arrives mid-animation. Example: stored left 100, translationX 20, new
                        // left 300. Then oldLeft = 120 and translationX becomes -180, which
                        // animates to 0 from where the view is drawn.
                        float oldLeft = s.left + v.getTranslationX();
                        float oldTop = s.top + v.getTranslationY();
                        s.left = v.getLeft();
                        s.top = v.getTop();
                        v.setTranslationX(oldLeft - s.left);
                        v.setTranslationY(oldTop - s.top);
                        v.animate()
                        .translationX(0)
                        .translationY(0)
                        .setDuration(200)
                        .setInterpolator(interpolator)
                        .start();
                    }
                }
            }
        }

        if(oldViews.size() > 0) {
            for(View v : oldViews) {
                v.animate().cancel();
                ViewState s = states.remove(v);
                // s is non-null because every view here came from the map's key set.
                s.release();
                v.setTranslationX(0);
                v.setTranslationY(0);
            }
            oldViews.clear();
        }
    }

    private static class ViewState {
        int left;
        int top;

        /**
         * Static, so up to 50 records are shared by every animator instance.
         */
        static ViewState[] sInstancePool = new ViewState[50];
        static int sInstanceCount = 0;

        static ViewState obtain() {
            ViewState state;
            if(sInstanceCount > 0) {
                // Pops from the top of the pool and clears the slot so the pool drops its
                // reference.
                state = sInstancePool[--sInstanceCount];
                sInstancePool[sInstanceCount] = null;
            } else {
                state = new ViewState();
            }
            return state;
        }

        void release() {
            // When the pool is full, the record is simply not kept.
            if(sInstanceCount < sInstancePool.length) {
                sInstancePool[sInstanceCount++] = this;
            }
        }
    }
}
