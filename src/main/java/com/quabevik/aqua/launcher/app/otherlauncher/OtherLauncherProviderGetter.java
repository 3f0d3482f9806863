/*
 * Finds, off the main thread, which known launchers expose their content provider to other apps,
 * and reports the outcome to a listener on the main thread. For each kind in LauncherKindManager's
 * list it resolves that kind's authority and keeps only exported providers. A lookup that throws
 * is reported and skipped so the remaining kinds are still checked.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter.LauncherKind;
import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

public class OtherLauncherProviderGetter extends AsyncTask<Void, Void, List<OtherLauncherSelectView.LauncherInfo>> {
	
	public interface Listener {
		void onLoadingCompleted(List<OtherLauncherSelectView.LauncherInfo> data);
		void onLoadingFailed(boolean hasError);
	}
	
	private final Context context;
	private final Listener listener;
	
	public OtherLauncherProviderGetter(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected List<OtherLauncherSelectView.LauncherInfo> doInBackground(Void... params) {
		List<OtherLauncherSelectView.LauncherInfo> datas = new ArrayList<OtherLauncherSelectView.LauncherInfo>();
		
		for (LauncherKind launcherKind : LauncherKindManager.launcherKinds) {
			try {
				// Returns null when no installed provider matches the authority.
				ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(launcherKind.getAuthority(), 0);
				if(providerInfo != null && providerInfo.exported) {
					datas.add(new OtherLauncherSelectView.LauncherInfo(providerInfo, launcherKind));
				}
				
			} catch(RuntimeException e) {
				// defect report service
				LauncherApplication.getInstance().sendErrorReport(launcherKind.getAuthority(), e);
			}
		}

		return datas;
	}
	
	@Override
	protected void onPostExecute(List<OtherLauncherSelectView.LauncherInfo> result) {
		super.onPostExecute(result);
		
		// An empty list reports failure with false, and a non-empty list goes to
		// onLoadingCompleted.
		if (listener != null) {
			if (result == null) {
				listener.onLoadingFailed(true);
			} else if (result.size() == 0) {
				listener.onLoadingFailed(false);
			} else {
				listener.onLoadingCompleted(result);
			}
		}
	}
}
