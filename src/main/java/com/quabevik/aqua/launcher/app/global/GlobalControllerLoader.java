/*
 * Supplies the Google-service-backed controllers by overriding three factory methods of
 * DefaultControllerLoader: Google Analytics for analytics, GCM for push, and Play services for the
 * advertising id.
 */
package com.quabevik.aqua.launcher.app.global;

import android.content.Context;

import com.quabevik.aqua.launcher.app.controller.AdvertisingIdClientController;
import com.quabevik.aqua.launcher.app.controller.AnalyticsController;
import com.quabevik.aqua.launcher.app.controller.PushServiceController;
import com.quabevik.aqua.launcher.app.controller.impl.DefaultControllerLoader;
import com.quabevik.aqua.launcher.pushservice.PushService;

public class GlobalControllerLoader extends DefaultControllerLoader {

    @Override
    public AnalyticsController createAnalyticsController() {
        return new GoogleAnalyticsController();
    }

    @Override
    public PushServiceController createPushServiceController(PushService pushService) {
        // Each call returns a new controller bound to the given PushService.
        return new GCMPushServiceController(pushService);
    }

    @Override
    public AdvertisingIdClientController createAdvertisingIdClientController(
            Context context) {
        return new GoogleAdvertisingIdClientController(context);
    }
}
