/*
 * Shows a four-row list: send comment, rating, share, and a switch for error reporting. The
 * adapter is rebuilt in each onResume, and each row view is tagged with its SettingsItem so the
 * click listener can act on the item key. Region REGION_1 selects different rating text and
 * different rating and share URLs. The switch row is backed by the PREFS_USE_ERROR_REPORT
 * preference, which both a switch change and a row click update.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.feature.LauncherUpdateListener;
import com.quabevik.aqua.launcher.app.service.ServiceRegionState;
import com.quabevik.aqua.launcher.app.service.ServiceRegionState.Region;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;

import java.util.ArrayList;
import java.util.List;

public class SendFeedbackActivity extends AbsSettingsListActivity {
    
    /**
     * Row type codes returned by getItemViewType. ListView recycling needs them to stay between 0
     * and getViewTypeCount() - 1.
     */
    private final int viewTypeNormal = 0;
    private final int viewTypeSwitch = 1;
    private final int viewTypeReserved = 2;
    
    private SettingsAdapter settingsAdapter;
    
    /**
     * Created once in onCreate from the homepack store. onRatingClicked checks whether auto update
     * is enabled on it to choose its path.
     */
    private LauncherUpdateListener ratingHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ratingHelper = LauncherApplication.getInstance().getHomepackStore().createInstructionStore();
        // itemClickListener is a field initialized when the activity object is constructed, so it
        // is already non-null here.
        getListView().setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // A fresh adapter on each resume rereads the error report preference, so a value changed
        // while the activity was in the background shows on return.
        setupAdapter();
    }

    private void setupAdapter() {
        settingsAdapter = new SettingsAdapter();
        getListView().setAdapter(settingsAdapter);
    }
    
    private void onRatingClicked() {
        // When auto update is enabled, the helper is called with this app's package name.
        // Otherwise a rating URL chosen by region is opened.
        if (ratingHelper.isAutoUpdateEnabled()) {
            ratingHelper.isUpdateAvailable(this, LauncherApplication.getInstance().getPackageName());
        } else {
            openUrl(getString(ServiceRegionState.isCurrentRegion(Region.REGION_1) ? 
                    StringIds.url_rating_cn : StringIds.url_rating));
        }
    }
    
    private void shareApp() {
        String subject = getString(StringIds.about_settings_share_intent_text_subject);
        String text = getString(StringIds.about_settings_share_intent_text_message);
        String chooserTitle = getString(StringIds.about_settings_share_intent_chooser_title);
        String launcherUrl = getString(ServiceRegionState.isCurrentRegion(Region.REGION_1) ? 
                    StringIds.about_settings_share_intent_launcher_url_cn : StringIds.about_settings_share_intent_launcher_url);

        // The region's launcher URL goes on its own line after the message. For example, a message
        // "Try it" becomes "Try it", a line break, then the URL.
        text += "\n" + launcherUrl;
        
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        
        try {
            // The chooser lets the user pick the target app each time. Any exception raised while
            // starting it is caught here and not rethrown.
            startActivity(Intent.createChooser(sharingIntent, chooserTitle));
            LauncherApplication.getInstance().init();
        } catch (Exception e) {
        }
    }

    private void openUrl(String url) {
        try {
            // Any failure to start the view intent, such as no app handling the URL, is printed
            // and goes no further.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void openErrorReport() {
        startSafely(new Intent(this, ErrorReportActivity.class));
    }
    
    private void startSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }
    
    /**
     * Describes one row: a key used to choose the click action, string resources for the title and
     * summary, and one of the view type codes.
     */
    public class SettingsItem {
        private final String key;
        private final int titleRes;
        private final int summaryRes;
        private final int type;
        
        SettingsItem(String key, int titleRes, int summaryRes, int type) {
            this.key = key;
            this.titleRes = titleRes;
            this.summaryRes = summaryRes;
            this.type = type;
        }
    }
    
    class SettingsAdapter extends BaseAdapter {
        /**
         * The order of additions is the row order on screen, and getItemId returns the position as
         * the id.
         */
        List<SettingsItem> items = new ArrayList<SettingsItem>();

        public SettingsAdapter() {
            items.add(new SettingsItem("send_comment", 
                    StringIds.settings_buzzlauncherinfo_send_comment_title, 
                    StringIds.settings_buzzlauncherinfo_send_comment_desc, 
                    viewTypeNormal));
            
            // Only the summary differs between regions. The key and title are the same.
            if (ServiceRegionState.isCurrentRegion(Region.REGION_1)) {
                items.add(new SettingsItem("rating", 
                        StringIds.about_settings_rating, 
                        StringIds.about_settings_rating_desc_cn, 
                        viewTypeNormal));
            } else {
                items.add(new SettingsItem("rating", 
                        StringIds.about_settings_rating, 
                        StringIds.about_settings_rating_desc, 
                        viewTypeNormal));
            }
            
            items.add(new SettingsItem("share", 
                    StringIds.about_settings_share, 
                    StringIds.about_settings_share_desc, 
                    viewTypeNormal));
            
            items.add(new SettingsItem("settings_prefs_use_error_report", 
                    StringIds.about_settings_use_error_report_title, 
                    StringIds.about_settings_use_error_report_summary, 
                    viewTypeSwitch));
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public int getCount() {
            return items.size();
        }
        
        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }
        
        public SettingsItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = SendFeedbackActivity.this;
            final SettingsItem item = getItemAt(position);
            
            // A row is inflated only when the list has no view to reuse. Because getItemViewType
            // reports item.type, a reused convertView was inflated for the same type, so the
            // lookups below find the expected children.
            if (convertView == null) {
                if (item.type == viewTypeNormal) {
                    convertView = LayoutInflater.from(context).inflate(
                            ResourceIds.Layout2.preference_header_item, null, false);
                    
                } else if (item.type == viewTypeSwitch) {
                    convertView = LayoutInflater.from(context).inflate(
                            ResourceIds.Layout2.preference_header_switch_item, null, false);
                }
            }
            
            if (item.type == viewTypeNormal) {
                
                convertView.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);
                
                ((TextView) convertView.findViewById(ResourceIds.Id.title)).setText(item.titleRes);
                ((TextView) convertView.findViewById(ResourceIds.Id.summary)).setText(item.summaryRes);
                // The click listener reads this tag to learn which row was tapped.
                convertView.setTag(item);
                
            } else if (item.type == viewTypeSwitch) {
                
                final String key = item.key;
                
                convertView.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);
                
                BuzzSwitch useErrorByBuzzSwitch = (BuzzSwitch) convertView.findViewById(ResourceIds.Id.switchWidget);
                ((TextView) convertView.findViewById(ResourceIds.Id.title)).setText(item.titleRes);
                ((TextView) convertView.findViewById(ResourceIds.Id.summary)).setText(item.summaryRes);
                // The listener is set before setChecked below. If that call notifies it, the
                // equality check skips writing a value that already matches the preference.
                useErrorByBuzzSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if ("settings_prefs_use_error_report".equals(key)) {
                            boolean current =  LauncherSettings.SettingsPrefs.PREFS_USE_ERROR_REPORT.get(context);
                            if (current != isChecked) LauncherSettings.SettingsPrefs.PREFS_USE_ERROR_REPORT.set(context, isChecked);
                        }
                    }
                });
                
                if ("settings_prefs_use_error_report".equals(key)) {
                    useErrorByBuzzSwitch.setChecked(LauncherSettings.SettingsPrefs.PREFS_USE_ERROR_REPORT.get(context));
                }
                
                convertView.setTag(item);
            }
            
            return convertView;
        }
        
        @Override
        public int getViewTypeCount() {
            // Two layouts are used, matching type codes 0 and 1.
            return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
            return getItemAt(position).type;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object tag = view.getTag();
            if (tag instanceof SettingsItem) {
                
                String key = ((SettingsItem) tag).key;
                
                if (key.equals("send_comment")) {
                    openErrorReport();
                    
                } else if (key.equals("rating")) {
                    onRatingClicked();

                } else if (key.equals("share")) {
                    shareApp ();
                    
                } else if (key.equals("settings_prefs_use_error_report")) {
                    BuzzSwitch useErrorByBuzzSwitch = (BuzzSwitch) view.findViewById(ResourceIds.Id.switchWidget);
                    // Tapping the row sets the switch to the opposite of the stored value, and the
                    // switch listener set in getView saves the change, so false becomes true and
                    // true becomes false.
                    useErrorByBuzzSwitch.setChecked(!LauncherSettings.SettingsPrefs.PREFS_USE_ERROR_REPORT.get(SendFeedbackActivity.this));
                }
            }
        }
     };
}
