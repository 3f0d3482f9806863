/*
 * Builds the launcher's coach-mark popups on a PopupLayerView, and each returned popup still has
 * to be shown by the caller. The three gesture popups inflate one shared layout and feed every
 * touch on it into CoachMarkGestureView. Each sets a looping guide animation and one accepted
 * gesture. When that gesture is passed, the popup is dismissed, remindPref is set to true, and the
 * callback is asked to open the home menu, app drawer or search. Failed attempts show rotating
 * toast messages. The two search popups close on the first touch-down and set remindPref from
 * their dismiss listener. All five fade in and out through alpha animators.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.gesture.MultiTouchGestureDetector;
import com.quabevik.aqua.launcher.util.gesture.SingleTouchGestureDetector;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.PopupLayerView.Popup;
import com.quabevik.aqua.launcher.view.PopupLayerView.PopupListener;

public class DefaultCoachMarkPopupFactory implements CoachMarkPopupFactory {

    /**
     * Six hours in milliseconds: 1000 * 60 * 60 * 6 = 21,600,000. The second home-screen popup
     * waits at least this long after install.
     */
    private static final long SEARCH_GUIDE_COACHMARK_PENDING_TIME = 1000 * 60 * 60 * 6;

    /**
     * Failure messages are picked by retryCount modulo this length. With two entries, failures 1,
     * 2 and 3 show msg_0, msg_1 and msg_0 again.
     */
    private static final int[] INSTALL_COACH_TOAST_MSG_IDS = new int[] {
        R.string.coachmark_gesture_toast_msg_0,
        R.string.coachmark_gesture_toast_msg_1,
    };

    /**
     * Home-screen coach mark. The only accepted gesture is a two-finger glide down, and passing it
     * requests the home menu. The popup has no OK button, and its key listener swallows every key,
     * Back included.
     */
    @Override
    public Popup createFirstHomeScreenShownCoachMarkPopup(final Context context, final PopupLayerView popupLayer,
                                                          final CoachMarkCallback coachMarkCallback, final PrefsHelper.BoolKey remindPref) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.homescreen_coachmark_gesture, popupLayer, false);
        final CoachMarkGestureView gestureView = (CoachMarkGestureView)contentView.findViewById(R.id.gesture_coachmark_view);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the touch stream
        // coming to this view, so the gesture view sees whole gestures.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureView.dispatchTouchEventForGestureDetection(event);
                return true;
            }
        });

        // The popup is created before the listeners so they can capture this final reference and
        // dismiss it.
        final Popup popup = popupLayer.newPopup(contentView);
        gestureView.setCoachMarkAnimation(new GlideDownTwoFingerGestureAnimation());
        gestureView.setOnUserEventListener(new CoachMarkGestureView.OnUserEventListener() {
            // The toast is created lazily and reused, so each new failure replaces the shown text
            // instead of stacking toasts. Both fields belong to this one listener, so the count
            // restarts for every popup built.
            Toast toast;
            int retryCount = 0;
            public void onUserEventPassed() {
                popup.dismiss();
                coachMarkCallback.requestShowHomeMenu();
                remindPref.setValue(context, true);
                // Cancels any failure message still on screen so it does not linger over the
                // screen that has just been opened.
                if (toast != null)
                    toast.cancel();
            }

            public void onUserEventNotPassed() {
                if(toast == null) {
                    toast = BuzzToast.makeText(context, "", Toast.LENGTH_LONG);
                }
                // Example: on the third failure retryCount is 2, and 2 % 2 = 0 selects msg_0.
                // retryCount is incremented only after the message is shown.
                int msgIdx = retryCount % INSTALL_COACH_TOAST_MSG_IDS.length;
                toast.setText(INSTALL_COACH_TOAST_MSG_IDS[msgIdx]);
                toast.show();
                retryCount++;
            }
        });

        // Only onGlideDownTwoFinger returns true. Zoom-out and the horizontal and upward glides
        // all return false.
        gestureView.setOnMultiGestureListener(new MultiTouchGestureDetector.OnGestureListener() {
            @Override
            public boolean onGlideDownTwoFinger() {
                return true;
            }

            @Override
            public boolean onZoomOut() {
                return false;
            }

            @Override
            public boolean onGlideTwoFingerHorizontally() {
                return false;
            }

            @Override
            public boolean onGlideUpTwoFinger() {
                return false;
            }
        });

        // A single color is set as the layer background behind the coach-mark content.
        int bgColor = context.getResources().getColor(R.color.bg_simple_homescreen_coachmark_background);
        popup.setLayerBackgroundColor(bgColor);
        popup.setOutsideTouchable(2);
        // Consumes every key event without acting on it, so Back and other keys neither dismiss
        // this popup nor reach other views.
        popup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Both animators are built without a target and handed to the popup. Alpha goes from 0 to
        // 1 on show and from 1 to 0 on dismiss.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {0, 1});
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {1, 0});
        popup.setOnShowAnimator(showAnimator);
        popup.setOnDismissAnimator(dismissAnimator);

        return popup;
    }

    /**
     * App-drawer coach mark. A fling up or the OK button dismisses it, sets remindPref and
     * requests the app drawer. Back dismisses it without either of those two steps.
     */
    @Override
    public Popup createFirstAppDrawerShownCoachMarkPopup(final Context context, final PopupLayerView popupLayer,
                                                         final CoachMarkCallback coachMarkCallback, final PrefsHelper.BoolKey remindPref) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.homescreen_coachmark_gesture, popupLayer, false);
        // This reuses the home-screen gesture layout, replacing its title and description and
        // making the OK button visible.
        final TextView title = (TextView)contentView.findViewById(R.id.coachmark_gesture_title);
        final TextView description = (TextView)contentView.findViewById(R.id.coachmark_gesture_description);
        title.setText(R.string.coachmark_appdrawer_gesture_title);
        description.setText(R.string.coachmark_appdrawer_gesture_desc);

        final Button okButton = (Button)contentView.findViewById(R.id.coachmark_gesture_ok);
        okButton.setText(R.string.ok);
        okButton.setVisibility(View.VISIBLE);

        final CoachMarkGestureView gestureView = (CoachMarkGestureView)contentView.findViewById(R.id.gesture_coachmark_view);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureView.dispatchTouchEventForGestureDetection(event);
                return true;
            }
        });

        final Popup popup = popupLayer.newPopup(contentView);
        gestureView.setCoachMarkAnimation(new FlingUpGestureAnimation());
        gestureView.setOnUserEventListener(new CoachMarkGestureView.OnUserEventListener() {
            Toast toast;
            int retryCount = 0;
            public void onUserEventPassed() {
                popup.dismiss();
                remindPref.setValue(context, true);
                coachMarkCallback.requestShowAppDrawer();
                if (toast != null)
                    toast.cancel();
            }

            public void onUserEventNotPassed() {
                if(toast == null) {
                    toast = BuzzToast.makeText(context, "", Toast.LENGTH_LONG);
                }
                // Follows the same rotation as the home-screen popup: msg_0, msg_1, msg_0 and so
                // on.
                int msgIdx = retryCount % INSTALL_COACH_TOAST_MSG_IDS.length;
                toast.setText(INSTALL_COACH_TOAST_MSG_IDS[msgIdx]);
                toast.show();
                retryCount++;
            }
        });

        // The OK button runs the same three steps as a passed gesture, in the same order.
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
                remindPref.setValue(context, true);
                coachMarkCallback.requestShowAppDrawer();
            }
        });

        // Only onFlingUp returns true. The other flings and double tap return false.
        gestureView.setOnSingleGestureListener(new SingleTouchGestureDetector.OnGestureListener() {
            @Override
            public boolean onFlingUp(MotionEvent e1, MotionEvent e2) {
                return true;
            }

            @Override
            public boolean onFlingRight(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onFlingLeft(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onFlingDown(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });

        int bgColor = context.getResources().getColor(R.color.bg_simple_homescreen_coachmark_background);
        popup.setLayerBackgroundColor(bgColor);
        popup.setOutsideTouchable(2);
        popup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one Back press dismiss once instead of on both
                // its down and up events. Every key is still consumed by the return below.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    popup.dismiss();
                }

                return true;
            }
        });
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {0, 1});
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {1, 0});
        popup.setOnShowAnimator(showAnimator);
        popup.setOnDismissAnimator(dismissAnimator);

        return popup;
    }

    /**
     * Web-search coach mark. This returns null until SEARCH_GUIDE_COACHMARK_PENDING_TIME has
     * passed since LAUNCHER_INSTALLED_TIME, so callers must handle null. A double tap or the OK
     * button requests search.
     */
    @Override
    public Popup createSecondHomeScreenShownCoachMarkPopup(final Context context, final PopupLayerView popupLayer,
                                                           final CoachMarkCallback coachMarkCallback, final PrefsHelper.BoolKey remindPref) {
        long pendingTime = UserEventTrackingHelper.LAUNCHER_INSTALLED_TIME.getValue(context);
        // Example: installed at T, a call at T + 5 h returns null and a call at T + 6 h builds the
        // popup, since the check is strictly less than.
        if (System.currentTimeMillis() < (pendingTime + SEARCH_GUIDE_COACHMARK_PENDING_TIME))
            return null;

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.homescreen_coachmark_gesture, popupLayer, false);
        final TextView title = (TextView)contentView.findViewById(R.id.coachmark_gesture_title);
        final TextView description = (TextView)contentView.findViewById(R.id.coachmark_gesture_description);
        title.setText(R.string.coachmark_web_search_gesture_title);
        description.setText(R.string.coachmark_web_search_gesture_desc);

        final Button okButton = (Button)contentView.findViewById(R.id.coachmark_gesture_ok);
        okButton.setText(R.string.ok);
        okButton.setVisibility(View.VISIBLE);

        final CoachMarkGestureView gestureView = (CoachMarkGestureView)contentView.findViewById(R.id.gesture_coachmark_view);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureView.dispatchTouchEventForGestureDetection(event);
                return true;
            }
        });

        final Popup popup = popupLayer.newPopup(contentView);
        gestureView.setCoachMarkAnimation(new DoubleTapGestureAnimation());
        gestureView.setOnUserEventListener(new CoachMarkGestureView.OnUserEventListener() {
            Toast toast;
            int retryCount = 0;

            // Handler() with no argument binds to the looper of the thread that builds this
            // listener. That is the thread where the delayed toast will run.
            Handler handler = new Handler();
            // Holds the same lazy-toast and rotating-message logic as the other popups, but runs
            // deferred through the handler.
            Runnable toastRunnable = new Runnable() {
                @Override
                public void run() {
                    if(toast == null) {
                        toast = BuzzToast.makeText(context, "", Toast.LENGTH_LONG);
                    }
                    int msgIdx = retryCount % INSTALL_COACH_TOAST_MSG_IDS.length;
                    toast.setText(INSTALL_COACH_TOAST_MSG_IDS[msgIdx]);
                    toast.show();
                    retryCount++;
                }
            };

            public void onUserEventPassed() {
                // Removing the pending runnable first stops a failure toast posted in the last 100
                // ms from appearing after the popup is gone.
                handler.removeCallbacks(toastRunnable);
                popup.dismiss();
                remindPref.setValue(context, true);
                coachMarkCallback.requestShowSearch();
                if (toast != null)
                    toast.cancel();
            }

            public void onUserEventNotPassed() {
                // The failure toast is deferred by 100 ms. A pass arriving within that window
                // removes it before it shows.
                handler.postDelayed(toastRunnable, 100);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
                remindPref.setValue(context, true);
                coachMarkCallback.requestShowSearch();
            }
        });

        // Only onDoubleTap returns true. Every fling returns false.
        gestureView.setOnSingleGestureListener(new SingleTouchGestureDetector.OnGestureListener() {
            @Override
            public boolean onFlingUp(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onFlingRight(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onFlingLeft(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onFlingDown(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        });

        int bgColor = context.getResources().getColor(R.color.bg_simple_homescreen_coachmark_background);
        popup.setLayerBackgroundColor(bgColor);
        popup.setOutsideTouchable(2);
        popup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_UP, like the app-drawer popup: it dismisses without setting
                // remindPref or requesting search.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    popup.dismiss();
                }

                return true;
            }
        });
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {0, 1});
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {1, 0});
        popup.setOnShowAnimator(showAnimator);
        popup.setOnDismissAnimator(dismissAnimator);

        return popup;
    }

    /**
     * Home-menu search hint. Any touch-down on the content dismisses it. remindPref is set in
     * onDismiss, so it is recorded on every dismiss this listener is told about, not only on
     * touch.
     */
    public Popup createHomeMenuSearchCoachMarkPopup(final Context context, final PopupLayerView popupLayer,
            final CoachMarkCallback coachMarkActivityCallback, final PrefsHelper.BoolKey remindPref) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.home_menu_search_coachmark_layout, popupLayer, false);
        final Popup popup = popupLayer.newPopup(contentView);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is consumed. Later events of that stream return false.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Only onDismiss does anything. Show, dismiss-request and cancel callbacks are left empty.
        popup.addListener(new PopupListener() {
            @Override
            public void onShow() {
            }
            @Override
            public void onDismissRequested() {
            }
            @Override
            public void onDismiss() {
                remindPref.setValue(context, true);
            }
            @Override
            public void onCancelled() {
            }
        });
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {0, 1});
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {1, 0});
        popup.setOnShowAnimator(showAnimator);
        popup.setOnDismissAnimator(dismissAnimator);

        return popup;
    }


    /**
     * App-drawer search hint, built the same way as the home-menu one but from its own layout:
     * touch-down dismisses it and onDismiss sets remindPref.
     */
    public Popup createAppDrawerSearchCoachMarkPopup(final Context context, final PopupLayerView popupLayer,
            final CoachMarkCallback coachMarkActivityCallback, final PrefsHelper.BoolKey remindPref) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.appdrawer_search_coachmark_layout, popupLayer, false);
        final Popup popup = popupLayer.newPopup(contentView);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        popup.addListener(new PopupListener() {
            @Override
            public void onShow() {
            }
            @Override
            public void onDismissRequested() {
            }
            @Override
            public void onDismiss() {
                remindPref.setValue(context, true);
            }
            @Override
            public void onCancelled() {
            }
        });
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {0, 1});
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[] {1, 0});
        popup.setOnShowAnimator(showAnimator);
        popup.setOnDismissAnimator(dismissAnimator);

        return popup;
    }
}
