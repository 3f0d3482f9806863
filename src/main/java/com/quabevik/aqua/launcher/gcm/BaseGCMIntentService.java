/*
 * Handles GCM push messaging for the launcher and also polls for notifications. Registration IDs
 * are sent to or removed from the homepack buzz server on separate threads. An incoming message
 * either launches the activity encoded in its intent URI, or fetches notification data from its
 * URL, posts a system notification and then tells static client listeners. pullingNotification is
 * a separate path that runs at most once per twelve hours, using persisted times in
 * HomepackServicePullingNotiState. It shows a polled notification only if it is newer than the
 * last one shown. Exceptions are swallowed throughout, so failures are silent.
 */
package com.quabevik.aqua.launcher.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.format.Time;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class BaseGCMIntentService extends GCMBaseIntentService {
    static final boolean DEBUG = false;
    private static final String TAG = BaseGCMIntentService.class.getSimpleName();

    /**
     * Extra keys read from incoming message intents.
     */
    static final String EXTRA_ID_TYPE = "type";
    static final String EXTRA_ID_MSG = "msg";
    static final String EXTRA_ID_URL = "url";
    static final String EXTRA_ID_INTENT_URI = "intentUri";

    static final String TYPE_NEW_BUZZ = "newBuzz";
    static final String TYPE_NEW_FOLLOW = "newFollow";
    static final String TYPE_NEW_COMMENT_MY_HOMEPACK = "newCommentMyHomepack";
    static final String TYPE_NEW_COMMENT_COMMENTED_HOMEPACK = "newCommentCommentedHomepack";
    static final String TYPE_NEW_COMMENT_LIKED_HOMEPACK = "newCommentLikedHomepack";
    static final String TYPE_NEW_COMMENT_BUZZED_HOMEPACK = "newCommentBuzzedHomepack";
    static final String TYPE_NEW_LIKE = "newLike";
    static final String TYPE_DOWNLOAD_HOMEPACK = "downloadHomepack";

    static public interface ClientListener {
        void onMessage(Intent intent);
    }

    /**
     * Static and shared by every service instance. Because it is a set, a listener added twice is
     * notified once and is removed by a single call.
     */
    private static Set<ClientListener> listeners = new HashSet<ClientListener>();

    public BaseGCMIntentService() {
        // Requires the application singleton and its client to exist before the service is
        // instantiated.
        super(LauncherApplication.getInstance().getHomepackbuzzClient().getGcmSenderId());
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Null or empty IDs are skipped. The server call runs on its own thread.
        if (registrationId != null && !registrationId.equals("")) {
            new RegistrationHttpThread(registrationId).start();
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        if (registrationId != null && !registrationId.equals("")) {
            new UnRegistrationHttpThread(registrationId).start();
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // An intent URI takes priority over the URL. Any exception, such as a bad URI or a network
        // failure, drops the message silently.
        try {
            String intentUri = intent.getStringExtra(EXTRA_ID_INTENT_URI);

            if (intentUri != null) {
                startActivityByIntentUri(intentUri);
            } else {
                // Listeners hear a message only when a notification was actually posted, which
                // needs both a URL and non-null fetched data.
                if (showNotification(intent)) {
                    for (ClientListener listener : listeners) {
                        listener.onMessage(intent);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private static void startActivityByIntentUri(String intentUri) throws URISyntaxException {
        Intent intent = Intent.parseUri(intentUri, 0);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherApplication.getInstance().startActivity(intent);
    }
    
    private boolean showNotification(Intent intent) {
        final String url = intent.getStringExtra(EXTRA_ID_URL);
        if (url != null) {
            Locale locale = getResources().getConfiguration().locale;
            String language = "language=" + locale.getLanguage();
            String newUrl = url.contains("?") ? url + "&" + language : url + "?" + language;
            // This is a synchronous network fetch. GCMBaseIntentService delivers onMessage on a
            // worker thread.
            NotificationData data = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getNotificationData(newUrl);
            return showNotification(data);
        }
        return false;
    }

    private static boolean showNotification(NotificationData data) {
        boolean result = true;
        Context launcherContext = LauncherApplication.getInstance();
        if (data == null) {
            result = false;
        } else {
            NotificationManager nm = (NotificationManager) launcherContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap icon = null;
            // If the icon download or decode fails, icon stays null and the notification is still
            // posted, just without a large icon.
            try {
                HttpURLConnection conn = (HttpURLConnection) data.getIcon().toURL().openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream in = conn.getInputStream();
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            }
            // Tapping the notification opens the data's link through this pending intent.
            PendingIntent pi = LauncherIntent.getNotificationPendingIntent(launcherContext, data.getLink().toString());
            Time curTime = new Time();
            curTime.set(System.currentTimeMillis());
            // no lights, sound or vibration between 0 and 8 o'clock
            boolean isDefaultSoundWindow = true;
            // Time.hour runs 0 to 23 and the lower bound always holds, so the quiet window covers
            // 00:00 through 08:59.
            if (curTime.hour >= 0 && curTime.hour <= 8) {
                isDefaultSoundWindow = false; 
            }
            Notification.Builder builder = new Notification.Builder( launcherContext.getApplicationContext() );
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setTicker( data.getText() );
            if (icon != null) builder.setLargeIcon( icon );
            builder.setContentTitle( data.getTitle() );
            builder.setWhen(Calendar.getInstance().getTimeInMillis());
            builder.setContentText(data.getText());

            if (isDefaultSoundWindow) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            } else {
                // With defaults set to 0, no default sound, vibration or lights are used.
                builder.setDefaults(0);
            }
            builder.setContentIntent( pi );
            builder.setAutoCancel( true );
            Notification notification = builder.getNotification();
            // The data's id is the notification id, so a later notification with the same id
            // replaces the earlier one.
            nm.notify(data.getId(), notification);
        }
        // Returns false only when data is null.
        return result;
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    private static class RegistrationHttpThread extends Thread {
        private String mRegistrationId;

        public RegistrationHttpThread(String registrationId) {
            mRegistrationId = registrationId;
        }

        public void run() {
            try {
                LauncherApplication.getInstance().getHomepackbuzzClient().getApi().addGcmRegistrationId(mRegistrationId);
            } catch (Exception e) {
            }
        }
    }

    private static class UnRegistrationHttpThread extends Thread {
        private String mRegistrationId;

        public UnRegistrationHttpThread(String registrationId) {
            mRegistrationId = registrationId;
        }

        public void run() {
            try {
                LauncherApplication.getInstance().getHomepackbuzzClient().getApi().removeGcmRegistrationId(mRegistrationId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * If no ID is stored yet, GCM registration is requested and onRegistered later uploads the new
     * ID. Otherwise the existing ID is re-sent to the server on every call. Failures from the
     * device or manifest checks are swallowed.
     */
    public static void register(Context context) {
        try {
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            String regId = GCMRegistrar.getRegistrationId(context);
            // GCMRegistrar returns an empty string when the app is not registered.
            if (regId.equals("")) {
                // Not registered yet; register with GCM.
                String gcmSenderId = LauncherApplication.getInstance().getHomepackbuzzClient().getGcmSenderId();
                GCMRegistrar.register(context, gcmSenderId);
            } else {
                new RegistrationHttpThread(regId).start();
            }
        } catch (Exception e) {
        }
    }

    public static void unregister(Context context) {
        try {
            // On success GCM calls back onUnregistered, which removes the ID from the server.
            GCMRegistrar.unregister(context);
        } catch (Exception e) {
        }
    }

    public static String getRegistrationId(Context context) {
        return GCMRegistrar.getRegistrationId(context);
    }

    public static void addClientListener(ClientListener listener) {
        listeners.add(listener);
    }

    public static void removeClientListener(ClientListener listener) {
        listeners.remove(listener);
    }

    // polling interval 12 hr
    private static final long ONE_HOUR = 60 * 60 * 1000;
    private static final long NOTIFICATION_PULLING_INTERVAL = 12 * ONE_HOUR;

    private static HomepackServicePullingNotiState sPullingNotificationState;

    /**
     * Creates the single shared state lazily on first use, which loads the persisted times from
     * preferences.
     */
    private static HomepackServicePullingNotiState getHomepackServicePullingNotiState() {
        if (sPullingNotificationState == null) {
            synchronized (HomepackServicePullingNotiState.class) {
                if (sPullingNotificationState == null) {
                    sPullingNotificationState = new HomepackServicePullingNotiState(LauncherApplication.getInstance());    
                }
            }
        }
        return sPullingNotificationState;
    }

    public static void pullingNotification() {
        try {
            final HomepackServicePullingNotiState notifState = getHomepackServicePullingNotiState();
            long curTime = System.currentTimeMillis();
            long lastPullingTryTime = notifState.getLastNotificationPullingTryTime();

            // For example, a stored value of 0 at time T records T - 12h + 1h = T - 11h, so the
            // first real poll is allowed just after T + 1h.
            if (lastPullingTryTime == 0) {
                // no pulling tried yet: the first polling task is deferred about 1hr
                notifState.setLastNotificationPullingTryTime(curTime
                        - NOTIFICATION_PULLING_INTERVAL + ONE_HOUR);
                return;
            }

            // For example, if the last try was recorded at 10:00, every call up to and including
            // 22:00 returns here.
            if (curTime <= lastPullingTryTime + NOTIFICATION_PULLING_INTERVAL) {
                return;
            }

            AsyncTask<Void, Void, Void> task = 
                    new AsyncTask<Void, Void, Void>() {
                        protected Void doInBackground(Void... args) {
                            try {
                                Context launcherContext = LauncherApplication.getInstance();
                                NotificationData data = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getPullingNotificationData();
                                if (data != null) {
                                    long lastNotificationTime = data.getWhen().getTime();
                                    // show only notifications newer than the last one shown
                                    if (notifState.getRecentNotifcationTimeCreated() < lastNotificationTime) {
                                        showNotification(data);
                                        notifState.setRecentNotifcationTimeCreated(lastNotificationTime);
                                    }
                                }
                                // The try time is recorded even when data is null or not newer. If
                                // anything above throws, it is not recorded, so the next call
                                // retries.
                                notifState.setLastNotificationPullingTryTime(System.currentTimeMillis());
                            } catch (Exception e) {
                            }
                            return null;
                        }
                    };
            // The fetch runs on the shared network executor, off the caller's thread.
            task.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
