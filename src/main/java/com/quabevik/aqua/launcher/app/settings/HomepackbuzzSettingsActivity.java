/*
 * Shows one settings row whose click clears the WebView cache used by the Homepackbuzz pages and
 * then confirms it with a toast.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

/**
 * Settings → Advanced → Homepackbuzz: one row that deletes the cache of the Homepackbuzz web
 * pages (the WebView cache) and says so with a toast.
 */
public class HomepackbuzzSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(ResourceIds.StringIds.setting_homepackbuzz);

		// Inflated without a parent; setContentView below makes this row the whole screen.
		View row = getLayoutInflater().inflate(ResourceIds.Layout2.list_row_title_and_summary, null, false);
		((TextView) row.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.setting_advanced_homepackbuzz_cache_delete);
		((TextView) row.findViewById(ResourceIds.Id.summary)).setText(ResourceIds.StringIds.setting_advanced_homepackbuzz_cache_delete_summary);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A throwaway WebView is built only to reach clearCache. Passing true also deletes
				// the disk cache files, and the cache is shared by every WebView in the app.
				new WebView(HomepackbuzzSettingsActivity.this).clearCache(true);
				LauncherUtils.showToast(HomepackbuzzSettingsActivity.this, ResourceIds.StringIds.setting_advanced_homepackbuzz_cache_delete_complete);
			}
		});
		setContentView(row);
	}
}
