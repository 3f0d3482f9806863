/*
 * Opens the link carried by the SCREEN_EFFECT_NOTI_RECEIVED broadcast, then, for preview or
 * setting links marked as coming from a notification, logs an analytics event keyed by the link's
 * numeric id; nothing is logged without data or a valid id.
 */
package com.quabevik.aqua.launcher.gl.screeneffect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quabevik.aqua.launcher.analytics.Analytics;

public class ScreenEffectNotiBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quabevik.aqua.launcher.action.SCREEN_EFFECT_NOTI_RECEIVED".equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				
				Intent uriIntent = new Intent(Intent.ACTION_VIEW);
				uriIntent.setData(uri);
				// NEW_TASK is required because the activity is started from a receiver context
				// rather than an activity.
				uriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A failure to open the link, such as no matching activity, is ignored so the
				// logging below still runs.
				try {
					context.startActivity(uriIntent);
				} catch (Exception e) {
				}
				
				if("/screeneffect/preview".equals(uri.getPath())) {
					if ("notification".equals(uri.getQueryParameter("from"))) {
						String type = uri.getQueryParameter("type");
						Long id = notificationId(uri);
						if (id == null) {
							return;
						}
						// An invite link logs as inviter and a ready link as invitee; any other
						// type logs nothing.
						if ("invite".equals(type)) {
							Analytics.logEvent(context, "inviter", String.valueOf(id), "notification");
						} else if ("ready".equals(type)) {
							Analytics.logEvent(context, "invitee", String.valueOf(id), "notification");
						}
					}
				} else if("/screeneffect/setting".equals(uri.getPath())) {
					if ("notification".equals(uri.getQueryParameter("from"))) {
						Long id = notificationId(uri);
						if (id == null) {
							return;
						}
						Analytics.logEvent(context, "inviter", String.valueOf(id), "notification");
					}
				}
			}
		}
	}

	/** The link's numeric id, or null when it has none. */
	private static Long notificationId(Uri uri) {
		try {
			// Long.valueOf throws NumberFormatException on a null or non-numeric id, e.g. id=abc,
			// which becomes null here.
			return Long.valueOf(uri.getQueryParameter("id"));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
