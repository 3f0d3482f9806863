/*
 * Shows a one-time notification that opens HomepackbuzzActivity, timed as a fixed delay after the
 * install time. execute picks one of three text variants at random. It builds the notification
 * with a bundled picture in big-picture style when that image decodes, and falls back to a plain
 * notification otherwise. It then posts under id 4, logs the chosen variant string and marks the
 * event as entered, so the dispatcher stops scheduling it.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.format.Time;

import com.quabevik.aqua.launcher.analytics.Analytics;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class HomepackbuzzGuideEvent extends NotificationEvent {

	/**
	 * The four arrays are parallel: one index selects the title, message, ticker and guide string
	 * of the same variant.
	 */
	private static final int[] titleResIds = new int[] {
			ResourceIds.StringIds.notification_title_first_access_homepackbuzz1,
			ResourceIds.StringIds.notification_title_first_access_homepackbuzz2,
			ResourceIds.StringIds.notification_title_first_access_homepackbuzz3,
	};
	
	private static final int[] messageResIds = new int[] {
			ResourceIds.StringIds.notification_message_first_access_homepackbuzz1,
			ResourceIds.StringIds.notification_message_first_access_homepackbuzz2,
			ResourceIds.StringIds.notification_message_first_access_homepackbuzz3,
	};

	private static final int[] tickerResIds = new int[] {
			ResourceIds.StringIds.notification_ticker_first_access_homepackbuzz1,
			ResourceIds.StringIds.notification_ticker_first_access_homepackbuzz2,
			ResourceIds.StringIds.notification_ticker_first_access_homepackbuzz3,
	};
	
	private static final String[] guideStrings = new String[] {
			"string1",
			"string2",
			"string3",
	};
	
	
	@Override
	public long getNextTriggerTime() {
		// A resource integer in milliseconds added to the install time. A time already past is
		// moved to one second from now by the dispatcher.
		return LauncherApplication.getInstance().getResources().getInteger(ResourceIds.Integer.notifiation_time_homepackbuzz_enter) 
				+ PullNotificationSettings.getInstance().getFirstInstalledTime();
	}

	@SuppressLint("NewApi")
	@Override
	public void execute() {
		
		// Math.random is in [0, 1), so the index is 0 to length-1. For example, 0.7 * 3 = 2.1
		// gives 2.
		int index = (int) (Math.random() * titleResIds.length);
		
		// fall back to the first variant when the arrays differ in length
		if (titleResIds.length > tickerResIds.length || titleResIds.length > messageResIds.length 
				|| titleResIds.length > guideStrings.length) {
			index = 0;
		}
		
		int notiTitleId = titleResIds[index];
		int notiMsgId = messageResIds[index];
		int notiTickerId = tickerResIds[index];
		String guideStr = guideStrings[index];
			
		final Context context = LauncherApplication.getInstance();
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The explicit class decides which activity opens. NEW_TASK lets it start outside an
		// existing activity task, and SINGLE_TOP reuses an instance already on top.
		Intent intent = new Intent("com.quabevik.aqua.launcher.web.intent.action.SHOW").setClass(context,
				HomepackbuzzActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The extras tell the activity that it was opened from this notification and which variant
		// was shown.
		intent.putExtra("event_homepack_guide_noti", true);
		intent.putExtra("event_homepack_guide_noti_str_type", guideStr);

		PendingIntent pendingIntent = null;
		
		// From KitKat on, an existing pending intent with request code 0 is cancelled and
		// replaced. Older versions update it in place.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			 pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		else
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		int iconResourceID = getVariousIconResId();
		
        Bitmap srcResourceBitmap = null;
		// Throwable also catches OutOfMemoryError while decoding. A null bitmap then leads to the
		// plain notification below.
		try {
			srcResourceBitmap = BitmapFactory.decodeResource(context.getResources(), iconResourceID);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		Notification.Builder builder = new Notification.Builder(context)
			.setSmallIcon(ResourceIds.Drawable2.notification_icon)
			.setColor(context.getResources().getColor(ResourceIds.Color2.orange_ff5112))
			.setContentTitle(context.getResources().getString(notiTitleId))
			.setTicker(context.getResources().getString(notiTickerId))
			.setContentText(context.getResources().getString(notiMsgId))
			.setContentIntent(pendingIntent);
		
		Notification n = null;
		
		// Maximum priority is set only when the picture is shown.
		if (srcResourceBitmap != null) {
			builder.setPriority(Notification.PRIORITY_MAX);
			
			// Passing the builder ties the style to it, so building through the style gives the
			// full notification with the picture.
			Notification.BigPictureStyle bigPicStyle = new Notification.BigPictureStyle(builder);
			
			n = bigPicStyle.bigPicture(srcResourceBitmap)
			.setBigContentTitle(context.getResources().getString(notiTitleId))
			.setSummaryText(context.getResources().getString(notiMsgId))
			.build();
		}
		else
			n = builder.build();
		
		
		Time time = new Time();
		time.set(System.currentTimeMillis());
		// The hour range 8 to 21 turns on sound, vibration and lights (-1). Other hours set none
		// (0).
		boolean bDefault = time.hour > 7 && time.hour < 22;
		n.defaults = bDefault ? -1 : 0;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Id 4 is shared with HelpPageEvent, so a later post replaces the earlier one.
		mNotificationManager.notify(4, n);
		
		// The analytics label is the chosen variant's guide string, so display counts split by
		// variant.
		Analytics.logEvent(context, "noti_homepackbuzz", "display", guideStr);
					
		PullNotificationSettings.getInstance().markHomepackBuzzEntered();
	}
	
	private int getVariousIconResId() {
		return ResourceIds.Drawable2.notification_various_homepacks;
	}
	
}
