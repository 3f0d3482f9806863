/*
 * Holds the homepack ids returned by the application's downloaded-homepack DAO, loading them in
 * the constructor and replacing the whole list on each refresh().
 */
package com.quabevik.aqua.launcher.app.homepack;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.List;

public class InstalledHomepackIds {

    private List<Long> installedHomepackIds;

    public InstalledHomepackIds() {
        refresh();
    }

    public void refresh() {
        installedHomepackIds = LauncherApplication.getInstance().getDownloadHomepackIdDao().findAll();
    }

}
