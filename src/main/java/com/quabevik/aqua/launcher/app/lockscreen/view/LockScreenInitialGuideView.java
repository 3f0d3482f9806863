/*
 * Shows the lock screen's first-run guide, made of two layers. The first is a question layer with
 * OK and No buttons. The second is a notification-center guide holding a swipeable card and a
 * looping coachmark that sweeps across it. updateVisibility picks which layer, if any, is visible
 * from stored preferences. The buttons and swipe outcomes write those preferences and then either
 * re-run updateVisibility or hand an intent to the GuideListener. Touches are handled only while a
 * layer is visible and a gesture began on the card. A right swipe past the threshold launches the
 * lock screen decorate settings, and a left swipe just hides the guide.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.receiver.LockScreenReceiverManager;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.quabevik.aqua.launcher.app.settings.LockScreenDecorateSettingsActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class LockScreenInitialGuideView extends FrameLayout implements View.OnClickListener {
    private View questionLayer;
    private View notificationCenterGuide;
    private View notificationEnableView;

    private GuideListener listener;

    /**
     * launchWithFadeOut receives null when the user declines the guide, and a settings intent
     * after a right swipe on the card.
     */
    public static interface GuideListener {
        void launchWithFadeOut(Intent intent);
    }

    public LockScreenInitialGuideView(Context context) {
        super(context);
    }

    public LockScreenInitialGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenInitialGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LockScreenInitialGuideView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    /**
     * The views must be looked up before updateVisibility runs, because it reads questionLayer and
     * notificationCenterGuide and may start the coachmark animation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(ResourceIds.Id.btn_ok).setOnClickListener(this);
        findViewById(ResourceIds.Id.btn_no).setOnClickListener(this);

        questionLayer = findViewById(ResourceIds.Id.question_layer);
        notificationCenterGuide = findViewById(ResourceIds.Id.notification_center_guide);

        notificationEnableView = findViewById(ResourceIds.Id.notification_enable_view);
        ((ImageView) notificationEnableView.findViewById(ResourceIds.Id.icon)).setImageResource(ResourceIds.Drawable2.ic_setting_lockscreen_pressed);
        ((TextView) notificationEnableView.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.lockscreen_guide_notification_enable_title);
        ((TextView) notificationEnableView.findViewById(ResourceIds.Id.message)).setText(ResourceIds.StringIds.lockscreen_guide_notification_enable_message);

        swipeCoachmark = findViewById(ResourceIds.Id.notification_swipe_coachmark);

        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) swipeCoachmark.getLayoutParams();
        // The coachmark's layout left margin is both the start X of its sweep and the gap kept at
        // the right end.
        coachmarkLeftMargin = marginLayoutParams.leftMargin;
        // 52 dp in pixels; on a display with density 2.0 this is 104 px. It is subtracted from the
        // sweep's end X so the coachmark stops short of the right edge.
        coachmarkOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());

        initTouchConfig();

        updateVisibility();

    }

    private void initTouchConfig() {
        final ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
        // The fling threshold is 16 times the system minimum. For example, a system minimum of 50
        // px/s gives 800 px/s here, so only fast flicks count.
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    /**
     * OK records the guide as answered and re-runs updateVisibility, which may then show the
     * notification guide. No records the guide as answered, turns the lock screen off and stops
     * it, shows a toast, and asks the listener to fade out with no intent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.btn_ok) {
            markGuideConfirmed();

            questionLayer.setVisibility(View.INVISIBLE);
            AnalyticsEvents.LockerNewUsersEvents.logAction("true");

            updateVisibility();
        } else if (v.getId() == ResourceIds.Id.btn_no) {
            markGuideConfirmed();
            dismissGuide();

            AnalyticsEvents.LockerNewUsersEvents.logAction("false");
            BuzzToast.createToast(getContext(), ResourceIds.StringIds.lockscreen_guide_dislike_information_toast, Toast.LENGTH_SHORT).show();

            if (listener != null) {
                listener.launchWithFadeOut(null);
            }
        }
    }

    /**
     * postDelayed with 0 runs animateCoachmark on a later pass of the message loop rather than
     * inside this call. So it reads the view width and the card's visible rect after the
     * visibility changes above.
     */
    private void showNotificationGuide() {
        questionLayer.setVisibility(View.INVISIBLE);
        notificationCenterGuide.setVisibility(View.VISIBLE);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateCoachmark(swipeCoachmark);
            }
        }, 0);

        // Notification 가이드를 보여준 횟수만큼 업데이트 해준다.
        LockScreenPrefs.notificationGuideShownCount.setValue(getContext(), Integer.valueOf(getNotificationGuideLayerShownCount() + 1));
    }

    private int getNotificationGuideLayerShownCount() {
        return LockScreenPrefs.notificationGuideShownCount.getValue(getContext());
    }

    /**
     * Turns the lock screen preference off and also stops the running receivers and controller, so
     * the lock screen ends immediately, not only on next start.
     */
    private void dismissGuide() {
        LockScreenPrefs.lockScreenEnabled.setValue(getContext(), Boolean.valueOf(false));

        LockScreenReceiverManager.unregister();
        LockScreenController.getInstance().stop();
    }

    /**
     * Setting isInitialized makes shouldShowInitialGuide false from then on, whichever button was
     * pressed.
     */
    private void markGuideConfirmed() {
        LockScreenPrefs.isInitialized.setValue(getContext(), Boolean.valueOf(true));
    }

    private View swipeCoachmark;
    private int coachmarkOffset, coachmarkLeftMargin;

    /**
     * Cancels any running set before building a new one. The coachmark is placed at the vertical
     * centre of the card. The set then fades in for 700 ms, slides for 700 ms and fades out for
     * 700 ms, 2100 ms per loop. For example, with a width of 1080, a margin of 40 and an offset of
     * 104, it slides from X 40 to X 936.
     */
    private void animateCoachmark(final View coachmark) {
        if (animatorSet != null) animatorSet.cancel();

        coachmark.setY(getCenterPosition());
        coachmark.setVisibility(View.VISIBLE);
        coachmark.clearAnimation();
        coachmark.setAlpha(0.0f);

        animatorSet = new AnimatorSet();

        ObjectAnimator coachmarkFadeIn = ObjectAnimator.ofFloat(coachmark, ALPHA, 0f, 1f);
        ObjectAnimator coachmarkTranslateX = ObjectAnimator.ofFloat(coachmark, X, coachmarkLeftMargin, getWidth() - coachmarkLeftMargin - coachmarkOffset);
        ObjectAnimator coachmarkFadeOut = ObjectAnimator.ofFloat(coachmark, ALPHA, 1f, 0f);
        coachmarkFadeIn.setDuration(700);
        coachmarkTranslateX.setDuration(700);
        coachmarkFadeOut.setDuration(700);
        animatorSet.playSequentially(coachmarkFadeIn, coachmarkTranslateX, coachmarkFadeOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Animator calls onAnimationCancel before onAnimationEnd on cancel. This flag lets
            // onAnimationEnd tell a cancel from a normal finish and not restart.
            boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                coachmark.setVisibility(View.VISIBLE);

                this.cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                coachmark.setVisibility(View.INVISIBLE);

                this.cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resetting translationX puts the coachmark back at its layout position before any
                // restart.
                coachmark.setTranslationX(0f);

                if (!this.cancelled && notificationCenterGuide.getVisibility() == View.VISIBLE && getWindowToken() != null) {
                    // A normal end restarts the same set, so the coachmark loops until cancelled,
                    // the guide is hidden or the view is detached.
                    animation.start();
                } else {
                    // Only clears the field when it still holds this set, because animateCoachmark
                    // may already have stored a newer one.
                    if (animatorSet == animation) {
                        animatorSet = null;
                    }
                }
            }
        });

        animatorSet.start();
    }

    private AnimatorSet animatorSet;

    /**
     * Returns the vertical centre of the card's visible part in its own coordinates. For example,
     * a visible rect with top 0 and height 200 gives 100; integer division drops the half for odd
     * heights.
     */
    private float getCenterPosition() {
        Rect rect = new Rect();
        notificationEnableView.getLocalVisibleRect(rect);

        int top = rect.top;
        int viewHeight = rect.height();

        return top + (viewHeight / 2);
    }

    /**
     * Touch state for one gesture. velocityTracker is non-null only between a DOWN on the card and
     * the matching UP or CANCEL, and MOVE, UP and CANCEL do nothing without it.
     */
    private boolean touchDown;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int dragStartOffset;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        // With both layers hidden the guide ignores touches and returns false, so they reach
        // whatever is underneath.
        if (questionLayer.getVisibility() == INVISIBLE && notificationCenterGuide.getVisibility() == INVISIBLE) {
            return result;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];
                notificationCenterGuide.getLocationOnScreen(location);
                Rect rect = new Rect();
                // Raw screen coordinates are made relative to notificationCenterGuide's screen
                // position before being tested against the card's hit rect. Only a DOWN inside the
                // card starts tracking and returns true, so that later events of the gesture
                // arrive here.
                int x = (int) ev.getRawX() - location[0];
                int y = (int) ev.getRawY() - location[1];
                notificationEnableView.getHitRect(rect);
                if (rect.contains(x, y)) {
                    touchDown = true;
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    requestDisallowInterceptTouchEvent(true);

                    result = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);

                    float deltaX = ev.getRawX() - downX;
                    float deltaY = ev.getRawY() - downY;
                    // A drag starts once horizontal travel exceeds touchSlop and vertical travel
                    // is under half of it. For example, with a slop of 24, dx 30 and dy 10 starts
                    // a drag because 10 < 15, while dy 20 does not.
                    if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                        dragging = true;
                        // Subtracting the slop keeps the card from jumping when the drag begins.
                        // With dx 30 and a slop of 24, the card moves only 6 px.
                        dragStartOffset = deltaX > 0 ? touchSlop : -touchSlop;
                        requestDisallowInterceptTouchEvent(true);
                        MotionEvent cancelEv = MotionEvent.obtain(ev);
                        cancelEv.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        cancelEv.recycle();
                    }
                    // Once set, dragging stays true for the rest of the gesture, so the card
                    // follows the finger even if the motion later turns vertical.
                    if (dragging) {
                        deltaX -= dragStartOffset;
                        notificationEnableView.setTranslationX(deltaX);
                        result = true;
                    }
                }
                break;
            // Clears the gesture state and gives interception back to the parent. A cancel during
            // a drag only animates the card back when touchDown is false.
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    if (!touchDown && dragging) {
                        notificationEnableView.animate().translationX(0f).setDuration(200).setListener(null);
                    }
                    velocityTracker.recycle();
                    velocityTracker = null;
                    downX = 0;
                    downY = 0;
                    dragging = false;
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    final float deltaX = ev.getRawX() - downX;
                    velocityTracker.addMovement(ev);
                    // Velocities are in pixels per second because of the 1000 ms unit.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float xVelocity = velocityTracker.getXVelocity();
                    final float xVelocityAbs = Math.abs(xVelocity);
                    final float yVelocityAbs = Math.abs(velocityTracker.getYVelocity());
                    final float viewWidth = notificationEnableView.getWidth();
                    boolean dismiss = false;
                    // A drag beyond half the card width dismisses regardless of speed. For
                    // example, on an 800 px card a 450 px drag passes 400 and dismisses.
                    if (Math.abs(deltaX) > viewWidth / 2f && dragging) {
                        dismiss = true;
                    } else if (minFlingVelocity <= xVelocityAbs && xVelocityAbs <= maxFlingVelocity && yVelocityAbs < xVelocityAbs && dragging) {
                        // a fling only dismisses when it goes the same way as the drag
                        boolean flingLeft = xVelocity < 0;
                        boolean dragLeft = deltaX < 0;
                        if (flingLeft == dragLeft) {
                            dismiss = true;
                        }
                    }
                    if (dismiss) {
                        // The exit direction follows the drag direction. A drag of exactly 0
                        // exits left.
                        notificationEnableView.animate().translationX(deltaX > 0 ? viewWidth : -viewWidth)
                                .setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        notificationEnableView.setTranslationX(0);

                                        notificationCenterGuide.setVisibility(INVISIBLE);

                                        if (listener != null) {
                                            if (deltaX > 0) {
                                                // notification center로 넘어감.
                                                Intent lockscreenSettingsIntent = new Intent();
                                                lockscreenSettingsIntent.setComponent(new ComponentName(LauncherApplication.getInstance().getPackageName(), LockScreenDecorateSettingsActivity.class.getName()));
                                                lockscreenSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                lockscreenSettingsIntent.putExtra("key_from_notificationguide", "notification_center");

                                                listener.launchWithFadeOut(lockscreenSettingsIntent);
                                            } else {
                                                notificationCenterGuide.setVisibility(INVISIBLE);
                                            }
                                        }
                                    }

                                });

                    } else {
                        // A drag that did not dismiss slides the card back to 0 over 200 ms.
                        if (dragging) {
                            notificationEnableView.animate().translationX(0).setDuration(200)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                        }
                                    });
                        } else {
                            // A tap without a drag plays a 500 ms shake. CycleInterpolator(1)
                            // drives the fraction through one sine cycle, so translationX goes
                            // from 0 to 60, down to -60 and back to 0.
                            ObjectAnimator ani = ObjectAnimator.ofFloat(notificationEnableView, "translationX", 0f, 60f);
                            ani.setInterpolator(new CycleInterpolator(1));
                            ani.setDuration(500);
                            ani.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }
                            });
                            ani.start();
                        }
                    }
                    // Releases the tracker so later MOVE and UP events are ignored until a new
                    // DOWN on the card.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    downX = 0;
                    dragging = false;
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        return result;
    }

    /**
     * The question layer is shown only before the guide is answered, and only while notifications
     * are unsupported or turned off in the lock screen preferences.
     */
    private boolean shouldShowInitialGuide() {
        return !LockScreenPrefs.isInitialized.getValue(getContext()) && (
                !LockScreenUtils.isNotificationSupported(getContext()) || !LockScreenPrefs.notiEnabled.getValue(getContext()));
    }

    private boolean shouldShowNotificationGuide() {
        // Shown while notifications are unsupported and at most three times, since each display
        // increments the count. With counts 0, 1 and 2 it shows; at 3 it stops.
        return !LockScreenUtils.isNotificationSupported(getContext()) && getNotificationGuideLayerShownCount() < 3;
    }

    /**
     * Checks run in priority order: the question layer first, then the notification guide,
     * otherwise both layers are hidden. Each call that takes the middle branch counts as one more
     * showing.
     */
    public void updateVisibility() {
        if (shouldShowInitialGuide()) {
            questionLayer.setVisibility(View.VISIBLE);
            notificationCenterGuide.setVisibility(View.INVISIBLE);
        } else if (shouldShowNotificationGuide()) {
            showNotificationGuide();
        } else {
            questionLayer.setVisibility(View.INVISIBLE);
            notificationCenterGuide.setVisibility(View.INVISIBLE);
        }
    }
}
