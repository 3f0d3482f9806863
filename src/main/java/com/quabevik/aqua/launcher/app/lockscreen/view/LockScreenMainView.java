/*
 * Hosts the lock screen as three stacked layers inflated from a layout: background, security and
 * lock screen. Touch input goes through a gesture detector and becomes a vertical drag offset,
 * which slides and fades the lock layer and grows the security layer. When a drag or fling ends
 * far enough, the lock layer slides out. If security is enabled, the security layer is then shown
 * and the view waits. Otherwise every layer fades and a notification or pending intent is opened
 * before the hosting activity is finished. The fields pendingLaunchIntent and awaitingSecurity
 * carry these choices across the animation callbacks, and a double tap on empty space locks the
 * device.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.app.BuzzLauncherDeviceAdminReceiver;
import com.quabevik.aqua.launcher.app.lockscreen.LockScreenActivity;
import com.quabevik.aqua.launcher.app.lockscreen.controller.LSNotiData;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.service.LSNotificationListenerService;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.LSChildView;
import com.quabevik.aqua.launcher.res.R;

/**
 * Acts as its own gesture, double-tap, guide, lock-screen and security listener, so every callback
 * below is driven by the child views or by the gesture detector.
 */
public class LockScreenMainView extends FrameLayout
        implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener,
        LockScreenInitialGuideView.GuideListener,
        LockScreenView.ExecuteListener,
        SecurityScreenView.Listener {
    private BackgroundScreenView backgroundScreenView;
    private SecurityScreenView securityScreenView;
    private LockScreenView lockScreenView;

    private Context context;
    private GestureDetectorCompat gestureDetector;

    /**
     * Set by onIntentExecute and started, then cleared, by launchPendingActivity the next time
     * fadeOutNotification runs.
     */
    private Intent pendingLaunchIntent = null;
    /**
     * True only after a slide-out ended with the security layer shown; resetSecurity acts only
     * while it is true, and show clears it.
     */
    private boolean awaitingSecurity = false;
    /**
     * Full drag range in pixels; lock-layer alpha, security scale and the slide-out target are all
     * measured against it.
     */
    private int screenHeight;

    public LockScreenMainView(Context context, int screenHeight) {
        super(context);

        this.context = context;
        this.screenHeight = screenHeight;
        // Passing this, which also implements OnDoubleTapListener, makes the detector report
        // double taps to onDoubleTap as well.
        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setIsLongpressEnabled(false);

        initViews();
    }

    private void initViews() {
        // The layout must supply the three ids below with these exact view types, or the casts and
        // later calls fail.
        LayoutInflater.from(context).inflate(R.layout.lock_screen_main_view, this);

        backgroundScreenView = (BackgroundScreenView) findViewById(R.id.lock_background);
        securityScreenView = (SecurityScreenView) findViewById(R.id.lock_security);
        lockScreenView = (LockScreenView) findViewById(R.id.lock_screen);

        lockScreenView.setOnExcuteListener(this);
        securityScreenView.setSecurityScreenViewListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Re-applied on every focus change so the navigation bar stays hidden on API 19 and later.
        if (LockScreenUtils.isKitKatOrLater()) {
            int flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            setSystemUiVisibility(flag);
        }
    }

    public void show() {
        // Clearing both queued runnables means only the most recent show or hide request runs on
        // the next UI pass.
        removeCallbacks(showRunnable);
        removeCallbacks(hideRunnable);
        post(showRunnable);

        // State is reset synchronously; offset 0 gives the lock layer alpha 1 and no translation,
        // and gives the security layer scale 0 while it is invisible.
        awaitingSecurity = false;
        securityScreenView.reset();
        applyDragOffset(0);
    }

    public void hide() {
        removeCallbacks(showRunnable);
        removeCallbacks(hideRunnable);
        post(hideRunnable);
    }

    private void resetSecurity() {
        // Returns from the security layer to the lock layer: the stored notification is dropped,
        // both layers are re-shown and the lock layer animates back to offset 0.
        if (awaitingSecurity) {
            securityScreenView.setExecuteNoti(null);
            lockScreenView.onShow();
            securityScreenView.onShow();
            securityScreenView.reset();
            resetLockScreenPosition();
            awaitingSecurity = false;
        }
    }

    public LSChildView getBackgroundView() {
        // Null when the background layer is absent or has no child with that name.
        return backgroundScreenView != null ? backgroundScreenView.findChildView("LSBackgroundView") : null;
    }


    private void finishLockActivity() {
        // Posted so the finish happens after the current animation or touch callback returns; the
        // activity instance may already be gone.
        backgroundScreenView.post(new Runnable() {
            public void run() {
                // finish activity
                if (LockScreenActivity.getInstance() != null) {
                    LockScreenActivity.getInstance().finish();
                }
            }
        });
    }

    //////////////////////////////////////////////////
    //            animation control
    //////////////////////////////////////////////////

    private Runnable showRunnable = new Runnable() {
        public void run() {
            backgroundScreenView.onShow();
            securityScreenView.onShow();
            lockScreenView.onShow();
        }
    };

    private Runnable hideRunnable = new Runnable() {
        public void run() {
            backgroundScreenView.onHide();
            securityScreenView.onHide();
            lockScreenView.onHide();
        }
    };

    // translationY by finger
    private void applyDragOffset(float y) {
        setBackgroundAlpha(y);
        updateLockScreenPosition(y);
        updateSecurityScale(y);
    }

    private void setBackgroundAlpha(float y) {
        // Background alpha stays 1 whatever the offset.
        float alpha = 1.0f;
        backgroundScreenView.setAlpha(alpha);
    }

    private void updateLockScreenPosition(float y) {
        // Example: screenHeight 2000 and y -500 give alpha 1 - 0.25 = 0.75; any offset beyond 2000
        // either way gives 0.
        float alpha = Math.abs(y) > screenHeight ? 0.0f : 1.0f - Math.abs(y / screenHeight);
        lockScreenView.setAlpha(alpha);
        lockScreenView.setTranslationY(y);
    }

    private void updateSecurityScale(float y) {
        float alpha = 0.0f;
        float scale = 0.0f;
        // The security layer appears only past 30% of the height. Example: screenHeight 2000 and y
        // -1300 give alpha (1300 - 600) / 1400 = 0.5 and scale 0.9, while y -2000 gives alpha 1
        // and scale 1.
        if (LockScreenUtils.isSecurityEnabled(context) && Math.abs(y) > screenHeight * 0.3) {
            alpha = (Math.abs(y) - screenHeight * 0.3f) / (screenHeight * 0.7f);
            scale = (alpha * 0.2f + 0.8f);
        }
        securityScreenView.setScaleX(scale);
        securityScreenView.setScaleY(scale);
        securityScreenView.setAlpha(alpha);
        // Hidden whenever alpha is exactly 0, including every case with security disabled.
        securityScreenView.setVisibility(alpha == 0.0f ? INVISIBLE : VISIBLE);
    }


    //////////////////////////////////////////////////
    //            unlock control
    //////////////////////////////////////////////////

    private void fadeOutNotification(final LSNotiData data) {

        lockScreenView.onHide();

        // With an intent queued it is started at once and the activity finishes with no fade; data
        // is not used on this path.
        if (pendingLaunchIntent != null) {
            launchPendingActivity();
            finishLockActivity();
        } else {
            // fade out all layers
            ValueAnimator alphaAnim = ValueAnimator.ofFloat(1.0f, 0f);
            alphaAnim.setDuration(500);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    securityScreenView.setAlpha(alpha);
                    lockScreenView.setAlpha(alpha);
                    backgroundScreenView.setAlpha(alpha);
                }
            });
            alphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (data != null) {
                        openNotification(data);
                    }

                    finishLockActivity();
                }
            });
            alphaAnim.start();
        }
    }

    private void unlockScreen() {
        slideOutLockScreen();
        // Clearing the first-run preference counts any unlock gesture as the first release.
        resetFirstRunFlag();
    }

    private void slideOutLockScreen() {
        // A null notification means a plain unlock with nothing to open afterwards.
        slideOutForNotification(null);
    }

    private void slideOutForNotification(final LSNotiData data) {
        // slide out lock screen view
        ValueAnimator animation = ValueAnimator.ofInt((int) lockScreenView.getTranslationY(), -screenHeight);
        animation.setDuration(400);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                applyDragOffset(value);
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Security is checked again when the slide ends: either the security layer takes
                // over and the view waits, or everything fades and data is opened.
                if (LockScreenUtils.isSecurityEnabled(context)) {
                    lockScreenView.onHide();
                    awaitingSecurity = true;
                    securityScreenView.showSecurity();
                } else {
                    fadeOutNotification(data);
                }
            }
        });
        animation.start();
    }

    // slide the lock screen back to its resting position
    private void resetLockScreenPosition() {
        // Snaps back from the current translation to 0 over 500 ms, restoring alpha and hiding the
        // security layer as the offset shrinks.
        ValueAnimator animator = ValueAnimator.ofInt((int) lockScreenView.getTranslationY(), 0);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                applyDragOffset(value);
            }
        });
        animator.start();
    }

    private void resetFirstRunFlag() {
        Boolean firstRun = LockScreenPrefs.firstRelease.get(context);
        // Writes only when the flag is currently true.
        if (firstRun) {
            LockScreenPrefs.firstRelease.set(context, false);
        }
    }

    //////////////////////////////////////////////////
    //            listener
    //////////////////////////////////////////////////

    @Override
    public void onNotiExecute(LSNotiData data) {
        // With security on, the notification is handed to the security layer, because the
        // slide-out will stop there instead of opening it.
        if (LockScreenUtils.isSecurityEnabled(context)) {
            securityScreenView.setExecuteNoti(data);
        }
        slideOutForNotification(data);
    }

    @Override
    public void onIntentExecute(Intent intent) {
        // The intent is only remembered here; it is launched when fadeOutNotification runs.
        pendingLaunchIntent = intent;
        slideOutLockScreen();
    }

    @Override
    public void onNotificationSelected(LSNotiData data) {
        // data may be null, in which case only the fade and finish happen.
        fadeOutNotification(data);
    }

    @Override
    public void onPasswordReset() {
        resetSecurity();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // On release of Back the security layer is dismissed, but the event is still passed on and
        // not consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    resetSecurity();
                }
            }
            break;

        }

        return super.dispatchKeyEvent(event);
    }

    // gesture event
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        if (gestureDetector != null) {
            // The detector sees every event first, so the scroll, fling and double-tap callbacks
            // run before the manual handling below.
            boolean gestureResult = gestureDetector.onTouchEvent(event);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts a quick action on touch-down and claims the gesture so later move and
                    // up events arrive here.
                    if (lockScreenView.getIsShown()) {
                        lockScreenView.startQuickAction(event);
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (lockScreenView.getIsShown()) {
                        // A finger release first goes to the quick action; if that does not take
                        // it and no fling unlocked, the drag distance decides. Example: height
                        // 2000 and translation -1200 exceed 1000, so the screen unlocks; -800
                        // snaps back.
                        if (!lockScreenView.releaseQuickAction() && !gestureResult) {

                            // unlock when dragged past half of the view height
                            if (Math.abs(lockScreenView.getTranslationY()) > getHeight() / 2)
                                unlockScreen();
                            else
                                resetLockScreenPosition();

                            result = gestureResult;
                        }
                    }
                }
                break;
            }

            // The value returned is the detector's result for this event.
            result = gestureResult;
        }

        return result;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true on down keeps the detector tracking the gesture so scroll and fling are
        // reported.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drags are ignored while the lock layer is hidden, such as during the security step.
        if (!lockScreenView.getIsShown()) return false;

        boolean handled = true;
        if (e1 != null && e2 != null) {
            int action = e2.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;

            // When a pointer is lifting, its index is skipped and the divisor drops by one, so the
            // focal point uses only the remaining fingers.
            boolean pointerUp = (actionCode == MotionEvent.ACTION_POINTER_UP);
            int skipIndex = pointerUp ? e2.getActionIndex() : -1;

            // Determine focal point
            float sumY = 0;
            int count = e2.getPointerCount();
            for (int i = 0; i < count; i++) {
                if (skipIndex == i) continue;
                sumY += e2.getY(i);
            }

            int div = pointerUp ? count - 1 : count;
            // Positive when the fingers moved up. Example: start Y 1500 and pointers at 900 and
            // 1100 give focal 1000 and distY 500.
            float distY = e1.getY(0) - sumY / div;

            // The quick action gets twice the distance first. Only if it declines does an upward
            // drag move the layers, for example applyDragOffset(-500).
            if (!lockScreenView.moveQuickAction((int) distY * 2)) {
                if (distY > 0) {
                    applyDragOffset(-distY > 0 ? 0 : -distY);
                }
            }

            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = true;
        if (e1 != null && e2 != null) {
            // While a circle is active, flings do nothing but are still reported as handled.
            if (!lockScreenView.hasActiveCircle()) {
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();

                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    // Unlocks only on a mostly vertical upward fling of more than 100 px at more
                    // than 2000 px/s. Example: dy -300 and vy -2500 unlock. The true result then
                    // stops onTouchEvent from also running its half-height check.
                    if (Math.abs(distanceY) > 100 && velocityY < 0 && Math.abs(velocityY) > 2000 && distanceY < 0) {
                        unlockScreen();
                    } else {
                        handled = false;
                    }
                } else {
                    handled = false;
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }

    // double tap
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Only a double tap outside every quick view locks; false is always returned.
        if (lockScreenView.findTouchedQuickView(event) == null) {
            lockDevice();
        }

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    private void lockDevice() {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentName = new ComponentName(context, BuzzLauncherDeviceAdminReceiver.class);
        // lockNow is called only while this app's device-admin receiver is active; otherwise the
        // double tap has no effect.
        if (manager.isAdminActive(componentName)) {
            manager.lockNow();
        }
    }

    private void openNotification(LSNotiData data) {
        // Removes the opened notification: by key on Lollipop and later, by package and id from
        // Jelly Bean MR2, and not at all on older releases.
        if (LockScreenUtils.isJellyBeanMr2OrLater()) {
            if (LockScreenUtils.isLollipopOrLater()) {
                LSNotificationListenerService.cancelNotificationByKey(data.getKey());
            } else {
                LSNotificationListenerService.cancelNotificationByTag(data.getPackageName(), null, data.getNotificationId());
            }
        }

        PendingIntent intent = data.getContentIntent();
        try {
            if (intent != null) {
                // The empty fill-in intent only adds launch flags to the notification's own
                // content intent.
                Intent filledInIntent = new Intent();
                int flags = Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                filledInIntent.addFlags(flags);
                intent.send(context, 0, filledInIntent);
            } else {
                // launch app
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(data.getPackageName());
                if (launchIntent != null) {
                    int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                    launchIntent.addFlags(flags);
                    context.startActivity(launchIntent);
                }
            }
        } catch (PendingIntent.CanceledException e) {
            // launch app
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(data.getPackageName());
            if (launchIntent != null) {
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                launchIntent.addFlags(flags);
                context.startActivity(launchIntent);
            }
        }
    }

    private void launchPendingActivity() {
        // The intent is cleared after starting so it cannot launch twice.
        if (pendingLaunchIntent != null) {
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
            pendingLaunchIntent.addFlags(flags);
            context.startActivity(pendingLaunchIntent);
            pendingLaunchIntent = null;
        }
    }

    @Override
    public void launchWithFadeOut(final Intent intent) {
        // Fades every layer over 500 ms, then starts the given intent unchanged and finishes the
        // activity directly instead of posting.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1.0f, 0f);
        alphaAnim.setDuration(500);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                securityScreenView.setAlpha(alpha);
                lockScreenView.setAlpha(alpha);
                backgroundScreenView.setAlpha(alpha);
            }
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (intent != null) {
                    context.startActivity(intent);
                }

                if (LockScreenActivity.getInstance() != null) {
                    LockScreenActivity.getInstance().finish();
                }
            }
        });
        alphaAnim.start();
    }
}
