/*
 * Lists every app that has a launcher activity as a multiple-choice list, sorted by label, and
 * keeps the checks in step with the NotificationDisplayApps store in the cache directory.
 * packageNames and the adapter's labels are filled together, so one list position indexes both. A
 * tap then adds that package to the store or removes it.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quabevik.aqua.launcher.app.lockscreen.cache.NotificationDisplayApps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses the apps whose notifications the lock screen shows. The checked apps are the
 * NotificationDisplayApps set that the notification providers read.
 */
public class LSPackageChooserActivity extends AbsSettingsListActivity {

    private NotificationDisplayApps displayApps;
    private final List<String> packageNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        displayApps = new NotificationDisplayApps(getCacheDir().getPath());

        PackageManager pm = getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
        List<String> labels = new ArrayList<String>();
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            // A package with several launcher activities is listed once. It takes the place and
            // label of its first activity in sorted order.
            if (packageNames.contains(packageName))
                continue;
            packageNames.add(packageName);
            labels.add(String.valueOf(info.loadLabel(pm)));
        }

        final ListView listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < packageNames.size(); i++) {
            // A package starts checked when the store returns an entry for it.
            listView.setItemChecked(i, displayApps.get(packageNames.get(i)) != null);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = packageNames.get(position);
                // The ListView toggles the row's checked state before it calls this listener, so
                // isItemChecked already gives the new state.
                if (listView.isItemChecked(position))
                    displayApps.addApp(packageName);
                else
                    displayApps.remove(packageName);
            }
        });
    }
}
