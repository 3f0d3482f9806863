/*
 * Asks the server whether the homepack with the given id can be downloaded. It stores the response
 * in the work context under "key_homepack_downloadability_response" and keeps its
 * backward-compatibility and custom-message values.
 */
package com.quabevik.aqua.launcher.app.themewizard.works;

import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackDownloadabilityResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.HomepackDownloadAbilityException;
import com.quabevik.aqua.launcher.util.WorkQueue.ProgressTask;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;

public class CheckDownloadabilityTask extends ProgressTask {
	private String backwardCompatible;
	private String customMessage;
	private String homepackId;
	private Throwable error;
	
	public CheckDownloadabilityTask(String homepackId) {
		this.homepackId = homepackId;
	}
	
	@Override
	public void run(WorkContext wc) {
		
		try {
			final HomepackDownloadabilityResponse response = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().checkHomepackDownloadablility(homepackId);
			backwardCompatible = response.getBackwardCompatible();
			customMessage = response.getCustomMessage();
			wc.put("key_homepack_downloadability_response", response);
		} catch (Exception e) {
			// Any exception is wrapped, runtime ones included, so later work sees a single
			// downloadability error type.
			wc.fail(new HomepackDownloadAbilityException(e));
		}
		
	}

}
