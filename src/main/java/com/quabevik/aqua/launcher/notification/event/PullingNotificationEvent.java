/*
 * Fetches a pull notification from the homepackbuzz API at most once per 12 hours, unless forced,
 * and shows it. pullNotification checks the last try time and the static isPulling flag, then runs
 * an AsyncTask on the network pool. The task first asks for filtered data and checks it with
 * matchesFilter, falling back to the unfiltered endpoint when that fails. A notification newer
 * than the stored creation time, or any notification when forced, goes to showNotification, which
 * downloads images through downloadBitmap, and to handleDialog. The task clears isPulling when it
 * finishes or is cancelled.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationData;
import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationDataWithFilter;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.notification.NotificationIntents;
import com.quabevik.aqua.launcher.notification.NotificationAgreeDialogManager;
import com.quabevik.aqua.launcher.notification.NotificationDisplayer;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class PullingNotificationEvent {
    private static final String TAG = PullingNotificationEvent.class.getSimpleName();

    /**
     * Set under the class lock in pullNotification and cleared on the main thread when the task
     * ends, so a second pull cannot start while one is running.
     */
    private static boolean isPulling = false;

    public static synchronized void pullNotification(final boolean force) {
        try {
            final PullNotificationSettings pullSetting =
                    PullNotificationSettings.getInstance();
            long currentTime = System.currentTimeMillis();
            long lastPullingTryTime = pullSetting.getLastPullingTryTime();
            pullSetting.getRecentNotiTimeCreated();

            // First run ever: the stored try time is backdated by 11 hours, so with the 12-hour
            // rule below the first real pull comes about an hour later.
            if (lastPullingTryTime == 0) {
                pullSetting.setLastPullingTryTime(currentTime - 11 * 60 * 60 * 1000);
            } else if (currentTime > lastPullingTryTime + 12 * 60 * 60 * 1000 || force) {
                if(isPulling == false){
                    // lock
                    isPulling = true;

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            LauncherApplication la = LauncherApplication.getInstance();

                            NotificationData data = null;

                            // try to find filter type first
                            try {
                                // Filtered data is tried first; the result is cast to
                                // NotificationDataWithFilter for matchesFilter.
                                data = la.getHomepackbuzzClient().getApi().getPulling();
                            } catch (Exception e) {
                            }
                            // Null data, an exception above, or failing any filter switches to the
                            // fallback endpoint.
                            if(data == null || matchesFilter((NotificationDataWithFilter)data) == false) {
                                // if it fails, do fallback type...
                                try {
                                    data = la.getHomepackbuzzClient().getApi().getPullingNotificationData();
                                } catch (Exception e) {
                                    // A fallback failure returns before the try time is saved, so
                                    // the next call may try again right away.
                                    return null;
                                }
                            }


                            if (data != null) {
                                long timeCreated = data.getWhen().getTime();
                                // Unless forced, only a notification created after the last one
                                // shown is displayed; its creation time is then stored.
                                if (pullSetting.getRecentNotiTimeCreated() < timeCreated || force) {
                                    showNotification(data);
                                    handleDialog(data);
                                    pullSetting.setRecentNotiTimeCreated(timeCreated);
                                }
                            }

                            // Saved even when nothing new was shown, which starts the next 12-hour
                            // wait.
                            pullSetting.setLastPullingTryTime(System.currentTimeMillis());
                            return null;
                        }

                        private void handleDialog(NotificationData data) {
                            final LauncherApplication application = LauncherApplication.getInstance();
                            final NotificationAgreeDialogManager manager =
                                    LauncherApplication.getInstance().getNotificationAgreeDialogManager();

                            // Does nothing unless the manager says the agreement dialog should be
                            // shown.
                            if (manager.shouldShowAgreeDialog(application) == false
                                    || data == null)
                                return;

                            // Type 1 asks for the dialog with the PULLING pending type; other
                            // types ask for it plainly.
                            final boolean isGranteddNotificationType = (data != null &&
                                    data.getType() == 1);
                            if (isGranteddNotificationType == false) {
                                manager.requestShowDialog(application);
                            } else {
                                manager.requestShowDialogWithPending(application,
                                        NotificationAgreeDialogManager.PendingType.PULLING);
                            }
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Clears the lock on the main thread after doInBackground, including
                            // after its early return.
                            resetPulling(result);
                        }

                        @Override
                        protected void onCancelled() {
                            // unlock
                            isPulling = false;
                        }

                        protected void resetPulling(Void result) {
                            // unlock
                            isPulling = false;
                        }
                    }
                    .executeOnExecutor(ThreadPools.getNetworkPool());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean showNotification(NotificationData data) {
        Context context = LauncherApplication.getInstance();

        final boolean isGranteddNotificationType =
                (data.getType() == 1);
        // granted-user notifications are shown only when the notification preference is on
        boolean isNotificationEnabled =
                (!isGranteddNotificationType || LauncherPrefs.SettingsPrefs.notificationEventAlarm.getValue(context));

        if(isNotificationEnabled && data != null) {
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Runs on the task's background thread, so the blocking downloads here stay off the
			// main thread; a failed icon download just leaves out the large icon.
			Bitmap bitmap = downloadBitmap(data.getIcon());

			URI link = data.getLink();
			PendingIntent contentIntent =
			        NotificationIntents.createPendingIntent(context, link.toString());

			Time time = new Time();
			time.set(System.currentTimeMillis());
			boolean useSound = false;
			// Sound only from 08:00 to 21:59 local time.
			if(time.hour > 7 && time.hour < 22) {
				useSound = true;
			}

			Notification.Builder notのBuilder = new Notification.Builder(context.getApplicationContext());
			notのBuilder.setSmallIcon(ResourceIds.Drawable2.notification_icon);
			notのBuilder.setColor(context.getResources().getColor(ResourceIds.Color2.orange_ff5112));
			notのBuilder.setTicker(data.getText());

			if(bitmap != null)
				notのBuilder.setLargeIcon(bitmap);

			notのBuilder.setContentTitle(data.getTitle());
			notのBuilder.setWhen(Calendar.getInstance().getTimeInMillis());
			notのBuilder.setContentText(data.getText());

			// The expanded title falls back to the regular title when no extra title is given.
			String bigStyleTitle = TextUtils.isEmpty(data.getTitleMore()) ?
					data.getTitle() : data.getTitleMore();
			String summary = data.getTextMore();
			String bigPictureUrl = data.getImgMore();
			// A big picture takes precedence over big text; if its download fails, no expanded
			// style is set, even when a summary exists.
			if(!TextUtils.isEmpty(bigPictureUrl)) {
				Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
				bigPictureStyle.setBigContentTitle(bigStyleTitle);
				Bitmap bigPictureBitmap = downloadBitmap(buildImageUri(context, bigPictureUrl));
				if(bigPictureBitmap != null) {
					bigPictureStyle.bigPicture(bigPictureBitmap);
					notのBuilder.setStyle(bigPictureStyle);
				}
			} else if(!TextUtils.isEmpty(summary)) {
				Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
				bigTextStyle.setBigContentTitle(bigStyleTitle);
				// Turns the two-character sequence backslash-n sent by the server into real line
				// breaks.
				bigTextStyle.bigText(summary.replace("\\n", "\n"));
				notのBuilder.setStyle(bigTextStyle);
			}

			if(useSound)
				notのBuilder.setDefaults(Notification.DEFAULT_ALL);
			else
				notのBuilder.setDefaults(0);

			notのBuilder.setContentIntent(contentIntent);
			notのBuilder.setAutoCancel(true);
			Notification noti = notのBuilder.getNotification();

			// The server's id is used as the notification id, so a notification with a repeated id
			// replaces the earlier one.
			nm.notify(data.getId(), noti);

			// Returns true only after posting; a disabled type returns false without posting or
			// tracking.
			NotificationDisplayer.trackNotificationDisplay(context, data.getLink());
			return true;
    	}
    	return false;
    }

	private static URI buildImageUri(Context context, String bigPictureUrl) {
		// Density is formatted with Locale.US so it always uses a dot as decimal separator, e.g.
		// 2.0 becomes 2.000000.
		String scale = String.format(Locale.US, "R0x192@%fx", context.getResources().getDisplayMetrics().density);
		// The image URL is percent-encoded so it fits as a single query value.
		return URI.create(String.format(Locale.US, "http://thumbnails.example/thumb/%s/?fname=%s", scale, Uri.encode(bigPictureUrl)));
	}

	private static Bitmap downloadBitmap(URI imageUri) {
		InputStream in = null;
		Bitmap bitmap = null;
		try {
	        final URL url = imageUri.toURL();
	        final HttpURLConnection cn = (HttpURLConnection)url.openConnection();
	        cn.setDoInput(true);
	        // Connecting and reading each give up after 10 seconds; any exception, such as a
	        // timeout or a bad URL, yields null.
	        cn.setConnectTimeout(10000);
	        cn.setReadTimeout(10000);
	        cn.connect();

	        in = cn.getInputStream();
	        bitmap = BitmapFactory.decodeStream(in);
	        if (in != null) {
	            in.close();
	        }
	    } catch (Exception e) {
	        bitmap = null;
	    }
		return bitmap;
	}

    /**
     * Every filter must pass, so filters are combined with AND; an empty filter list passes and an
     * unknown type fails. Values are split on the literal "|+|", quoted because split takes a
     * regex in which + and | are special.
     */
    private static boolean matchesFilter(NotificationDataWithFilter  dataWithFilter) {
        LauncherApplication application = LauncherApplication.getInstance();
        for(NotificationDataWithFilter.NotificationDataFilter filter : dataWithFilter.getFilter()) {
            if(filter.getType().equals("NETWORK_OPERATOR")) {
                TelephonyManager telephonyManager =
                        (TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE);
                String name = telephonyManager.getNetworkOperatorName();

                if(!TextUtils.isEmpty(name)) {
                    String[] values = filter.getFilter().split(Pattern.quote("|+|"));
                    // An include filter passes on the first matching value and fails after the
                    // last value if none matched. An exclude filter fails on any match and passes
                    // after the last value. E.g. include "A|+|B" with operator B: at i=0 there is
                    // no match and it is not the last value, so the loop goes on; at i=1 B matches
                    // and the loop breaks, so this filter passes.
                    for(int i = 0; i < values.length; i++) {
                        if(name.equals(values[i].trim())) {
                            if(filter.isInclude())
                                break;
                            else
                                return false;
                        } else {
                            if(!filter.isInclude() && i == values.length - 1)
                                break;
                        }

                        if(i == values.length - 1)
                            return false;
                    }
                } else {
                    // An empty operator name fails the filter, whether it includes or excludes.
                    return false;
                }
            } else if(filter.getType().equals("APP_PACKAGE")) {
                String[] values = filter.getFilter().split(Pattern.quote("|+|"));
                for(int i = 0; i < values.length; i++) {
                    // Same include/exclude walk as above, checking whether each listed package is
                    // installed.
                    if(LauncherUtils.isPackageInstalled(application, values[i].trim())) {
                        if(filter.isInclude())
                            break;
                        else
                            return false;
                    } else {
                        if(!filter.isInclude() && i == values.length - 1)
                            break;
                    }

                    if(i == values.length - 1)
                        return false;
                }
            } else if(filter.getType().equals("LAUNCHER_VERSION")) {
                String version = application.getVersionName();
                // Compared with the exact version name; an empty name fails the filter.
                if(!TextUtils.isEmpty(version)) {
                    String[] values = filter.getFilter().split(Pattern.quote("|+|"));
                    for(int i = 0; i < values.length; i++) {
                        if(version.equals(values[i].trim())) {
                            if(filter.isInclude())
                                break;
                            else
                                return false;
                        } else {
                            if(!filter.isInclude() && i == values.length - 1)
                                break;
                        }

                        if(i == values.length - 1)
                            return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }
}
