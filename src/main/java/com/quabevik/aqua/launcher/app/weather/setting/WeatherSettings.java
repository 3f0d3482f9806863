/*
 * Builds the list screen once in onCreate and redraws it through showRegions, which rereads every
 * entry from the WeatherInfoDao and replaces the adapter after each add or delete. The footer
 * holds both the add button and the limit message, and showRegions sets their visibility, so the
 * footer views must be found before its first call. Closing always reports RESULT_OK to the
 * caller.
 */
package com.quabevik.aqua.launcher.app.weather.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsListActivity;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.model.dao.WeatherInfoDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.List;

/**
 * The regions the weather card shows: the GPS entry first, then the searched ones. "Add region" opens
 * WeatherAddressSearch (from_activity 1, which refuses a region already saved); its extra_address and
 * extra_region become a new CUSTOM entry. A searched region can be deleted. The caller reloads the
 * weather when this screen closes.
 */
public class WeatherSettings extends AbsSettingsListActivity {

	/**
	 * Checked in onActivityResult so that only the search screen's answer can add an entry.
	 */
	private static final int REQ_CODE_ADDRESS = 1;

	/**
	 * At most this many entries, the GPS one included; the footer then shows the limit message.
	 */
	private static final int MAX_REGION_COUNT = 5;

	private LayoutInflater layoutInflater;

	private WeatherInfoDao weatherInfoDao;

	private View addRegionButton;

	private View limitMessageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		weatherInfoDao = LauncherApplication.getInstance().getWeatherInfoDao();

		setActionResId(ResourceIds.StringIds.weather_settings_title);
		setContentView(ResourceIds.Layout2.weather_settings);

		// Inflated against the list without attaching it (false), so it gets list layout params;
		// addFooterView then places it below the rows.
		View footer = layoutInflater.inflate(ResourceIds.Layout2.weather_settings_footer, getListView(), false);
		addRegionButton = footer.findViewById(ResourceIds.Id.add_region);
		limitMessageView = footer.findViewById(ResourceIds.Id.not_add_region);
		addRegionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeatherSettings.this, WeatherAddressSearch.class);
				intent.putExtra("from_activity", 1);
				startActivityForResult(intent, REQ_CODE_ADDRESS);
				overridePendingTransition(ResourceIds.Anim.slide_in_left, ResourceIds.Anim.slide_out_left);
			}
		});
		getListView().addFooterView(footer);

		// Must come after the footer fields are assigned, because showRegions changes their
		// visibility.
		showRegions();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CODE_ADDRESS && resultCode == RESULT_OK && data != null) {
			String address = data.getStringExtra("extra_address");
			String region = data.getStringExtra("extra_region");
			// A missing address is ignored, and a CUSTOM entry whose address is already saved is
			// not added a second time; the list is redrawn in either case.
			if (address != null && weatherInfoDao.find(address, WeatherInfoData.Type.CUSTOM) == null) {
				weatherInfoDao.add(new WeatherInfoData(address, region, WeatherInfoData.Type.CUSTOM));
			}
			showRegions();
		}
	}

	@Override
	public void finish() {
		// Set before super.finish so the result reaches the caller; overridePendingTransition runs
		// after it to replace the closing animation with the slide to the right.
		setResult(RESULT_OK);
		super.finish();
		overridePendingTransition(ResourceIds.Anim.slide_in_right, ResourceIds.Anim.slide_out_right);
	}

	private void showRegions() {
		final List<WeatherInfoData> regions = weatherInfoDao.findAll();
		// Example: the GPS entry plus four searched ones give 5 >= 5, so the add button is hidden
		// and the limit message shown; deleting one shows the button again on the next redraw.
		boolean full = regions.size() >= MAX_REGION_COUNT;
		addRegionButton.setVisibility(full ? View.GONE : View.VISIBLE);
		limitMessageView.setVisibility(full ? View.VISIBLE : View.GONE);

		// The resource id 0 is never inflated, because getView builds its own rows.
		setListAdapter(new ArrayAdapter<WeatherInfoData>(this, 0, regions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = layoutInflater.inflate(ResourceIds.Layout2.weather_settings_item, parent, false);

				final WeatherInfoData item = getItem(position);
				TextView addressView = (TextView) convertView.findViewById(ResourceIds.Id.address);
				addressView.setText(item.getAddress());

				// The GPS entry follows the device position and cannot be deleted.
				View deleteButton = convertView.findViewById(ResourceIds.Id.delete_btn);
				deleteButton.setVisibility(item.getType() == WeatherInfoData.Type.GPS ? View.GONE : View.VISIBLE);
				// The listener is set again on every bind, so a recycled row deletes the entry it
				// now shows and not the one it showed before.
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes by address and type, then redraws so the row count and the
						// footer follow.
						weatherInfoDao.delete(item.getAddress(), item.getType());
						showRegions();
					}
				});
				return convertView;
			}
		});
	}
}
