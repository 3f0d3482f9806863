/*
 * Creates the launcher's pluggable components, such as help content, analytics, GCM, update
 * checks, popup menu tables and the coach mark controller. Some need a context, a startup helper,
 * or a popup layer and callback.
 */
package com.quabevik.aqua.launcher.app.feature;

import android.content.Context;

import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPopupFactory;
import com.quabevik.aqua.launcher.push.LauncherStartupHelper;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public interface LauncherComponents {

    IntentFactory createHelpNotificationFactory();
    CategoryRepository createHelpInstructionProvider();

    AnalyticsBackend createAnalyticsController();

    FakeResolveDialogFactory createFakeResolveDialogFactory();
    
    AppStartupTask createAppStartupTask(Context context);

    StateFlags createFeatureFlags();
    LauncherUpdateListener createInstructionStore();
    GcmCallback createGcmCallback(LauncherStartupHelper helper);

    PopupMenuItemTable createScreenEffectInitializer();

    CoachMarkController createCoachMarkPopup(Context context, PopupLayerView popupLayer, CoachMarkPopupFactory.PopupCallback callback);

}
