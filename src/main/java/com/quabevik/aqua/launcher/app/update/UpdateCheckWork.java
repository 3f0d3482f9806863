/*
 * Executer work that queries the update service about one package, sending the running app's
 * version code and the default locale. It stores the UpdateResponse under KEY_RESPONSE, where the
 * version checkers' completion listeners read it. If anything throws, it stores nothing and
 * cancels the executer with the exception, which the checkers pass to onCheckFailed.
 */
package com.quabevik.aqua.launcher.app.update;

import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.response.UpdateResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

import java.util.Locale;

class UpdateCheckWork implements SequentialWorkExecuter.Work {
	public static final String KEY_RESPONSE = "response";
	/**
	 * These three strings are compared against UpdateResponse.getStatus() to pick the listener
	 * callback.
	 */
	public static final String RESPONSE_NOT_AVAILABLE = "n/a";
	public static final String RESPONSE_SAME = "same";
	public static final String RESPONSE_NEW = "new";
	
	private String packageName;
	
	public UpdateCheckWork(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
		// If a cancel was already requested, the work skips the network call and stores no result.
		if (executeContext.hasCancelReqeust()) {
			return;
		}
		
		try {
			int versionCode = LauncherApplication.getInstance().getVersionCode();
			// lang stays null unless both language and country are non-empty. For example,
			// language en with country US gives en_US, while a language-only locale sends null.
			String lang = null;
			Locale locale = Locale.getDefault();
			if (locale != null) {
				if (!TextUtils.isEmpty(locale.getLanguage()) && !TextUtils.isEmpty(locale.getCountry())) {
					lang = locale.getLanguage() + "_" + locale.getCountry();
				}
			}
			
			UpdateResponse res = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().checkAppUpdate(packageName, String.valueOf(versionCode), lang);
			executeContext.setResult(KEY_RESPONSE, res);
		} catch (Exception e) {
			e.printStackTrace();
			// Cancelling with the exception hands it to the executer's onCancel as the cause.
			executeContext.cancel(e);
		}
	}
}
