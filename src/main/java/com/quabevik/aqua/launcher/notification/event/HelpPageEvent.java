/*
 * Shows a one-time notification that opens the help page, timed relative to the recorded install
 * time. getNextTriggerTime is used by the dispatcher to set the alarm, and execute runs when that
 * alarm fires. execute posts an inbox-style notification under id 4, logs a display event and
 * marks the help page as entered, so TimeConditionalEventDispatcher.initDefaultEvents stops
 * scheduling it.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.format.Time;

import com.quabevik.aqua.launcher.analytics.Analytics;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.Calendar;

public class HelpPageEvent extends NotificationEvent {

	@Override
	public long getNextTriggerTime() {
		// The configured delay is a resource integer in milliseconds that is added to the install
		// time.
		long extraTime = LauncherApplication.getInstance().getResources().getInteger(ResourceIds.Integer.notifiation_time_help_page);
		
		// without a configured delay, fire at 20:00 on the day after installation
		if (extraTime == 0) {
			// Only the hour and minute are overwritten, so seconds and milliseconds carry over. An
			// install at 15:42:10 gives 20:00:10 on the next day. A time already past is moved to
			// one second from now by the dispatcher.
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(PullNotificationSettings.getInstance().getFirstInstalledTime());
			time.set(Calendar.HOUR_OF_DAY, 20);
			time.set(Calendar.MINUTE, 0);
			time.add(Calendar.DAY_OF_MONTH, 1);
			return time.getTimeInMillis();
		}
		
		return extraTime + PullNotificationSettings.getInstance().getFirstInstalledTime();
	}

	@Override
	public void execute() {
		final LauncherApplication application = LauncherApplication.getInstance();
		NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = application.getHomepackStore().createHelpNotificationFactory().createHelpIntent(application);
		PendingIntent pendingIntent = null;
		// From KitKat on, any existing pending intent with request code 0 is cancelled and
		// replaced. Older versions update the extras of the existing one instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			 pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		else
			pendingIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		
		Notification n = null;
		
		// The expanded view shows a title, three fixed lines and a summary, all from string
		// resources.
		Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
		inboxStyle.setBigContentTitle(application.getResources().getString(ResourceIds.StringIds.notification_inbox_title_go_help));
		inboxStyle.addLine(application.getResources().getString(ResourceIds.StringIds.notification_inbox_line1_go_help));
		inboxStyle.addLine(application.getResources().getString(ResourceIds.StringIds.notification_inbox_line2_go_help));
		inboxStyle.addLine(application.getResources().getString(ResourceIds.StringIds.notification_inbox_line3_go_help));
		inboxStyle.setSummaryText(application.getResources().getString(ResourceIds.StringIds.notification_inbox_message_go_help));
		
        // PRIORITY_MAX and the launcher icon as the large icon are set together here, and the
        // notification is built in the same chain.
        n= new Notification.Builder(application)
			.setContentTitle(application.getResources().getString(ResourceIds.StringIds.notification_title_go_help))
			.setContentText(application.getResources().getString(ResourceIds.StringIds.notification_message_go_help))
			.setSmallIcon(ResourceIds.Drawable2.notification_icon)
			.setColor(application.getResources().getColor(ResourceIds.Color2.orange_ff5112))
			.setLargeIcon(BitmapFactory.decodeResource(application.getResources(), ResourceIds.Drawable2.ic_launcher))
			.setPriority(Notification.PRIORITY_MAX)
			.setTicker(application.getResources().getString(ResourceIds.StringIds.notification_ticker_go_help)) 
			.setStyle(inboxStyle)
			.setContentIntent(pendingIntent)
			.build();
        
		Time time = new Time();
		time.set(System.currentTimeMillis());
		// The hour range 8 to 21 turns on every default (-1): sound, vibration and lights. Other
		// hours set none (0).
		boolean bDefault = time.hour > 7 && time.hour < 22;
		n.defaults = bDefault ? -1 : 0;
		// Auto-cancel removes the notification once it is tapped.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// Id 4 is also used by HomepackbuzzGuideEvent, so whichever of the two is posted later
		// replaces the other.
		manager.notify(4, n);
		
		Analytics.logEvent(application, "noti_help", "display", "noti_page");
		
		// Recording this keeps initDefaultEvents from scheduling the event again on later starts.
		PullNotificationSettings.getInstance().markHelpPageEntered();
	}
}
