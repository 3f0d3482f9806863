/*
 * Defines the contract between the theme wizard's steps and their host activity: each step reports
 * its title, next-button and exit-message resources and whether it may exit, while the host
 * receives step events through StepListener.
 */
package com.quabevik.aqua.launcher.app.themewizard;

import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.model.AbsItem;

public interface WizardStep {
    public static interface StepListener {
        void onThemeSelected(AbsItem theme, Bitmap screenShot);
        void onSelectionChanged(boolean canGoNext);
        void onApply();
        void onUpload();
        void onBackClick();
        void onGoHomepackBuzz();
        boolean isHomepackBuzz();
    }

    boolean canExit();
    int getTitleRes();
    int getNextButtonRes();
    int getExitMessageRes();
}
