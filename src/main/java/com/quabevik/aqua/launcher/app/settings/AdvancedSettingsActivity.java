/*
 * Shows the launcher's advanced settings as a ListView whose rows come from SettingsAdapter, each
 * row a SettingItem. The item's key drives both the click handling and, for switch rows, which
 * stored preference the switch mirrors. A click on a plain row opens another screen, shows a
 * dialog or restarts the app. A click on a switch row only flips the switch; the switch's change
 * listener then compares the new state with the stored preference and saves it, sometimes after a
 * confirmation dialog. The widget self-refresh dialog turns the chosen option into an enabled flag
 * and an interval stored through LauncherAppWidgetHost.HostOptions.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.ImportOtherLauncherActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceListActivity;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetHost;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.newmark.FeatureCondition;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Dimen;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.PopupListDialog;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSettingsActivity extends AbsSettingsListActivity {
    /**
     * The item and switch values double as the adapter's view types, so they decide which of the
     * two row layouts getView inflates and which convertView it can reuse.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_SWITCH = 1;
    private final int VIEW_TYPE_HEADER = 2;

    
    private ListView listView;
    /**
     * Replaced with a fresh instance on every resume, so it is never reused across pauses.
     */
    private SettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.advanced_settings_activity);
        // The layout must contain a ListView with the platform list id, or the listener setup
        // below fails.
        listView = (ListView)findViewById(android.R.id.list);

        // The position and id are ignored; the row's tag, which getView sets to its SettingItem,
        // identifies what was tapped.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("boxing")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	SettingItem header = (SettingItem)view.getTag();
            	final String key = header.key;
            	// The seen mark and the click count happen before any branch runs, so they also
            	// happen when the branch below only toggles a switch.
            	header.markSeen();
            	header.trackClick();
            	
	           	if ("advanced_other_launcher".equals(key)) {
	            	Intent intent = new Intent(AdvancedSettingsActivity.this, ImportOtherLauncherActivity.class);
	    			// Only an OK result shows the completion message; a cancelled import leaves
	    			// the screen unchanged.
	    			startActivityForResultTemplate(intent, 0, new ActivityResultCallback() {
						@Override
						public void onResultOK(int requestCode, int resultCode, Intent data) {
				    		BuzzAlertDialog dialog = new BuzzAlertDialog(AdvancedSettingsActivity.this);
							dialog.setMessage(getString(StringIds.complete_importing_another_launcher_workspace));
			    	        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringIds.confirm), null);
			    	        dialog.show();
						}
	    				
						@Override
						public void onResultCancelled(int requestCode, Intent data) {
						}
					});
	            } else if ("advanced_notification_setting".equals(key)) {
	            	startActivitySafely(new Intent(AdvancedSettingsActivity.this, NotificationSettingsActivity.class));
	            } else if ("advanced_revert_setting".equals(key)) {
					// For switch rows the click only sets the switch to the opposite of the stored
					// value. The change listener attached in getView does the saving, so a tap
					// anywhere on the row acts like a tap on the switch itself.
					BuzzSwitch switchWidget = (BuzzSwitch)view.findViewById(Id.switchWidget);
					switchWidget.setChecked(!LauncherSettings.SettingsPrefs.useRevertHomepack.get(AdvancedSettingsActivity.this));
				} else if ("advanced_keep_process".equals(key)) {
					BuzzSwitch switchWidget = (BuzzSwitch)view.findViewById(Id.switchWidget);
					switchWidget.setChecked(!LauncherSettings.SettingsPrefs.keepProcessOnBackground.get(AdvancedSettingsActivity.this));
				} else if ("advanced_icon_size_optimization".equals(key)) {
					BuzzSwitch switchWidget = (BuzzSwitch)view.findViewById(Id.switchWidget);
					switchWidget.setChecked(!LauncherSettings.SettingsPrefs.iconSizeOptimization.get(AdvancedSettingsActivity.this));
                } else if ("advanced_appwidget_self_refresh".equals(key)) {
                    showRefreshDialog();
                } else if ("advanced_restart_launcher".equals(key)) {
                    // Restarts the whole app at once, with no confirmation dialog.
                    LauncherApplication.getInstance().restartApp();
				} else if ("advanced_buzzcard_display_on_wifi".equals(key)) {
                    BuzzSwitch switchWidget = (BuzzSwitch)view.findViewById(Id.switchWidget);
                    switchWidget.setChecked(!LauncherSettings.SettingsPrefs.buzzcardDisplayOnWifiOnly.get(AdvancedSettingsActivity.this));
                } else if ("advanced_blur_enabled".equals(key)) {
                    BuzzSwitch switchWidget = (BuzzSwitch)view.findViewById(Id.switchWidget);
                    switchWidget.setChecked(!LauncherSettings.SettingsPrefs.blurEnabled.get(AdvancedSettingsActivity.this));
	            } else if ("advanced_homepackbuzz".equals(key)) {
	            	startActivitySafely(new Intent(AdvancedSettingsActivity.this, HomepackbuzzSettingsActivity.class));
	            } else if ("advanced_gps_policy_agreement".equals(key)) {
                    startActivitySafely(new Intent(AdvancedSettingsActivity.this, GpsPolicyAgreementSettings.class));
                } else if ("advanced_app_preference".equals(key)) {
                    startActivitySafely(new Intent(AdvancedSettingsActivity.this, AppPreferenceListActivity.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding the adapter here, rather than once in onCreate, makes every switch and
        // new-mark indicator reread values that sub-screens or dialogs may have changed while this
        // screen was paused.
        populateList();
    }
    
    private void populateList() {
        adapter = new SettingsAdapter();
		listView.setAdapter(adapter);
    }
    
    /**
     * Any exception from startActivity is caught and dropped, so a failed launch leaves the user
     * on this screen with no message.
     */
    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("boxing")
    private PopupListDialog.PopupListItem buildRefreshOption(boolean enabled, long interva) {
        String itemLabel = enabled ? getString(StringIds.setting_advanced_appwidget_selfrefresh_option_minutes, interva) :
                                     getString(StringIds.setting_advanced_appwidget_selfrefresh_option_off);
        PopupListDialog.PopupListItem item = new PopupListDialog.PopupTextItem(itemLabel, null);
        // interval is given in minutes, stored in milliseconds
        item.setTag(new SelfRefreshOption(enabled, 60000L * interva));
        return item;
    }

    /**
     * Kept as each popup item's tag; the OK handler and the preselection loop in showRefreshDialog
     * both read it back by casting the tag.
     */
    class SelfRefreshOption {
        boolean enabled;
        long interval;

        public SelfRefreshOption(boolean enabled, long interval) {
            this.enabled = enabled;
            this.interval = interval;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public long getInterval() {
            return interval;
        }
    }

    /**
     * Lists an off option first, then one enabled option per entry of the interval resource array.
     * It preselects the row matching the stored settings and saves only when OK is pressed with a
     * row checked.
     */
    private void showRefreshDialog() {
        final PopupListDialog dialog = new PopupListDialog(this);
        int[] intervals = getResources().getIntArray(Dimen.appwidget_self_update_interval_min);
        dialog.addItem(buildRefreshOption(false, 0L));
        for (int i : intervals) {
            dialog.addItem(buildRefreshOption(true, i));
        }

        // The custom title adds a help icon that opens a separate explanation dialog on top of
        // this one.
        View titleView = dialog.getLayoutInflater().inflate(Layout2.alertdialog_title_with_help_icon, null, false);
        ((TextView)titleView.findViewById(Id.title_text)).setText(StringIds.setting_advanced_appwidget_selfrefresh_title);
        ((ImageView)titleView.findViewById(Id.help_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefreshHelp();
            }
        });

        dialog.setCustomTitle(titleView);
        dialog.setShowCheckBoxes(true);
        
        // Makes the checkboxes behave as a single choice: picking a row checks it and unchecks
        // every other row, and then the list is redrawn.
        dialog.setOnItemClickListener(new PopupListDialog.OnPopupItemSelectedListener() {
            @Override
            public void onItemSelected(PopupListDialog.PopupListItem item) {
                final int itemCount = dialog.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    PopupListDialog.PopupListItem popupItem = dialog.getItem(i);
                    popupItem.setChecked(popupItem == item);
                }
                dialog.notifyDataChanged();
            }
        });
        dialog.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, StringIds.cancel, null);
        dialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, StringIds.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface d, int which) {
                // Takes the first checked row. If none is checked, for example because the stored
                // interval matched no listed entry and the user picked nothing, the dialog closes
                // without saving.
                final int itemCount = dialog.getItemCount();
                PopupListDialog.PopupListItem item = null;
                for (int i = 0; i < itemCount; i++) {
                    PopupListDialog.PopupListItem candidate = dialog.getItem(i);
                    if (candidate.isChecked()) {
                        item = candidate;
                        break;
                    }
                }
                if (item == null) {
                    return;
                }
                SelfRefreshOption selfRefreshOption = (SelfRefreshOption)item.getTag();
                // The flag and the interval are both written, so choosing off also stores an
                // interval of 0.
                LauncherAppWidgetHost.HostOptions.updateViewOption.set(AdvancedSettingsActivity.this, selfRefreshOption.isEnabled());
                LauncherAppWidgetHost.HostOptions.intervalOption.set(AdvancedSettingsActivity.this, selfRefreshOption.getInterval());
            }
        });
        
        // The off row starts checked when refresh is disabled. An enabled row starts checked only
        // when its interval equals the stored one in milliseconds, so a stored interval absent
        // from the resource array leaves every row unchecked.
        boolean curEnabled = LauncherAppWidgetHost.HostOptions.updateViewOption.get(this);
        long curInterval = LauncherAppWidgetHost.HostOptions.intervalOption.get(this);
        final int itemCount = dialog.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            PopupListDialog.PopupListItem item = dialog.getItem(i);
            SelfRefreshOption selfRefreshOption = (SelfRefreshOption)item.getTag();
            
            if (!selfRefreshOption.isEnabled() && !curEnabled) {
                item.setChecked(true);
            } else if (selfRefreshOption.isEnabled() && curEnabled && selfRefreshOption.getInterval() == curInterval) {
                item.setChecked(true);
            }
        }
        
        DialogUtils.showQuietly(dialog);
    }

    private void showRefreshHelp() {
        new BuzzAlertDialog.Builder(this).setMessage(StringIds.setting_advanced_appwidget_selfrefresh_help_message).setPositiveButton(StringIds.ok, null).createAndShow();
    }
    
    /**
     * Called from the revert switch's change listener only when the new state differs from the
     * stored one. Turning the option on is saved at once; turning it off first asks for
     * confirmation.
     */
    private void onRevertToggled(final View view, final boolean checked) {
        final BuzzSwitch switchWidget = (BuzzSwitch) view;
		if (!checked) {
	    	View dialogView = LayoutInflater.from(this).inflate(Layout2.alert_dialog_revert, null, false);
	    	final BuzzAlertDialog dialog = new BuzzAlertDialog(this);
	    	DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(DialogInterface dialogInterface, int which) {
                    // Yes stores false and logs the Off event. The other button leaves the
                    // preference alone and puts the switch back to the stored value.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        LauncherSettings.SettingsPrefs.useRevertHomepack.set(AdvancedSettingsActivity.this, false);
                        switchWidget.setChecked(false);
                        AnalyticsHelper.sendEventWithLabel(AdvancedSettingsActivity.this, "ue_press", "rollback_setting", "Off");
                    } else {
                        switchWidget.setChecked(LauncherSettings.SettingsPrefs.useRevertHomepack.get(AdvancedSettingsActivity.this));
                    }
                    DialogUtils.dismissQuietly(dialog);
	    		}
	    	};
	    	// Runs on every dismissal, including after either button or the back key, and resyncs
	    	// the switch with the stored value. After Yes that value is already false, so the
	    	// switch stays off.
	    	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
	    		@Override
	    		public void onDismiss(DialogInterface dialogInterface) {
	    		    switchWidget.setChecked(LauncherSettings.SettingsPrefs.useRevertHomepack.get(AdvancedSettingsActivity.this));
	    		}
	    	};
	    	
	    	dialog.setTitle(StringIds.revert_dlg_revert_on_off_setting_title);
	    	dialog.setCustomView(dialogView);
	    	dialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, StringIds.yes, buttonListener);
	    	dialog.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, StringIds.no, buttonListener);
	    	dialog.setOnDismissListener(dismissListener);
	    	DialogUtils.showQuietly(dialog);
	    } else {
	        // Checked is true here, since the false case took the branch above, so the analytics
	        // label sent is "On".
	        LauncherSettings.SettingsPrefs.useRevertHomepack.set(this, checked);
	        switchWidget.setChecked(checked);
	        
	        AnalyticsHelper.sendEventWithLabel(this, "ue_press", "rollback_setting", checked ? "On" : "Off");
	        
	    }
	}
    
    /**
     * Builds the row list once per construction, in display order. The GPS policy and Wi-Fi-only
     * card rows are added only when isKoreanSim reports true. The keep-process row is added only
     * on API level 23 or lower.
     */
    class SettingsAdapter extends BaseAdapter {
        List<SettingItem> items = new ArrayList<SettingItem>();
        
        public SettingsAdapter() {
            items.add(
                    new SettingItem("advanced_other_launcher", StringIds.import_another_launcher_workspace_title, StringIds.import_another_launcher_workspace_summary, VIEW_TYPE_ITEM, "setting_advanced_bringhome"));
            
            items.add(
                    new SettingItem("advanced_notification_setting", StringIds.notification_settings_title, StringIds.notification_settings_summary, VIEW_TYPE_ITEM, "setting_advanced_pushnoti"));

            if (KakaoSearchUrlHelper.isKoreanSim(AdvancedSettingsActivity.this)) {
                // This row passes a null stats event, so clicking it sends no count event.
                items.add(
                        new SettingItem("advanced_gps_policy_agreement", StringIds.gps_policy_agreement_title, StringIds.gps_policy_agreement_summary, VIEW_TYPE_ITEM, null));
            }

            items.add(
                    new SettingItem("advanced_appwidget_self_refresh", StringIds.setting_advanced_appwidget_selfrefresh_title, StringIds.setting_advanced_appwidget_selfrefresh_summary, VIEW_TYPE_ITEM, "setting_advanced_widgetrefresh"));

        
            items.add(
                    new SettingItem("advanced_app_preference", StringIds.appprefs_settings_title, StringIds.appprefs_settings_description, VIEW_TYPE_ITEM, "setting_app2icon"));

            items.add(
            		new SettingItem("advanced_restart_launcher", StringIds.restart_launcher_settings_title, StringIds.restart_launcher_settings_summary, VIEW_TYPE_ITEM, "setting_advanced_restart"));

            items.add(
                    new SettingItem("advanced_homepackbuzz", StringIds.setting_homepackbuzz, StringIds.setting_homepackbuzz_summary, VIEW_TYPE_ITEM, "setting_advanced_homepackbuzz"));

            if (KakaoSearchUrlHelper.isKoreanSim(getApplicationContext())) {
                items.add(
                        new SettingItem("advanced_buzzcard_display_on_wifi", StringIds.setting_advanced_buzzcard_display_on_wifi_only_title, StringIds.setting_advanced_buzzcard_display_on_wifi_only_summary, VIEW_TYPE_SWITCH, "setting_advanced_buzzcardwifionly"));
            }

            items.add(
                    new SettingItem("advanced_revert_setting", StringIds.revert_setting_title, StringIds.revert_settings_summary, VIEW_TYPE_SWITCH, "setting_advanced_restoretheme"));

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                items.add(
                        new SettingItem("advanced_keep_process", StringIds.keepprocess_settings_title, StringIds.keepprocess_settings_summary, VIEW_TYPE_SWITCH, "setting_advanced_memory"));
            }

            items.add(
                    new SettingItem("advanced_icon_size_optimization", StringIds.iconsize_optimization_settings_title, StringIds.iconsize_optimization_settings_summary, VIEW_TYPE_SWITCH, "setting_advanced_iconsize"));

            items.add(
                    new SettingItem("advanced_blur_enabled", StringIds.setting_title_blur_setting, StringIds.setting_desc_blur_summary, VIEW_TYPE_SWITCH, "setting_advanced_blurenabled"));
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

        @SuppressWarnings("boxing")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no convertView is supplied, choosing the layout by item
            // type; getItemViewType makes the list hand back only views of the matching layout.
            // Every row hides its icon area and stores its SettingItem as the tag for the click
            // listener.
            final Context context = AdvancedSettingsActivity.this;
            final SettingItem item = getItemAt(position);

            View view = convertView;
            if (view == null) {
                if (item.type == VIEW_TYPE_ITEM) {
                    view = LayoutInflater.from(context).inflate(Layout2.preference_header_item, null, false);
                } else if (item.type == VIEW_TYPE_SWITCH) {
                    view = LayoutInflater.from(context).inflate(Layout2.preference_header_switch_item, null, false);
                }
            }

            // The new-mark indicator is shown when FeatureRegistry reports this item's key as
            // enabled.
            if (item.isAvailable())
                view.findViewById(Id.new_mark).setVisibility(View.VISIBLE);
            
            if (item.type == VIEW_TYPE_ITEM) {
                view.findViewById(Id.icon_parent).setVisibility(View.GONE);
                TextView titleView = (TextView)view.findViewById(Id.title);
                titleView.setText(item.titleResId);
                TextView summaryView = (TextView)view.findViewById(Id.summary);
                summaryView.setText(item.summaryResId);
                view.setTag(item);
            } else if (item.type == VIEW_TYPE_SWITCH) {
            	final String key = item.key;
            	
            	view.findViewById(Id.icon_parent).setVisibility(View.GONE);
            	
				final BuzzSwitch switchWidget = (BuzzSwitch) view.findViewById(Id.switchWidget);
				TextView titleView = (TextView) view.findViewById(Id.title);
				titleView.setText(item.titleResId);
				TextView summaryView = (TextView) view.findViewById(Id.summary);
				summaryView.setText(item.summaryResId);

                // The listener is attached before the switch is set below. Each branch first
                // compares the new state to the stored preference, so setting the switch to the
                // stored value triggers nothing, and only real changes save values or show
                // dialogs.
                switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if ("advanced_revert_setting".equals(key)) {
							if (LauncherSettings.SettingsPrefs.useRevertHomepack.get(context) != isChecked) {
								onRevertToggled(switchWidget, isChecked);
							}
						} else if ("advanced_keep_process".equals(key)) {
							if (LauncherSettings.SettingsPrefs.keepProcessOnBackground.get(context) != isChecked) {
								LauncherSettings.SettingsPrefs.keepProcessOnBackground.set(context, isChecked);
							}
						} else if ("advanced_icon_size_optimization".equals(key)) {
							if (LauncherSettings.SettingsPrefs.iconSizeOptimization.get(context) != isChecked) {
								// A change here needs confirmation and a restart. Confirm stores
								// the inverse of the current stored value and restarts the app;
								// cancelling the dialog puts the switch back to the stored value.
								BuzzAlertDialog dialog = new BuzzAlertDialog(AdvancedSettingsActivity.this);
								dialog.setMessage(getString(StringIds.iconsize_optimization_dlg_message));
								dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringIds.confirm), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LauncherSettings.SettingsPrefs.iconSizeOptimization.set(context, !LauncherSettings.SettingsPrefs.iconSizeOptimization.get(context), true);
                                        LauncherApplication.getInstance().restartApp();
                                    }
                                });
								dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
									    switchWidget.setChecked(LauncherSettings.SettingsPrefs.iconSizeOptimization.get(context));
									}
								});
								dialog.show();
							}
						} else if ("advanced_buzzcard_display_on_wifi".equals(key)) {
                            if (LauncherSettings.SettingsPrefs.buzzcardDisplayOnWifiOnly.get(context) != isChecked) {
                                LauncherSettings.SettingsPrefs.buzzcardDisplayOnWifiOnly.set(context, isChecked);
                            }
                        } else if ("advanced_blur_enabled".equals(key)) {
                            if (LauncherSettings.SettingsPrefs.blurEnabled.get(context) != isChecked) {
                                LauncherSettings.SettingsPrefs.blurEnabled.set(context, isChecked);
                            }
                        }
					}
				});

				// Runs on every bind, since a recycled view may still show another row's switch
				// state.
				if ("advanced_revert_setting".equals(key)) {
					switchWidget.setChecked(LauncherSettings.SettingsPrefs.useRevertHomepack.get(context));
				} else if ("advanced_keep_process".equals(key)) {
					switchWidget.setChecked(LauncherSettings.SettingsPrefs.keepProcessOnBackground.get(context));
				} else if ("advanced_icon_size_optimization".equals(key)) {
					switchWidget.setChecked(LauncherSettings.SettingsPrefs.iconSizeOptimization.get(context));
				} else if ("advanced_buzzcard_display_on_wifi".equals(key)) {
                    switchWidget.setChecked(LauncherSettings.SettingsPrefs.buzzcardDisplayOnWifiOnly.get(context));
                } else if ("advanced_blur_enabled".equals(key)) {
                    switchWidget.setChecked(LauncherSettings.SettingsPrefs.blurEnabled.get(context));
                }
				view.setTag(item);
            }
            
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
            // Returns the item's own type, so rows of each type reuse only views built from their
            // own layout.
            return getItemAt(position).type;
        }
    }

	/**
	 * Holds one row's key, title and summary string resources, view type, and optional analytics
	 * event name. It meets FeatureCondition by asking FeatureRegistry about its key, and getView
	 * uses that answer for the new mark.
	 */
	public class SettingItem implements FeatureCondition {
    	private final String key;
		private final int titleResId;
		private final int summaryResId;
		private final int type;
		private String statsEvent;
		
		SettingItem(String key, int title, int summary, int type, String statsEvent) {
    		this.key = key;
			this.titleResId = title;
			this.summaryResId = summary;
			this.type = type;
			this.statsEvent = statsEvent;
		}

		@Override
		public boolean isAvailable() {
			return FeatureRegistry.isEnabled(AdvancedSettingsActivity.this, key);
		}

		public void markSeen() {
			if (isAvailable())
				FeatureRegistry.setEnabled(AdvancedSettingsActivity.this, key, true);
		}

		/**
		 * Sends a "ue_press" count event named by statsEvent; rows built with a null name send
		 * nothing.
		 */
		public void trackClick() {
			if (statsEvent != null)
				AnalyticsHelper.sendCountEvent(getApplicationContext(), "ue_press", statsEvent);
			
		}
	}
}
