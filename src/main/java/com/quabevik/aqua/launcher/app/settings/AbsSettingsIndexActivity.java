/*
 * Base for settings index lists whose rows are SettingsItem entries. Each row shows a title, an
 * optional summary and a new mark driven by FeatureRegistry. The item is stored as the row view's
 * tag. A click reads it back, starts its intent, marks it read through FeatureRegistry and
 * refreshes the adapter so the marks redraw.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.newmark.FeatureCondition;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

public abstract class AbsSettingsIndexActivity extends AbsSettingsListActivity {
	
	/**
	 * Holds a row's text resource ids, the FeatureRegistry key that drives its new mark, and the
	 * intent started on click.
	 */
	public class SettingsItem implements FeatureCondition {
		private int titleResId;
		private int summaryResId;
		private String key;
		private Intent intent;
		
		AbsSettingsIndexActivity activity;
		
		int getTitleResId() {
			return titleResId;
		}

		int getSummaryResId() {
			return summaryResId;
		}
		
		@Override
		public boolean isAvailable() {
			// The row shows the new mark while FeatureRegistry reports this key enabled for the
			// activity.
			return FeatureRegistry.isEnabled(activity, key);
		}
		
		/**
		 * Writes the key as enabled through FeatureRegistry, but only when isAvailable already
		 * returns true.
		 */
		public void markAsRead() {
			if (isAvailable()) {
				FeatureRegistry.setEnabled(activity, key, true);
			}
		}
	}
	
	private class SettingsItemAdapter extends ArrayAdapter<SettingsItem> {
		AbsSettingsIndexActivity activity;

		protected SettingsItemAdapter() {
			super(null, 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SettingsItem setting = getItem(position);
			
			// A recycled row is reused; a new row is inflated only when convertView is null.
			if (convertView == null)
				convertView = LayoutInflater.from(activity).inflate(Layout2.list_row_title_and_summary, null, false);
			
			TextView title = (TextView) convertView.findViewById(Id.title);
			TextView summary = (TextView) convertView.findViewById(Id.summary);
			
			int titleResId = setting.getTitleResId();
			// A title id of 0 leaves the row's current text unchanged, whereas a summary id of 0
			// hides the summary view.
			if (titleResId != 0)
				title.setText(titleResId);
			
			int summaryResId = setting.getSummaryResId();
			if (summaryResId != 0) {
				summary.setText(summaryResId);
				summary.setVisibility(View.VISIBLE);
			} else
				summary.setVisibility(View.GONE);
			
			// recycled rows must not keep the mark of a previous item
			if (setting.isAvailable())
				convertView.findViewById(Id.new_mark).setVisibility(View.VISIBLE);
			else
				convertView.findViewById(Id.new_mark).setVisibility(View.GONE);
			
			// The click listener reads the item back from this tag rather than from the row
			// position.
			convertView.setTag(setting);
			return convertView;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ListView listView = getListView();
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object tag = view.getTag();
			if (tag instanceof SettingsItem) {
				SettingsItem item = (SettingsItem) tag;
				
				// A failure to start the intent is swallowed, so the item is still marked read
				// afterwards.
				startActivitySafely(item.intent);
				
				item.markAsRead();
				
				// The cast requires the list adapter to be a SettingsItemAdapter;
				// notifyDataSetChanged makes getView run again and update each new mark.
				SettingsItemAdapter adapter = (SettingsItemAdapter) getListView().getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Any exception from startActivity, such as a missing target, is printed instead of
	 * propagated.
	 */
	private void startActivitySafely(Intent intent) {
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
