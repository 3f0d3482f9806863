/*
 * Hosts modal popups as full-size children of this layer. createPopup wraps a content view in a
 * PopupContainer; show adds the content to that container and the container to the layer, while
 * hide or dismiss runs an optional exit animation and then cleanup removes both. Each container
 * keeps shown and pendingShow flags: shown turns true at the first layout after show, or at the
 * end of an enter animation, and it gates touch, BACK-key and dismiss handling. Registered
 * OnPopupListener objects hear onShown, onDismiss, onHide and onHidden around these steps. Padding
 * set on the layer goes to every container except those created with the no-padding flag.
 */
package com.quabevik.aqua.launcher.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PopupLayerView extends FrameLayout {

    /**
     * Padding shared by all padded containers. show and applyContentPadding copy it into each
     * container at those moments; containers do not follow it live.
     */
    private final Rect contentPadding = new Rect();
    
    public PopupLayerView(Context context) {
        this(context, null);
    }
    
    public PopupLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PopupLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init();
    }
    
    private void init() {
    }
    
    /**
     * Same as createPopup(content, false), so the popup gets the layer's content padding.
     */
    public Popup createPopup(View content)
    {
        return createPopup(content, false);
    }
    
    /**
     * Builds a detached popup; nothing is added to the layer until show. In the code shown,
     * autoTouchBehavior only decides between zero padding and the layer's padding. The choice is
     * remembered so later padding updates keep it.
     */
    public Popup createPopup(View content, boolean autoTouchBehavior)
    {
        PopupContainer popup = new PopupContainer(getContext(), content, autoTouchBehavior);
        
        if (autoTouchBehavior) {
            popup.setPadding(0, 0, 0, 0);
            
        } else {
            popup.setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);
        }
        
        return popup;
    }
    
    /**
     * Stores the new padding and pushes it to containers already in the layer; popups not yet
     * shown pick it up in show.
     */
    public void setContentPadding(int left, int top, int right, int bottom)
    {
        contentPadding.set(left, top, right, bottom);
        
        applyContentPadding();
    }
    
    /**
     * Returns the live Rect, not a copy. Editing it changes what future show calls use but does
     * not repad containers already attached.
     */
    public Rect getContentPadding()
    {
        return contentPadding;
    }
    
    public boolean hasChildren()
    {
        return (getChildCount() > 0);
    }
    
    /**
     * Walks children from the last index down because dismiss can remove a container at once
     * through cleanup when no exit animation is set; counting down keeps the remaining indices
     * valid. Containers that are not yet shown ignore dismiss.
     */
    public void dismissAll()
    {
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof PopupContainer) {
                PopupContainer container = (PopupContainer)child;
                container.dismiss();
            }
        }
    }
    
    /**
     * Re-pads only PopupContainer children and honours each one's no-padding flag; other children
     * of the layer are left as they are.
     */
    private void applyContentPadding()
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof PopupContainer) {
                PopupContainer container = (PopupContainer)child;
                if (container.hasNoPadding()) {
                    container.setPadding(0, 0, 0, 0);
                    
                } else {
                    container.setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);
                }
            }
        }
    }

    /**
     * Full-screen wrapper that owns one content view. It holds the content's placement as
     * PopupLayoutParams, catches touches outside the content and the BACK key, and runs enter and
     * exit animations and the listener callbacks.
     */
    private class PopupContainer extends FrameLayout implements Popup
    {
        /**
         * Fixed to the enclosing layer; show adds this container there and cleanup removes it.
         */
        protected ViewGroup parentGroup = PopupLayerView.this;
        protected View content;
        /**
         * Scratch rect: show fills it with the layer's on-screen rectangle, and onTouchEvent fills
         * it with the content's hit rectangle.
         */
        protected Rect hitRect = new Rect();
        private Rect bounds = new Rect();
        
        /**
         * Notified in insertion order; a listener added twice is called twice.
         */
        private List<OnPopupListener> listeners = new ArrayList<OnPopupListener>();
        /**
         * Template for the content's placement. show copies it before adjusting it, so the stored
         * x, y and gravity survive repeated shows.
         */
        protected PopupLayoutParams layoutParams;
        
        private boolean noPadding;

        PopupContainer(Context context, View content, boolean autoTouchBehavior) {
            super(context);
            
            this.content = content;
            this.noPadding = autoTouchBehavior;
            
            // Picks the most specific copy constructor for the params the content already carries,
            // so margins are kept and, for FrameLayout params, so is gravity. Content without
            // params gets MATCH_PARENT on both axes.
            ViewGroup.LayoutParams params = content.getLayoutParams();
            if (params != null) {
                if (params instanceof LayoutParams) {
                    layoutParams = new PopupLayoutParams((LayoutParams)params);
                    
                } else if (params instanceof ViewGroup.MarginLayoutParams) {
                    layoutParams = new PopupLayoutParams((ViewGroup.MarginLayoutParams)params);
                    
                } else {
                    layoutParams = new PopupLayoutParams(params);
                }
                
            } else {
                layoutParams = new PopupLayoutParams();
            }
            
            // Focus in touch mode lets requestFocus in show succeed, so key events reach onKeyDown
            // and onKeyUp.
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        
        @Override
        public boolean onKeyDown (int keyCode, KeyEvent event) {
            // Records the last key pressed down so onKeyUp can tell a full BACK press inside the
            // popup from a release whose press came earlier; show and hide reset it to 0.
            keyState = keyCode;
            return (keyCode == KeyEvent.KEYCODE_BACK); // block BACK key default event
        }
        
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event)  {
            // Both the press and the release must be BACK, so releasing a BACK key pressed before
            // the popup took focus does not dismiss it. Every key release is consumed, including
            // ones that do nothing.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyState == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return true;
        }
        
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Until the popup counts as shown, every touch is taken here and routed to
            // onTouchEvent, so the content cannot be touched in that window.
            if (!shown) {
                return true;
            }
            
            return super.onInterceptTouchEvent(ev);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Reached for ACTION_DOWN only when no child consumed it. The hit rect is in this
            // container's coordinates, the same space as the event: a press at (50, 80) with
            // content at (40, 60, 240, 260) is inside and is consumed. Presses outside the content
            // dismiss the popup under behaviour 2 and are swallowed under behaviour 1. Any other
            // value falls through to the checks below.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (shown) {
                    int x = (int)event.getX();
                    int y = (int)event.getY();
                    
                    content.getHitRect(hitRect);
                    if (hitRect.contains(x, y)) {
                        return true;
                        
                    } else if (touchBehavior == 2) {
                        dismiss();
                        return true;
                        
                    } else if (touchBehavior == 1) {
                        // just ignore
                        return true;
                    }
                }
            }
            
            // While the popup is not shown and an enter or exit animation runs, touches are
            // consumed. In every other case, false hands the event back up the parent chain.
            boolean animating = isEnterAnimating() || isExitAnimating();
            if (!shown && animating) {
                return true;
            }
            return false;
        }

        /**
         * An Animator takes precedence over an Animation when both are set, the same order show
         * uses. An Animation counts as running only between its start and its end.
         */
        private boolean isEnterAnimating() {
            boolean animating = false;
            if (enterAnimator != null) {
                animating = enterAnimator.isRunning();
                
            } else if (enterAnimation != null) {
                animating = enterAnimation.hasStarted() && (!enterAnimation .hasEnded());
            }
            return animating;
        }
        
        /**
         * Same rule as isEnterAnimating, applied to the exit pair that hide uses.
         */
        private boolean isExitAnimating() {
            boolean animating = false;
            if (exitAnimator != null) {
                animating = exitAnimator.isRunning();
                
            } else if (exitAnimation != null) {
                animating = exitAnimation.hasStarted() && (!exitAnimation .hasEnded());
            }
            return animating;
        }

        public boolean hasNoPadding()
        {
            return noPadding;
        }

        @Override
        public View getContent() {
            return content;
        }

        @Override
        public void dismiss() {
            // Acts only on a shown, attached popup: listeners get onDismiss first, then hide sends
            // onHide. A call made before the popup is shown does nothing.
            if (shown && getParent() != null) {
                for (OnPopupListener listener : listeners) {
                    listener.onDismiss();
                }
                hide();
            }
        }

        @Override
        public void addListener(OnPopupListener listener) {
            listeners.add(listener);
        }
        
        @Override
        public void removeListener(OnPopupListener listener) {
            listeners.remove(listener);
        }

        /**
         * setX, setY, setWidth, setHeight and setGravity only change the stored template; they
         * take effect at the next show, not on a popup already visible.
         */
        public void setX(int x) {
            layoutParams.x = x;
        }

        public void setY(int y) {
            layoutParams.y = y;
        }

        @Override
        public void setGravity(int gravity) {
            layoutParams.gravity = gravity;
        }
        
        public void setWidth(int width) {
            layoutParams.width = width;
        }
        
        public void setHeight(int height) {
            layoutParams.height = height;
        }
        
        @Override
        public void setBounds(int x, int y, int width, int height) {
            setX(x);
            setY(y);
            setWidth(width);
            setHeight(height);
        }
        
        @Override
        public Rect getBounds() {
            // Rebuilds from the stored template into one reused Rect, so callers share the
            // instance. x 10, y 20, width 100, height 50 gives (10, 20, 110, 70).
            bounds.set(layoutParams.x, layoutParams.y, layoutParams.x + layoutParams.width, layoutParams.y + layoutParams.height);
            return bounds;
        }

        @Override
        public void show() {
            // Runs only on a detached, not-shown container, so a second show while visible does
            // nothing.
            if (getParent() == null && !shown) {
                // The layer's on-screen rectangle is used below to turn absolute x and y into
                // margins.
                parentGroup.getGlobalVisibleRect(hitRect);
                
                PopupLayoutParams params = new PopupLayoutParams(layoutParams);
                // FrameLayout params default to an unspecified gravity of -1. A popup without
                // gravity is therefore pinned top-left, with x and y taken as screen coordinates:
                // x 300 with the layer's left edge at 40 gives leftMargin 260.
                if (params.gravity <= 0) {
                    params.gravity = (Gravity.TOP | Gravity.LEFT);
                    params.leftMargin = params.x - hitRect.left;
                    params.topMargin = params.y - hitRect.top;
                }
                
                // Padding is applied again here because it may have changed since createPopup.
                if (noPadding) {
                    setPadding(0, 0, 0, 0);
                    
                } else {
                    setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);
                }
                
                // The content is attached only while shown and is removed again in cleanup, since
                // a view can have just one parent.
                addView(content, params);
                
                parentGroup.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                
                // With an enter animation, ShowAnimationListener sets shown when the animation
                // ends; without one it is set here. In both cases onLayout also sets it on the
                // first layout pass.
                if (enterAnimator != null) {
                    enterAnimator.setTarget(content);
                    enterAnimator.start();
                    
                } else if (enterAnimation != null) {
                    content.startAnimation(enterAnimation);
                    
                } else {
                    shown = true;
                }
                
                // The dim background fades in alongside the content animation.
                animateAlpha(0.0f, 1.0f);

                requestFocus();
                // Makes the next onLayout set shown and send onShown, once the container has real
                // bounds.
                pendingShow = true;
                keyState = 0;
            }
        }
        
        // 1: ignore touches outside the content, 2: dismiss on touches outside the content
        private int touchBehavior = 2;
        @Override
        public void setTouchBehavior(int touchBehavior) {
            this.touchBehavior = touchBehavior;
        }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The first layout after show sets shown and fires onShown even if the enter animation
            // is still running.
            super.onLayout(changed, l, t, r, b);
            
            if (pendingShow) {
                pendingShow = false;
                
                shown = true;

                for (OnPopupListener listener : listeners) {
                    listener.onShown();
                }
            }
        }

        protected boolean shown;
        protected boolean pendingShow;
        
        @Override
        public void hide() {
            // Runs for an attached, shown popup, or for one shown but not yet laid out. Otherwise
            // it does nothing, so a second hide during the exit animation is ignored.
            if ((getParent() != null && shown) || pendingShow) {
                // Cancelling the enter animation can deliver the show listener's end callback,
                // which sets shown to true. The flags are therefore cleared after the cancel, not
                // before.
                if (enterAnimator != null) {
                    enterAnimator.cancel();
                } else if (enterAnimation != null) {
                    enterAnimation.cancel();
                }
                
                shown = false;
                pendingShow = false;
                keyState = 0;
                
                for (OnPopupListener listener : listeners) {
                    listener.onHide();
                }
                
                // With an exit animation, cleanup runs from HideAnimationListener when the
                // animation ends; without one it runs at once.
                if (exitAnimator != null) {
                    exitAnimator.setTarget(content);
                    exitAnimator.start();
                    
                } else if (exitAnimation != null) {
                    content.startAnimation(exitAnimation);
                    
                } else {
                    cleanup();
                }
                
                // The fade-out animates only the background alpha and does not delay cleanup.
                animateAlpha(1.0f, 0.0f);
            }
        }
        
        /**
         * Does nothing without a background, which setDimColor supplies. Over 300 ms it maps the
         * animated value to drawable alpha; for example, 0.5 becomes 127.
         */
        protected void animateAlpha(float fromValue, float toValue) {
            if (getBackground() != null) {
                ValueAnimator animator = new ValueAnimator();
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(300L);
                animator.setFloatValues(fromValue, toValue);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        Float value = (Float)animator.getAnimatedValue();
                        final Drawable background = getBackground();
                        if (background != null) {
                            background.setAlpha((int)(255 * value.floatValue()));
                        }
                        invalidate();
                    }
                });
                animator.start();
            }
        }
        
        private void cleanup() {
            // The content is detached first so the next show can add it to this container again.
            removeView(content);
            
            parentGroup.removeView(this);
            
            // Focus moves to the layer's last remaining child, the most recently added one, so a
            // popup underneath receives key events again.
            int count = parentGroup.getChildCount();
            if (count > 0) {
                parentGroup.getChildAt(count - 1).requestFocus();
            }
            
            // onHidden is the last callback of a hide and is sent after the views are gone.
            for (OnPopupListener listener : listeners) {
                listener.onHidden();
            }
        }

        protected Animator enterAnimator;
        @Override
        public void setEnterAnimator(Animator enterAnimator) {
            setEnterAnimator(enterAnimator, null);
        }

        @Override
        public void setEnterAnimator(Animator enterAnimator, AnimatorListener listener) {
            // Passing null clears the animator; otherwise a wrapper listener is attached that
            // keeps shown in step and forwards to the caller's listener.
            this.enterAnimator = enterAnimator;
            if (this.enterAnimator != null) {
                this.enterAnimator.addListener(new ShowAnimationListener(listener));
            }
        }

        protected Animator exitAnimator;
        @Override
        public void setExitAnimator(Animator exitAnimator) {
            setExitAnimator(exitAnimator, null);
        }
        
        @Override
        public void setExitAnimator(Animator exitAnimator, AnimatorListener listener) {
            this.exitAnimator = exitAnimator;
            if (this.exitAnimator != null) {
                this.exitAnimator.addListener(new HideAnimationListener(listener));
            }
        }

        protected Animation enterAnimation;
        protected Animation exitAnimation;
        @Override
        public void setEnterAnimation(Animation enterAnimation, AnimationListener listener) {
            this.enterAnimation = enterAnimation;
            if (this.enterAnimation != null) {
                // An Animation holds a single listener, so this wrapper replaces any listener
                // already set on it; the caller's listener is still called through the wrapper.
                this.enterAnimation.setAnimationListener(new ShowAnimationListener(listener));
            }
        }

        @Override
        public void setExitAnimation(Animation exitAnimation) {
            setExitAnimation(exitAnimation, null);
        }
        
        @Override
        public void setExitAnimation(Animation exitAnimation, AnimationListener listener) {
            this.exitAnimation = exitAnimation;
            if (this.exitAnimation != null) {
                this.exitAnimation.setAnimationListener(new HideAnimationListener(listener));
            }
        }
        
        @Override
        public void setDimColor(int color) {
            // A colour background enables the fade in animateAlpha; without one the popup shows no
            // dim layer.
            setBackgroundColor(color);
        }
        
        /**
         * One class serves both animation systems. It forwards each callback to whichever listener
         * was passed; with a null listener every forward is a no-op.
         */
        private class AnimationListenerWrapper implements AnimatorListener, AnimationListener {
            private AnimatorListener animatorListener;
            private AnimationListener animationListener;
            
            public AnimationListenerWrapper(AnimatorListener listener) {
                animatorListener = listener;
            }
            
            public AnimationListenerWrapper(AnimationListener listener) {
                animationListener = listener;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animator);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (animatorListener != null) {
                    animatorListener.onAnimationCancel(animator);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (animatorListener != null) {
                    animatorListener.onAnimationRepeat(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationRepeat(animation);
                }
            }
        }

        /**
         * Sets shown before forwarding, so the caller's end callback already sees the popup as
         * shown.
         */
        private class ShowAnimationListener extends AnimationListenerWrapper {
            
            public ShowAnimationListener(AnimatorListener listener) {
                super(listener);
            }

            public ShowAnimationListener(AnimationListener listener) {
                super(listener);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                shown = true;
                
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shown = true;
                
                super.onAnimationEnd(animation);
            }
        }

        /**
         * Runs cleanup before forwarding the end callback, so the caller's listener sees the
         * content and container already removed and onHidden already sent.
         */
        private class HideAnimationListener extends AnimationListenerWrapper {
            
            public HideAnimationListener(AnimatorListener listener) {
                super(listener);
            }

            public HideAnimationListener(AnimationListener listener) {
                super(listener);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                cleanup();
                
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanup();
                
                super.onAnimationEnd(animation);
            }
        }
        
        /**
         * Adds absolute x and y to FrameLayout params; show turns them into margins when gravity
         * is unspecified.
         */
        protected class PopupLayoutParams extends FrameLayout.LayoutParams {
            int x;
            int y;

            PopupLayoutParams() {
                super(MATCH_PARENT, MATCH_PARENT);
            }
            
            PopupLayoutParams(ViewGroup.MarginLayoutParams source) {
                super(source);
            }
            
            /**
             * The MarginLayoutParams copy does not carry gravity, so gravity is copied by hand.
             */
            PopupLayoutParams(LayoutParams source) {
                super((ViewGroup.MarginLayoutParams)source);
                this.gravity = source.gravity;
            }
            
            PopupLayoutParams(ViewGroup.LayoutParams source) {
                super(source);
            }
            
            /**
             * show uses this to take a working copy. Delegating to the FrameLayout constructor
             * keeps gravity and margins, and then x and y are copied.
             */
            PopupLayoutParams(PopupLayoutParams source) {
                this((LayoutParams)source);
                this.x = source.x;
                this.y = source.y;
            }
        }

        protected int keyState;
    }
    
    /**
     * No-op implementation so callers can override only the callbacks they need.
     */
    public static class PopupCallback implements OnPopupListener {
        @Override
        public void onShown() {
        }
        
        @Override
        public void onHide() {
        }
        
        @Override
        public void onHidden() {
        }
        
        @Override
        public void onDismiss() {
        }
    }
    
    /**
     * Handle returned by createPopup. For a dismissed popup the callbacks come as onDismiss,
     * onHide, then onHidden once any exit animation ends; onShown comes at the first layout after
     * show.
     */
    public interface Popup {
        void setGravity(int gravity);
        void setBounds(int x, int y, int width, int height);
        void setTouchBehavior(int touchBehavior);
        
        void show();
        void hide();
        void dismiss();
        /**
         * PopupContainer satisfies this with View.isShown, not with its own shown flag.
         */
        boolean isShown();
        
        /**
         * These two are also satisfied by the View methods the container inherits.
         */
        void setFocusable(boolean focusable);
        void setOnKeyListener(OnKeyListener listener);
        
        void addListener(OnPopupListener listener);
        void removeListener(OnPopupListener listener);

        View getContent();
        void setDimColor(int color);
        
        void setEnterAnimator(Animator animator);
        void setEnterAnimator(Animator animator, AnimatorListener listener);
        void setExitAnimator(Animator animator);
        void setExitAnimator(Animator animator, AnimatorListener listener);

        void setEnterAnimation(Animation animation, AnimationListener listener);
        void setExitAnimation(Animation animation);
        void setExitAnimation(Animation animation, AnimationListener listener);
        
        Rect getBounds();
    }
    
    public interface OnPopupListener 
    {
        void onDismiss();
        void onHidden();
        void onShown();
        void onHide();
    }
}
