/*
 * Builds and posts a system notification from a server-sent NotificationData, then logs an
 * analytics "show" event. showNotification downloads the icon and, if one is given, a thumbnail of
 * the big picture. It picks a big-picture or big-text layout and turns sound and vibration on or
 * off by the hour. It posts the notification under the data's id and then calls
 * trackNotificationDisplay. That method reads the analytics fields from the ua_* query parameters
 * of the notification's link. Images are fetched by downloadBitmap, which returns null on any
 * failure, so a notification is still shown without them.
 */
package com.quabevik.aqua.launcher.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationData;
import com.quabevik.aqua.launcher.analytics.Analytics;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.notification.NotificationIntents;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.util.StringUtils;

public class NotificationDisplayer {
	private static final String TAG = NotificationDisplayer.class.getSimpleName();
	
	/**
	 * Returns false only for null data or a type 1 notification whose setting is off, and true
	 * once the notification has been posted and tracked.
	 */
	public static boolean showNotification(NotificationData data) {
		Context context = LauncherApplication.getInstance();
		
		if (data == null)
			return false;
		
		// type 1 notifications are shown only while the event alarm setting is on
		if (data.getType() == 1) {
			boolean enabledOption = LauncherSettings.SettingsPrefs.notificationEventAlarm.getValue(context);
			if (!enabledOption)
				return false;
		}
		
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download runs on the calling thread. A null icon URI or a failed fetch gives null,
		// so the large icon is simply skipped below.
		Bitmap bitmap = downloadBitmap(data.getIcon());
		PendingIntent pendingIntent = NotificationIntents.createPendingIntent(context, data.getLink().toString());
		Time time = new Time();
		time.set(System.currentTimeMillis());
		// sound and vibration only between 8:00 and 21:59
		boolean bDefaults = (time.hour > 7 && time.hour < 22);
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
        builder.setSmallIcon(ResourceIds.Drawable2.notification_icon);
        builder.setColor(context.getResources().getColor(ResourceIds.Color2.orange_ff5112));

		if (bitmap!=null)
			builder.setLargeIcon(bitmap);

		String title = data.getTitle();
		String text = data.getText();
		String ticker = data.getTicker();
		// The expanded title falls back to the normal title when no separate one is given.
		String bigTitle = TextUtils.isEmpty(data.getTitleMore()) ? title : data.getTitleMore();
		String bigText = data.getTextMore();
		String bigPictureUrl = data.getImgMore();
		
		builder.setContentTitle(title);
		builder.setWhen(Calendar.getInstance().getTimeInMillis());
		builder.setContentText(text);

		// A picture URL takes precedence over the expanded text. If the picture download fails, no
		// style is set at all, and the text style is not used in its place.
		if (!TextUtils.isEmpty(bigPictureUrl)) {
			Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
			bigPictureStyle.setBigContentTitle(bigTitle);
			// The raw URL is not fetched directly: it is wrapped in a thumbnail-service URL sized
			// for the screen density.
			Bitmap bigPicture = downloadBitmap(buildThumbnailUri(context, bigPictureUrl));
			if (bigPicture != null) {
				bigPictureStyle.bigPicture(bigPicture);
				builder.setStyle(bigPictureStyle);
			}
		}
		else if (!TextUtils.isEmpty(bigText)) {
			Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
			bigTextStyle.setBigContentTitle(bigTitle);
			// Turns the two-character sequence backslash-n from the server into a real line break,
			// so "a\nb" spans two lines.
			bigText = bigText.replace("\\n", "\n");
			bigTextStyle.bigText(bigText);
			builder.setStyle(bigTextStyle);
		}
		
		// If there is no ticker, the content text is shown as the ticker.
		if (!TextUtils.isEmpty(ticker))
			builder.setTicker(ticker);
		else
			builder.setTicker(text);
		
		if (bDefaults) 
			builder.setDefaults(-1);
		else
			builder.setDefaults(0);
		
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		
		Notification n = builder.getNotification();
		// Posting again with the same id replaces the earlier notification instead of adding a
		// second one.
		manager.notify(data.getId(), n);
		trackNotificationDisplay(context, data.getLink());
		
		return true;
	}
	
	private static URI buildThumbnailUri(Context context, String url) {
		final float density = context.getResources().getDisplayMetrics().density;
		String thumbOption = String.format(Locale.US, "R0x192@%fx", density);
		String thumbSource = String.format(Locale.US, "http://t1.daumcdn.net/thumb/%s/?fname=%s", thumbOption, Uri.encode(url));
		return URI.create(thumbSource);
	}
	
	/**
	 * Returns null when the URI is null, the connection or read throws, or the stream cannot be
	 * decoded as an image.
	 */
	private static Bitmap downloadBitmap(URI uri) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection)uri.toURL().openConnection();
			conn.setDoInput(true);
			conn.connect();
			bitmap = BitmapFactory.decodeStream(conn.getInputStream());
		} catch (Exception e) {
			// a failed download just leaves the image out
		}
		return bitmap;
	}
	
	/**
	 * Logs a "show" event built from the ua_* query parameters of the notification link.
	 */
	public static void trackNotificationDisplay(Context context, URI link) {
		Map<String, String> query = new HashMap<String, String>();
		try {
			// A null link or a link without a query throws here and is caught, which leaves the
			// map empty so the method returns early.
			String[] queryStrings = link.getQuery().split("&");
			for (String qs : queryStrings) {
				// Pairs without a value are skipped. In "k=a=b" only "a" is kept as the value of
				// k.
				String[] split = qs.split("=");
				if (split.length < 2)
					continue;
				query.put(split[0], URLDecoder.decode(split[1], "UTF-8"));
			}
		} catch (Exception e) { /* an unreadable query leaves the map incomplete */ }
		
		String category = query.get("ua_c");
		String action = query.get("ua_a");
		String label = query.get("ua_l");
		String valueString = query.get("ua_v");
		
		// Category, action and label must all be non-blank. The label is required but is not
		// passed on, because the event is always logged with the label "show".
		if (!StringUtils.hasText(category) || !StringUtils.hasText(action) || !StringUtils.hasText(label))
			return;

		// A missing ua_v logs the value 0. For example, "ua_c=c1&ua_a=a1&ua_l=l1&ua_v=3" logs
		// category c1, action a1, label "show", value 3.
		long value = StringUtils.hasText(valueString) ? Long.valueOf(valueString) : 0;
		Analytics.logEvent(context, category, action, "show", value);
	}
}
