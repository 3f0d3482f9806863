/*
 * Supplies the install wizard with a PagedIntroView, a new one built from the given context on
 * each call.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import android.content.Context;

import com.quabevik.aqua.launcher.app.controller.InstallWizardController;
import com.quabevik.aqua.launcher.app.installwizard.IntroView;
import com.quabevik.aqua.launcher.app.installwizard.PagedIntroView;

public class PagedIntroController implements InstallWizardController {
    @Override
    public IntroView createIntroView(Context context) {
        return new PagedIntroView(context);
    }
}
