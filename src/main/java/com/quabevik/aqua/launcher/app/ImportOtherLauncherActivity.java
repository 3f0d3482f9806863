package com.quabevik.aqua.launcher.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quabevik.aqua.launcher.app.installwizard.OtherLauncherWorkspaceMerger;
import com.quabevik.aqua.launcher.app.otherlauncher.OtherLauncherProviderGetter;
import com.quabevik.aqua.launcher.app.otherlauncher.OtherLauncherSelectView;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.List;

/**
 * Advanced settings → "import other launcher". Lists the installed launchers whose favourites
 * provider this app can read; the chosen one's items are appended to the home screen as new
 * panels (OtherLauncherWorkspaceMerger saves them), the home screen reloads and the result is
 * RESULT_OK. With no readable launcher, or on failure, a toast is shown and the result is
 * RESULT_CANCELED.
 */
public class ImportOtherLauncherActivity extends Activity {

	private OtherLauncherSelectView selectView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		selectView = new OtherLauncherSelectView(this);
		selectView.setTitleResId(ResourceIds.StringIds.import_another_launcher_workspace_title);
		selectView.setDescriptionVisible(View.VISIBLE);
		setContentView(selectView);

		selectView.setOnLauncherInfoClickListener(new OtherLauncherSelectView.OnLauncherInfoClickListener() {
			@Override
			public void onLauncherInfoClick(OtherLauncherSelectView.LauncherInfo launcherInfo) {
				importWorkspace(launcherInfo);
			}
		});

		new OtherLauncherProviderGetter(this, new OtherLauncherProviderGetter.Listener() {
			@Override
			public void onLoadingCompleted(List<OtherLauncherSelectView.LauncherInfo> data) {
				selectView.setList(data);
			}

			@Override
			public void onLoadingFailed(boolean hasError) {
				// hasError is not looked at: any failed listing ends with the toast and
				// RESULT_CANCELED.
				failed();
			}
		}).executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
	}

	private void importWorkspace(OtherLauncherSelectView.LauncherInfo launcherInfo) {
		final HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
		// Without a launcher kind there is nothing to read from, and without the home activity
		// there is no workspace to merge into or reload, so both cases end as a failure.
		if (launcherInfo.getLauncherKind() == null || homeActivity == null) {
			failed();
			return;
		}

		// The workspace model is carried as the tag of the home screen's workspace view, and the
		// merger appends the imported panels to it.
		Workspace workspace = (Workspace) homeActivity.getWorkspaceView().getTag();
		new OtherLauncherWorkspaceMerger(this, workspace, launcherInfo.getLauncherKind(), new OtherLauncherWorkspaceMerger.Callback() {
			@Override
			public void onCompleted(Workspace workspace) {
				// The home screen reloads from the saved data so the new panels show before
				// RESULT_OK is returned.
				homeActivity.reloadModelSilently();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed(Throwable throwable) {
				failed();
			}
		}).merge();
	}

	/**
	 * Every failure path ends here.
	 */
	private void failed() {
		LauncherUtils.showToast(this, ResourceIds.StringIds.other_launcher_workspace_import_failed);
		setResult(RESULT_CANCELED);
		finish();
	}
}
