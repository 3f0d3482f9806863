/*
 * Time-conditional event that posts a notification leading to the homepack buzz web activity. It
 * fires at the first installed time plus a resource offset. onEvent picks one of three text
 * variants at random and attaches a big picture when the image decodes. It posts the notification,
 * reports the chosen variant to analytics and marks homepack buzz as entered in the shared state.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;

import com.quabevik.aqua.launcher.analytics.EasyTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.notification.HomepackServiceNotiState;
import com.crashlytics.android.Crashlytics;

public class HomepackBuzzEnterNotification extends TimeConditionalEvent {
	
	/**
	 * Parallel arrays: index i in titleIds, messageIds, tickerIds and eventLabels together form
	 * one text variant.
	 */
	private static final int[] titleIds = new int[] { 
		R.string.notification_title_first_access_homepackbuzz1,
		R.string.notification_title_first_access_homepackbuzz2,
		R.string.notification_title_first_access_homepackbuzz3 	
	};
	private static final int[] messageIds = new int[] { 
		R.string.notification_message_first_access_homepackbuzz1,
		R.string.notification_message_first_access_homepackbuzz2,
		R.string.notification_message_first_access_homepackbuzz3 	
	};
	private static final int[] tickerIds = new int[] { 
		R.string.notification_ticker_first_access_homepackbuzz1,
		R.string.notification_ticker_first_access_homepackbuzz2,
		R.string.notification_ticker_first_access_homepackbuzz3 	
	};
	private static final String[] eventLabels = new String[] { 
		"string1",
		"string2",
		"string3"
	};
	
	
	public HomepackBuzzEnterNotification() {
		super();
	}

	@Override
	public long getTriggerAtTime() {
		Resources resources = LauncherApplication.getInstance().getResources();
		long triggerTimeOffset = resources.getInteger(R.integer.notifiation_time_homepackbuzz_enter); 
		long triggerTime = 0;
		// Unlike the help page event, a zero offset has no special case and simply fires at the
		// first installed time.
		triggerTime = HomepackServiceNotiState.getInstance().getFirstInstalledTime() + triggerTimeOffset;
		return triggerTime;
	}

	@SuppressLint("NewApi")
	@Override
	public void onEvent() {
		// Math.random is in [0, 1), so with three titles the pick is 0, 1 or 2.
		int randomPick = (int)(Math.random() * titleIds.length);
		// If any companion array is shorter than titleIds, the pick falls back to 0 so every
		// lookup below stays in bounds.
		randomPick = titleIds.length > tickerIds.length || titleIds.length > messageIds.length || titleIds.length > eventLabels.length ? 0 : randomPick;

		int titleResId = titleIds[randomPick];
		int messageResId = messageIds[randomPick];
		int tickerResId = tickerIds[randomPick];
		String eventLabel = eventLabels[randomPick];
		
		Context context = LauncherApplication.getInstance();
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Explicit component plus NEW_TASK is required to start an activity from the application
		// context; SINGLE_TOP reuses the activity if it is already on top.
		Intent constIntent = new Intent("com.quabevik.aqua.launcher.web.intent.action.SHOW")
			.setClass(context, HomepackbuzzActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Extras tell the activity it was opened from this notification and which text variant was
		// shown.
		constIntent.putExtra("event_homepack_guide_noti", true);
		constIntent.putExtra("event_homepack_guide_noti_str_type", eventLabel);
		
		PendingIntent pendingIntent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			pendingIntent = PendingIntent.getActivity(context, 0, constIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(context, 0, constIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		Bitmap notiImage = null;
		// Catching Throwable also covers OutOfMemoryError, leaving notiImage null so the plain
		// notification is posted instead.
		try { 
			notiImage = BitmapFactory.decodeResource(context.getResources(), getNotiDrawble());
		} catch (Throwable e) {
			 e.printStackTrace();
		} 
		
        Crashlytics.setString("last_posted_notification", "HomepackBuzzEnterNotification.java");        
        NotificationCompat.Builder builder= new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.notification_icon)
            .setColor(context.getResources().getColor(R.color.orange_ff5112))
			.setContentTitle(context.getResources().getString(titleResId))
			.setTicker(context.getResources().getString(tickerResId))
			.setContentText(context.getResources().getString(messageResId))
			.setContentIntent(pendingIntent);
		
		Notification notification = null;
		
		// Only the image variant gets maximum priority and a big picture style repeating the same
		// title and message; without an image the builder's default priority applies.
		if (notiImage != null) {
			builder .setPriority(Notification.PRIORITY_MAX);
			NotificationCompat.BigPictureStyle expandendContentStyle =
			        new NotificationCompat.BigPictureStyle(builder)
			        .bigPicture(notiImage)
			        .setBigContentTitle(context.getResources().getString(titleResId))
			        .setSummaryText(context.getResources().getString(messageResId));
			notification = expandendContentStyle.build();
		} else {
			notification = builder.build();
		}		
		
		
		Time time = new Time();
	    time.set(System.currentTimeMillis());
	    
	    // Sound, vibration and lights only from 08:00 to 21:59, otherwise silent.
	    if (time.hour > 7 && time.hour < 22) {
	    	notification.defaults = Notification.DEFAULT_ALL;
	    } else {
	    	notification.defaults = 0;
	    }
	    
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;

	    // Shares id 4 with the other notifications here, replacing any of them that is showing.
	    mgr.notify(4, notification);
	    
	    // The label records which of the three variants was displayed.
	    EasyTracker.sendEvent(context, "noti_homepackbuzz", "display", eventLabel);
	    HomepackServiceNotiState.getInstance().setHomepackBuzzEntered();
	}
	
	private int getNotiDrawble() {
		return R.drawable.notification_various_homepacks;
	}
}
