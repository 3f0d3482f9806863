/*
 * HomepackExporter that writes to the given file through the parent constructor unchanged. Its
 * only difference is that the animated icon size caching step does nothing.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.os.Handler;

import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.Workspace;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HomepackZipArchiver extends HomepackExporter {

    public HomepackZipArchiver(File file, Context context, Handler handler, WorkspaceView workspaceView, Workspace workspace, XHomepack xHomepack, List<File> excludedIconFiles, Map<AppWidgetItem, byte[]> appWidgetConfigs) {
        super(file, context, handler, workspaceView, workspace, xHomepack, excludedIconFiles, appWidgetConfigs);
    }

    /**
     * Left empty, so whatever the parent does in this step is skipped for archives built here.
     */
    @Override
    protected void cacheAnimatedIconSize(String animatedUri) {
        // do nothing
    }
}
