/*
 * Time-conditional event that posts a notification inviting the user to the help page.
 * getTriggerAtTime works out the fire time from the first installed time, using either a resource
 * offset or a fixed hour on the next day. onEvent builds an inbox-style notification whose tap
 * opens the help page intent supplied by the intent controller. It then posts the notification,
 * sends an analytics display event and marks the help page as entered in the shared notification
 * state.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;

import com.quabevik.aqua.launcher.analytics.EasyTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.controller.IntentController;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.notification.HomepackServiceNotiState;
import com.crashlytics.android.Crashlytics;

import java.util.Calendar;

public class HelpPageEnterNotification extends TimeConditionalEvent {
	/**
	 * Used together only when the resource offset is zero: fire at 20:00 on the calendar day after
	 * first install.
	 */
	private static final int NOTIFICATION_FIRE_HOUR = 20;
	private static final int NOTIFICATION_FIRE_MINUTE = 0;
	private static final int NOTIFICATION_FIRE_DATE = 1;

	public HelpPageEnterNotification() {
		super();
	}

	@Override
	public long getTriggerAtTime() {
		Resources resources = LauncherApplication.getInstance().getResources();
		// Offset in milliseconds added to the first installed time; zero selects the fixed
		// calendar time instead.
		long triggerTimeOffset = resources.getInteger(R.integer.notifiation_time_help_page); 
		long triggerTime = 0;
		if (triggerTimeOffset == 0) {
			// Example: an install at 09:30:15 on day 5 gives 20:00:15 on day 6, because only hour
			// and minute are overwritten and seconds and milliseconds carry over.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(HomepackServiceNotiState.getInstance().getFirstInstalledTime());
			cal.set(Calendar.HOUR_OF_DAY, NOTIFICATION_FIRE_HOUR);
			cal.set(Calendar.MINUTE, NOTIFICATION_FIRE_MINUTE);
			cal.add(Calendar.DATE, NOTIFICATION_FIRE_DATE);
			triggerTime = cal.getTimeInMillis();
		} else {
			triggerTime = HomepackServiceNotiState.getInstance().getFirstInstalledTime() + triggerTimeOffset;
		}
		return triggerTime;
	}

	@Override
	public void onEvent() {
		Context context = LauncherApplication.getInstance();
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		IntentController intentControlelr = LauncherApplication.getInstance().getControllerLoader().createIntentController();
		Intent intent = intentControlelr.createNotificationHelpPageIntent(context);
		PendingIntent pendingIntent = null;
		// With request code 0, KitKat and later cancel any earlier pending intent and create a
		// fresh one; older versions update the existing one's extras in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		// Expanded layout is a title, three lines and a summary; the collapsed view uses the
		// separate title and message strings set on the builder.
		NotificationCompat.InboxStyle inBoxstyle = new NotificationCompat.InboxStyle();
		inBoxstyle.setBigContentTitle(context.getResources().getString(R.string.notification_inbox_title_go_help));
        inBoxstyle.addLine(context.getResources().getString(R.string.notification_inbox_line1_go_help));
        inBoxstyle.addLine(context.getResources().getString(R.string.notification_inbox_line2_go_help));
        inBoxstyle.addLine(context.getResources().getString(R.string.notification_inbox_line3_go_help));
        inBoxstyle.setSummaryText(context.getResources().getString(R.string.notification_inbox_message_go_help));
        
        // Stores which notification was posted last as a crash report key, so a later crash shows
        // it.
        Crashlytics.setString("last_posted_notification", "HelpPageEnterNotification.java");
        
		Notification notification = new NotificationCompat.Builder(context)
		 .setContentTitle(context.getResources().getString(R.string.notification_title_go_help))
		 .setContentText(context.getResources().getString(R.string.notification_message_go_help))
		 .setSmallIcon(R.drawable.notification_icon)
		 .setColor(context.getResources().getColor(R.color.orange_ff5112))
		 .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
		 .setPriority(Notification.PRIORITY_MAX)
		 .setTicker(context.getResources().getString(R.string.notification_ticker_go_help))
		 .setStyle(inBoxstyle)
		 .setContentIntent(pendingIntent).build();
		
		// Local wall-clock hour decides whether the notification may make noise.
		Time time = new Time();
	    time.set(System.currentTimeMillis());
	    
	    // Hours 8 through 21 get default sound, vibration and lights; from 22:00 to 07:59 it posts
	    // silently.
	    if (time.hour > 7 && time.hour < 22) {
	    	notification.defaults = Notification.DEFAULT_ALL;
	    } else {
	    	notification.defaults = 0;
	    }
	    
	    // Dismissed automatically when the user taps it.
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    
	    // Id 4 is also used by the homepack buzz and share notifications, so posting this replaces
	    // whichever of them is showing.
	    mgr.notify(4, notification);
	    EasyTracker.sendEvent(context, "noti_help", "display", "noti_page");
	    // Marked only after posting and tracking succeed, so an exception above leaves the state
	    // unchanged.
	    HomepackServiceNotiState.getInstance().setHelpPageEntered();
	}
}
