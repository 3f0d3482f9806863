/*
 * Android client that collects device events, stores them in a local repository file and posts
 * them in batches from a single background thread. Events are built through EventFactory, which
 * fills in the device id plus display and build details, and EventBuilder.done queues them.
 * addEvents only hands the collection to a Handler; the HandlerThread then runs the listener,
 * stores the events and checks whether a flush is due. A flush happens when more than
 * flushInterval has passed since the last one or the stored data size exceeds flushDataSize. A
 * FlushChecker repeats that check every flushCheckDelay. initialize creates the repository,
 * preferences and thread, and addEvents calls it first.
 */
package com.quabevik.aqua.homepackbuzz.stats.service.client.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.Event;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app.HomepackApkApplyEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app.HomepackApkInstallEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app.IconpackApkInstallEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.HomepackDownloadEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppAlreadyInstalledEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppFakeClickEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppFakeInstalledEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppFakedEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppLaunchEvent;
import com.quabevik.aqua.homepackbuzz.stats.service.client.RestTemplateHomepackbuzzStatsServiceClient;
import com.quabevik.aqua.homepackbuzz.stats.service.client.android.repository.EventRepository;
import com.quabevik.aqua.homepackbuzz.stats.service.client.android.repository.EventRepositoryImpl;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.springframework.util.Base64Utils;

public class AndroidHomepackbuzzStatsServiceClient extends RestTemplateHomepackbuzzStatsServiceClient {
    /**
     * 3,600,000 ms, one hour; a flush needs strictly more than this since the last flush time.
     */
    public static final long DEFAULT_FLUSH_INTERVAL = 1000L * 60L * 60L;
    /**
     * Also one hour between periodic checks; the first check runs as soon as initialize posts the
     * checker.
     */
    public static final long DEFAULT_FLUSH_CHECK_DELAY = 1000L * 60L * 60L;
    /**
     * 1,048,576, compared with the repository's getDataSize; only a larger value triggers a
     * size-based flush.
     */
    public static final long DEFAULT_FLUSH_DATA_SIZE = 1024L * 1024L;
    public static final String DEFAULT_EVENT_DATA_FILENAME = "stats-events.data";
    public static final String DEFAULT_PREFS_FILENAME = "stats-client.prefs";

    /**
     * Kept in the shared preferences file, so the last flush time survives process restarts.
     */
    private static final String PREFS_KEY_LAST_FLUSH_TIME = "lastFlushTime";

    private final Context context;
    /**
     * Null means initialize places the repository file in the context's cache directory.
     */
    private File eventDataDirectory = null;
    private String eventDataFilename = DEFAULT_EVENT_DATA_FILENAME;
    private String preferenceFilename = DEFAULT_PREFS_FILENAME;
    private long flushInterval = DEFAULT_FLUSH_INTERVAL;
    private long flushCheckDelay = DEFAULT_FLUSH_CHECK_DELAY;
    private long flushDataSize = DEFAULT_FLUSH_DATA_SIZE;
    private final EventFactory eventFactory;
    private OnCreateEventListener onCreateEventListener;
    private OnBeforePostEventListener onBeforePostEventListener;

    /**
     * These fields are created once by initialize; changing the filenames or directory afterwards
     * does not affect a repository or preferences already created.
     */
    private SharedPreferences prefs;
    private EventRepository eventRepository;

    private HandlerThread handlerThread;
    private Handler handler;
    private FlushChecker flushChecker;

    /**
     * Supplies the Base64 encoding used for the Basic credentials header.
     */
    @Override
    protected String base64Encode(byte[] data) {
        return Base64Utils.encodeToString(data);
    }

    /**
     * Only stores the context and creates the factory; storage and the background thread appear on
     * initialize or the first addEvents.
     */
    public AndroidHomepackbuzzStatsServiceClient(Context context) {
        this.context = context;
        this.eventFactory = new EventFactoryImpl();
    }

    public EventFactory getEventFactory() {
        return eventFactory;
    }

    public File getEventDataDirectory() {
        return eventDataDirectory;
    }

    public void setEventDataDirectory(File eventDataDirectory) {
        this.eventDataDirectory = eventDataDirectory;
    }

    public String getEventDataFilename() {
        return eventDataFilename;
    }

    public void setEventDataFilename(String eventDataFilename) {
        this.eventDataFilename = eventDataFilename;
    }

    public String getPreferenceFilename() {
        return preferenceFilename;
    }

    public void setPreferenceFilename(String preferenceFilename) {
        this.preferenceFilename = preferenceFilename;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public void setFlushInterval(long flushInterval) {
        this.flushInterval = flushInterval;
    }

    public long getFlushCheckDelay() {
        return flushCheckDelay;
    }

    public void setFlushCheckDelay(long flushCheckDelay) {
        this.flushCheckDelay = flushCheckDelay;
    }

    public long getFlushDataSize() {
        return flushDataSize;
    }

    public void setFlushDataSize(long flushDataSize) {
        this.flushDataSize = flushDataSize;
    }

    public void setOnCreateEventListener(OnCreateEventListener onCreateEventListener) {
        this.onCreateEventListener = onCreateEventListener;
    }

    public void setOnBeforePostEventListener(OnBeforePostEventListener onBeforePostEventListener) {
        this.onBeforePostEventListener = onBeforePostEventListener;
    }

    /**
     * Each resource is created only while still null, so repeated calls, including the one at the
     * start of every addEvents, reuse the same repository, preferences and thread.
     */
    public void initialize() {
        if (eventRepository == null) {
            File directory = eventDataDirectory;
            if (directory == null)
                directory = context.getCacheDir();
            eventRepository = new EventRepositoryImpl(new File(directory, eventDataFilename));
        }

        if (prefs == null) {
            prefs = context.getSharedPreferences(preferenceFilename, Context.MODE_PRIVATE);
        }

        if (handlerThread == null) {
            handlerThread = new HandlerThread(AndroidHomepackbuzzStatsServiceClient.class.getSimpleName() + ".thread");
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());

            flushChecker = new FlushChecker();
            // A negative flushCheckDelay turns off periodic checks, and flushes then happen only
            // when events are added.
            if (flushCheckDelay >= 0L)
                handler.post(flushChecker);
        }
    }

    /**
     * Removes only pending FlushChecker reposts; a flush check it has already queued still runs.
     */
    public void stopFlushChecking() {
        if (handler != null) {
            handler.removeCallbacks(flushChecker);
        }
    }

    public void terminate() {
        if (handler != null) {
            // Quitting the looper ends the background thread without running messages still
            // queued, so events passed to addEvents but not yet stored are lost.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        terminate();

        super.finalize();
    }

    @Override
    public void addEvents(final Collection<Event> events) {
        // initialize
        initialize();

        // build repository
        if (eventRepository == null) {
            eventRepository = new EventRepositoryImpl(new File(context.getFilesDir(), eventDataFilename));
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                addEventsInBackground(events);
            }
        });
    }

    /**
     * Runs the inherited validate, serialize and HTTP post path on the background thread,
     * bypassing the queuing override.
     */
    private void postEventsInBackground(Collection<Event> events) {
        super.addEvents(events);
    }

    /**
     * With no stored value, records the current time and returns it, so the first interval-based
     * flush comes only flushInterval after the first check; a first check at time T stores T and
     * sees 0 ms elapsed.
     */
    private long getLastFlushTime() {
        long time = prefs.getLong(PREFS_KEY_LAST_FLUSH_TIME, -1L);
        if (time == -1L) {
            time = System.currentTimeMillis();
            setLastFlushTime(time);
        }
        return time;
    }

    private void setLastFlushTime(long time) {
        prefs.edit().putLong(PREFS_KEY_LAST_FLUSH_TIME, time).apply();
    }

    /**
     * The listener sees each event on the background thread before it is stored and can still
     * change it; a failure to store is ignored, and the flush check runs anyway.
     */
    private void addEventsInBackground(Collection<Event> events) {
        if (onBeforePostEventListener != null) {
            for (Event event : events) {
                onBeforePostEventListener.onBeforePostEvent(event);
            }
        }

        try {
            eventRepository.add(events);
        } catch (Throwable e) {
        }

        flushIfNeededInBackground();
    }

    private void flushIfNeededInBackground() {
        long currentTime = System.currentTimeMillis();

        // Either condition is enough; with the default interval, a last flush at 0 and a current
        // time of 3,600,001 passes, while exactly 3,600,000 does not.
        if ((currentTime - getLastFlushTime()) > flushInterval
                || eventRepository.getDataSize() > flushDataSize) {
            try {
                // The whole stored backlog goes out in one batch; if validation of any event or
                // the HTTP post throws, the exception is swallowed and the last flush time stays
                // unchanged.
                postEventsInBackground(eventRepository.getAll());
                setLastFlushTime(currentTime);
            } catch (Exception e) {
            } finally {
                try {
                    // The repository is emptied in every case, including after a failed post, so a
                    // failed batch is not retried.
                    eventRepository.clear();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on the handler thread; each run queues one flush check and reschedules itself, so
     * checks repeat every flushCheckDelay until stopFlushChecking or terminate.
     */
    private class FlushChecker implements Runnable {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    flushIfNeededInBackground();
                }
            });
            handler.postDelayed(this, flushCheckDelay);
        }

    }

    /**
     * Each method creates the matching event with device details filled in and returns a builder;
     * the event is queued only when done is called on that builder.
     */
    public static interface EventFactory {

        public EventBuilder newHomepackDownload(long homepackId);

        public EventBuilder newHomepackApkInstall(String homepackId, String packageName, String versionName, long appId);

        public EventBuilder newHomepackApkApply(String homepackId, String packageName, long appId);

        public EventBuilder newIconpackApkInstall(String homepackId, String packageName, String versionName);

        public EventBuilder newHomepackAppAlreadyInstalled(long homepackId, String appId);

        public EventBuilder newHomepackAppFaked(long homepackId, String appId);

        public EventBuilder newHomepackAppFakeClick(long homepackId, String appId);

        public EventBuilder newHomepackAppFakeInstalled(long homepackId, String appId);

        public EventBuilder newHomepackAppLaunch(long homepackId, String appId);

    }

    /**
     * Setters return the same builder for chaining; validation at flush time requires dateCreated,
     * which EventFactoryImpl.build does not set itself.
     */
    public static interface EventBuilder {

        public EventBuilder withUserId(Long userId);

        public EventBuilder withDateCreated(Date dateCreated);

        public EventBuilder withCountry(String country);

        public EventBuilder withLanguage(Locale language);

        public EventBuilder withDeviceId(String deviceId);

        public EventBuilder withDeviceInfo(Map<String, String> deviceInfo);

        public void done();

    }

    /**
     * Called on the caller's thread from the factory, after device details are filled in and
     * before any builder settings are applied.
     */
    public static interface OnCreateEventListener {

        public void onCreateEvent(Event event);

    }

    /**
     * Called on the background thread for each event just before it is stored.
     */
    public static interface OnBeforePostEventListener {

        public void onBeforePostEvent(Event event);

    }

    private class EventFactoryImpl implements EventFactory {

        /**
         * Sets deviceId from ANDROID_ID and adds displayWidth, displayHeight, androidVersion and
         * phoneModel to the device info map; builder calls made afterwards can override any of
         * these.
         */
        private EventBuilder build(DeviceEvent event) {
            // deviceId
            event.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

            // resolution
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int displayWidth = displayMetrics.widthPixels;
            int displayHeight = displayMetrics.heightPixels;

            // android version
            String androidVersion = Build.VERSION.RELEASE;

            // phone model
            String phoneModel = Build.MODEL;

            event.getDeviceInfo().put("displayWidth", String.valueOf(displayWidth));
            event.getDeviceInfo().put("displayHeight",  String.valueOf(displayHeight));
            event.getDeviceInfo().put("androidVersion", androidVersion);
            event.getDeviceInfo().put("phoneModel", phoneModel);

            if (onCreateEventListener != null) {
                onCreateEventListener.onCreateEvent(event);
            }
            return new EventBuilderImpl(event);
        }

        @Override
        public EventBuilder newHomepackDownload(long homepackId) {
            return build(new HomepackDownloadEvent(homepackId));
        }

        @Override
        public EventBuilder newHomepackApkInstall(String homepackId, String packageName, String versionName, long appId) {
            return build(new HomepackApkInstallEvent(homepackId, packageName, versionName, appId));
        }

        @Override
        public EventBuilder newHomepackApkApply(String homepackId, String packageName, long appId) {
            return build(new HomepackApkApplyEvent(homepackId, packageName, appId));
        }

        @Override
        public EventBuilder newIconpackApkInstall(String homepackId, String packageName, String versionName) {
            return build(new IconpackApkInstallEvent(homepackId, packageName, versionName));
        }

        @Override
        public EventBuilder newHomepackAppAlreadyInstalled(long homepackId, String appId) {
            return build(new HomepackAppAlreadyInstalledEvent(homepackId, appId));
        }

        @Override
        public EventBuilder newHomepackAppFaked(long homepackId, String appId) {
            return build(new HomepackAppFakedEvent(homepackId, appId));
        }

        @Override
        public EventBuilder newHomepackAppFakeClick(long homepackId, String appId) {
            return build(new HomepackAppFakeClickEvent(homepackId, appId));
        }

        @Override
        public EventBuilder newHomepackAppFakeInstalled(long homepackId, String appId) {
            return build(new HomepackAppFakeInstalledEvent(homepackId, appId));
        }

        @Override
        public EventBuilder newHomepackAppLaunch(long homepackId, String appId) {
            return build(new HomepackAppLaunchEvent(homepackId, appId));
        }

    }

    private class EventBuilderImpl implements EventBuilder {

        private final DeviceEvent deviceEvent;
        /**
         * Guards done, so each builder queues its event at most once.
         */
        private boolean finalized = false;

        private EventBuilderImpl(DeviceEvent deviceEvent) {
            this.deviceEvent = deviceEvent;
        }

        @Override
        public EventBuilder withUserId(Long userId) {
            deviceEvent.setUserId(userId);
            return this;
        }

        @Override
        public EventBuilder withDateCreated(Date dateCreated) {
            deviceEvent.setDateCreated(dateCreated);
            return this;
        }

        @Override
        public EventBuilder withCountry(String country) {
            deviceEvent.setCountry(country);
            return this;
        }

        @Override
        public EventBuilder withLanguage(Locale language) {
            deviceEvent.setLanguage(language);
            return this;
        }

        @Override
        public EventBuilder withDeviceId(String deviceId) {
            // Replaces the ANDROID_ID value set by the factory.
            deviceEvent.setDeviceId(deviceId);
            return this;
        }

        @Override
        public EventBuilder withDeviceInfo(Map<String, String> deviceInfo) {
            // Entries whose keys match the factory's, such as phoneModel, overwrite the factory's
            // values.
            deviceEvent.getDeviceInfo().putAll(deviceInfo);
            return this;
        }

        @Override
        public void done() {
            // A second call does nothing.
            if (!finalized) {
                addEvent(deviceEvent);
                finalized = true;
            }
        }

        @Override
        protected void finalize() throws Throwable {
            // A builder collected without done still queues its event, if the finalizer runs.
            done();
            super.finalize();
        }

    }

}
