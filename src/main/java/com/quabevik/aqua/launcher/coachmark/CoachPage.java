/*
 * Holds one page of a coach step: the view to show, the clear views whose band is cut out of the
 * overlay, the target views for the finger and mint frame, the interaction code that advances it,
 * and a callback executer. CoachMarkView reads these after taking the page from the step.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.view.View;

import java.util.List;

public class CoachPage {
    /**
     * Interaction codes read by CoachMarkView.setUserInteraction; 0 (NONE) is also what the
     * one-argument constructor leaves.
     */
    public static final int USER_INTERACTION_NONE = 0;
    public static final int USER_INTERACTION_CLICK = 1;
    public static final int USER_INTERACTION_LONGCLICK = 2;
    public static final int USER_INTERACTION_MENU_CLICK = 3;
    private final View contentView;
    private List<View> targetViews;
    private List<View> clearViews;
    private int userInteraction;
    private boolean willShowFinger;
    private boolean willClickMenuKey;
    private CoachMarkManager.CallbackExecuter callbackExecuter;
    private boolean willShowMintRect;

    /**
     * Leaves the lists null, so the page shows no finger target or clear band unless they are set
     * later.
     */
    public CoachPage(View contentView) {
        this.contentView = contentView;
    }

    public CoachPage(View contentView, List<View> clearViews, List<View> targetViews, int userInteraction) {
        this.contentView = contentView;
        this.clearViews = clearViews;
        this.targetViews = targetViews;
        this.userInteraction = userInteraction;
    }

    public View getContentView() {
        return contentView;
    }

    public List<View> getTargetView() {
        return targetViews;
    }

    public int getUserInteraction() {
        return userInteraction;
    }

    public void setTargetViews(List<View> targetViews) {
        this.targetViews = targetViews;
    }

    /**
     * setCallbackExecuter must be called first, because the executer is used without a null check.
     */
    public void executeCallback(CoachPage coachPage) {
        callbackExecuter.execute(coachPage);
    }

    public void setCallbackExecuter(CoachMarkManager.CallbackExecuter callbackExecuter) {
        this.callbackExecuter = callbackExecuter;
    }

    public boolean willShowFinger() {
        return willShowFinger;
    }

    public void setWillShowFinger(boolean willShowFinger) {
        this.willShowFinger = willShowFinger;
    }

    public boolean willShowMintRect() {
        return willShowMintRect;
    }

    public List<View> getClearView() {
        return clearViews;
    }

    public void setClearView(List<View> clearViews) {
        this.clearViews = clearViews;
    }

    public void setWillShowMintRect(boolean willShowMintRect) {
        this.willShowMintRect = willShowMintRect;
    }

    public void setWillClickMenuKey(boolean willClickMenuKey) {
        this.willClickMenuKey = willClickMenuKey;
    }

    public boolean getWillClickMenuKey() {
        return willClickMenuKey;
    }

    public void setUserInteraction(int userInteraction) {
        this.userInteraction = userInteraction;
    }

    /**
     * Does nothing when no executer was set, so pages that were never given one can still be
     * cancelled.
     */
    public void cancelCallback() {
        if (callbackExecuter != null) {
            callbackExecuter.cancel();
        }
    }
}
