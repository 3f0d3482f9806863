/*
 * Tracks the app widget ids and grid positions recorded in the revert snapshot. The id list
 * decides which widgets may be deleted, and deleteWidget drains it into
 * AppWidgetHost.deleteAppWidgetId. The SimpleAppWidgetItem list is consumed one item per matching
 * cell rect until it is empty, which isRevertWidgetComplete reports.
 */
package com.quabevik.aqua.launcher.app.reverthomepack;

import android.appwidget.AppWidgetHost;
import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;

import java.util.ArrayList;

public class RevertWidgetManager {
	private static final String TAG = "RevertWidgetManager";

	private ArrayList<SimpleAppWidgetItem> revertAbleWidgetSimpleItems;
	private ArrayList<Integer> revertAbleWidgetIds;
	public static String WIDGET_IDS_FILE_NAME = "homepack_widget_id.dat";
	public static String REVERT_DATA_DIR = "backup_temp";
	private Context context;

	public RevertWidgetManager(Context context) {
		this.context = context;
		revertAbleWidgetSimpleItems = new ArrayList<SimpleAppWidgetItem>();
		revertAbleWidgetIds = new ArrayList<Integer>();
	}

	/**
	 * Takes ids from the front until the list is empty, releasing each one from the host.
	 */
	public void deleteWidget() {
		AppWidgetHost host = LauncherApplication.getInstance().getWorkspaceView().getAppWidgetHost();
		while (revertAbleWidgetIds.size() > 0) {
			int appWidgetId = revertAbleWidgetIds.remove(0);
			host.deleteAppWidgetId(appWidgetId);
		}
	}

	/**
	 * Merges the given ids without duplicates. Then, when a host is available, it drops stored ids
	 * that are not in the new list and deletes them from the host. Each outer pass removes at most
	 * one stale id, so at most addSize are removed. Example: stored {1, 2} with new {2, 3} becomes
	 * {1, 2, 3}; the first pass removes and deletes 1, and the second finds nothing.
	 */
	public void setRevertWidgetIds(ArrayList<Integer> appWidgetIds) {
		int addSize = appWidgetIds.size();
		for (int i = 0; i < addSize; i++) {
			int id = appWidgetIds.get(i).intValue();
			if (!revertAbleWidgetIds.contains(id)) {
				revertAbleWidgetIds.add(id);
			}
		}

		WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
		if(workspaceView != null){
			AppWidgetHost host = workspaceView.getAppWidgetHost();
			if (host != null) {
				for (int ai = 0; ai < addSize; ai++) {
					int allsize = revertAbleWidgetIds.size();
					for (int ri = 0; ri < allsize; ri++) {
						int id = revertAbleWidgetIds.get(ri).intValue();
						if (!appWidgetIds.contains(id)) {
							revertAbleWidgetIds.remove(ri);
							host.deleteAppWidgetId(id);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * True for any id not tracked here.
	 */
	public Boolean isDeleteAbleWidgetId(int appWidgetId) {
		if (revertAbleWidgetIds.contains(appWidgetId)) {
			return false;
		}
		return true;
	}
	
	public void setSimpleWidgetItem(SimpleAppWidgetItem item){
		if(!revertAbleWidgetSimpleItems.contains(item)){
			revertAbleWidgetSimpleItems.add(item);
		}
	}

	/**
	 * Returns and removes the first item whose cell and span equal the widget's cell rect, or
	 * returns null when none match.
	 */
	public SimpleAppWidgetItem getSimpleWidgetItem(AppWidgetItem item) {
        SimpleAppWidgetItem revertItem = null;
        int size = revertAbleWidgetSimpleItems.size();
        int index = -1;
        for(int i = 0 ; i < size ; i ++){
        	SimpleAppWidgetItem simpleItem = revertAbleWidgetSimpleItems.get(i);
        	if(simpleItem.equalsCellRect(item.getCellRect())){
        		revertItem = simpleItem;
        		index = i;
        		break;
        	}
        }
        
        if(index != -1){
        	revertAbleWidgetSimpleItems.remove(index);
        }
		return revertItem;
	}
	
	public boolean isRevertWidgetComplete(){
	    return (revertAbleWidgetSimpleItems.size() < 1) ? true : false; 
	}
}
