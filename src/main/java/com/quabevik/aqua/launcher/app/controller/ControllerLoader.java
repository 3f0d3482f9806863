package com.quabevik.aqua.launcher.app.controller;

import android.content.Context;

import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPopupFactory;
import com.quabevik.aqua.launcher.pushservice.PushService;
import com.quabevik.aqua.launcher.view.PopupLayerView;

/**
 * This is a specification about Controller loading process.
 * You can provide special implementation for each controller and define for ControllerLoader creates it in the defined point.
 */
public interface ControllerLoader {

    /**
     * Each method creates one controller; implementations choose the concrete type.
     */
    CoachMarkController createCoachMarkController(Context context, PopupLayerView popupLayerView, CoachMarkPopupFactory.CoachMarkCallback coachMarkCallback);
    PushServiceController createPushServiceController(PushService pushService);
    InstructionController createInstructionController();
    IconStyleSnackBarPolicy createIconStyleSnackBarPolicy();
    IntentController createIntentController();
    FakeItemController createFakeItemController();
    AppStoreController createAppStoreController();
    AnalyticsController createAnalyticsController();
    WorkspaceItemPopupMenuController createWorkspaceItemPopupMenuController();
    /**
     * Advertising ID and update controllers receive a context at creation; the others get none.
     */
    AdvertisingIdClientController createAdvertisingIdClientController(Context context);
    LauncherUpdateController createLauncherUpdateController(Context context);

}
