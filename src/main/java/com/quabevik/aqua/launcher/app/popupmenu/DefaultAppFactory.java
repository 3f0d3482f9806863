/*
 * Supplies the default implementations of the launcher's pluggable components through the
 * LauncherComponents interface. Each factory method builds a new object on every call and keeps no
 * state. Only createAnalyticsController can return null, when Google Play services is not
 * available.
 */
package com.quabevik.aqua.launcher.app.popupmenu;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPopupFactory;
import com.quabevik.aqua.launcher.app.coachmark.GestureCoachMarkPopupFactory;
import com.quabevik.aqua.launcher.app.feature.AnalyticsBackend;
import com.quabevik.aqua.launcher.app.feature.AppStartupTask;
import com.quabevik.aqua.launcher.app.feature.CategoryRepository;
import com.quabevik.aqua.launcher.app.feature.CoachMarkController;
import com.quabevik.aqua.launcher.app.feature.GcmCallback;
import com.quabevik.aqua.launcher.app.feature.IntentFactory;
import com.quabevik.aqua.launcher.app.feature.LauncherComponents;
import com.quabevik.aqua.launcher.app.feature.LauncherUpdateListener;
import com.quabevik.aqua.launcher.app.feature.PopupMenuItemTable;
import com.quabevik.aqua.launcher.app.feature.StateFlags;
import com.quabevik.aqua.launcher.app.global.GcmController;
import com.quabevik.aqua.launcher.app.global.GoogleAnalyticsController;
import com.quabevik.aqua.launcher.push.LauncherStartupHelper;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class DefaultAppFactory implements LauncherComponents {

	@Override
	public LauncherUpdateListener createInstructionStore() {
		return new LauncherVersionChecker();
	}

	@Override
	public CoachMarkController createCoachMarkPopup(Context context, PopupLayerView popupLayerView, CoachMarkPopupFactory.PopupCallback callback) {
		// Each call wraps the given view and callback with a fresh GestureCoachMarkPopupFactory.
		return new CoachMarkController(context, popupLayerView, callback, new GestureCoachMarkPopupFactory());
	}

	@Override
	public com.quabevik.aqua.launcher.app.feature.FakeResolveDialogFactory createFakeResolveDialogFactory() {
		return new com.quabevik.aqua.launcher.app.popupmenu.FakeResolveDialogFactory();
	}

	@Override
	public IntentFactory createHelpNotificationFactory() {
		return new HelpNotificationIntentFactory();
	}

	@Override
	public AppStartupTask createAppStartupTask(Context context) {
		// A new AppPreferenceInitializer on each call, tied to the context passed in.
		return new AppPreferenceInitializer(context);
	}

	@Override
	public PopupMenuItemTable createScreenEffectInitializer() {
		return new WorkspaceItemPopupMenuProvider();
	}

	@Override
	public StateFlags createFeatureFlags() {
		return new DefaultFeatureFlags();
	}

	@Override
	public CategoryRepository createHelpInstructionProvider() {
		return new HelpInstructionProvider();
	}

	@Override
	public AnalyticsBackend createAnalyticsController() {
		// Checked against the application instance, not a caller's context; a result of 0 is
		// ConnectionResult.SUCCESS.
		int isPlayServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(LauncherApplication.getInstance());
		AnalyticsBackend analyticsController = null;
		// Any non-zero result leaves the controller null, so callers must handle a missing
		// analytics backend.
		if (isPlayServiceAvailable == 0) {
			analyticsController = new GoogleAnalyticsController();
		}
		
		return analyticsController;
	}

	@Override
	public GcmCallback createGcmCallback(LauncherStartupHelper startupHelper) {
		return new GcmController(startupHelper);
	}

}
