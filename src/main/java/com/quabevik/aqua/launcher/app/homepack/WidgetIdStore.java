/*
 * Holds the widget ids and placements that belong to a home backup. setWidgetIds merges a new id
 * list into the held ids and then prunes them, deleting each dropped id from the workspace's
 * AppWidgetHost. deleteAllWidgets frees every held id. Placements are matched by cell rectangle.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.appwidget.AppWidgetHost;
import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;

import java.util.ArrayList;

public class WidgetIdStore {

	public static String WIDGET_ID_FILE_NAME = "homepack_widget_id.dat";
	public static String BACKUP_TEMP_DIR = "backup_temp";

	private ArrayList<WidgetPlacement> placements;
	private ArrayList<Integer> widgetIds;
	private Context context;

	public WidgetIdStore(Context context) {
		this.context = context;
		placements = new ArrayList<WidgetPlacement>();
		widgetIds = new ArrayList<Integer>();
	}
	
	/**
	 * Removes ids from the front until the list is empty, freeing each one on the host.
	 */
	public void deleteAllWidgets() {
		AppWidgetHost host = LauncherApplication.getInstance().getWorkspaceView().getAppWidgetHost(); 
		while(widgetIds.size() > 0) {
			host.deleteAppWidgetId(widgetIds.remove(0));
		}
	}
	
	/**
	 * Merge then prune. Held {1,2} with ids {2,3} becomes {1,2,3}, then 1 is removed and freed,
	 * leaving {2,3}. Without a workspace or host, only the merge happens.
	 */
	public void setWidgetIds(ArrayList<Integer> ids) {
		int count = ids.size();
		
		for(int i = 0; i < count; i++) {
			int id = ids.get(i);
			if(!widgetIds.contains(id))
				widgetIds.add(id);
		}
		
		WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
		if(workspaceView != null) {
			AppWidgetHost appWidgetHost = workspaceView.getAppWidgetHost();
			if(appWidgetHost != null) {
				for(int j = widgetIds.size() - 1; j >= 0; j--) {
					int id = widgetIds.get(j);
					if(!ids.contains(id)) {
						widgetIds.remove(j);
						appWidgetHost.deleteAppWidgetId(id);
						// Walks backwards so removing does not shift the indexes still to visit.
					}
				}
			}
		}
	}
	
	/**
	 * An id is available only while the store does not hold it.
	 */
	public Boolean isWidgetIdAvailable(int widgetId) {
		if(widgetIds.contains(widgetId))
			return false;
		
		return true;
	}

	public void addPlacement(WidgetPlacement placement) {
		// WidgetPlacement does not override equals, so this only rejects the same instance added
		// twice.
		if(!placements.contains(placement)) {
			placements.add(placement);
		} 
	}
	
	/**
	 * Returns and removes the first placement whose cell rect equals the item's, or null if none
	 * matches.
	 */
	public WidgetPlacement removePlacement(AppWidgetItem item) {
		WidgetPlacement ret = null;
		int index = -1;
		int count = placements.size();
		for(int i = 0; i < count; i++) {
			WidgetPlacement wp = placements.get(i);
			if(wp.matchesCell(item.getCellRect())) {
				index = i;
				ret = wp;
				break;
			}
		}
		
		if(index != -1)
			placements.remove(index);
		
		return ret;
	}
	
	public boolean isPlacementsEmpty() {
		if(placements.size() < 1)
			return true;
		
		return false;
	}
}
