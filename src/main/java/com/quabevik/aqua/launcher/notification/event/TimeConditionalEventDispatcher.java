/*
 * Keeps an in-memory map from tag to NotificationEvent, sets an AlarmManager alarm for each event,
 * and on the matching alarm broadcast runs the event found under the intent's data string. The map
 * is static and only filled by schedule, so an alarm received in a process where nothing has been
 * scheduled yet finds no entry and does nothing. initDefaultEvents must run the first-run setup
 * before any trigger time is computed, since those times are based on the install time.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;

import java.util.HashMap;

public class TimeConditionalEventDispatcher extends BroadcastReceiver {
	private static HashMap<String, NotificationEvent> entries = new HashMap<String, NotificationEvent>();
	
	private static boolean initialized = false;
	
	/**
	 * Runs once per process. It schedules each default event whose matching "entered" or "shared"
	 * flag is still unset.
	 */
	public static void initDefaultEvents() {
		if (initialized) return;
		initialized = true;

		ScheduleInitializer.initIfFirstRun();
		
		boolean helpPageEntered = PullNotificationSettings.getInstance().isHelpPageEntered();
		boolean homepackBuzzEntered = PullNotificationSettings.getInstance().isHomepackBuzzEntered();
		boolean homepackShared = PullNotificationSettings.getInstance().isLastHomepackShared();
		
		if (!helpPageEntered) 
			schedule(new HelpPageEvent());
		if (!homepackBuzzEntered)
			schedule(new HomepackbuzzGuideEvent());
		if(!homepackShared)
			schedule(new HomepackShareEvent());
	}
	
	public static void schedule(NotificationEvent event) {
		final AlarmManager am = (AlarmManager) LauncherApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		long triggerTime = event.getNextTriggerTime();
		long now = System.currentTimeMillis();
		
		// Trigger times in the past, or under a second away, are moved to one second from now, so
		// the alarm still fires soon.
		if (triggerTime < now + 1000)
			triggerTime = now + 1000;
		
		if (event.isPersistent())
			am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, event.getIntervalMillis(), event.getAlarmIntent());
		else
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, event.getAlarmIntent());
		
		// A second event with the same tag replaces the first in the map.
		entries.put(event.getEventTag(), event);
	}
	
	public static void cancel(String tag) {
		// An unknown tag is ignored.
		NotificationEvent event = entries.remove(tag);
		if (event != null) {
			final AlarmManager am = (AlarmManager)LauncherApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
			am.cancel(event.getAlarmIntent());
		}
	}
	
	public static void cancelAll() {
		for (NotificationEvent event : entries.values()) {
			final AlarmManager am = (AlarmManager)LauncherApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
			am.cancel(event.getAlarmIntent());	
		}
		entries.clear();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("com.quabevik.aqua.launcher.action.ACTION_NOTIFICATION_ALARM".equals(action)) {
			// The data string is the lookup key, so it has to equal the tag the event was stored
			// under.
			String tag = intent.getData().toString();
			NotificationEvent event = entries.get(tag);
			if (event != null)
				event.execute();
		}
	}
}
