package com.quabevik.aqua.launcher.app.appwidget;

import android.widget.RemoteViews;

/**
 * Lets the host decide how new RemoteViews reach a widget view. The return value tells whether the
 * UI was updated.
 */
public interface AppWidgetUpdateCallback {
	
	/**
	 * requested to update a widget host view with new remote views
	 * @param appWidgetHostView
	 * @param remoteViews
	 * @return true, if update ui
	 */
	public boolean updateAppWidget(LauncherAppWidgetHostView appWidgetHostView, RemoteViews remoteViews);
	
}
