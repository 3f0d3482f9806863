/*
 * Lets a widget host decide whether incoming RemoteViews should update a hosted view.
 */
package com.quabevik.aqua.launcher.app.appwidget;

import android.widget.RemoteViews;

public interface AppWidgetViewFilter {
	boolean shouldUpdateView(LauncherAppWidgetHostView view, RemoteViews views);
}
