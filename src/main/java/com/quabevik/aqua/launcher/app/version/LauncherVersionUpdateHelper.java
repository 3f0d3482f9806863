/*
 * Runs one-off data migrations when the launcher is upgraded from one version code to another. The
 * constructor fills a list of VersionUpdateData steps in ascending version order. updateValues
 * then repeatedly asks for the first step above the last applied version and at or below the
 * target, runs it, and stops when none is left, so each qualifying step runs once and in order.
 */
package com.quabevik.aqua.launcher.app.version;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LauncherVersionUpdateHelper {
    private final List<VersionUpdateData> versionDataList;

    private Context context;

    public LauncherVersionUpdateHelper(Context context) {
        versionDataList = new ArrayList<VersionUpdateData>();
        this.context = context;
        initVersionData();
    }

    private void initVersionData() {
        versionDataList.add(new Version1_5_1_4(context));
        versionDataList.add(new Version1_5_1_12(context));
        versionDataList.add(new Version1_5_2_0(context));
        versionDataList.add(new Version1_5_2_8(context));
        versionDataList.add(new Version1_5_2_11(context));
        versionDataList.add(new Version1_6_2_0(context));
        versionDataList.add(new Version1_7_0_0(context));
    }

    public void updateValues(int oldVersion, int newVersion) {
        int lastVersion = oldVersion;
        VersionUpdateData versionData;
        do {
            versionData = getNextVersionData(lastVersion, newVersion);
            if(versionData != null) {
                lastVersion = versionData.getVersion();
                versionData.update();
            }
        } while(versionData != null);
    }

    /**
     * Depends on the list staying sorted. From old 1050112 to new 1060200 it yields 1050200,
     * 1050208, 1050211 and 1060200, then null.
     */
    private VersionUpdateData getNextVersionData(int lastVersion, int newVersion) {
        for(VersionUpdateData data : versionDataList) {
            if(data.getVersion() > lastVersion && data.getVersion() <= newVersion) {
                return data;
            }
        }
        return null;
    }
}
