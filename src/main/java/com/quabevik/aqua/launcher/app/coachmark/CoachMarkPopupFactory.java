/*
 * Contract for creating coach mark popups in a PopupLayerView, with PopupCallback carrying choices
 * and queries back to the caller. The two createPopup overloads differ only in the preference
 * passed, a BooleanPref or an IntPref.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.content.Context;

import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public interface CoachMarkPopupFactory {

    public static interface PopupCallback {
        void onTypeSelected(CoachMarkType coachMarkType);
        void onDismiss();
        boolean isDismissible();
        boolean isFinal();
        void onNext();
        void onConfirm();
    }
    
    abstract PopupLayerView.Popup createPopup(Context context, PopupLayerView layerView, PopupCallback callback, PrefManager.BooleanPref visitPref);
    abstract PopupLayerView.Popup createPopup(Context context, PopupLayerView layerView, PopupCallback callback, PrefManager.IntPref countPref);

    /**
     * Declares no constants, so null is the only value this type can hold.
     */
    public enum CoachMarkType {
    }

}
