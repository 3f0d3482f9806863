package com.quabevik.aqua.launcher.app.infobadge;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.Telephony;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.Arrays;

/**
 * The source of the unread counts: missed calls (call log) for the phone app and unread messages
 * (SMS and MMS inbox) for the messaging app. The home screen counts once its items are loaded and
 * again at each change of those providers while it runs. The apps are the system apps of the
 * DIALER and MMS kinds, as the home screen's placeholders for them resolve. A source switched off
 * in the badge settings (InfoBadgeSettings.CALL_ENABLED, SMS_ENABLED) gives its app no count; a
 * switch's change counts again.
 */
public class UnreadCountObserver extends ContentObserver implements PrefManager.PrefListener<Boolean> {
	private final Context context;

	public UnreadCountObserver(Context context) {
		// The main looper delivers onChange on the main thread, so the counting is moved to a
		// worker in update().
		super(new Handler(Looper.getMainLooper()));
		this.context = context.getApplicationContext();
	}

	public void start() {
		// Descendant URIs are watched too (true), so a change to a single call or message row is
		// seen.
		context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, this);
		context.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, this);
		context.getContentResolver().registerContentObserver(Telephony.Mms.CONTENT_URI, true, this);
		PrefManager.registerListeners(context, Arrays.asList(InfoBadgeSettings.CALL_ENABLED, InfoBadgeSettings.SMS_ENABLED), this);
	}

	public void stop() {
		// One call removes this observer from all three providers.
		context.getContentResolver().unregisterContentObserver(this);
		PrefManager.unregisterListener(context, this);
	}

	@Override
	public void onChange(boolean selfChange) {
		update();
	}

	@Override
	public void onChanged(Context context, PrefManager.Pref<Boolean> pref) {
		update();
	}

	/**
	 * Counts on a worker thread and hands the counts to InfoBadgeManager, which shows them on the
	 * apps' items.
	 */
	public void update() {
		// Each change queues its own count; nothing merges a burst of changes into one.
		ThreadPools.getGeneralPool().execute(new Runnable() {
			@Override
			public void run() {
				updateCounts();
			}
		});
	}

	private void updateCounts() {
		InfoBadgeManager manager = LauncherApplication.getInstance().getInfoBadgeManager();
		ComponentName phone = FakeItemData.SystemAppKind.findLauncherActivityFromKind(context.getPackageManager(), FakeItemData.SystemAppKind.DIALER);
		// Without the permission setBadgeCount is not called, so the app's count is left as it
		// was.
		if (phone != null && PermissionUtils.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
			// A switched-off source sets 0 instead of skipping, so an old count is cleared.
			manager.setBadgeCount(phone, !InfoBadgeSettings.CALL_ENABLED.get(context) ? 0 : count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
					String.valueOf(CallLog.Calls.MISSED_TYPE), "1"));
		}
		ComponentName messages = FakeItemData.SystemAppKind.findLauncherActivityFromKind(context.getPackageManager(), FakeItemData.SystemAppKind.MMS);
		if (messages != null && PermissionUtils.hasPermission(context, Manifest.permission.READ_SMS)) {
			// Unread SMS and MMS are added, e.g. 2 unread texts and 1 unread MMS give 3.
			manager.setBadgeCount(messages, !InfoBadgeSettings.SMS_ENABLED.get(context) ? 0 : count(Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.Inbox.READ + "=?", "0")
					+ count(Telephony.Mms.Inbox.CONTENT_URI, Telephony.Mms.Inbox.READ + "=?", "0"));
		}
	}

	// A provider the device lacks counts nothing.
	private int count(Uri uri, String selection, String... selectionArgs) {
		// Only _ID is fetched, since only the number of rows is used.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { BaseColumns._ID }, selection, selectionArgs, null);
		if (cursor == null)
			return 0;
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}
}
