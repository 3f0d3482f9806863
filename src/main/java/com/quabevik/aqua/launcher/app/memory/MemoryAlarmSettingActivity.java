/*
 * Lets the user set when a memory alarm applies and at what available-memory threshold. An
 * action-bar switch stores enableAlarm and enables or disables the two-row list. Tapping the row
 * of type 0 opens a dialog for a start/end time range with an every-time option, and type 1 opens
 * a list of thresholds. Times are stored as seconds since midnight and shown as 12-hour fields
 * with AM/PM: amPmOf, hourText and minuteText convert stored values for display, and readAlarmTime
 * converts them back. After a dialog saves, refreshItems rebuilds the rows in place and
 * notifyDataSetChanged redraws them.
 */
package com.quabevik.aqua.launcher.app.memory;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsListActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.CheckBoxWithPaddingFix;
import com.quabevik.aqua.launcher.view.PopupListDialog;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoryAlarmSettingActivity extends AbsSettingsListActivity {

    /**
     * Wraps items. It is created in onCreate after refreshItems, and every later save calls
     * notifyDataSetChanged on it.
     */
    private ArrayAdapter<ListItem> adapter;
    /**
     * The adapter holds this same list, so refreshItems clears and refills it rather than
     * replacing it. A new list would leave the adapter showing the old rows.
     */
    private List<ListItem> items;
    private BuzzSwitch alarmSwitch;
    
    // for time picker
    private View startTimeRoot;
    private View endTimeRoot;
    private TextView startAmPm;
    private TextView endAmPm;
    private EditText startHour;
    private EditText startMinute;
    private EditText endHour;
    private EditText endMinute;
    private CheckBoxWithPaddingFix everyTimeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Custom action-bar widget holding the switch. It is inflated without a parent and handed
        // to setCustomWidget below.
        View view = LayoutInflater.from(this).inflate(ResourceIds.Layout2.custom_actionbar_switch, null, false);
        alarmSwitch = (BuzzSwitch)view.findViewById(ResourceIds.Id.buzz_switch);
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, then the whole list is greyed out or restored to
                // match.
                MemoryCleanerSettings.enableAlarm.set(MemoryAlarmSettingActivity.this, isChecked);
                setListEnabled(getListView(), isChecked);
            }
        });
        // The listener is attached first, so restoring the saved state takes the same
        // save-and-enable path whenever it changes the switch.
        alarmSwitch.setChecked(MemoryCleanerSettings.enableAlarm.get(this));
        setCustomWidget(view);
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are dispatched by ListItem type, not by position. The adapter field is
                // assigned later in onCreate, before any click can be delivered.
                ListItem item = MemoryAlarmSettingActivity.this.adapter.getItem(position);
                if (item != null) {
                    if (item.getType() == 0)
                        showTimePickerDialog();
                    else if (item.getType() == 1)
                        showMemoryUsageDialog();
                }
            }
        });
        
        // Must run before the adapter is built, because it creates the items list that the adapter
        // wraps.
        refreshItems();
        
        // Resource id 0 is passed because getView inflates the row layout itself.
        adapter = new ArrayAdapter<ListItem>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(ResourceIds.Layout2.preference_header_item, parent, false);
                }
                
                ListItem item = getItem(position);
                
                // Rows have no icon, so the icon container is hidden on every bind, including
                // recycled rows.
                convertView.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);

                TextView titleView = (TextView)convertView.findViewById(ResourceIds.Id.title);
                TextView summaryView = (TextView)convertView.findViewById(ResourceIds.Id.summary);
                titleView.setText(item.getTitle());
                summaryView.setText(item.getSummary());
                
                // Re-reads the stored flag for each bound row, so rows created or recycled after
                // the switch changed still match it.
                setListEnabled(convertView, MemoryCleanerSettings.enableAlarm.get(MemoryAlarmSettingActivity.this));
                
                return convertView;
            }
        };
        getListView().setAdapter(adapter);
    }

    /**
     * Disables or enables every view under parentView, then the list view itself. The switch
     * listener calls it with the whole list, and getView calls it with a single row.
     */
    private void setListEnabled(View parentView, boolean enabled) {
        ViewGeometryUtils.setEnabledRecursive(parentView, enabled);
        getListView().setEnabled(enabled);
    }

    /**
     * Inflates a fresh dialog layout on every call, rebinds the shared view fields, attaches the
     * input clamps, fills the fields from the stored start and end seconds, and shows the dialog.
     * Nothing is saved here; saving happens in dialogClickListener.
     */
    private void showTimePickerDialog() {
        View view = LayoutInflater.from(this).inflate(ResourceIds.Layout2.memory_alarm_setting_time_picker_dialog, null, false);
        startTimeRoot = view.findViewById(ResourceIds.Id.start_time_root);
        endTimeRoot = view.findViewById(ResourceIds.Id.end_time_root);
        startAmPm = (TextView)view.findViewById(ResourceIds.Id.start_am_pm);
        endAmPm = (TextView)view.findViewById(ResourceIds.Id.end_am_pm);
        startHour = (EditText)view.findViewById(ResourceIds.Id.start_hour);
        startMinute = (EditText)view.findViewById(ResourceIds.Id.start_minute);
        endHour = (EditText)view.findViewById(ResourceIds.Id.end_hour);
        endMinute = (EditText)view.findViewById(ResourceIds.Id.end_minute);
        everyTimeCheckBox = (CheckBoxWithPaddingFix)view.findViewById(ResourceIds.Id.check_box_every_time);
        
        startAmPm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAmPm(startAmPm);
            }
        });
        
        endAmPm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAmPm(endAmPm);
            }
        });

        // Clamps the hour to 1..12 while typing: "15" becomes "12", and "0" or "00" becomes "1".
        // setText re-enters this watcher with an in-range value, so it settles after one extra
        // pass. Empty or non-numeric text makes parseInt throw; the exception is ignored and the
        // text stays as typed.
        startHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int value = Integer.parseInt(s.toString());
                    if (value > 12)
                        startHour.setText("12");
                    else if (value < 1)
                        startHour.setText("1");
                } catch (Exception e) {}
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Only an upper bound is applied, so "75" becomes "59". Empty text is left alone and is
        // later read as 0 minutes.
        startMinute.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int value = Integer.parseInt(s.toString());
                    if (value > 59)
                        startMinute.setText("59");
                } catch (Exception e) {}
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // Same 1..12 clamp as the start hour.
        endHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int value = Integer.parseInt(s.toString());
                    if (value > 12)
                        endHour.setText("12");
                    else if (value < 1)
                        endHour.setText("1");
                } catch (Exception e) {}
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // Same upper clamp of 59 as the start minute.
        endMinute.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int value = Integer.parseInt(s.toString());
                    if (value > 59)
                        endMinute.setText("59");
                } catch (Exception e) {}
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // Checking every-time disables and dims the time fields; unchecking restores them.
        everyTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTimeFieldsEnabled(!isChecked);
            }
        });
        
        // Stored values are seconds since midnight; for example, 55800 is 15:30.
        long alarmStartTime = MemoryCleanerSettings.alarmStartTime.get(this);
        long alarmEndTime = MemoryCleanerSettings.alarmEndTime.get(this);
        
        // For 55800 these fields show PM, "03" and "30".
        startAmPm.setText(amPmOf(alarmStartTime));
        startHour.setText(hourText(alarmStartTime));
        startMinute.setText(minuteText(alarmStartTime));
        
        endAmPm.setText(amPmOf(alarmEndTime));
        endHour.setText(hourText(alarmEndTime));
        endMinute.setText(minuteText(alarmEndTime));
        
        boolean everyTime = MemoryCleanerSettings.repeatEveryTime.get(this);
        everyTimeCheckBox.setChecked(everyTime);
        // setChecked does not run the listener when the state is unchanged, so this direct call
        // keeps the fields in sync for an unchecked box.
        setTimeFieldsEnabled(!everyTime);
        
        // Both buttons share dialogClickListener, which tells them apart by its which argument.
        BuzzAlertDialog dialog = new BuzzAlertDialog.Builder(this, ResourceIds.StyleIds.Theme_MemoryCleanerAlarmDialog)
            .setTitle(ResourceIds.StringIds.memory_alarm_settings_item_alarm_time_title)
                .setCustomView(view)
                .setPositiveButton(ResourceIds.StringIds.ok, dialogClickListener)
                .setNegativeButton(ResourceIds.StringIds.cancel, dialogClickListener)
                .create();
        DialogUtils.showQuietly(dialog);
    }

    /**
     * Cancel leaves the settings untouched. OK reads the field views of the most recent time
     * dialog, saves start, end and the every-time flag, then rebuilds the rows. The time range is
     * saved even when every-time is checked, so it is kept for later.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                
            } else if (DialogInterface.BUTTON_POSITIVE == which) {
                long time = readAlarmTime(startAmPm, startHour, startMinute);
                MemoryCleanerSettings.alarmStartTime.set(MemoryAlarmSettingActivity.this, time);
                
                time = readAlarmTime(endAmPm, endHour, endMinute);
                MemoryCleanerSettings.alarmEndTime.set(MemoryAlarmSettingActivity.this, time);
                
                MemoryCleanerSettings.repeatEveryTime.set(MemoryAlarmSettingActivity.this, everyTimeCheckBox.isChecked());

                refreshItems();
                adapter.notifyDataSetChanged();
            }
        }
    };
    
    /**
     * Reads the AM/PM, hour and minute fields as seconds since midnight.
     */
    private long readAlarmTime(TextView amPm, EditText hour, EditText minute) {
        // Adds the hour and minute seconds. For example, PM, "03", "30" gives 3*3600 + 12*3600 +
        // 30*60 = 55800.
        return parseHourToSeconds("AM".equals(amPm.getText()), hour.getText()) + parseMinutesToSeconds(minute.getText());
    }

    /**
     * parse hour string to seconds
     * 
     * @param isAM -> true for "AM", false for "PM"
     * @param hourText -> The input of hour, empty is taken as 1
     */
    private long parseHourToSeconds(boolean isAM, CharSequence hourText) {
        // Empty text counts as hour 1. Non-numeric text makes Long.parseLong throw, and nothing
        // here catches it.
        long hour = TextUtils.isEmpty(hourText) ? 1 : Long.parseLong(hourText.toString());
        // 12 maps to 0, so 12 AM is midnight (0), and 12 PM, after the 12-hour offset below, is
        // noon (43200).
        if (hour == 12)
            hour = 0;
        
        hour = 3600l * hour;

        if (!isAM) 
            hour += 12 * 3600l;
        
        return hour;
    }

    /**
     * @param minute -> The input of minute, empty is taken as 0
     */
    private long parseMinutesToSeconds(CharSequence minute) {
        // For example, "45" gives 2700, and empty text gives 0.
        long minuteSec = TextUtils.isEmpty(minute) ? 0 : Long.parseLong(minute.toString());
        minuteSec *= 60l;
        return minuteSec;
    }
    
    private void toggleAmPm(TextView amPm) {
        // Any text other than "AM" switches to "AM".
        if ("AM".equals(amPm.getText()))
            amPm.setText("PM");
        else
            amPm.setText("AM");
    }
    
    /**
     * Enables or disables the six inputs, and dims both time containers to half opacity while they
     * are disabled.
     */
    private void setTimeFieldsEnabled(boolean enabled) {
        startAmPm.setEnabled(enabled);
        endAmPm.setEnabled(enabled);
        startHour.setEnabled(enabled);
        startMinute.setEnabled(enabled);
        endHour.setEnabled(enabled);
        endMinute.setEnabled(enabled);
        
        float alpha = enabled ? 1.0f : 0.5f;
        startTimeRoot.setAlpha(alpha);
        endTimeRoot.setAlpha(alpha);
    }

    private String amPmOf(long time) {
        // Seconds below 43200, that is before noon, count as AM.
        return  (time < 12 * 3600) ? "AM" : "PM";
    }
    
    private String hourText(long time) {
        // Converts to a 12-hour hour (0 becomes 12, 13 becomes 1, 12 stays 12), then pads it to
        // two digits, for example "01".
        long hour = time / 3600;
        hour = hour >= 12 ? hour - 12 : hour;
        hour = hour == 0 ? 12 : hour;
        return hour > 9 ? String.valueOf(hour) : "0" + String.valueOf(hour);
    }
    
    private String minuteText(long time) {
        // Keeps the seconds inside the current hour and turns them into minutes padded to two
        // digits: 55800 gives 1800, which gives "30".
        long minute = (time % 3600) / 60;
        return minute > 9 ? String.valueOf(minute) : "0" + String.valueOf(minute);
    }

    /**
     * Adds one checkable item per value in MemoryCleanerSettings.thresholds and checks the one
     * equal to the stored setting; none is checked if nothing matches. Each value is kept in its
     * item's tag. Selecting an item saves that tag, rebuilds the rows and dismisses the dialog.
     */
    private void showMemoryUsageDialog() {
        PopupListDialog dialog = new PopupListDialog(this);
        
        int memoryUsage = MemoryCleanerSettings.availableMemoryUsage.get(this);
        
        for (int value : MemoryCleanerSettings.thresholds) {
            PopupListDialog.PopupListItem item = new PopupListDialog.PopupTextItem(memoryUsageText(value), null);
            
            if (memoryUsage == value)
                item.setChecked(true);
            
            item.setTag(value);
            dialog.addItem(item);
        }
        
        dialog.setOnItemClickListener(new PopupListDialog.OnPopupItemSelectedListener() {
            @Override
            public void onItemSelected(PopupListDialog.PopupListItem item) {
                // The tag was set from an int, so it unboxes back to that threshold.
                MemoryCleanerSettings.availableMemoryUsage.set(MemoryAlarmSettingActivity.this, (Integer)item.getTag());
                refreshItems();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.setTitle(ResourceIds.StringIds.memory_alarm_settings_item_available_memory_usage_title);
        dialog.setDismissOnClick(true);
        dialog.setShowCheckBoxes(true);
        dialog.show();
    }
    
    /**
     * Rebuilds exactly two rows in fixed order: type 0 (alarm time), then type 1 (available memory
     * usage). The time summary is the every-time string when that flag is set, and otherwise the
     * stored range from formatTimeRange.
     */
    private void refreshItems() {
        if (items == null)
            items = new ArrayList<ListItem>();
        
        items.clear();
        
        boolean repeatEveryTime = MemoryCleanerSettings.repeatEveryTime.get(this);
        String alarmTimeSummary = "";
        if (repeatEveryTime) {
            alarmTimeSummary = getResources().getString(ResourceIds.StringIds.memory_alarm_settings_dlg_every_time);
        } else {
            long startTime = MemoryCleanerSettings.alarmStartTime.get(this);
            long endTime = MemoryCleanerSettings.alarmEndTime.get(this);
            
            alarmTimeSummary = formatTimeRange(startTime, endTime);
        }
        items.add(new ListItem(0,
                getResources().getString(ResourceIds.StringIds.memory_alarm_settings_item_alarm_time_title), 
                alarmTimeSummary));
        
        items.add(new ListItem(1,
                getResources().getString(ResourceIds.StringIds.memory_alarm_settings_item_available_memory_usage_title), 
                memoryUsageText(MemoryCleanerSettings.availableMemoryUsage.get(this))));
    }
    
    private String formatTimeRange(long startTime, long endTime) {
        StringBuilder sb = new StringBuilder();
        // For example, start 0 and end 55800 give "12:00 AM ~ 03:30 PM".
        sb.append(hourText(startTime)).append(":").append(minuteText(startTime)).append(" ").append(amPmOf(startTime));
        sb.append(" ~ ");
        sb.append(hourText(endTime)).append(":").append(minuteText(endTime)).append(" ").append(amPmOf(endTime));
        return sb.toString();
    }
    
    private String memoryUsageText(int value) {
        // The threshold value is the format argument of the string resource.
        return getString(ResourceIds.StringIds.memory_alarm_settings_item_available_memory_usage, value);
    }

    /**
     * Row model whose fields are set only in the constructor. Its type picks the dialog a click
     * opens: 0 for the time range, 1 for memory usage.
     */
    class ListItem {
        private int type;
        private String title;
        private String summary;
        
        public ListItem(int type, String title, String summary) {
            this.type = type;
            this.title = title;
            this.summary = summary;
        }
        
        public int getType() {
            return type;
        }
        
        public String getTitle() {
            return title;
        }
        
        public String getSummary() {
            return summary;
        }
    }
}
