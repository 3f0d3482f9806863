/*
 * Builds the blue light filter settings screen as a list of seven rows: a caution notice, three
 * on/off switches, a schedule time row, an intensity seek bar and a color palette grid. Each
 * control reads and writes BlueLightFilterPrefs directly, and changes made through the three
 * switches or the schedule dialog are followed by a startService call to DetectService. The filter
 * color is kept as one ARGB int: the seek bar changes only its alpha and the palette changes only
 * its RGB. Preference listeners registered between onStart and onStop, plus explicit
 * notifyDataSetChanged calls, re-render the rows after changes, and onResume rebuilds the adapter.
 * The schedule is edited in a dialog of 12-hour text fields and stored as seconds since midnight.
 */
package com.quabevik.aqua.launcher.app.bluellightfilter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.newmark.FeatureCondition;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsListActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

import java.util.ArrayList;
import java.util.List;

public class BlueLightFilterSettingActivity extends AbsSettingsListActivity {

	/**
	 * View type ids for SettingsAdapter; BaseAdapter needs getItemViewType to return values from 0
	 * to getViewTypeCount() - 1, so these must stay 0 through 4 with TYPE_COUNT one above the
	 * largest. The SettingsAdapter constructor also passes the literals 0, 2 and 4, which must
	 * stay equal to TYPE_TITLE, TYPE_SWITCH and TYPE_GRID.
	 */
	private final int TYPE_TITLE = 0;
	private final int TYPE_HEADER = 1;
	private final int TYPE_SWITCH = 2;
	private final int TYPE_SEEKBAR = 3;
	private final int TYPE_GRID = 4;
	private final int TYPE_COUNT = 5;

	private ListView listView;
	/**
	 * Replaced by a new instance on every onResume, so listeners and dialog callbacks that call
	 * notifyDataSetChanged act on whichever adapter is current.
	 */
	private SettingsAdapter settingsAdapter;
	/**
	 * Palette color last picked in the grid, seeded in onCreate from the stored filter color
	 * including its alpha; ColorGridAdapter compares only its RGB channels, so the alpha part
	 * never affects which swatch shows the check mark.
	 */
	private int selectedColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.Layout2.blue_light_filter_settings_activity);
		selectedColor = BlueLightFilterPrefs.blueColorBlockType.get(this);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every branch of getView tags its row with the SettingItem, so the tag is present
				// for any row clicked.
				SettingItem settingItem = (SettingItem) view.getTag();
				String key = settingItem.key;

				settingItem.markAsSeen();
				settingItem.reportPress();

				// Switch rows are handled by flipping the BuzzSwitch to the opposite of the stored
				// value; its OnCheckedChangeListener then writes the preference and starts the
				// service, so no preference is written in this method. The time row is disabled in
				// getView while scheduling is off, and the isEnabled check keeps the picker from
				// opening in that state.
				if ("blue_light_filter_caution".equals(key)) {
					showCautionPopup();
					AnalyticsEvents.BlueLightGuideEvents.logClick();

				} else if ("blue_light_filter_show".equals(key) && view.isEnabled()) {
					View switchWidget = view.findViewById(ResourceIds.Id.switchWidget);
					((BuzzSwitch)switchWidget).setChecked(!BlueLightFilterPrefs.filterShow.get(BlueLightFilterSettingActivity.this));

				} else if("blue_light_filter_show_noti".equals(key) && view.isEnabled()) {
					View switchWidget = view.findViewById(ResourceIds.Id.switchWidget);
					((BuzzSwitch)switchWidget).setChecked(!BlueLightFilterPrefs.notificationEnabled.get(BlueLightFilterSettingActivity.this));

				} else if ("blue_light_filter_schedule_reserve".equals(key) && view.isEnabled()) {
					View switchWidget = view.findViewById(ResourceIds.Id.switchWidget);
					((BuzzSwitch)switchWidget).setChecked(!BlueLightFilterPrefs.scheduleReserveEnabled.get(BlueLightFilterSettingActivity.this));

				} else if ("blue_light_filter_schedule_time".equals(key) && view.isEnabled()) {
					showTimePickerDialog();

				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding the adapter here re-reads every preference, so values changed while the
		// screen was hidden, such as the overlay permission reset in onStart, appear on return.
		setupList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rechecked on every start, so returning from the overlay settings screen opened by
		// showOverlayPermissionDialog picks up a newly granted permission. Without permission the
		// filter preference is forced off, so the filter switch renders off.
		overlayAllowed = PermissionUtils.canDrawOverlays(this);
		if(!overlayAllowed) {
			BlueLightFilterPrefs.filterShow.set(this,false);
		}
		List<PrefManager.Pref<Boolean>> prefList = new ArrayList<PrefManager.Pref<Boolean>>();
		prefList.add(BlueLightFilterPrefs.filterShow);
		prefList.add(BlueLightFilterPrefs.notificationEnabled);
		prefList.add(BlueLightFilterPrefs.scheduleReserveEnabled);
		// Any change to these three booleans, including ones made by this screen's own switches,
		// re-renders the rows; the listener is removed in onStop so no callbacks reach a stopped
		// activity.
		PrefManager.registerListeners(this, prefList, settingsListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PrefManager.unregisterListener(this, settingsListener);
	}

	private void setupList() {
		settingsAdapter = new SettingsAdapter();
		listView.setAdapter(settingsAdapter);
	}

	/**
	 * Package-private flag refreshed in onStart and read by the filter switch listener; it starts
	 * true until the first onStart check.
	 */
	boolean overlayAllowed = true;
	private void showOverlayPermissionDialog(){
		// On OK the system overlay permission screen opens; the result is only read back the next
		// time onStart runs. createOkDialog can return null, in which case nothing is shown.
		BuzzDialog requestPermDlg = PermissionUtils.createOkDialog(this, ResourceIds.StringIds.request_permission_dlg_system_alert_window_alert_for_bluelight,
				true, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionUtils.openOverlaySettings((Context) BlueLightFilterSettingActivity.this);
					}
				});

		if (requestPermDlg != null)
			DialogUtils.showQuietly(requestPermDlg);

	}



	private PrefManager.PrefListener<Boolean> settingsListener = new PrefManager.PrefListener<Boolean>() {
		@Override
		public void onChanged(Context context, PrefManager.Pref<Boolean> pref) {
			// onStart registers this listener before onResume creates the first adapter, so a
			// change arriving in that window finds settingsAdapter null.
			if (settingsAdapter != null) {
				settingsAdapter.notifyDataSetChanged();
			}
		}
	};

	class SettingsAdapter extends BaseAdapter {
		/**
		 * Fixed order of seven rows; the position in this list is also the item id.
		 */
		List<SettingItem> items = new ArrayList<SettingItem>();
		/**
		 * Palette resource ids in swatch order; the grid click position indexes straight into this
		 * array, and the same array feeds ColorGridAdapter, so positions and swatches stay
		 * aligned.
		 */
		private int[] colorIds = new int[]{ResourceIds.Color2.blue_light_filter_1, ResourceIds.Color2.blue_light_filter_2,
				ResourceIds.Color2.blue_light_filter_3, ResourceIds.Color2.blue_light_filter_4, ResourceIds.Color2.blue_light_filter_5};


		public SettingsAdapter() {
			items.add(new SettingItem("blue_light_filter_caution", ResourceIds.StringIds.bluelight_setting_caution, ResourceIds.StringIds.bluelight_setting_caution, 0, "setting_blue_light_filter_caution"));
			items.add(new SettingItem("blue_light_filter_show", ResourceIds.StringIds.bluelight_setting_title, ResourceIds.StringIds.bluelight_setting_desc,
					2, "setting_blue_light_filter_show"));
			items.add(new SettingItem("blue_light_filter_show_noti", ResourceIds.StringIds.bluelight_setting_notification_title, ResourceIds.StringIds.bluelight_setting_notification_desc,
					2, "setting_blue_light_filter_show_noti"));
			items.add(new SettingItem("blue_light_filter_schedule_reserve", ResourceIds.StringIds.bluelight_setting_reserve_title, ResourceIds.StringIds.bluelight_setting_reserve_desc,
					2, "setting_blue_light_filter_schedule_reserve"));
			items.add(new SettingItem("blue_light_filter_schedule_time", ResourceIds.StringIds.bluelight_setting_reserve_schedule_title, ResourceIds.StringIds.bluelight_setting_reserve_schedule_title,
					TYPE_HEADER, "setting_blue_light_filter_schedule_time"));
			items.add(new SettingItem("blue_light_filter_color_level", ResourceIds.StringIds.bluelight_setting_brightness_title, ResourceIds.StringIds.bluelight_setting_brightness_title,
					TYPE_SEEKBAR, "setting_blue_light_filter_color_level"));
			items.add(new SettingItem("blue_light_filter_color_type", ResourceIds.StringIds.bluelight_setting_color_title, ResourceIds.StringIds.bluelight_setting_color_title,
					4, "setting_blue_light_filter_color_type"));
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public SettingItem getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Context context = BlueLightFilterSettingActivity.this;
			SettingItem item = getItemAt(position);

			// A recycled convertView always has the same view type as the item, because
			// getItemViewType returns item.type, so only a null convertView needs inflating for
			// its type.
			if (convertView == null) {
				if (item.type==TYPE_TITLE) {
					convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.preference_title_item, null, false);
				} else if (item.type==TYPE_HEADER) {
					convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.preference_header_item, null, false);
				} else if (item.type==TYPE_SWITCH) {
					convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.preference_header_switch_item, null, false);
				} else if (item.type==TYPE_SEEKBAR) {
					convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.preference_header_seekbar_item, null, false);
				} else if (item.type==TYPE_GRID) {
					convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.preference_header_grid_item, null, false);
				}
			}

			// When FeatureRegistry reports this row's key enabled, the new mark is shown; the
			// title is set again in each type branch below.
			if (item.isAvailable()) {
				convertView.findViewById(ResourceIds.Id.new_mark).setVisibility(View.VISIBLE);
				((TextView)convertView.findViewById(ResourceIds.Id.title)).setText(item.titleRes);
			}

			if (item.type==TYPE_TITLE) {
				convertView.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);
				TextView title = (TextView)convertView.findViewById(ResourceIds.Id.title);
				title.setText(item.titleRes);
				convertView.setTag(item);
				// Until the caution dialog has been dismissed once, the caution row uses the home
				// screen background with white text; showCautionPopup sets cautionRead on dismiss
				// and refreshes, which switches it to the normal list row look.
				if (!BlueLightFilterPrefs.cautionRead.get(context)) {
					convertView.setBackgroundDrawable(getResources().getDrawable(ResourceIds.Drawable2.bg_selector_default_homescreen));
					title.setTextColor(Color.WHITE);
				} else {
					convertView.setBackgroundDrawable(getResources().getDrawable(ResourceIds.Drawable2.bg_selector_allapps_listview_row));
					title.setTextColor(context.getResources().getColorStateList(ResourceIds.Color2.text_selector_primary));
				}

			} else if (item.type==TYPE_HEADER) {
				// The time row mirrors the schedule switch: when scheduling is off the row and its
				// text are disabled, and onItemClick then ignores taps on it. The summary shows
				// the stored range, e.g. start 79200 and end 25200 seconds give "10:00 PM ~ 07:00
				// AM".
				boolean enabled = BlueLightFilterPrefs.scheduleReserveEnabled.get(context);
				convertView.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);
				TextView title = (TextView)convertView.findViewById(ResourceIds.Id.title);
				title.setText(item.titleRes);
				TextView summary = ((TextView)convertView.findViewById(ResourceIds.Id.summary));
				summary.setText(formatTimeRange(BlueLightFilterPrefs.scheduleReserveStartTime.get(context),
						BlueLightFilterPrefs.scheduleReserveEndTime.get(context)));
				convertView.setTag(item);
				title.setEnabled(enabled);
				summary.setEnabled(enabled);
				convertView.setEnabled(enabled);

			} else if (item.type==TYPE_SWITCH) {
				final String key = item.key;
				convertView.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);
				BuzzSwitch switchWidget = (BuzzSwitch)convertView.findViewById(ResourceIds.Id.switchWidget);
				((TextView)convertView.findViewById(ResourceIds.Id.title)).setText(item.titleRes);
				((TextView)convertView.findViewById(ResourceIds.Id.summary)).setText(item.summaryRes);

				// The listener is attached before setChecked below, so a recycled switch's old
				// listener is replaced first. If setChecked then changes the state, this listener
				// runs with the stored value, finds it equal to the preference and neither writes
				// nor starts the service.
				switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean newChecked) {

						if ("blue_light_filter_show".equals(key)) {
							// Turning the filter on without overlay permission is undone: the
							// preference stays false and the switch is reset, which re-enters this
							// listener with false; that call matches the stored false and does
							// nothing more. The permission dialog is shown instead.
							if (newChecked && !overlayAllowed) {
								BlueLightFilterPrefs.filterShow.set(context, false);
								buttonView.setChecked(false);
								showOverlayPermissionDialog();
								return;
							}

							boolean oldChecked = BlueLightFilterPrefs.filterShow.get(context);
							// The preference is written before DetectService is started. Analytics
							// is logged only for off-to-on changes passing through this listener.
							if (oldChecked != newChecked) {
								BlueLightFilterPrefs.filterShow.set(context, newChecked);
								Intent intent = new Intent(context, DetectService.class);
								BlueLightFilterSettingActivity.this.startService(intent);

								if (newChecked) {
									AnalyticsEvents.BlueLightEvents.logBlock("launcher.setting");
								}
							}

						} else if ("blue_light_filter_show_noti".equals(key)) {
							boolean prefChecked = BlueLightFilterPrefs.notificationEnabled.get(context);
							if(prefChecked!=newChecked) {
								BlueLightFilterPrefs.notificationEnabled.set(context, newChecked);
								Intent intent = new Intent(context, DetectService.class);
								BlueLightFilterSettingActivity.this.startService(intent);
							}

						} else if ("blue_light_filter_schedule_reserve".equals(key)) {
							boolean oldChecked = BlueLightFilterPrefs.scheduleReserveEnabled.get(context);
							if (oldChecked != newChecked) {
								BlueLightFilterPrefs.scheduleReserveEnabled.set(context, newChecked);
								Intent intent = new Intent(context, DetectService.class);
								BlueLightFilterSettingActivity.this.startService(intent);
							}
						}

					}
				});

				if ("blue_light_filter_show".equals(key)) {
					switchWidget.setChecked(BlueLightFilterPrefs.filterShow.get(context));

				} else if ("blue_light_filter_show_noti".equals(key)) {
					switchWidget.setChecked(BlueLightFilterPrefs.notificationEnabled.get(context));

				} else if ("blue_light_filter_schedule_reserve".equals(key)) {
					switchWidget.setChecked(BlueLightFilterPrefs.scheduleReserveEnabled.get(context));

				}

				convertView.setTag(item);

			} else if (item.type==TYPE_SEEKBAR) {
				convertView.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);
				((TextView)convertView.findViewById(ResourceIds.Id.title)).setText(item.titleRes);
				SeekBar seekBar = (SeekBar)convertView.findViewById(ResourceIds.Id.seekbar);
				// progress 0..100 maps to filter alpha 0..128
				seekBar.setProgress(Math.round(Color.alpha(BlueLightFilterPrefs.blueColorBlockType.get(context)) / 1.28f));
				// Each move rewrites only the alpha of the stored color and keeps its RGB.
				// Progress 50 gives (int)(0.5 * 128) = 64; reading back, round(64 / 1.28) = 50, so
				// the bar lands where it was left. Progress 100 gives alpha 128, the top of the
				// range.
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						int color = BlueLightFilterPrefs.blueColorBlockType.get(context);
						int newColor = Color.argb((int)(progress/100.0f*128.0f), Color.red(color), Color.green(color), Color.blue(color));
						BlueLightFilterPrefs.blueColorBlockType.set(context, newColor);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
				convertView.setTag(item);

			} else if (item.type==TYPE_GRID) {
				convertView.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);
				((TextView)convertView.findViewById(ResourceIds.Id.title)).setText(item.titleRes);
				FixedGridAdapterView gridView = (FixedGridAdapterView)convertView.findViewById(ResourceIds.Id.default_type_grid);
				gridView.setOnListItemClickListener(new FixedGridAdapterView.ItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// The picked swatch supplies RGB while the stored alpha set by the seek
						// bar is kept, e.g. a color with alpha 64 keeps alpha 64 under any swatch.
						// The full palette color goes into selectedColor, and the refresh rebuilds
						// the grid adapter so the check mark moves to the new swatch.
						int newColor = context.getResources().getColor(colorIds[position]);
						int color = BlueLightFilterPrefs.blueColorBlockType.get(context);
						BlueLightFilterSettingActivity.this.selectedColor = newColor;
						color = Color.argb(Color.alpha(color), Color.red(newColor), Color.green(newColor), Color.blue(newColor));
						BlueLightFilterPrefs.blueColorBlockType.set(context, color);
						settingsAdapter.notifyDataSetChanged();
					}
				});
				// A new ColorGridAdapter is created on each getView call for this row, so it reads
				// the current selectedColor every time the row is drawn.
				gridView.setListAdapter(new ColorGridAdapter(context, colorIds));
				// The row view is disabled and not clickable; swatch taps are handled by the
				// grid's own listener above, and onItemClick has no branch for this row's key.
				convertView.setEnabled(false);
				convertView.setClickable(false);
				convertView.setTag(item);
			}

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Five view types let ListView keep a separate recycle pool per layout.
			return TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			return getItemAt(position).type;
		}
	}

	private class ColorGridAdapter extends BaseAdapter {

		private Context context;
		private int[] colors;

		public ColorGridAdapter(Context context, int[] colors) {
			this.context = context;
			this.colors = colors;
		}

		@Override
		public int getCount() {
			return colors.length;
		}

		@Override
		public Object getItem(int i) {
			return colors[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.blue_light_setting_color_item, viewGroup, false);
			}
			View checkView = view.findViewById(ResourceIds.Id.check);
			int colorRes = (Integer) getItem(i);
			int color = context.getResources().getColor(colorRes);
			// Alpha is stripped from both sides, so a stored color carrying the seek bar's alpha
			// still matches its opaque palette swatch.
			boolean isSelected = Color.rgb(Color.red(color), Color.green(color), Color.blue(color)) ==
					Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));
			checkView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

			// Swatches are drawn as opaque ovals of the palette RGB, so the preview does not
			// reflect the current intensity.
			GradientDrawable bgDrawable = new GradientDrawable();
			bgDrawable.setShape(GradientDrawable.OVAL);
			bgDrawable.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
			view.setBackgroundDrawable(bgDrawable);

			return view;
		}
	}

	/**
	 * One settings row: the key that click handling and switch logic branch on, title and summary
	 * string resources, a view type from the TYPE_ constants and an analytics event name. As a
	 * FeatureCondition it is looked up in FeatureRegistry by the same key.
	 */
	public class SettingItem implements FeatureCondition {
		private final String key;
		private final int titleRes;
		private final int summaryRes;
		private final int type;
		private String eventName;

		SettingItem(String key, int titleRes, int summaryRes, int type, String eventName) {
			this.key = key;
			this.titleRes = titleRes;
			this.summaryRes = summaryRes;
			this.type = type;
			this.eventName = eventName;
		}

		@Override
		public boolean isAvailable() {
			return FeatureRegistry.isEnabled(BlueLightFilterSettingActivity.this, this.key);
		}

		public void markAsSeen() {
			if (isAvailable()) {
				FeatureRegistry.setEnabled(BlueLightFilterSettingActivity.this, this.key, true);
			}
		}

		public void reportPress() {
			// Sends a "ue_press" count event under this row's event name; rows without one send
			// nothing.
			if (eventName != null) {
				AnalyticsHelper.sendCountEvent(getApplicationContext(), "ue_press",
						eventName);
			}
		}
	}

	/**
	 * Views of the time picker dialog most recently built by showTimePickerDialog; the text
	 * watchers, updateOkButton and dialogClickListener all read these shared fields, so each new
	 * dialog replaces them.
	 */
	private EditText startHour;
	private EditText startMinute;
	private EditText endHour;
	private EditText endMinute;
	private TextView startAmPm;
	private TextView endAmPm;
	private View startTimeRoot;
	private View endTimeRoot;
	private BuzzAlertDialog timePickerDialog;
	private void showTimePickerDialog() {
		View contentView = LayoutInflater.from(this).inflate(ResourceIds.Layout2.memory_alarm_setting_time_picker_dialog, null, false);
		startTimeRoot = contentView.findViewById(ResourceIds.Id.start_time_root);
		endTimeRoot = contentView.findViewById(ResourceIds.Id.end_time_root);
		startAmPm = (TextView) contentView.findViewById(ResourceIds.Id.start_am_pm);
		endAmPm = (TextView) contentView.findViewById(ResourceIds.Id.end_am_pm);
		startHour = (EditText) contentView.findViewById(ResourceIds.Id.start_hour);
		startMinute = (EditText) contentView.findViewById(ResourceIds.Id.start_minute);
		endHour = (EditText) contentView.findViewById(ResourceIds.Id.end_hour);
		endMinute = (EditText) contentView.findViewById(ResourceIds.Id.end_minute);
		// The shared layout's every-time check box is hidden; only the two times are edited here.
		contentView.findViewById(ResourceIds.Id.check_box_every_time).setVisibility(View.GONE);

		// Tapping an AM/PM label flips it and revalidates, since the same digits can mean a
		// different time, e.g. 12:00 AM is 0 seconds and 12:00 PM is 43200.
		startAmPm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAmPm(startAmPm);
				updateOkButton();
			}
		});

		endAmPm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAmPm(endAmPm);
				updateOkButton();
			}
		});

		startHour.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Entries above 12 become "12" and 0 becomes "1"; the setText re-enters this
					// watcher with an in-range value. Empty text fails to parse and is left alone,
					// and updateOkButton then disables OK.
					int val = Integer.parseInt(s.toString());
					if (val > 12) startHour.setText("12");
					else if (val < 1) startHour.setText("1");
				} catch (Exception e) {
				}
				updateOkButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		startMinute.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Minutes above 59 are cut to 59; as with the hour, the replacement text
					// re-enters this watcher.
					int val = Integer.parseInt(s.toString());
					if (val > 59) startMinute.setText("59");
				} catch (Exception e) {
				}
				updateOkButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		endHour.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					int val = Integer.parseInt(s.toString());
					// Same 1 to 12 clamp as the start hour.
					if (val > 12) endHour.setText("12");
					else if (val < 1) endHour.setText("1");
				} catch (Exception e) {
				}
				updateOkButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		endMinute.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					int val = Integer.parseInt(s.toString());
					// Same 59 cap as the start minute.
					if (val > 59) endMinute.setText("59");
				} catch (Exception e) {
				}
				updateOkButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Stored values are seconds since midnight; the hour is shown in 12-hour form with a
		// leading zero, e.g. 45000 gives PM, "12" and "30".
		long startSeconds = BlueLightFilterPrefs.scheduleReserveStartTime.get(this);
		long endSeconds = BlueLightFilterPrefs.scheduleReserveEndTime.get(this);
		// The watchers are already attached, so these setText calls run updateOkButton; the first
		// time the dialog is built timePickerDialog is still null and those calls return early.
		startAmPm.setText(amPmOf(startSeconds));
		startHour.setText(formatHour(startSeconds));
		startMinute.setText(formatMinute(startSeconds));

		endAmPm.setText(amPmOf(endSeconds));
		endHour.setText(formatHour(endSeconds));
		endMinute.setText(formatMinute(endSeconds));

		setTimeInputsEnabled(true);

		// Both buttons share dialogClickListener, which acts only on the positive button.
		timePickerDialog = new BuzzAlertDialog.Builder(this,  ResourceIds.StyleIds.Theme_MemoryCleanerAlarmDialog)
				.setTitle(ResourceIds.StringIds.memory_alarm_settings_item_alarm_time_title)
				.setCustomView(contentView)
				.setPositiveButton(ResourceIds.StringIds.ok, dialogClickListener)
				.setNegativeButton(ResourceIds.StringIds.cancel, dialogClickListener)
				.create();
		DialogUtils.showQuietly(timePickerDialog);
		DialogUtils.setSizeRatio(timePickerDialog, 0.95f, -1.0f);
	}

	private void updateOkButton() {
		// The null checks cover calls made before the dialog and its fields exist, such as the
		// watcher callbacks triggered by the initial setText calls in showTimePickerDialog.
		if(timePickerDialog == null || startAmPm == null || endAmPm == null ||
				startHour == null || endHour == null || startMinute == null || endMinute == null)
			return;

		boolean enabled = true;
		boolean allFilled =
				!TextUtils.isEmpty(startHour.getText()) && !TextUtils.isEmpty(endHour.getText()) &&
						!TextUtils.isEmpty(startMinute.getText()) && !TextUtils.isEmpty(endMinute.getText());
		// OK stays disabled when any field is empty or both times resolve to the same second, e.g.
		// 12:00 AM to 12:00 AM gives 0 and 0.
		if(readTimeSeconds(startAmPm, startHour, startMinute) == readTimeSeconds(endAmPm, endHour, endMinute) || allFilled == false) {
			enabled = false;
		}
		timePickerDialog.setButtonEnabled(DialogInterface.BUTTON_POSITIVE, enabled);
	}

	private long readTimeSeconds(final TextView amPm, final EditText hour, final EditText minute) {
		// The label must equal "AM" for morning; any other text is treated as PM.
		return hourToSeconds("AM".equals(amPm.getText()), hour.getText()) + minutesToSeconds(minute.getText());
	}

	private long hourToSeconds(boolean amPmAm, CharSequence text) {
		// An empty hour counts as 1 so the sum can still be computed while typing; updateOkButton
		// separately refuses empty fields.
		long ret = TextUtils.isEmpty(text) ? 1 : Long.parseLong(text.toString());
		// Hour 12 maps to 0 before the PM offset, so 12 AM is midnight and 12 PM is noon: 12 PM
		// with 30 minutes gives 0 + 43200 + 1800 = 45000.
		if(ret == 12) {
			ret = 0;
		}
		ret *= 3600;
		if(amPmAm == false) {
			ret += 3600 * 12;
		}
		return ret;
	}

	private long minutesToSeconds(CharSequence text) {
		// Empty minutes count as zero.
		return TextUtils.isEmpty(text) ? 0 : Long.parseLong(text.toString()) * 60;
	}

	private void toggleAmPm(TextView amPm) {
		if("AM".equals(amPm.getText())) {
			amPm.setText("PM");
		} else {
			amPm.setText("AM");
		}
	}

	private void setTimeInputsEnabled(boolean enabled) {
		startAmPm.setEnabled(enabled);
		endAmPm.setEnabled(enabled);
		startHour.setEnabled(enabled);
		startMinute.setEnabled(enabled);
		endHour.setEnabled(enabled);
		endMinute.setEnabled(enabled);

		// Inputs are dimmed to half alpha when disabled; showTimePickerDialog passes true, so they
		// open at full alpha.
		float alpha = enabled ? 1.0f : 0.5f;
		startTimeRoot.setAlpha(alpha);
		endTimeRoot.setAlpha(alpha);
	}

	private String amPmOf(long timeSeconds) {
		// 43200 seconds is noon; anything before it is AM.
		return timeSeconds < 43200 ? "AM" : "PM";
	}

	private String formatHour(long timeSeconds) {
		// Hours 12 to 23 fold to 0 to 11, then 0 shows as 12, e.g. 0 seconds gives "12" and 32400
		// gives "09".
		long hour = timeSeconds / 3600;
		if(hour >= 12) {
			hour -= 12;
		}
		if(hour == 0) {
			hour = 12;
		}
		return hour > 9 ? String.valueOf(hour) : "0" + String.valueOf(hour);
	}

	private String formatMinute(long timeSeconds) {
		// Whole hours are removed first, so 45000 leaves 1800 seconds, which is minute "30".
		long seconds = timeSeconds % 3600;
		long minute = seconds / 60;
		return minute > 9 ? String.valueOf(minute) : "0" + String.valueOf(minute);
	}

	private String formatTimeRange(long startSeconds, long endSeconds) {
		return formatHour(startSeconds) + ":" + formatMinute(startSeconds) + " " + amPmOf(startSeconds) + " ~ "
				+ formatHour(endSeconds) + ":" + formatMinute(endSeconds) + " " + amPmOf(endSeconds);
	}

	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both times are stored before DetectService is started. scheduleReserveTimeUpdate is
			// flipped rather than set, so its stored value changes on every save even when the
			// times are unchanged. The refresh redraws the time row summary.
			if (DialogInterface.BUTTON_POSITIVE == which) {
				long startTime = readTimeSeconds(startAmPm, startHour, startMinute);
				BlueLightFilterPrefs.scheduleReserveStartTime.set(BlueLightFilterSettingActivity.this, startTime);
				long endTime = readTimeSeconds(endAmPm, endHour, endMinute);
				BlueLightFilterPrefs.scheduleReserveEndTime.set(BlueLightFilterSettingActivity.this, endTime);
				Intent intent = new Intent(getApplicationContext(), DetectService.class);
				BlueLightFilterSettingActivity.this.startService(intent);

				boolean updateChanged = BlueLightFilterPrefs.scheduleReserveTimeUpdate.get(BlueLightFilterSettingActivity.this);
				BlueLightFilterPrefs.scheduleReserveTimeUpdate.set(BlueLightFilterSettingActivity.this, !updateChanged);

				settingsAdapter.notifyDataSetChanged();
			}
		}
	};

	private void showCautionPopup() {
		// The popup body is the description followed by four detail strings, separated by blank
		// lines, in a scrolling text view with the header hidden.
		String desc = getResources().getString(ResourceIds.StringIds.bluelight_setting_caution_popup_desc);
		String detail1 = getResources().getString(ResourceIds.StringIds.bluelight_setting_caution_popup_detail_1);
		String detail2 = getResources().getString(ResourceIds.StringIds.bluelight_setting_caution_popup_detail_2);
		String detail3 = getResources().getString(ResourceIds.StringIds.bluelight_setting_caution_popup_detail_3);
		String detail4 = getResources().getString(ResourceIds.StringIds.bluelight_setting_caution_popup_detail_4);
		View contentView = LayoutInflater.from(this).inflate(ResourceIds.Layout2.message_scrll_dialog_content, null, false);
		TextView header = (TextView)contentView.findViewById(ResourceIds.Id.message_header);
		TextView message = (TextView)contentView.findViewById(ResourceIds.Id.custom_message);
		message.setMovementMethod(new ScrollingMovementMethod());
		header.setVisibility(View.GONE);

		message.setText(desc + "\n\n" + detail1 + "\n\n" + detail2 + "\n\n" + detail3 + "\n\n" + detail4);
		BuzzAlertDialog dialog = new BuzzAlertDialog.Builder(this,  ResourceIds.StyleIds.Theme_MemoryCleanerAlarmDialog)
				.setTitle(ResourceIds.StringIds.bluelight_setting_caution_popup_title)
				.setCustomView(contentView)
				.setPositiveButton(ResourceIds.StringIds.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						BlueLightFilterPrefs.cautionRead.set(BlueLightFilterSettingActivity.this, true);
						settingsAdapter.notifyDataSetChanged();
					}
				})
				.create();
		DialogUtils.showQuietly(dialog);
	}

}
