package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings → Advanced → app preference: one row per app kind (browser, camera, ...) with the app
 * chosen for it. The kinds come from AppPreferenceLoader (server list, or the defaults offline)
 * and are stored; tapping a row opens PrefsAppSelectDialog, which stores the chosen app for that
 * kind. Homepack matching reads these choices (ComponentNameResolver).
 */
public class AppPreferenceListActivity extends Activity {

	private ListView listView;
	private ArrayAdapter<AppPreferenceItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(ResourceIds.StringIds.appprefs_settings_title);

		listView = new ListView(this);
		setContentView(listView);

		// The layout given here is the one getView inflates, so rows always share one layout.
		adapter = new ArrayAdapter<AppPreferenceItem>(this, ResourceIds.Layout2.list_row_icon_title_and_summary, new ArrayList<AppPreferenceItem>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused. Every field is set below each time, so nothing from an
				// earlier kind stays.
				View view = convertView;
				if (view == null) {
					view = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.list_row_icon_title_and_summary, parent, false);
				}
				AppPreferenceItem item = getItem(position);
				TextView titleView = (TextView) view.findViewById(ResourceIds.Id.title);
				TextView summaryView = (TextView) view.findViewById(ResourceIds.Id.summary);
				ImageView iconView = (ImageView) view.findViewById(ResourceIds.Id.icon);
				titleView.setText(item.getTitle());

				// No app chosen yet, or the chosen app is not installed: the row shows only the kind.
				ApplicationData data = item.getComponentName() == null ? null
						: LauncherApplication.getInstance().getApplicationDataCache().get(item.getComponentName(), 1);
				// Setting null instead of skipping the call clears the title and icon a recycled
				// row may still show.
				summaryView.setText(data != null ? data.getTitle() : null);
				iconView.setImageDrawable(data != null ? data.getIcon() : null);
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAppSelectDialog(adapter.getItem(position));
			}
		});

		// The list stays empty until onPostExecute fills it from the store.
		new LoadTask(this).executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
	}

	private void showAppSelectDialog(AppPreferenceItem item) {
		PrefsAppSelectDialog dialog = new PrefsAppSelectDialog(this, item.getKind());
		dialog.setItemClickListener(new FixedGridAdapterView.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// After a choice, the rows are read again from the store, which now holds the
				// chosen app. Nothing is patched in place.
				setItems(LauncherApplication.getInstance().getAppMatchingPrefsDao().findAll());
			}
		});
		DialogUtils.showQuietly(dialog);
	}

	private void setItems(List<AppPreferenceItem> items) {
		adapter.clear();
		adapter.addAll(items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Loads the kinds off the main thread and stores them, so that a choice made in the dialog has
	 * a row to update.
	 */
	private class LoadTask extends AsyncTask<Void, Void, List<AppPreferenceItem>> {
		private final Context context;

		LoadTask(Context context) {
			this.context = context.getApplicationContext();
		}

		@Override
		protected List<AppPreferenceItem> doInBackground(Void... params) {
			List<AppPreferenceItem> items = AppPreferenceLoader.loadAppPreferences(context, false);
			// An empty load leaves the stored kinds as they are, so the list still shows the kinds
			// stored before.
			if (items.size() > 0) {
				AppPreferenceLoader.saveAppPreferences(context, items);
			}
			// Rows always come from the store, not from the loaded items, so each row carries the
			// app stored for its kind.
			return LauncherApplication.getInstance().getAppMatchingPrefsDao().findAll();
		}

		@Override
		protected void onPostExecute(List<AppPreferenceItem> items) {
			// The adapter of an activity that is finishing is left alone.
			if (!isFinishing()) {
				setItems(items);
			}
		}
	}
}
