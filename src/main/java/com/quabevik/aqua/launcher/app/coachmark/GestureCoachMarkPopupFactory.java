/*
 * Builds two gesture tutorial popups shown over a PopupLayerView: one for the home screen that
 * demonstrates a two-line downward drag and tracks a count in an int preference, and one for the
 * app drawer that demonstrates a single-line upward drag and records completion in a boolean
 * preference. Both inflate the same layout, route every touch on it into the CoachMarkGestureView,
 * and close when the user either performs the gesture or presses OK. Taps that are not the gesture
 * show a reused toast whose text alternates between two messages. Both popups fade in and out on
 * alpha.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.gesture.FlingGestureHandler;
import com.quabevik.aqua.launcher.util.gesture.MultiTouchGestureHandler;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.PopupLayerView.Popup;

public class GestureCoachMarkPopupFactory implements CoachMarkPopupFactory {

    /**
     * Messages cycled by onUserTap in both popups; tapCount modulo the array length picks the
     * index.
     */
    private static final int[] toastMessages = new int[] {
            ResourceIds.StringIds.coachmark_gesture_toast_msg_0,
            ResourceIds.StringIds.coachmark_gesture_toast_msg_1
    };

    @Override
    public Popup createPopup(final Context context, final PopupLayerView popupLayerView, final PopupCallback callback, final PrefManager.IntPref pref) {
        // Inflated against popupLayerView without attaching, so layout params come from that
        // parent; popupLayerView.createPopup receives the view afterwards.
        final View gestureLayout = LayoutInflater.from(context).inflate(ResourceIds.Layout2.homescreen_coachmark_gesture, popupLayerView, false);

        final Button okButton = (Button) gestureLayout.findViewById(ResourceIds.Id.coachmark_gesture_ok);
        okButton.setText(ResourceIds.StringIds.ok);
        okButton.setVisibility(View.VISIBLE);

        final CoachMarkGestureView gestureView = (CoachMarkGestureView) gestureLayout.findViewById(ResourceIds.Id.gesture_coachmark_view);

        // Every touch anywhere in the layout is forwarded to the gesture view and consumed by
        // returning true.
        gestureLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureView.handleTouch(event);
                return true;
            }
        });

        final Popup popup = popupLayerView.createPopup(gestureLayout);

        // OK hides the popup, notifies the callback, raises the stored count and records the
        // current time as the last showing, then logs the choice.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.hide();

                callback.onDismiss();

                // Read then write, so the count goes from n to n + 1; the success path writes a
                // fixed value instead.
                pref.set(context, pref.get(context) + 1);
                CoachMarkPrefs.firstHomescreenLastShownTime.set(context, System.currentTimeMillis());

                EventTracker.logEvent("gesture.guide", AnalyticsEvents.ActionParams.actionParams("ok"));
            }
        });

        gestureView.setCoachMarkAnimation(new DoubleLineCoachMarkAnimation());
        // One listener instance per popup, so toast and tapCount live as long as that popup and
        // are shared by all its taps.
        gestureView.setOnUserEventListener(new CoachMarkGestureView.UserEventListener() {
            Toast toast;
            int tapCount = 0;

            @Override
            public void onUserSuccess() {
                popup.hide();

                callback.onDismiss();

                // Stores 3 whatever the current count was, unlike the increment on OK; no
                // last-shown time is recorded on this path.
                pref.set(context, 3);

                EventTracker.logEvent("gesture.guide", AnalyticsEvents.ActionParams.actionParams("gesture"));

                // A toast exists only if the user tapped at least once.
                if (toast != null) {
                    toast.cancel();
                }
            }

            @Override
            public void onUserTap() {
                if (toast == null) {
                    // Created on the first tap with empty text and reused afterwards, so later
                    // taps replace the text of the same toast instead of stacking new ones.
                    toast = BuzzToast.createToast(context, "", Toast.LENGTH_LONG);
                }

                // Example: taps 0, 1 and 2 pick messages 0, 1 and 0.
                int msgIndex = tapCount % toastMessages.length;
                toast.setText(toastMessages[msgIndex]);

                toast.show();

                tapCount++;
            }
        });

        // Only onSwipeDown answers true, matching the downward drag that
        // DoubleLineCoachMarkAnimation shows.
        gestureView.setOnMultiGestureListener(new MultiTouchGestureHandler.MultiTouchListener() {

            @Override
            public boolean onSwipeUp() {
                return false;
            }

            @Override
            public boolean onSwipeDown() {
                return true;
            }

            @Override
            public boolean onPinch() {
                return false;
            }

            @Override
            public boolean onHorizontalSwipe() {
                return false;
            }
        });

        popup.setDimColor(context.getResources().getColor(ResourceIds.Color2.bg_simple_homescreen_coachmark_background));
        popup.setTouchBehavior(2);

        // Returns true for every key, including back, so no key passes beyond this popup and back
        // does not close it.
        popup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        // Animators are created without a target and handed to the popup for its fade in and fade
        // out.
        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 0, 1);
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 1, 0);

        popup.setEnterAnimator(enterAnimator);
        popup.setExitAnimator(exitAnimator);

        return popup;
    }

    /**
     * App drawer variant: the layout's title and description are replaced, the animation is the
     * single upward line, and both success and OK set the boolean preference to true and continue
     * through callback.onNext.
     */
    @Override
    public Popup createPopup(final Context context, final PopupLayerView popupLayerView, final PopupCallback callback, final PrefManager.BooleanPref pref) {
        final View gestureLayout = LayoutInflater.from(context).inflate(ResourceIds.Layout2.homescreen_coachmark_gesture, popupLayerView, false);
        
        final TextView gestureTitle = (TextView) gestureLayout.findViewById(ResourceIds.Id.coachmark_gesture_title);
        final TextView gestureDesc = (TextView) gestureLayout.findViewById(ResourceIds.Id.coachmark_gesture_description);

        gestureTitle.setText(ResourceIds.StringIds.coachmark_appdrawer_gesture_title);
        gestureDesc.setText(ResourceIds.StringIds.coachmark_appdrawer_gesture_desc);
        
        final Button okButton = (Button) gestureLayout.findViewById(ResourceIds.Id.coachmark_gesture_ok);

        okButton.setText(ResourceIds.StringIds.ok);
        okButton.setVisibility(View.VISIBLE);

        final CoachMarkGestureView gestureView = (CoachMarkGestureView) gestureLayout.findViewById(ResourceIds.Id.gesture_coachmark_view);

        gestureLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureView.handleTouch(event);
                return true;
            }
        });

        final Popup popup = popupLayerView.createPopup(gestureLayout);

        gestureView.setCoachMarkAnimation(new SingleLineCoachMarkAnimation());
        gestureView.setOnUserEventListener(new CoachMarkGestureView.UserEventListener() {
            Toast toast;
            int tapCount = 0;

            @Override
            public void onUserSuccess() {
                popup.hide();

                // Unlike the home screen variant, success here calls onNext rather than onDismiss
                // and logs no analytics event.
                pref.set(context, true);

                callback.onNext();

                if (toast != null) {
                    toast.cancel();
                }
            }

            @Override
            public void onUserTap() {
                if (toast == null) {
                    toast = BuzzToast.createToast(context, "", Toast.LENGTH_LONG);
                }

                int msgIndex = tapCount % toastMessages.length;
                toast.setText(toastMessages[msgIndex]);

                toast.show();

                tapCount++;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK gives the same preference value and callback as a successful gesture.
                popup.hide();
                pref.set(context, true);
                callback.onNext();
            }
        });

        // Only onSwipeUp answers true, matching the upward drag that SingleLineCoachMarkAnimation
        // shows; this variant uses the single-pointer fling callbacks instead of the multi-touch
        // listener.
        gestureView.setOnSingleGestureListener(new FlingGestureHandler.GestureCallbacks() {

            @Override
            public boolean onSwipeUp(MotionEvent e1, MotionEvent e2) {
                return true;
            }

            @Override
            public boolean onSwipeRight(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onSwipeLeft(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onSwipeDown(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });

        popup.setDimColor(context.getResources().getColor(ResourceIds.Color2.bg_simple_homescreen_coachmark_background));
        popup.setTouchBehavior(2);

        popup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of back hides the popup; the press and every other key are
                // consumed with no effect.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    popup.hide();
                }
                return true;// To eat.
            }
        });

        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 0, 1);
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 1, 0);

        popup.setEnterAnimator(enterAnimator);
        popup.setExitAnimator(exitAnimator);

        return popup;
    }

}
