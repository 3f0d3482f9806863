/*
 * Shows a draggable floating button as two overlay windows kept at the same spot: a drag window
 * that takes the touches, and a non-touchable root window that draws the icon and a badge. Touches
 * on the drag window feed a gesture detector for taps and handleTouch for dragging. On release, a
 * ButtonMoveAnimator moves the button to a side, along the fling, or back to the pin slot. posX
 * and posY hold the shared position; animation frames move only the root window, and the drag
 * window catches up when the animation ends. show must run first, since it builds the views,
 * layout params and detector that the other methods use.
 */
package com.quabevik.aqua.launcher.app.floating.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeStyle;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.Map;

public class FloatingButtonUI extends FloatingUI {

    /**
     * Icon keys: DRAG while a finger is down, PANEL while pinned, BUTTON on the right half of the
     * screen and LEFT on the left half; BUTTON is also the fallback when the chosen key has no
     * drawable.
     */
    public enum ButtonIconType {
        BUTTON, LEFT, DRAG, PANEL
    }

    public enum GestureActionType {
        CLICK, DOUBLE_CLICK, LONG_PRESSED
    }

    /**
     * PIN means the button is parked in the slot near the right edge at pinY, and homeX/homeY keep
     * where it came from.
     */
    private enum ButtonStatus {
        NORMAL, PIN
    }

    /**
     * Receives tap gestures, and a notice when a drag pulls a pinned button out of its slot.
     */
    public interface ButtonActionListener {
        void onUnpin();
        void onGesture(GestureActionType gestureType);
    }

    private Map<ButtonIconType, Drawable> iconMap;

    /**
     * Top-left of both windows in screen pixels; it may be negative, so the button can sit partly
     * off the left edge.
     */
    private int posX;
    private int posY;

    private GestureDetector gestureDetector;

    private int buttonSize;
    /**
     * Distance of the pin slot's X from the right edge of the display, derived in applySize.
     */
    private int pinInset;
    private int pinY;
    /**
     * Position saved by pin() and restored by restoreHome().
     */
    private int homeX;
    private int homeY;

    /**
     * Read from the floatingFreeLayout pref; when true a release keeps X unless the button is near
     * an edge, when false the button snaps to a side.
     */
    private boolean edgeSnapEnabled;

    private ButtonMoveAnimator animator;

    private ButtonActionListener listener;
    /**
     * The down point is used for the pin-release slop test; the last point gives the per-event
     * drag delta.
     */
    private int downRawX;
    private int downRawY;
    private int lastRawX;
    private int lastRawY;
    private int touchSlop;
    private int bottomY;
    private float maxFlingVelocity;
    /**
     * Release velocity as a fraction of maxFlingVelocity, stored on ACTION_UP/CANCEL before
     * handleTouch reads it.
     */
    private float flingVelocityX;
    private float flingVelocityY;

    private ButtonStatus buttonStatus = ButtonStatus.NORMAL;
    /**
     * Null until the first onStatusChanged; postInitialPosition then hides the views unless the
     * status is BUTTON.
     */
    private FloatingUI.FloatingViewStatus viewStatus = null;

    private View rootView;
    private View dragView;
    
    private View buttonView;
    private ImageView newBadgeIcon;

    private WindowManager.LayoutParams rootParams;
    private WindowManager.LayoutParams dragParams;

    /**
     * Recolours the badge when the shared badge style changes, and relayouts the root window so
     * the new colour is drawn.
     */
    private InfoBadgeStyle.OnStyleChangedListener badgeStyleListener = new InfoBadgeStyle.OnStyleChangedListener() {
        @Override
        public void onStyleChanged(InfoBadgeStyle style) {
            setBadgeColor(style.getBgColor());
            getWindowManager().updateViewLayout(rootView, rootParams);
        }
    };

    public FloatingButtonUI(Context context, WindowManager windowManager) {
        super(context, windowManager);
    }

    @Override
    public void show() {
        Context context = getContext();
        WindowManager windowManager = getWindowManager();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Touch slop decides when moving a pinned button unpins it, and it widens the edge zones
        // in ButtonMoveAnimator.
        touchSlop = configuration.getScaledTouchSlop();

        InfoBadgeStyle.addOnInfoBadgeStyleChangedListener(badgeStyleListener);
        edgeSnapEnabled = LauncherPrefs.SettingsPrefs.floatingFreeLayout.getValue(context);

        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        gestureDetector = new GestureDetector(context, new TapGestureListener());
        // Size comes first because both window params are built with buttonSize.
        applySize(FloatingIconEditActivity.currentIconScalePref.getValue(getContext()).floatValue());
        createDragView(context);
        createButtonView(context);
        // The drag window is added first, so the root window is stacked above it; the root is not
        // touchable, so touches still reach the drag window.
        windowManager.addView(dragView, dragParams);
        windowManager.addView(rootView, rootParams);
        postInitialPosition(context, windowManager);
    }

    @Override
    public void onStatusChanged(FloatingUI.FloatingViewStatus status) {
        viewStatus = status;

        // HIDE and STATUS_BAR hide the button and, if it is pinned, put it straight back home with
        // no animation, so it reappears there later.
        if (status == FloatingViewStatus.HIDE || status == FloatingViewStatus.STATUS_BAR) {
            hideViews();
            if(buttonStatus == ButtonStatus.PIN){
                restoreHome(false);
            }
        } else if(status == FloatingViewStatus.SEARCH) {
            hideViews();
        } else {
            showViews();
            if (status == FloatingViewStatus.BUTTON) {
                // Returning to BUTTON animates back home, but not mid-drag, where handleTouch owns
                // the position.
                if (!dragging) restoreHome(true);
            } else if (status == FloatingViewStatus.PANEL) {
                pin();
            }
        }
    }

    @Override
    public void remove() {
        InfoBadgeStyle.removeOnInfoBadgeStyleChangedListener(badgeStyleListener);
        WindowManager windowManager = getWindowManager();
        windowManager.removeView(dragView);
        windowManager.removeView(rootView);
        // Dropping the listener stops late gestures from reaching the owner.
        listener = null;
    }

    public void onPrefChanged() {
        edgeSnapEnabled = LauncherPrefs.SettingsPrefs.floatingFreeLayout.getValue(getContext());
        if(viewStatus == FloatingViewStatus.BUTTON) {
            // When the pref turns off, the button is animated to the nearer side right away
            // instead of waiting for the next drag.
            if (!edgeSnapEnabled) {
                settleToEdge();
            }
        }
    }

    private void applySize(float scale) {
        Resources resources = getContext().getResources();
        buttonSize = (int)(resources.getDimension(ResourceIds.DimenIds.floating_button_size) * scale);
        // The offset is negated, so with buttonSize 100 and an offset of 20, pinInset is (100 -
        // 20) / 2 = 40 and the pin slot's X is displayWidth - 40.
        pinInset = (buttonSize + resources.getDimensionPixelOffset(ResourceIds.DimenIds.floating_setting_button_offset) * -1) / 2;
        // pinY centres the button vertically on bottomY: with bottomY 1800 and buttonSize 100 it
        // is 1750.
        pinY = bottomY - (int)(buttonSize * 0.5f);
    }

    private void createDragView(Context context) {
        dragView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.floating_drag_button_layout, null);
        // The drag window is not focusable, so it never takes key focus from the app below;
        // NO_LIMITS lets it extend past the screen edge.
        dragParams = new WindowManager.LayoutParams(buttonSize, buttonSize,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragView.setOnTouchListener(touchListener);
    }

    private void createButtonView(Context context) {
        rootView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.floating_button_root_layout, null);
        buttonView = rootView.findViewById(ResourceIds.Id.floating_button);
        newBadgeIcon = (ImageView) rootView.findViewById(ResourceIds.Id.floating_new_badge_icon);
        // FLAG_NOT_TOUCHABLE makes this window display only; every touch goes to the drag window
        // below it.
        rootParams = new WindowManager.LayoutParams(buttonSize, buttonSize,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        rootParams.windowAnimations = ResourceIds.StyleIds.FloatingButtonAnimation;
        rootParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    private void postInitialPosition(final Context context, final WindowManager windowManager) {
        // Posted to the drag view, so it runs after show returns, once the window is attached and
        // the display size is known.
        dragView.post(new Runnable() {
            @Override
            public void run() {
                // Home starts just off the left edge, 30% down the free height: buttonSize 100 on
                // a 2000 px tall display gives (-10, 570).
                homeX = posX = (int)(buttonSize * -0.1f);
                                homeY = posY = (int)((context.getResources().getDisplayMetrics().heightPixels - buttonSize) * 0.3f);
                dragParams.x = posX;
                dragParams.y = posY;
                windowManager.updateViewLayout(dragView, dragParams);
                rootParams.x = posX;
                rootParams.y = posY;
                getWindowManager().updateViewLayout(rootView, rootParams);

                if (viewStatus == FloatingViewStatus.BUTTON) {
                    showViews();
                } else {
                    hideViews();
                }
            }
        });
    }

    private void applyScale(float scale) {
        int before = buttonSize;
        applySize(scale);
        // In snap mode, the gap to the nearer edge scales with the button: going from size 100 to
        // 150, X -10 becomes -15, and X 990 on a 1080 px display becomes 1080 - 90 * 1.5 = 945.
        if(!edgeSnapEnabled){
            if(posX < 0){
                posX = (int)((float)posX / before * buttonSize);
            }else{
                int displayWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                posX = displayWidth - (int)((float)(displayWidth - posX) / before * buttonSize);
            }
        }
        // Only the drag window is relaid out here; the caller, updateAppearance, applies
        // rootParams.
        dragParams.x = posX;
        dragParams.width = buttonSize;
        dragParams.height = buttonSize;
        getWindowManager().updateViewLayout(dragView, dragParams);
        rootParams.x = posX;
        rootParams.width = buttonSize;
        rootParams.height = buttonSize;
    }

    public void updateAppearance(Map<ButtonIconType, Drawable> iconMap, float scale, int alpha) {
        // A null or empty map keeps the previous icons.
        if (iconMap != null && !iconMap.isEmpty()) {
            this.iconMap = iconMap;
        }

        if (buttonView != null) {
            refreshIcon();
            // Alpha and scale values of zero or less mean "leave as is".
            if (alpha > 0) {
                ((ImageView)buttonView).setAlpha(alpha);
            }
            if (scale > 0) {
                applyScale(scale);
            }
            // The badge follows the same scale and alpha, and its colour and side are refreshed
            // from the current style.
            updateBadge(InfoBadgeStyle.getCurrentInfoBadgeStyle().getBgColor(), scale, alpha);
            getWindowManager().updateViewLayout(rootView, rootParams);
        }
    }

    private boolean dragging = false;

    private void refreshIcon() {
        Drawable icon = null;
        if (iconMap != null) {
            // Dragging wins over pinned, which wins over the side test.
            if (dragging) {
                if (iconMap.get(ButtonIconType.DRAG) != null) icon = iconMap.get(ButtonIconType.DRAG);
            } else if (buttonStatus == ButtonStatus.PIN) {
                if (iconMap.get(ButtonIconType.PANEL) != null) icon = iconMap.get(ButtonIconType.PANEL);
            } else if (getContext().getResources().getDisplayMetrics().widthPixels * 0.5f < rootParams.x + buttonSize * 0.5f) {
                if (iconMap.get(ButtonIconType.BUTTON) != null) icon = iconMap.get(ButtonIconType.BUTTON);
            } else {
                if (iconMap.get(ButtonIconType.LEFT) != null) icon = iconMap.get(ButtonIconType.LEFT);
            }
            // Any state without its own drawable falls back to BUTTON; with no BUTTON either, the
            // current image stays.
            if (icon == null && iconMap.get(ButtonIconType.BUTTON) != null) icon = iconMap.get(ButtonIconType.BUTTON);
            if (icon != null) ((ImageView)buttonView).setImageDrawable(icon);
        }
    }

    private void updateBadge(int color, float scale, int alpha) {
        if(scale > 0) {
            newBadgeIcon.setScaleX(scale);
            newBadgeIcon.setScaleY(scale);
        }
        if (alpha > 0) {
            newBadgeIcon.setAlpha(alpha);
        }
        setBadgeColor(color);
        updateBadgeGravity();
    }


    private void setBadgeColor(int color){
        if (newBadgeIcon.getDrawable() instanceof ShapeDrawable) {
            ((ShapeDrawable) newBadgeIcon.getDrawable()).getPaint().setColor(0xFF000000 | color);
        } else if (newBadgeIcon.getDrawable() instanceof GradientDrawable) {
            ((GradientDrawable)newBadgeIcon.getDrawable()).setColor(0xFF000000 | color);
        }
    }

    private void updateBadgeGravity() {

        // The badge sits on the side of the button facing the screen centre
        int newBadgeGravity = getContext().getResources().getDisplayMetrics().widthPixels * 0.5f < rootParams.x + buttonSize * 0.5f ?
                Gravity.TOP | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;

        FrameLayout.LayoutParams newBadgeParams = (FrameLayout.LayoutParams)newBadgeIcon.getLayoutParams();
        if (newBadgeParams != null) {
            boolean bChanged = false;
            // A side change shrinks the badge to zero and grows it back to the saved icon scale
            // over 300 ms, so it pops in on its new corner.
            if (newBadgeParams.gravity != newBadgeGravity){
                bChanged = true;
                newBadgeIcon.setScaleX(0);
                newBadgeIcon.setScaleY(0);
            }
            newBadgeParams.gravity = newBadgeGravity;
            newBadgeIcon.setLayoutParams(newBadgeParams);

            if (bChanged){
                float value = FloatingIconEditActivity.currentIconScalePref.getValue(getContext());
                newBadgeIcon.animate().scaleX(value).scaleY(value).setDuration(300).start();
            }
        }
    }

    public void setBadgeVisibility(int visibility) {
        // Visibility is only set when it differs, which skips needless relayouts.
        if(newBadgeIcon.getVisibility() != visibility) {
            newBadgeIcon.setVisibility(visibility);
        }
    }

    public void setListener(ButtonActionListener listener) {
        this.listener = listener;
    }

    public void showViews() {
        if(dragView.getVisibility() != View.VISIBLE) {
            dragView.setVisibility(View.VISIBLE);
        }

        if(rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hideViews() {
        if (dragView.getVisibility() != View.GONE) {
            dragView.setVisibility(View.GONE);
        }

        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void restoreHome(boolean animation) {
        // Only acts when the button is not NORMAL, so repeated calls are harmless.
        if(buttonStatus != ButtonStatus.NORMAL) {
            buttonStatus = ButtonStatus.NORMAL;

            // The running animator is stopped first, so two animators never drive posX at once.
            cancelAnimation();

            if (animation) {
                // With snapping on, home X is adjusted to a side and home Y clamped, as on a
                // release.
                animator = new ButtonMoveAnimator(posX, posY, homeX, homeY, !edgeSnapEnabled);
                animator.addUpdateListener(animatorUpdateListener);
                animator.addListener(animatorListener);
                animator.start();
            } else {
                // The instant path sets both windows and the icon at once, because no animation
                // end will run to do it.
                dragParams.x = posX = homeX;
                dragParams.y = posY = homeY;
                rootParams.x = posX = homeX;
                rootParams.y = posY = homeY;
                updateBadgeGravity();
                refreshIcon();
                getWindowManager().updateViewLayout(dragView, dragParams);
                getWindowManager().updateViewLayout(rootView, rootParams);
            }
        }
    }

    private void pin() {
        if(buttonStatus != ButtonStatus.PIN){
            buttonStatus = ButtonStatus.PIN;
            // The current spot becomes home before moving, so restoreHome returns the button to
            // where the user left it.
            homeX = posX;
            homeY = posY;

            cancelAnimation();
            int destX = getContext().getResources().getDisplayMetrics().widthPixels - pinInset;
            int destY = pinY;
            // aniMode false: the pin slot is used exactly, with no snapping or Y clamp.
            animator = new ButtonMoveAnimator(posX, posY, destX, destY, false);
            animator.addUpdateListener(animatorUpdateListener);
            animator.addListener(animatorListener);
            animator.start();
        }
    }

    private void settleToEdge() {
        // The animator starts and ends at the same point; when snapping is on, its aniMode
        // constructor moves the end to a side and clamps Y.
        buttonStatus = ButtonStatus.NORMAL;
        cancelAnimation();
        animator = new ButtonMoveAnimator(posX, posY, posX, posY, !edgeSnapEnabled);
        animator.addUpdateListener(animatorUpdateListener);
        animator.addListener(animatorListener);
        animator.start();
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
        pinY = this.bottomY - (int)(buttonSize * 0.5f);

        // A running animation, such as pin() sliding toward the slot, is retargeted so it lands on
        // the new pinY.
        if (animator != null && animator.isRunning()) {
            animator.setTargetY(pinY);
        } else if (buttonStatus == ButtonStatus.PIN) {
            // An idle pinned button jumps to the new pinY at once.
            posY = pinY;
            dragParams.y = posY;
            rootParams.y = posY;
            // Layout errors are swallowed, so a call made while the windows are detached does not
            // throw.
            try {
                WindowManager windowManager = getWindowManager();
                windowManager.updateViewLayout(dragView, dragParams);
                windowManager.updateViewLayout(rootView, rootParams);
            } catch (Exception ignore) {
            }
        }
    }

    private void handleTouch(int action, int rawX, int rawY) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any snap or pin animation, so the button follows the finger
                // from where it is.
                cancelAnimation();

                downRawX = rawX;
                downRawY = rawY;
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A button that is not pinned flings or snaps on release.
                if (buttonStatus != ButtonStatus.PIN) {
                    cancelAnimation();
                    // A fling needs more than 20% of the maximum velocity, and must be more
                    // horizontal than vertical.
                    if(Math.abs(flingVelocityX) > 0.2f && Math.abs(flingVelocityX) > Math.abs(flingVelocityY)) {
                        animator = new ButtonMoveAnimator(posX, posY, flingVelocityX, flingVelocityY);
                        animator.addUpdateListener(animatorUpdateListener);
                        animator.addListener(animatorListener);
                        animator.start();
                    } else {
                        animator = new ButtonMoveAnimator(posX, posY);
                    }
                    animator.addUpdateListener(animatorUpdateListener);
                    animator.addListener(animatorListener);
                    animator.start();
                } else {
                    int destX = getContext().getResources().getDisplayMetrics().widthPixels - pinInset;
                    int destY = pinY;
                    cancelAnimation();
                    animator = new ButtonMoveAnimator(posX, posY, destX, destY, false);
                    animator.addUpdateListener(animatorUpdateListener);
                    animator.addListener(animatorListener);
                    animator.start();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging past the touch slop releases a pinned button
                if (buttonStatus == ButtonStatus.PIN && (Math.abs(downRawX - rawX) > touchSlop || Math.abs(downRawY - rawY) > touchSlop)) {
                    // The pin is released only once; later moves see NORMAL.
                    buttonStatus = ButtonStatus.NORMAL;
                    if(listener != null) listener.onUnpin();
                }
                float diffX = rawX - lastRawX;
                float diffY = rawY - lastRawY;

                // The float delta is narrowed back to int by the compound assignment.
                posX += diffX;
                posY += diffY;
                lastRawX = rawX;
                lastRawY = rawY;
                rootParams.x = posX;
                rootParams.y = posY;
                dragParams.x = posX;
                dragParams.y = posY;
                getWindowManager().updateViewLayout(rootView, rootParams);
                getWindowManager().updateViewLayout(dragView, dragParams);
                break;
        }
    }

    /**
     * The end of an animation is where the drag window, badge side and icon catch up with the
     * animated root position.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            dragParams.x = posX;
            dragParams.y = posY;
            try {
                getWindowManager().updateViewLayout(dragView, dragParams);
                updateBadgeGravity();
                refreshIcon();
                getWindowManager().updateViewLayout(rootView, rootParams);
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * Each frame moves only the root window; moving the drag window under the finger's path
     * mid-animation is left for the end listener.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (animator != null) {
                posX = animator.currentX();
                posY = animator.currentY();
                rootParams.x = posX;
                rootParams.y = posY;
                try {
                    getWindowManager().updateViewLayout(rootView, rootParams);
                } catch (Exception ignore) {
                }
            }
        }
    };

    /**
     * Animates a fraction from 0 to 1 with overshoot, and maps it onto a start and end point
     * chosen by the constructor. screenHeight serves as the horizontal extent and screenWidth as
     * the vertical one.
     */
    private class ButtonMoveAnimator extends ValueAnimator {
        private int startX;
        private int startY;
        private int endX;
        private int endY;
        private int screenHeight;
        private int screenWidth;

        public ButtonMoveAnimator(int fromX, int fromY) {
            initAnimation();
            startX = fromX;
            startY = fromY;

            // width is half the horizontal extent, used to pick the nearer side; small is -10% of
            // the button and big is +10%.
            int width = (int)(screenHeight * 0.5f);
            int half = (int)(buttonSize * 0.5f);
            int small = (int)(buttonSize * -0.1f);
            int big = -1 * small;
            if(edgeSnapEnabled) {
                // In free mode, X only changes inside the edge zones, where the button tucks half
                // its width off screen.
                if (posX < -touchSlop + small) {
                    endX = -half;
                } else if (posX + buttonSize > screenHeight + touchSlop + big) {
                    endX = screenHeight - (int) (buttonSize * 0.5f);
                } else {
                    endX = fromX;
                }
            }else{
                // Snap to the nearer horizontal edge
                if (posX < -touchSlop + small) {
                    endX = -half;
                } else if (width > posX + half) {
                    endX = small;
                } else if (posX + buttonSize > screenHeight + touchSlop + big) {
                    endX = screenHeight - half;
                } else {
                    endX = screenHeight - buttonSize + big;
                }
            }

            // Y is kept on screen by clampY.
            endY = clampY(posY);
                                }

        public ButtonMoveAnimator(int fromX, int fromY, float velocityX, float velocityY) {
            initAnimation();
            startX = fromX;
            startY = fromY;

            int small = (int)(buttonSize * -0.1f);
            int big = -1 * small;
            // Rightward flings end at the right resting X, and all others at the left one.
            if (velocityX > 0.0f) {
                endX = screenHeight - buttonSize + big;
            } else {
                endX = small;
            }
            // Follow the fling direction until the target edge
            endY = (int)((endX - fromX) * velocityY / velocityX) + fromY;
            endY = clampY(endY);
                }

        public ButtonMoveAnimator(int fromX, int fromY, int toX, int toY, boolean aniMode) {
            initAnimation();
            startX = fromX;
            startY = fromY;

            // aniMode true applies the same side snap as a release, but to the given target rather
            // than posX.
            if(aniMode) {

                int width = (int) (screenHeight * 0.5f);
                int half = (int) (buttonSize * 0.5f);
                int small = (int) (buttonSize * -0.1f);
                int big = -1 * small;
                if (toX < -touchSlop + small) {
                    endX = -half;
                } else if (width > toX + half) {
                    endX = small;
                } else if (toX + buttonSize > screenHeight + touchSlop + big) {
                    endX = screenHeight - half;
                } else {
                    endX = screenHeight - buttonSize + big;
                }

                endY = clampY(toY);
            }else{
                endX = toX;
                endY = toY;
            }
        }

        private void initAnimation() {
            // The 1.5 overshoot makes the fraction pass 1 briefly, so the button bounces past its
            // target before settling.
            setDuration(400);
            setFloatValues(0.0f, 1.0f);
            setInterpolator(new OvershootInterpolator(1.5f));
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int orientation = getContext().getResources().getConfiguration().orientation;
            // In portrait, screenHeight takes widthPixels and screenWidth takes heightPixels; the
            // landscape branch takes the opposite.
            screenHeight = pickHeight(orientation, metrics);
            screenWidth = pickWidth(orientation, metrics);
        }

        /**
         * currentY reads endY on every frame, so a new target takes effect on the next frame.
         */
        public void setTargetY(int targetY) {
            endY = targetY;
        }

        /**
         * Keeps Y between 1/24 of the vertical extent and 23/24 of it minus the button: on a 2400
         * px extent with buttonSize 100, the range is 100 to 2100.
         */
        private int clampY(int targetY) {
            int min = Math.max(screenWidth / 24, targetY);
            int max = Math.min(screenWidth * 23 / 24 - buttonSize, min);
            return max;
        }

        /**
         * The interpolation is truncated to int; during overshoot it can lie beyond endX.
         */
        public int currentX() {
            float aniValue = (Float)getAnimatedValue();
            return (int)(startX + (endX - startX) * aniValue);
        }

        public int currentY() {
            float aniValue = (Float)getAnimatedValue();
            return (int)(startY + (endY - startY) * aniValue);
        }


        private int pickHeight(int orientation, DisplayMetrics displayMetrics) {
            return orientation == Configuration.ORIENTATION_PORTRAIT ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        }

        private int pickWidth(int orientation, DisplayMetrics displayMetrics) {
            return orientation == Configuration.ORIENTATION_PORTRAIT ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        }
    }

    /**
     * Forwards confirmed single taps, double taps and long presses to the listener, if one is set.
     */
    private final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) listener.onGesture(GestureActionType.CLICK);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener != null) listener.onGesture(GestureActionType.DOUBLE_CLICK);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (listener != null) listener.onGesture(GestureActionType.LONG_PRESSED);
        }
    }

    /**
     * Routes every drag-window touch through a velocity tracker, the tap detector and handleTouch;
     * it always reports DOWN, MOVE, UP and CANCEL as handled.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private VelocityTracker velocityTracker;

        @Override
                public boolean onTouch(View v, MotionEvent event) {
            boolean result = true;
            // One tracker covers one gesture; it is obtained lazily and recycled on UP or CANCEL.
            if(velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
                    }
            velocityTracker.addMovement(event);
            // When the detector reports the event as handled, as with the second tap of a double
            // tap, the drag handling below is skipped.
            boolean doubletap = gestureDetector.onTouchEvent(event);

            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // dragging is set before refreshIcon, so the DRAG icon shows as soon as the
                    // finger lands.
                    dragging = true;
                    if(!doubletap){
                        refreshIcon();
                        handleTouch(action, (int) event.getRawX(), (int) event.getRawY());

                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // Velocity is in pixels per second, capped at the maximum and then divided by
                    // it, so both fractions fall within -1 to 1.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    flingVelocityX = velocityTracker.getXVelocity() / maxFlingVelocity;
                    flingVelocityY = velocityTracker.getYVelocity() / maxFlingVelocity;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    // fall through
                case MotionEvent.ACTION_MOVE:
                    // UP and CANCEL fall through here, so the release is handled after the
                    // velocity is stored.
                    if(!doubletap) {
                        handleTouch(action, (int) event.getRawX(), (int) event.getRawY());
                    }
                    break;
                default:
                    result = false;
                    break;
        }
        return result;
    }
    };

    /**
     * Listeners are removed as well as cancelled, so an old animator can no longer move the
     * windows.
     */
    private void cancelAnimation() {
        if(animator != null) {
            if(animator.isRunning()) {
                animator.cancel();
            }
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }
}
