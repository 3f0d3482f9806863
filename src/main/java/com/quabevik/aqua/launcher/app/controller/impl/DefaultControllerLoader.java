/*
 * Supplies the launcher's default set of controllers. Each factory method builds a fresh instance
 * on every call, with no caching. Three of them (analytics, push service, advertising id) return
 * null, so callers of those must cope with a missing controller. Arguments passed in, such as the
 * Context, popup layer or callback, go straight to the new object's constructor.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import android.content.Context;

import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPopupFactory;
import com.quabevik.aqua.launcher.app.coachmark.DefaultCoachMarkPopupFactory;
import com.quabevik.aqua.launcher.app.controller.AdvertisingIdClientController;
import com.quabevik.aqua.launcher.app.controller.AnalyticsController;
import com.quabevik.aqua.launcher.app.controller.AppStoreController;
import com.quabevik.aqua.launcher.app.controller.CoachMarkController;
import com.quabevik.aqua.launcher.app.controller.ControllerLoader;
import com.quabevik.aqua.launcher.app.controller.FakeItemController;
import com.quabevik.aqua.launcher.app.controller.IconStyleSnackBarPolicy;
import com.quabevik.aqua.launcher.app.controller.InstructionController;
import com.quabevik.aqua.launcher.app.controller.IntentController;
import com.quabevik.aqua.launcher.app.controller.LauncherUpdateController;
import com.quabevik.aqua.launcher.app.controller.PushServiceController;
import com.quabevik.aqua.launcher.app.controller.WorkspaceItemPopupMenuController;
import com.quabevik.aqua.launcher.pushservice.PushService;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public class DefaultControllerLoader implements ControllerLoader {
    @Override
    public AppStoreController createAppStoreController() {
        return new PlayStoreController();
    }

    @Override
    public CoachMarkController createCoachMarkController(Context context, PopupLayerView popupLayerView, CoachMarkPopupFactory.CoachMarkCallback coachMarkCallback) {
        // The caller's context, popup layer and callback are forwarded unchanged, and each coach
        // mark controller is paired with its own new DefaultCoachMarkPopupFactory.
        return new CoachMarkController(context, popupLayerView, coachMarkCallback, new DefaultCoachMarkPopupFactory());
    }

    @Override
    public FakeItemController createFakeItemController() {
        return new DefaultFakeItemController();
    }

    @Override
    public IntentController createIntentController() {
        return new DefaultIntentController();
    }

    @Override
    public LauncherUpdateController createLauncherUpdateController(Context context) {
        // The update controller keeps this context and uses it later for all its preference writes
        // and for its version helper.
        return new DefaultLauncherUpdateController(context);
    }

    @Override
    public AnalyticsController createAnalyticsController() {
        // This loader has no analytics controller, so the result is null.
        return null;
    }

    @Override
    public PushServiceController createPushServiceController(PushService pushService) {
        // The push service argument is ignored and null is returned.
        return null;
    }

    @Override
    public WorkspaceItemPopupMenuController createWorkspaceItemPopupMenuController() {
        return new DefaultWorkspaceItemPopupMenuController();
    }

    @Override
    public IconStyleSnackBarPolicy createIconStyleSnackBarPolicy() {
        return new DefaultIconStyleSnackBarPolicyImpl();
    }

    @Override
    public InstructionController createInstructionController() {
        return new DefaultInstructionController();
    }

    @Override
    public AdvertisingIdClientController createAdvertisingIdClientController(Context applicationContext) {
        // The application context is ignored, and null means there is no advertising id
        // controller.
        return null;
    }
}
