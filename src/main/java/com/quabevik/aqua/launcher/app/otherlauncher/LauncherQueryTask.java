/*
 * Looks for installed launchers on a background thread by resolving each registered kind's
 * provider authority, then reports on the UI thread. Kinds are checked in registry order, and only
 * those whose provider resolves and is exported are kept, each paired with its provider info. The
 * listener gets the list when it has entries, or a done call with an error flag otherwise.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter;
import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

public class LauncherQueryTask extends AsyncTask<Void, Void, List<OtherLauncherSelectView.LauncherInfo>> {

    public static interface ResultListener {
        void onLaunchersFound(List<OtherLauncherSelectView.LauncherInfo> launchers);
        void onSearchDone(boolean error);
    }

    private final Context context;
    private final ResultListener listener;

    public LauncherQueryTask(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected List<OtherLauncherSelectView.LauncherInfo> doInBackground(Void... params) {
        return findInstalledLaunchers(params);
    }

    protected List<OtherLauncherSelectView.LauncherInfo> findInstalledLaunchers(Void... params) {
        List<OtherLauncherSelectView.LauncherInfo> foundAppLauncher = new ArrayList<OtherLauncherSelectView.LauncherInfo>();
        for (AvailableLauncherWorkspaceImporter.LauncherKind launcherKind : LauncherRegistry.launcherKinds) {
            try {
                // Flags 0 ask for no extra provider data; a null result means no provider holds
                // this authority.
                ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(launcherKind.getAuthority(), 0);

                if (providerInfo != null && providerInfo.exported) {
                    foundAppLauncher.add(new OtherLauncherSelectView.LauncherInfo(providerInfo, launcherKind));
                }
            } catch (RuntimeException e) {
                // A failure for one kind is reported with its authority, and the loop goes on to
                // the next kind.
                LauncherApplication.getInstance().reportErrorWithMessage(launcherKind.getAuthority(), e);
            }
        }
        return foundAppLauncher;
    }

    @Override
    protected void onPostExecute(List<OtherLauncherSelectView.LauncherInfo> result) {
        deliverResult(result);
    }

    protected void deliverResult(List<OtherLauncherSelectView.LauncherInfo> result) {
        super.onPostExecute(result);
        if (listener != null) {
            // A null result counts as an error; an empty list is a finished search that found
            // nothing.
            if (result == null) {
                listener.onSearchDone(true);
            } else if (result.size() == 0 ) {
                listener.onSearchDone(false);
            } else {
                listener.onLaunchersFound(result);
            }
        }
    }
}
