/*
 * Turns launcher homepack actions into stats events and sends them through a stats service client.
 * The constructor configures that client from string resources and registers a listener that the
 * client calls with events before posting; for device events it adds the advertising ID and the
 * service device ID when they are available. Each item-based public method resolves a package name
 * and a parent homepack ID from the item and skips the event when either is missing or zero. Every
 * event is finished through fillUserIdAndSend, which attaches the user ID if one is known.
 */
package com.quabevik.aqua.launcher.app.service.stats;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.DeviceId;
import com.quabevik.aqua.homepackbuzz.client.android.adid.AdIDInfo;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.Event;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceEvent;
import com.quabevik.aqua.homepackbuzz.stats.service.client.HomepackbuzzStatsServiceClient;
import com.quabevik.aqua.homepackbuzz.stats.service.client.android.AndroidHomepackbuzzStatsServiceClient;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.service.UserInfo;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.resources.R;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;

public class HomepackbuzzStatsDelegator {
    public static final String TAG = "HomepackbuzzStatsDelegator";
    private static final boolean ENABLED = true;
    private static final boolean DEBUG = false;

    private AndroidHomepackbuzzStatsServiceClient serviceClient;
    private Context context;
    /**
     * Source of the user ID attached to each event; an ID of 0 is treated as no user.
     */
    private UserInfo userInfoStore;

    public HomepackbuzzStatsDelegator(Context context, UserInfo userInfoStore) {
        serviceClient = new AndroidHomepackbuzzStatsServiceClient(context);
        this.context = context;
        this.userInfoStore = userInfoStore;

        setupServiceConfiguration(serviceClient);
        serviceClient.setOnBeforePostEventListener(onBeforePostEventListener);
    }

    /**
     * The ad ID is added only when present and the user has not turned on limit ad tracking; the
     * device ID only when the store returns a non-null value whose isNull() is false. Other event
     * types pass through unchanged.
     */
    private AndroidHomepackbuzzStatsServiceClient.OnBeforePostEventListener onBeforePostEventListener = new AndroidHomepackbuzzStatsServiceClient.OnBeforePostEventListener() {
        @Override
        public void onBeforePostEvent(Event event) {
            if (event instanceof DeviceEvent) {
                DeviceEvent deviceEvent = (DeviceEvent) event;
                AdIDInfo adIDInfo = LauncherApplication.getInstance().getHomepackbuzzClient().getAdID();
                DeviceId deviceId = LauncherApplication.getInstance().getHomepackbuzzClient().getDeviceIdStore().get();

                if (adIDInfo != null && adIDInfo.getId() != null && adIDInfo.isLimitAdTrackingEnabled() == false)
                    deviceEvent.getDeviceInfo().put("google_ad-id", adIDInfo.getId());
                if (deviceId != null && deviceId.isNull() == false)
                    deviceEvent.getDeviceInfo().put("homepackbuzz_device-id", deviceId.getValue());
            }
        }
    };

    private void setupServiceConfiguration(AndroidHomepackbuzzStatsServiceClient client) {
        String host = context.getString(R.string.homepackbuzz_stats_service_host);
        String port = context.getString(R.string.homepackbuzz_stats_service_port);
        String sslPort = context.getString(R.string.homepackbuzz_stats_service_ssl_port);
        String contextPath = context.getString(R.string.homepackbuzz_stats_service_contextPath);
        String clientId = context.getString(R.string.homepackbuzz_stats_service_clientId);
        String clientSecret = context.getString(R.string.homepackbuzz_stats_service_clientSecret);
        String flushInterval = context.getString(R.string.homepackbuzz_stats_service_flush_interval);
        String flushCheckDelay = context.getString(R.string.homepackbuzz_stats_service_flush_check_delay);

        // An empty host leaves the client without a server configuration, credentials, flush
        // settings, data directory or initialize() call.
        if (TextUtils.isEmpty(host))
            return;

        // Empty port values become -1 and an empty context path becomes null; a non-numeric port
        // makes Integer.valueOf throw NumberFormatException, which is not caught here and so
        // escapes the constructor.
        HomepackbuzzStatsServiceClient.ServerConfiguration serverConfiguration = new HomepackbuzzStatsServiceClient.ServerConfiguration(host,
                TextUtils.isEmpty(port) ? -1 : Integer.valueOf(port),
                TextUtils.isEmpty(sslPort) ? -1 : Integer.valueOf(sslPort),
                TextUtils.isEmpty(contextPath) ? null : contextPath);
        client.setServerConfiguration(serverConfiguration);
        client.setClientCredentials(clientId, clientSecret);

        // Flush settings are applied only when their resource is non-empty, leaving the client's
        // own values otherwise; non-numeric text throws like the ports.
        if (!TextUtils.isEmpty(flushInterval))
            client.setFlushInterval(Long.valueOf(flushInterval));
        if (!TextUtils.isEmpty(flushCheckDelay))
            client.setFlushCheckDelay(Long.valueOf(flushCheckDelay));

        // getExternalCacheDir can return null when shared storage is unavailable; the value is
        // passed on as is.
        client.setEventDataDirectory(context.getExternalCacheDir());
        client.initialize();
    }

    /*
     * Stats
     */
    public void newHomepackApply(String homepackId, String packageName) {
        // Any failure here is caught and printed, such as a null or non-numeric homepackId, or a
        // package removed between the install check and getPackageInfo. An ID of 0 sends nothing.
        // For example, ID 42 with a null or uninstalled package sends a homepack download event
        // for 42, while an installed package sends an APK apply event with its versionName.
        try {
            long _homepackId = Long.valueOf(homepackId);
            if (_homepackId != 0) {
                boolean isHomepackApk = false;
                if (packageName != null) {
                    if (LauncherUtils.isPackageInstalled(context, packageName))
                        isHomepackApk = true;
                }

                if (isHomepackApk == false) {
                    fillUserIdAndSend(serviceClient.getEventFactory().newHomepackDownload(_homepackId));
                }
                else {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

                    fillUserIdAndSend(serviceClient.getEventFactory().newHomepackApkApply(packageName, packageInfo.versionName, _homepackId));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void newHomepackAppAlreadyInstalled(FakeableItem fakeableItem) {
        // Sent only when both a package name and a nonzero parent homepack ID can be found; the
        // four methods below follow the same rule with their own event.
        String packageName = getAppPackageNameFromFakeableItem(fakeableItem);
        if (packageName != null) {
            long homepackId = getHomepackIdFromItem(fakeableItem);
            if (homepackId != 0) {
                fillUserIdAndSend(serviceClient.getEventFactory().newHomepackAppAlreadyInstalled(homepackId, packageName));
            }
        }
    }

    public void newHomepackAppFaked(FakeableItem fakeableItem) {
        String packageName = getAppPackageNameFromFakeableItem(fakeableItem);
        if (packageName != null) {
            long homepackId = getHomepackIdFromItem(fakeableItem);
            if (homepackId != 0) {
                fillUserIdAndSend(serviceClient.getEventFactory().newHomepackAppFaked(homepackId, packageName));
            }
        }
    }

    public void newHomepackAppFakeClick(FakeableItem fakeableItem) {
        String packageName = getAppPackageNameFromFakeableItem(fakeableItem);
        if (packageName != null) {
            long homepackId = getHomepackIdFromItem(fakeableItem);
            if (homepackId != 0) {
                fillUserIdAndSend(serviceClient.getEventFactory().newHomepackAppFakeClick(homepackId, packageName));
            }
        }
    }

    public void newHomepackAppFakeInstalled(FakeableItem fakeableItem) {
        String packageName = getAppPackageNameFromFakeableItem(fakeableItem);
        if (packageName != null) {
            long homepackId = getHomepackIdFromItem(fakeableItem);
            if (homepackId != 0) {
                fillUserIdAndSend(serviceClient.getEventFactory().newHomepackAppFakeInstalled(homepackId, packageName));
            }
        }
    }

    public void newHomepackAppLaunch(FakeableItem fakeableItem) {
        String packageName = getAppPackageNameFromFakeableItem(fakeableItem);
        if (packageName != null) {
            long homepackId = getHomepackIdFromItem(fakeableItem);
            if (homepackId != 0) {
                fillUserIdAndSend(serviceClient.getEventFactory().newHomepackAppLaunch(homepackId, packageName));
            }
        }
    }

    private void fillUserIdAndSend(AndroidHomepackbuzzStatsServiceClient.EventBuilder eventBuilder) {
        // A user ID of 0 means no known user, so the event is finished without one rather than
        // tagged with 0.
        long userId = userInfoStore.getUserId();
        if (userId != 0)
            eventBuilder.withUserId(userId);
        eventBuilder.done();
    }

    private long getHomepackIdFromItem(FakeableItem fakeableItem) {
        // Callers treat 0 as no parent homepack and send nothing.
        return fakeableItem.getParentHomepackId();
    }

    private String getAppPackageNameFromFakeableItem(FakeableItem fakeableItem) {
        // Both casts require the item to also be an AbsItem, else ClassCastException. For a fake
        // item the name comes from the fake data's component and is null when that component is
        // null; for a real item FakeItemUtils supplies it, and a null result also stops the event.
        String packageName = null;
        if (FakeItemUtils.isFakeItem((AbsItem) fakeableItem)) {
            ComponentName fakeComponentName = fakeableItem.getFakeData().getAppComponentName();
            if (fakeComponentName != null)
                packageName = fakeComponentName.getPackageName();
        }
        else {
            packageName = FakeItemUtils.getItemPackageName((AbsItem) fakeableItem);
        }
        return packageName;
    }
}
