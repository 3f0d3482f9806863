/*
 * A single WorkQueue step that asks the homepackbuzz update API about a package. It sends the
 * app's version code and a locale tag, then stores the reply under "response" in the work context
 * for UpdateChecker's completion listener.
 */
package com.quabevik.aqua.launcher.app.update;

import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.response.UpdateResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.util.Locale;

class UpdateCheckTask implements WorkQueue.Work {
	
	private String packageName;

	public UpdateCheckTask(String packageName) {
		this.packageName = packageName;
	}
	
	@Override
	public void run(WorkQueue.WorkContext context) {
		// A stopped queue stores nothing, so the listener sees a null response.
		if(context.isStopped()) return;

		try {
			int code = LauncherApplication.getInstance().getVersionCode();
			
			String lang = null;
			Locale locale = Locale.getDefault();
			// Sent only when both parts are present, as "en_US"; a language with no country sends
			// null.
			if(locale != null && !TextUtils.isEmpty(locale.getLanguage()) && !TextUtils.isEmpty(locale.getCountry())) {
				lang = locale.getLanguage() + "_" + locale.getCountry();
			}
			
			UpdateResponse response = LauncherApplication.getInstance().getHomepackbuzzClient().
					getApi().checkAppUpdate(packageName, String.valueOf(code), lang);
			
			context.put("response", response);
		}
		catch(Exception e) {
			e.printStackTrace();
			context.fail(e);
		}
	}
}
