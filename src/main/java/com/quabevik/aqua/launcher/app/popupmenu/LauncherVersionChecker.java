/*
 * Update listener that reports no update available and auto-update off, ignoring its arguments,
 * and offers only a manual check. checkLauncherVersion starts an UpdateChecker whose callbacks
 * show an update dialog for a newer version, or a long toast when the version is the same or the
 * check fails.
 */
package com.quabevik.aqua.launcher.app.popupmenu;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.feature.LauncherUpdateListener;
import com.quabevik.aqua.launcher.app.update.UpdateChecker;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

public class LauncherVersionChecker implements LauncherUpdateListener {

    @Override
    public boolean isUpdateAvailable(Context context, String version) {
        return false;
    }

    @Override
    public boolean isAutoUpdateEnabled() {
        return false;
    }

    @Override
    public void checkLauncherVersion(final Context context) {
        // The context is captured by the callbacks, which use it for the dialog and the toasts.
        new UpdateChecker(context, new UpdateChecker.UpdateCheckListener() {

            @Override
            public void onNewVersionDetected(int newVersionCode, String newVersionName, String updateNote, String downloadUrl) {
                LauncherApplication.getInstance().showUpdateDialog(
                        context,
                        newVersionCode,
                        newVersionName,
                        downloadUrl
                );
            }

            @Override
            public void onCheckCompleteButSame() {
                LauncherUtils.showLongToast(context, ResourceIds.StringIds.check_launcher_version_result_same);
            }

            @Override
            public void onCheckFailed(Throwable t) {
                LauncherUtils.showLongToast(context, ResourceIds.StringIds.check_launcher_version_result_failed);
            }

        }).checkForUpdate();
    }
}
