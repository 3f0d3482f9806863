/*
 * Schedules and shows one-time coach-mark popups on a popup layer. Each mark is tied to a boolean
 * preference key that records whether it has been passed. Public show methods check that key,
 * cancel any pending request and post a delayed message. The inner handler callback sends each
 * message to a handler method, which checks state again, builds the popup through the factory and
 * shows it. Popups on screen are tracked by key name, so a mark is not shown twice while it is
 * visible, and showing one dismisses the others. A separate path shows an undo guide and animates
 * its icon toward a stored floating-guide position.
 */
package com.quabevik.aqua.launcher.app.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPopupFactory;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.PopupLayerView.Popup;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.HashMap;
import java.util.Map;

public class CoachMarkController {

    private Context context;
    private PopupLayerView popupLayerView;

    private CoachMarkPopupFactory.CoachMarkCallback coachMarkCallback;
    private CoachMarkPopupFactory coachmarkPopupFactory;

    /**
     * Holds the popups currently on screen, keyed by preference name. An entry is added after
     * show() and removed by that popup's own onDismiss listener.
     */
    private final Map<String, Popup> showingPopups = new HashMap<String, Popup>();

    /**
     * Created with the no-Looper constructor, so it is bound to the Looper of the thread that
     * builds this controller, and delayed show requests run on that thread.
     */
    private Handler handler;

    /**
     * The one-second delay applies only to the home-screen mark. The app-drawer and both search
     * requests use the 10 ms delay below.
     */
    private static final long POPUP_SHOWING_DELAY_TIME_IN_MS = 1000L;
    private static final long APPDRAWER_POPUP_SHOWING_DELAY_TIME_IN_MS = 10L;

    public CoachMarkController(Context context, PopupLayerView popupLayerView, CoachMarkPopupFactory.CoachMarkCallback coachMarkCallback, CoachMarkPopupFactory coachmarkPopupFactory) {
        this.context = context;
        this.popupLayerView = popupLayerView;
        this.coachMarkCallback = coachMarkCallback;
        this.coachmarkPopupFactory = coachmarkPopupFactory;

        this.handler = new Handler(new ShowCoachHandlerCallback());
    }

    /**
     * Returns early once both home-screen keys are set. Otherwise it replaces any pending request
     * with a home-screen one that fires after one second. The handler later picks whichever of the
     * two home-screen marks is still unpassed.
     */
    public void showHomeScreenShownCoachMark() {
        if(CoachMarkPrefs.COACHMARK_FIRST_HOMESCREEN_SHOWN_PASSED.getValue(context)
                && CoachMarkPrefs.COACHMARK_SECOND_HOMESCREEN_SHOWN_PASSED.getValue(context))
            return;

        // Every scheduling call first clears all four message types, so at most one request is
        // pending at a time.
        removeReservedCoachs();
        handler.sendEmptyMessageDelayed(ShowCoachHandlerCallback.SHOW_HOMESCREEN_COACHMARK, POPUP_SHOWING_DELAY_TIME_IN_MS);
    }

    /**
     * Returns false without scheduling when the app-drawer key is already set. Returns true once a
     * request has been posted.
     */
    public boolean showAppDrawerShownCoachMark() {
        if(CoachMarkPrefs.COACHMARK_FIRST_APPDRAWER_SHOWN_PASSED.getValue(context))
            return false;

        removeReservedCoachs();
        handler.sendEmptyMessageDelayed(ShowCoachHandlerCallback.SHOW_APPDRAWER_COACHMARK, APPDRAWER_POPUP_SHOWING_DELAY_TIME_IN_MS);

        return true;
    }

    /**
     * Also declines when the search helper reports Daum as unusable. A true result only means a
     * request was posted: the handler checks state again and may still show nothing.
     */
    public boolean showHomeMenuSearchCoachMark() {
        if(CoachMarkPrefs.COACHMARK_HOMEMENU_SEARCH_PASSED.getValue(context) || !KakaoSearchUrlHelper.isUsableDaum(context))
            return false;

        removeReservedCoachs();
        handler.sendEmptyMessageDelayed(ShowCoachHandlerCallback.SHOW_HOMEMENU_SEARCH_COACHMARK, APPDRAWER_POPUP_SHOWING_DELAY_TIME_IN_MS);

        return true;
    }

    public boolean showAppDrawerSearchCoachMark() {
        if(CoachMarkPrefs.COACHMARK_APPDRAWER_SEARCH_PASSED.getValue(context) || !KakaoSearchUrlHelper.isUsableDaum(context))
            return false;

        removeReservedCoachs();
        handler.sendEmptyMessageDelayed(ShowCoachHandlerCallback.SHOW_APPDRAWER_SEARCH_COACHMARK, APPDRAWER_POPUP_SHOWING_DELAY_TIME_IN_MS);

        return true;
    }

    /**
     * Does nothing unless the home screen is showing. It picks the first unset key of the two, in
     * order, so the second mark can appear only after the first key has been set. It returns if
     * both keys are set.
     */
    private void handleShowHomeScreenCoachMark() {
        if (!coachMarkCallback.isHomeScreenShowing())
            return;

        final PrefsHelper.BoolKey targetPrefs;
        if (!CoachMarkPrefs.COACHMARK_FIRST_HOMESCREEN_SHOWN_PASSED.getValue(context)) {
            targetPrefs = CoachMarkPrefs.COACHMARK_FIRST_HOMESCREEN_SHOWN_PASSED;
        } else if (!CoachMarkPrefs.COACHMARK_SECOND_HOMESCREEN_SHOWN_PASSED.getValue(context)) {
            targetPrefs = CoachMarkPrefs.COACHMARK_SECOND_HOMESCREEN_SHOWN_PASSED;
        } else {
            return;
        }

        final String prefName = targetPrefs.getName();
        // Skips when a popup under this key is still on screen or no factory was supplied. If the
        // factory returns null, nothing is shown and onShow is not called.
        if (!alreadyShown(prefName) && coachmarkPopupFactory != null) {
            Popup popup = null;
            if (CoachMarkPrefs.COACHMARK_FIRST_HOMESCREEN_SHOWN_PASSED == targetPrefs) {
                popup = coachmarkPopupFactory.createFirstHomeScreenShownCoachMarkPopup(
                        context, popupLayerView, coachMarkCallback, targetPrefs);
            } else {
                popup = coachmarkPopupFactory.createSecondHomeScreenShownCoachMarkPopup(
                        context, popupLayerView, coachMarkCallback, targetPrefs);
            }

            if (popup != null) {
                // onShow gets null for the home-screen and app-drawer marks, and a CoachMarkType
                // for the two search marks.
                coachMarkCallback.onShow(null);
                showPopup(prefName, popup);
            }
        }
    }

    private void handleShowAppDrawerShownCoachMark() {
        // The passed key is checked again here because it may have been set between scheduling and
        // delivery.
        if (coachMarkCallback.isAppDrawerShowing() || CoachMarkPrefs.COACHMARK_FIRST_APPDRAWER_SHOWN_PASSED.getValue(context))
            return;

        PrefsHelper.BoolKey targetPrefs = CoachMarkPrefs.COACHMARK_FIRST_APPDRAWER_SHOWN_PASSED;
        final String prefName = targetPrefs.getName();
        if (!alreadyShown(prefName) && coachmarkPopupFactory != null) {
            Popup popup = coachmarkPopupFactory.createFirstAppDrawerShownCoachMarkPopup(
                    context, popupLayerView, coachMarkCallback, targetPrefs);

            if (popup != null) {
                coachMarkCallback.onShow(null);
                showPopup(prefName, popup);
            }
        }
    }

    /**
     * Unlike the home-screen handler, this checks no screen visibility, only the passed key and
     * whether the popup is already on screen.
     */
    private void handleHomeMenuSearchCoachMark() {
        PrefsHelper.BoolKey targetPrefs = CoachMarkPrefs.COACHMARK_HOMEMENU_SEARCH_PASSED;
        if(targetPrefs.getValue(context))
            return;

        final String prefName = targetPrefs.getName();
        if (!alreadyShown(prefName) && coachmarkPopupFactory != null) {
            Popup popup = coachmarkPopupFactory.createHomeMenuSearchCoachMarkPopup(
                    context, popupLayerView, coachMarkCallback, targetPrefs);

            if (popup != null) {
                coachMarkCallback.onShow(CoachMarkPopupFactory.CoachMarkType.HOMEMENU_SEARCH);
                showPopup(prefName, popup);
            }
        }
    }

    private void handleAppDrawerSearchCoachMark() {
        PrefsHelper.BoolKey targetPrefs = CoachMarkPrefs.COACHMARK_APPDRAWER_SEARCH_PASSED;
        if(targetPrefs.getValue(context))
            return;

        final String prefName = targetPrefs.getName();
        if (!alreadyShown(prefName) && coachmarkPopupFactory != null) {
            Popup popup = coachmarkPopupFactory.createAppDrawerSearchCoachMarkPopup(
                    context, popupLayerView, coachMarkCallback, targetPrefs);

            if (popup != null) {
                coachMarkCallback.onShow(CoachMarkPopupFactory.CoachMarkType.APPDRAWER_SEARCH);
                showPopup(prefName, popup);
            }
        }
    }

    private boolean alreadyShown(String popupName) {
        return showingPopups.containsKey(popupName);
    }

    /**
     * The listener is attached before anything is shown, so this popup's key is removed from the
     * map whenever it dismisses. A dismiss request is forwarded to coachMarkCallback.onDismiss.
     */
    private void showPopup(final String popupName, Popup popup) {
        popup.addListener(new PopupLayerView.PopupListenerAdapter() {
            @Override
            public void onDismissRequested() {
                coachMarkCallback.onDismiss();
            }
            @Override
            public void onDismiss() {
                showingPopups.remove(popupName);
            }
        });

        // Cancels pending requests and dismisses popups currently showing before the new popup
        // appears and is recorded.
        closeAllCoachMark();

        popup.show();

        // Recorded only after show(), so alreadyShown reports this key from here until the popup's
        // onDismiss fires.
        showingPopups.put(popupName, popup);
    }

    public void closeAllCoachMark() {
        removeReservedCoachs();

        for (String popupName : showingPopups.keySet()) {
            final Popup popup = showingPopups.get(popupName);
            if (popup != null)
                popup.dismiss();
        }
    }

    /**
     * True if any of the four show messages is still queued on the handler.
     */
    public boolean hasReservedCoachs() {
        boolean hasCoachs = handler.hasMessages(ShowCoachHandlerCallback.SHOW_HOMESCREEN_COACHMARK);
        hasCoachs |= handler.hasMessages(ShowCoachHandlerCallback.SHOW_APPDRAWER_COACHMARK);
        hasCoachs |= handler.hasMessages(ShowCoachHandlerCallback.SHOW_HOMEMENU_SEARCH_COACHMARK);
        hasCoachs |= handler.hasMessages(ShowCoachHandlerCallback.SHOW_APPDRAWER_SEARCH_COACHMARK);

        return hasCoachs;
    }

    private void removeReservedCoachs() {
        handler.removeMessages(ShowCoachHandlerCallback.SHOW_HOMESCREEN_COACHMARK);
        handler.removeMessages(ShowCoachHandlerCallback.SHOW_APPDRAWER_COACHMARK);
        handler.removeMessages(ShowCoachHandlerCallback.SHOW_HOMEMENU_SEARCH_COACHMARK);
        handler.removeMessages(ShowCoachHandlerCallback.SHOW_APPDRAWER_SEARCH_COACHMARK);
    }

    /**
     * Shows the undo guide popup at most once. The passed key is set before the popup is built, so
     * every later call returns null. Returns the shown popup, or null when the key was already
     * set.
     */
    public Popup showFirstHomepackImportCompleteCoachMark() {
        Popup popup = null;
        if (CoachMarkPrefs.COACHMARK_FLOATING_GUIDE_SHOWN_PASSED.getValue(context)) {
            return popup;
        } else {
            CoachMarkPrefs.COACHMARK_FLOATING_GUIDE_SHOWN_PASSED.setValue(context, true, true);
        }

        // The workspace floating guide may be null. It is hidden while this popup is up and made
        // visible again from the popup's onDismiss.
        final View floatingGuide = LauncherApplication.getInstance().getWorkspaceView().getFloatingGuideView();

        LayoutInflater inflater = LayoutInflater.from(context);
        View revertCoach = inflater.inflate(R.layout.revert_coachmark, popupLayerView, false);

        final Popup thePopup = popupLayerView.newPopup(revertCoach);

        thePopup.setOutsideTouchable(2);

        // Both animators have a null target. They are handed to the popup as its show and dismiss
        // fade animations.
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f);
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f);
        thePopup.setOnShowAnimator(showAnimator);
        thePopup.setOnDismissAnimator(dismissAnimator);
        thePopup.setLayerBackgroundColor(LauncherApplication.getInstance().getHomeActivity().getResources().getColor(R.color.bg_simple_homescreen_coachmark_background));
        // Consumes every key event. Back or home on key release runs the same completion animation
        // as the close button instead of dismissing at once.
        thePopup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
                    revertCoachMarkCompleteAction(thePopup);
                }

                return true;
            }
        });

        thePopup.addListener(new PopupLayerView.PopupListenerAdapter() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                if (floatingGuide != null)
                    floatingGuide.setVisibility(View.VISIBLE);
            }
        });

        thePopup.show();

        ViewGroup revertTabList = (ViewGroup) revertCoach.findViewById(R.id.revert_coachmark_group);
        // After show(), each tab in the group is reset to zero translation and full alpha.
        for (int i = 0; i < revertTabList.getChildCount(); i++) {
            View tab = revertTabList.getChildAt(i);

            tab.setTranslationX(0);
            tab.setTranslationY(0);
            tab.setAlpha(1);
        }

        if(floatingGuide != null)
            floatingGuide.setVisibility(View.INVISIBLE);

        View completeButton = revertCoach.findViewById(R.id.coachmark_close);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revertCoachMarkCompleteAction(thePopup);
            }
        });

        popup = thePopup;

        return popup;
    }

    /**
     * Moves the undo icon from where it sits on screen to the stored floating-guide position,
     * fading its sibling views, then dismisses the popup when the move ends.
     */
    private void revertCoachMarkCompleteAction(final Popup popup) {
        int[] translation = new int[2];
        Rect rect = new Rect();

        final View floatingAnchor = popup.getContentView().findViewById(R.id.coachmark_ic_undo);
        final ViewGroup anchorParent = (ViewGroup)floatingAnchor.getParent();
        // translation receives the offset of the icon's parent within the popup layer. That offset
        // is added to the stored guide position before subtracting the icon's global rect.
        ViewGeometryUtils.getOffsetInView(anchorParent, popupLayerView, translation);

        floatingAnchor.getGlobalVisibleRect(rect, null);

        int floatingPosX = translation[0] + CoachMarkPrefs.COACHAMRK_FLOATING_GUIDE_POSITION_X.getValue(context);
        int floatingPosY = translation[1] + CoachMarkPrefs.COACHAMRK_FLOATING_GUIDE_POSITION_Y.getValue(context);

        // For example, an offset of (0, 100), a stored position of (500, 800) and a rect top-left
        // of (200, 600) give a move of (300, 300).
        int moveToX = floatingPosX - rect.left;
        int moveToY = floatingPosY - rect.top;

        floatingAnchor.animate().translationX(moveToX).translationY(moveToY).setDuration(700)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the listener so later animations on this view do not trigger
                        // another dismiss. The dismiss is posted, so it runs after this animation
                        // callback returns.
                        floatingAnchor.animate().setListener(null);
                        floatingAnchor.post(new Runnable() {
                            @Override
                            public void run() {
                                popup.dismiss();
                            }
                        });
                    }
                }).setInterpolator(new DecelerateInterpolator())
                .start();

        // Every sibling of the icon in the same parent fades to zero alpha while the icon moves.
        for (int i = 0; i < anchorParent.getChildCount(); i++) {
            final View childView = anchorParent.getChildAt(i);
            if (childView == floatingAnchor)
                continue;
            childView.animate().alpha(0).start();
        }
    }

    /**
     * Sends each message code to its handler method. The two search cases return false, which lets
     * Handler fall through to its own handleMessage. The plain Handler built here leaves that
     * method empty.
     */
    class ShowCoachHandlerCallback implements Handler.Callback {

        public static final int SHOW_HOMESCREEN_COACHMARK = 100;
        public static final int SHOW_APPDRAWER_COACHMARK = 101;
        public static final int SHOW_HOMEMENU_SEARCH_COACHMARK = 102;
        public static final int SHOW_APPDRAWER_SEARCH_COACHMARK = 103;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_HOMESCREEN_COACHMARK) {
                handleShowHomeScreenCoachMark();
                return true;
            } else if (msg.what == SHOW_APPDRAWER_COACHMARK) {
                handleShowAppDrawerShownCoachMark();
                return true;
            } else if (msg.what == SHOW_HOMEMENU_SEARCH_COACHMARK) {
                handleHomeMenuSearchCoachMark();
                return false;
            } else if (msg.what == SHOW_APPDRAWER_SEARCH_COACHMARK) {
                handleAppDrawerSearchCoachMark();
                return false;
            } else {
                return false;
            }
        }
    }
}
