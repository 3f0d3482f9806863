/*
 * Builds the About preference screen by choosing one of three preference XML layouts from the
 * service region and the SIM check. Each item is bound to this fragment's click handler. A click
 * either opens a URL taken from string resources in an external VIEW intent or starts a launcher
 * version check. The check-update item's title also shows the running version name.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.service.ServiceRegionState;
import com.quabevik.aqua.launcher.app.feature.LauncherUpdateListener;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Xml2;

public final class AboutSettings
	extends PreferenceFragment
	implements Preference.OnPreferenceClickListener {

	/**
	 * Obtained once in onCreate and used only by checkUpdate.
	 */
	private LauncherUpdateListener updateChecker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The region test runs first, so REGION_1 gets the china layout whatever the SIM.
		// Otherwise isKoreanSim chooses settings_about over the global layout.
		if (ServiceRegionState.isCurrentRegion(ServiceRegionState.Region.REGION_1)) {
			addPreferencesFromResource(Xml2.settings_about_for_china);
		} else if (KakaoSearchUrlHelper.isKoreanSim(getActivity())) {
			addPreferencesFromResource(Xml2.settings_about);
		} else {
			addPreferencesFromResource(Xml2.settings_about_for_global);
		}
		
		findPreference("thanksto").setOnPreferenceClickListener(this);
		findPreference("homepackbuzz_community").setOnPreferenceClickListener(this);
		findPreference("service_policy").setOnPreferenceClickListener(this);
		// The location_policy item gets this listener only when isKoreanSim returns true.
		if (KakaoSearchUrlHelper.isKoreanSim(getActivity())) {
			findPreference("location_policy").setOnPreferenceClickListener(this);
		}
		findPreference("privacy_policy").setOnPreferenceClickListener(this);
		findPreference("operation_policy").setOnPreferenceClickListener(this);
		
		// The title becomes the update title followed by the version in parentheses: title text T
		// and version name V give "T (V)".
		String versionName = getResources().getString(StringIds.settings_buzzlauncherinfo_check_update_title)
			+ " (" + LauncherApplication.getInstance().getVersionName() + ")";
		Preference prefCheckUpdate = findPreference("check_update");
		prefCheckUpdate.setOnPreferenceClickListener(this);
		prefCheckUpdate.setTitle(versionName);
		updateChecker = LauncherApplication.getInstance().getHomepackStore().createInstructionStore();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The fragment's view exists by this callback, so the standard list view inside it can get
		// the divider and zero padding.
		super.onActivityCreated(savedInstanceState);
		
		ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setDivider(getActivity().getResources().getDrawable(Drawable2.listview_white_divider));
		listView.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returns true when the key matched one of the seven known keys and its action ran, and
		// false for any other key.
		String key = preference.getKey();
		if (key.equals("thanksto")) {
			openThanksTo();
		} else if (key.equals("check_update")) {
			checkUpdate();
		} else if (key.equals("homepackbuzz_community")) {
			openCommunity();
		} else if (key.equals("service_policy")) {
			openServicePolicy();
		} else if (key.equals("location_policy")) {
			openLocationPolicy();
		} else if (key.equals("privacy_policy")) {
			openPrivacyPolicy();
		} else if (key.equals("operation_policy")) {
			openOperationPolicy();
		} else {
			return false;
		}
		return true;
	}

	private void openOperationPolicy() {
		openUrl(getString(StringIds.url_operation_policy));
	}

	private void openPrivacyPolicy() {
		openUrl(getString(StringIds.url_privacy_policy));
	}
	
	private void openServicePolicy() {
		openUrl(getString(StringIds.url_service_policy));
	}
	
	private void openLocationPolicy() {
		openUrl(getString(StringIds.url_location_policy));
	}

	private void openCommunity() {
		// Uses the default community URL; REGION_1 switches to the _cn resource.
		int resId = StringIds.setting_about_homepackbuzz_community_url;
		if (ServiceRegionState.isCurrentRegion(ServiceRegionState.Region.REGION_1)) {
			resId = StringIds.setting_about_homepackbuzz_community_url_cn;
		}
		openUrl(getString(resId));
	}

	private void openUrl(String urlString) {
		try {
			// Any failure to start, such as no app handling the URL, is printed and otherwise
			// ignored.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkUpdate() {
		Activity self = getActivity();
		// Hands the host activity to the update checker created in onCreate.
		updateChecker.checkLauncherVersion(self);
	}
	
	private void openThanksTo() {
		openUrl(getString(StringIds.url_thanksto));
	}
}
