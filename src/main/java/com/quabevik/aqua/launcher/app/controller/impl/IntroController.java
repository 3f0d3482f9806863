/*
 * Supplies the install wizard's intro view by building an InstallIntroView for the given context.
 * It keeps no state, so each call returns a new view.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import android.content.Context;

import com.quabevik.aqua.launcher.app.controller.InstallWizardController;
import com.quabevik.aqua.launcher.app.installwizard.InstallIntroView;
import com.quabevik.aqua.launcher.app.installwizard.IntroView;

public class IntroController implements InstallWizardController {

    @Override
    public IntroView createIntroView(Context context) {
        return new InstallIntroView(context);
    }

}
