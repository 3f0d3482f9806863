/*
 * Edits the set of excluded package names kept in MemoryCleanerExcludeAppsDao, with one checkbox
 * row per launcher app from RunningProcessFinder. Rows show the label, an icon loaded through
 * AppIconCache and a checkbox read from the DAO on every bind. Tapping a row flips its checkbox
 * and writes the change straight to the DAO. A background thread prunes stored names not in the
 * current list, and onDestroy releases the adapter's icon cache.
 */
package com.quabevik.aqua.launcher.app.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.memory.AppIconCache.IconLoadListener;
import com.quabevik.aqua.launcher.app.memory.RunningProcessFinder.PackageInfoItem;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsListActivity;
import com.quabevik.aqua.launcher.model.dao.MemoryCleanerExcludeAppsDao;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MemoryExcludeAppsSettingActivity extends AbsSettingsListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layout2.memory_exclude_apps_settings_activity);

        loadExcludedApps();
    }

    /**
     * Kept so onDestroy can release its icons; it stays null if showExcludedApps never ran.
     */
    ExcludeAppsAdapter excludeAppsAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (excludeAppsAdapter != null) {
            excludeAppsAdapter.releaseIcons();
        }
    }

    private void loadExcludedApps() {
        Set<PackageInfoItem> launcherApps = RunningProcessFinder.getLauncherApps(this);

        showExcludedApps(launcherApps);
    }
    
    public void showExcludedApps(Set<PackageInfoItem> launcherApps){
        ListView listView = getListView();
        // The set is copied into a list because the adapter works by position; the set's iteration
        // order decides the row order.
        excludeAppsAdapter = new ExcludeAppsAdapter(this, new ArrayList<PackageInfoItem>(launcherApps),
                Layout2.memory_exclude_apps_item_row);
        listView.setAdapter(excludeAppsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the PackageInfoItem that getView stored last, so the click acts on
                // whatever item the recycled row shows now.
                Object item = view.getTag();
                
                View excludeCheck = view.findViewById(Id.exclude_check);
                if (excludeCheck instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view.findViewById(Id.exclude_check);
                    
                    // The flipped state decides whether the package is added to or deleted from
                    // the DAO. A row without a CheckBox is ignored.
                    boolean checked = !checkBox.isChecked();
                    checkBox.setChecked(checked);
                    
                    if (item instanceof PackageInfoItem) {
                        String packageName = ((PackageInfoItem)item).getPackageName();
                        
                        if (checked) {
                            LauncherApplication.getInstance().getMemoryCleanerExcludeAppsDao().addExcludeApps(packageName);
                        } else {
                            LauncherApplication.getInstance().getMemoryCleanerExcludeAppsDao().delete(packageName);
                        }
                    }
                }
            }
        });
        
        // A separate copy, so the worker thread never reads the adapter's list.
        removeStaleExcludes(new ArrayList<RunningProcessFinder.PackageInfoItem>(launcherApps));
    }
    
    private void removeStaleExcludes(final List<PackageInfoItem> infoItems) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 100개 넘게 쌓이면 목록에 없는 앱의 제외 설정을 한번에 지운다
                if (LauncherApplication.getInstance().getMemoryCleanerExcludeAppsDao().count() > 100) {
                    com.quabevik.aqua.launcher.model.dao.MemoryCleanerExcludeAppsDao excludeAppsDao = LauncherApplication.getInstance().getMemoryCleanerExcludeAppsDao();
                    List<String> apps = excludeAppsDao.getExcludingPackageNameSet();
                    ArrayList<String> removingApps = new ArrayList<String>();
                    // Each stored name is probed with PackageInfoItem.of and List.contains, so
                    // matching follows PackageInfoItem's equals. Names are collected first and
                    // deleted after the scan, so the list being walked does not change during it.
                    for (String app : apps) {
                        if (!infoItems.contains(PackageInfoItem.of(app, ""))) {
                            for (PackageInfoItem infoItem : infoItems) {
                            }
                            removingApps.add(app);
                        }
                    }
                    
                    for (String removingApp : removingApps) {
                        excludeAppsDao.delete(removingApp);
                    }
                }
            }
        }).start();
    }

    private class ExcludeAppsAdapter extends ArrayAdapter<PackageInfoItem> implements AbsListView.RecyclerListener {

        private Context context;
        private AppIconCache iconLoader;
        private int rowLayoutId;

        public ExcludeAppsAdapter(Context context, List<PackageInfoItem> objects, int rowLayoutId) {
            // Resource 0 is passed because getView inflates rowLayoutId itself.
            super(context, 0, objects);
            this.context = context;
            this.iconLoader = new AppIconCache(context);
            this.rowLayoutId = rowLayoutId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PackageInfoItem item = getItem(position);

            com.quabevik.aqua.launcher.model.dao.MemoryCleanerExcludeAppsDao excludeAppsDao = LauncherApplication.getInstance().getMemoryCleanerExcludeAppsDao();

            // Inflation happens only when no recycled row is offered. A recycled row keeps its old
            // text, icon and checkbox, so each one is reset below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(rowLayoutId, null, false);
            }

            final TextView appNameText = (TextView) convertView.findViewById(Id.app_name);
            final CheckBox excludeCheck = (CheckBox) convertView.findViewById(Id.exclude_check);
            final ImageView icon = (ImageView) convertView.findViewById(Id.icon);

            appNameText.setText(item.getLabel());

            // The placeholder goes in first so a recycled row does not show the previous app's
            // icon during the load. On a cache hit the listener fires inside loadIcon with fading
            // false and replaces it at once.
            Drawable defaultIcon = context.getResources().getDrawable(Drawable2.app_icon_bg_94x94);
            icon.setImageDrawable(defaultIcon);
            iconLoader.loadIcon(item.getPackageName(), new IconLoadListener() {
                @Override
                public void onIconLoaded(Bitmap bitmap, boolean fading) {
                    if (bitmap != null)
                        iconLoader.setIconWithFade(bitmap, icon, fading);
                }
            });

            // The state is read from the DAO on every bind, so the checkbox shows the stored state
            // rather than the recycled row's.
            boolean isExclueApp = excludeAppsDao.isExcludeApps(item.getPackageName());
            excludeCheck.setChecked(isExclueApp);

            convertView.setTag(item);

            return convertView;
        }

        /**
         * Each row moved to the scrap heap cancels every pending load and empties the whole cache,
         * not just that row's icon.
         */
        @Override
        public void onMovedToScrapHeap(View view) {
            releaseIcons();
        }

        public void releaseIcons() {
            iconLoader.cancelAll();
            iconLoader.clearCache();
        }
    }

}
