/*
 * Declares the factory contract that gives the install wizard its intro view for a given context.
 */
package com.quabevik.aqua.launcher.app.controller;

import android.content.Context;

import com.quabevik.aqua.launcher.app.installwizard.IntroView;

public interface InstallWizardController {
    IntroView createIntroView(Context context);
}
