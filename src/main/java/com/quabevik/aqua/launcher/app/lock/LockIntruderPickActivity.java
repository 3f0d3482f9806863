/*
 * Lists the intruder photos saved in the intruder directory, newest first, lets the user turn
 * intruder capture on or off, and lets them delete chosen photos. onCreate builds the views and
 * starts LoadItemsTask on the background executor. The task turns each cache entry whose file
 * still exists into a PickItem with a date, summary and thumbnail, and hands the list to
 * showItems, which installs a PickItemAdapter. The mode field is shared by the activity and the
 * adapter. In NORMAL a row tap opens the viewer; in DELETE each row shows a checkbox and taps feed
 * the list's check state, which deleteSelected reads. The switch listener is attached in onResume
 * and writes the enabled preference.
 */
package com.quabevik.aqua.launcher.app.lock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPreferences;
import com.quabevik.aqua.launcher.app.lock.cache.IntruderInfoCache;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.util.ThreadUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.MultiChoiceListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LockIntruderPickActivity extends Activity implements View.OnClickListener {

    /**
     * NORMAL browses and opens photos; DELETE shows the trash action bar and row checkboxes for
     * multi-select.
     */
    enum Mode {
        NORMAL, DELETE;
    }

    private Mode mode = Mode.NORMAL;

    /**
     * Stays null until showItems gets a non-null list, so setMode ignores mode changes before the
     * load ends or when the directory was missing.
     */
    private ArrayAdapter<PickItem> adapter;

    private ProgressBar progressBar;
    private MultiChoiceListView listView;
    private BuzzSwitch enableSwitch;
    private TextView descriptionView;
    private View actionBarNormal, actionBarTrash;
    private View removeButton, deleteButton, checkButton;
    private TextView checkCountView;

    /**
     * Square edge in pixels for thumbnails, read by LoadItemsTask on its worker thread.
     */
    private int thumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.intruder_gallery_activity);

        initViews();

        loadItems();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(ResourceIds.Id.loading);

        listView = (MultiChoiceListView) findViewById(android.R.id.list);
        listView.setItemsCanFocus(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Each check change, from a row tap, a checkbox or select-all, refreshes the delete button
        // and the selected-count text.
        listView.setOnItemCheckListener(new MultiChoiceListView.OnItemCheckListener() {
            @Override
            public void onItemChecked(int position, boolean checked) {
                updateSelection(listView.getCheckedItemCount());
            }
        });

        initActionBar();
        initEnableSwitch();
    }

    private void initActionBar() {
        actionBarNormal = findViewById(ResourceIds.Id.actionbar_normal);
        actionBarTrash = findViewById(ResourceIds.Id.actionbar_trash);
        // The trash bar starts hidden and is first shown by setMode when entering DELETE.
        actionBarTrash.setVisibility(View.GONE);

        TextView titleView = (TextView) actionBarNormal.findViewById(ResourceIds.Id.title);
        View addButton = actionBarNormal.findViewById(ResourceIds.Id.add_button);
        View backView = actionBarNormal.findViewById(ResourceIds.Id.back);

        titleView.setText(ResourceIds.StringIds.lock_setting_intruder_pick_title);
        // This screen has no add action, so the shared action bar layout's add button is hidden.
        addButton.setVisibility(View.GONE);
        backView.setOnClickListener(this);

        removeButton = actionBarNormal.findViewById(ResourceIds.Id.remove_button);
        deleteButton = actionBarTrash.findViewById(ResourceIds.Id.delete_button);
        checkButton = actionBarTrash.findViewById(ResourceIds.Id.check);
        checkCountView = (TextView) actionBarTrash.findViewById(ResourceIds.Id.check_count_tv);

        deleteButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    private void initEnableSwitch() {
        enableSwitch = (BuzzSwitch) findViewById(ResourceIds.Id.enable_switch);
        descriptionView = (TextView) findViewById(ResourceIds.Id.description);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is attached here rather than in onCreate, before the switch state is
        // restored below. Turning the switch on without camera permission starts a permission
        // request with code 6666, the same code onRequestPermissionsResult checks. The switch is
        // then forced back off and the feature stays stored as disabled until the user tries again
        // with permission granted.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without camera permission, ask for it and keep the feature off
                if(isChecked && !PermissionUtils.hasPermission(LockIntruderPickActivity.this, Manifest.permission.CAMERA)) {
                    PermissionUtils.requestPermission(LockIntruderPickActivity.this, Manifest.permission.CAMERA, 6666);
                    buttonView.setChecked(false);
                    LockPreferences.INTRUDER_PICK_ENABLED.setValue(LockIntruderPickActivity.this, false);
                    descriptionView.setEnabled(false);
                } else {
                    LockPreferences.INTRUDER_PICK_ENABLED.setValue(LockIntruderPickActivity.this, isChecked);
                    descriptionView.setEnabled(isChecked);
                }
            }
        });
        // Without camera permission the switch always shows off, whatever the stored preference
        // holds.
        if(!PermissionUtils.hasPermission(LockIntruderPickActivity.this, Manifest.permission.CAMERA))
            enableSwitch.setChecked(false);
        else
            enableSwitch.setChecked(LockPreferences.INTRUDER_PICK_ENABLED.getValue(this));
    }

    private void loadItems() {
        // Read before the task starts because decodeThumbnail uses thumbSize as soon as the task
        // runs.
        thumbSize = getResources().getDimensionPixelSize(ResourceIds.DimenIds.lock_intruder_thumb_size);

        new LoadItemsTask(this).executeOnExecutor(ThreadUtils.getBackgroundExecutor());
    }

    /**
     * Called on the main thread with the task's result. A null list only hides the spinner and
     * leaves the adapter unset. An empty list installs an adapter but keeps the remove button
     * disabled.
     */
    public void showItems(List<PickItem> items) {
        progressBar.setVisibility(View.GONE);
        if(items != null) {
            adapter = new PickItemAdapter(this, ResourceIds.Layout2.lock_intruder_pick_item, items);
            listView.setAdapter(adapter);
            removeButton.setEnabled(items.size() > 0);
        }
    }

    /**
     * Switching is skipped when the mode is unchanged or nothing is loaded. The parent of the
     * normal bar gives the header height, used as the slide distance. For a 56 px header, entering
     * DELETE slides the normal bar to +56 and moves the trash bar from -56 to 0. Leaving DELETE
     * reverses this and clears all checks first, so the next DELETE starts empty. The adapter
     * refresh shows or hides the row checkboxes.
     */
    private void setMode(Mode mode) {
        if(this.mode != mode && adapter != null) {
            this.mode = mode;
            int headerHeight = ((View) actionBarNormal.getParent()).getHeight();
            if(this.mode == Mode.NORMAL) {
                listView.clearChoices();
                actionBarNormal.animate().translationY(0).start();
                actionBarTrash.animate().translationY(-headerHeight).start();
            } else {
                actionBarNormal.animate().translationY(headerHeight).start();

                actionBarTrash.setVisibility(View.VISIBLE);
                actionBarTrash.setTranslationY(-headerHeight);
                actionBarTrash.animate().translationY(0).start();
            }
            adapter.notifyDataSetChanged();
            removeButton.setEnabled(listView.getCount() > 0);
            updateSelection(listView.getCheckedItemCount());
        }
    }

    /**
     * With a count of 0 the delete button is hidden and its alpha reset to 0. This makes the next
     * selection fade it in from invisible. Any count of 1 or more shows it and animates the alpha
     * to 1. The text receives both the checked count and the total, for example 2 of 5.
     */
    private void updateSelection(int count) {
        deleteButton.setEnabled(count > 0);
        checkButton.setSelected(count > 0);

        String text = getString(ResourceIds.StringIds.backup_selected_count, count, adapter.getCount());
        checkCountView.setText(text);

        if (count < 1) {
            deleteButton.setVisibility(View.GONE);
            deleteButton.setAlpha(0);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.animate().alpha(1).start();
        }
    }

    /**
     * Checked positions are collected first and removed in a second pass. Removing inside the
     * first loop would shift later positions and delete the wrong items. Each checked file is
     * deleted from disk and its item dropped from the adapter whatever File.delete returns. The
     * method then clears the checks and returns to NORMAL.
     */
    private void deleteSelected() {
        SparseBooleanArray items = listView.getCheckedItemPositions();
        List<PickItem> deleteItems = new ArrayList<PickItem>();
        if (items != null) {
            for(int position = 0; position < adapter.getCount(); position++) {
                if(items.get(position)) {
                    PickItem item = adapter.getItem(position);
                    new File(item.getPath()).delete();
                    deleteItems.add(item);
                }
            }
            for(int i = 0; i < deleteItems.size(); i++)
                adapter.remove(deleteItems.get(i));

            adapter.notifyDataSetChanged();
        }
        listView.clearChoices();
        setMode(Mode.NORMAL);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == ResourceIds.Id.back) {
            onBackPressed();
        } else if(id == ResourceIds.Id.remove_button) {
            setMode(Mode.DELETE);
        } else if(id == ResourceIds.Id.delete_button) {
            deleteSelected();
        } else if(id == ResourceIds.Id.check) {
            if(listView.getCheckedItemCount() >= adapter.getCount())
                listView.setCheckAll(false);
            else
                listView.setCheckAll(true);
            adapter.notifyDataSetChanged();
            updateSelection(listView.getCheckedItemCount());
        }
    }

    @Override
    public void onBackPressed() {
        // In DELETE, Back leaves selection mode instead of closing the screen.
        if(this.mode == Mode.DELETE)
            setMode(Mode.NORMAL);
        else
            super.onBackPressed();
    }

    /**
     * These extra keys must match those read in LockIntruderPickViewerActivity.readIntent. The
     * formatted date travels as the viewer's title.
     */
    public void openViewer(PickItem pickItem) {
        Intent intent = new Intent(this, LockIntruderPickViewerActivity.class);
        intent.putExtra("extra_title", pickItem.getDate());
        intent.putExtra("extra_summary", pickItem.getSummary());
        intent.putExtra("extra_package_name", pickItem.getPackageName());
        intent.putExtra("extra_file_path", pickItem.getPath());
        startActivity(intent);
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(permissions == null)
            return;

        // Only the camera request started from the switch listener is handled. Nothing is written
        // here, so the switch stays off until the user toggles it again.
        if(6666 == requestCode) {
            for(String permission : permissions) {
                if(PermissionUtils.hasPermission(this, permission))
                    continue;
                if(Manifest.permission.CAMERA.equals(permission)) {
                    return;
                }
            }
        }
    }

    /**
     * Holds one photo's absolute path, the package or lock-type name it was taken for, a display
     * date and summary, the file time used for sorting, and a thumbnail that may be null.
     */
    class PickItem {
        private String path, packageName, date, summary;
        private long time;
        private Bitmap thumbnail;

        public PickItem(String path, String pkgName, String date, String title, long time, Bitmap thumbnail) {
            this.path = path;
            this.packageName = pkgName;
            this.date = date;
            this.summary = title;
            this.time = time;
            this.thumbnail = thumbnail;
        }

        public String getPath() {
            return path;
        }
        public String getPackageName() {
            return packageName;
        }
        public String getDate() {
            return date;
        }
        public long getTime() {
            return time;
        }
        public String getSummary() {
            return summary;
        }
        public Bitmap getThumbnail() {
            return thumbnail;
        }
    }

    /**
     * Loads all photo items off the main thread and delivers them to showItems through
     * onPostExecute.
     */
    class LoadItemsTask extends AsyncTask<Void, Void, List<PickItem>> {

        private Context context;
        private IntruderInfoCache intruderInfoCache;
        private ApplicationDataCache appDataCache;

        public LoadItemsTask(Context context) {
            this.context = context;
            // Both caches come from the application singleton and are taken when the task is
            // constructed, on the calling thread.
            this.intruderInfoCache = LauncherApplication.getInstance().getIntruderInfoCache();
            this.appDataCache = LauncherApplication.getInstance().getApplicationDataCache();
        }

        @Override
        protected List<PickItem> doInBackground(Void... params) {
            List<PickItem> items = null;
            File file = new File(IntruderInfoCache.DIRECTORY_PATH);
            // A missing directory is created and the cache cleared, so no entry points at a file
            // that cannot exist. The task then returns null rather than an empty list.
            if(!file.exists()) {
                file.mkdir();
                intruderInfoCache.clear();
            } else {
                items = loadIntruderItems();
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<PickItem> result) {
            deliverResult(result);
        }

        protected void deliverResult(List<PickItem> items) {
            showItems(items);
        }

        /**
         * Package names equal to a LockManager.LockType name map to fixed labels, because those
         * locks guard launcher screens rather than apps. Any other package takes the first
         * matching installed app's title. If no app matches, the title stored with the cache entry
         * is kept. The pkg argument must be non-null because equals is called on it.
         */
        private String buildSummary(String pkg, String title) {
            String appTitle = title;
            if(pkg.equals(LockManager.LockType.APPDRAWER.name()))
                appTitle = context.getString(ResourceIds.StringIds.action_app_drawer);
            else if(pkg.equals(LockManager.LockType.HIDDENAPP.name()))
                appTitle = context.getString(ResourceIds.StringIds.hide_apps);
            else if(pkg.equals(LockManager.LockType.SETTING.name()))
                appTitle = context.getString(ResourceIds.StringIds.lock_setting_title);
            else {
                List<ApplicationData> appDataList = appDataCache.getAppDataListByPackageName(pkg, 1);
                if(appDataList != null && appDataList.size() > 0)
                    appTitle = appDataList.get(0).getTitle();
            }

            return context.getString(ResourceIds.StringIds.lock_intruder_summary, appTitle);
        }

        private List<PickItem> loadIntruderItems() {
            List<PickItem> items = new ArrayList<PickItem>();
            List<IntruderInfoCache.IntruderInfo> infoItems = intruderInfoCache.getIntruderInfos();
            // Entries whose file has vanished are removed from the cache as they are met, so the
            // cache converges on the files actually present.
            for(IntruderInfoCache.IntruderInfo info : infoItems) {
                String fileName = info.getFileName();
                File file = new File(IntruderInfoCache.DIRECTORY_PATH, fileName);
                if(!file.exists()) {
                    intruderInfoCache.remove(fileName);
                    continue;
                }
                long time = file.lastModified();
                // The file's modification time, formatted as year-month-day and 24-hour time in
                // the default locale and time zone, becomes the row title.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
                String summary = buildSummary(info.getPackageName(), info.getAppTitle());
                Bitmap thumbnail = decodeThumbnail(file);
                PickItem pickItem = new PickItem(file.getAbsolutePath(), info.getPackageName(), date, summary, time, thumbnail);
                items.add(pickItem);
            }

            // Newest first
            Collections.sort(items, new Comparator<PickItem>() {
                public int compare(PickItem lhs, PickItem rhs) {
                    return compareByTime(lhs, rhs);
                }

                public int compareByTime(PickItem lhs, PickItem rhs) {
                    long time1 = lhs.getTime();
                    long time2 = rhs.getTime();
                    // The result is reversed from natural order. For times 100 and 200 it returns
                    // 1, which places the 200 item first.
                    return time1 < time2 ? 1 : time1 > time2 ? -1 : 0;
                }
            });

            return items;
        }

        /**
         * The full image is decoded, center-cropped to a thumbSize square, and then recycled, so
         * only the small copy is kept in memory. A file that fails to decode, or any exception or
         * error, yields null. The adapter then shows a gray background instead.
         */
        private Bitmap decodeThumbnail(File file) {
            Bitmap thumbnail = null;
            try {
                InputStream fis = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();

                if(bitmap != null) {
                    thumbnail = ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
                    bitmap.recycle();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable t) {
                // Any other failure (e.g. out of memory) leaves the item without a thumbnail
            }

            return thumbnail;
        }
    }

    /**
     * Binds PickItems to rows and routes row taps according to the activity's current mode.
     */
    class PickItemAdapter extends ArrayAdapter<PickItem> {
        private Context context;

        public PickItemAdapter(Context context, int layoutId, List<PickItem> items) {
            super(context, layoutId, items);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows cache their child views in a ViewHolder tag, so recycled rows skip
            // findViewById.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.lock_intruder_pick_item, null);

                ViewHolder holder = new ViewHolder();
                holder.thumbnailView = (ImageView) convertView.findViewById(ResourceIds.Id.thumbnail);
                holder.titleView = (TextView) convertView.findViewById(ResourceIds.Id.title);
                holder.summaryView = (TextView) convertView.findViewById(ResourceIds.Id.summary);
                holder.deleteCheck = (CheckBox) convertView.findViewById(ResourceIds.Id.delete_check);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            final ImageView thumbnailView = holder.thumbnailView;
            TextView titleView = holder.titleView;
            TextView summaryView = holder.summaryView;
            final CheckBox deleteCheck = holder.deleteCheck;

            PickItem pickItem = getItem(position);
            if(pickItem.getThumbnail() == null)
                thumbnailView.setBackgroundColor(context.getResources().getColor(ResourceIds.Color2.gray_b5b8bd));
            else
                thumbnailView.setImageBitmap(pickItem.getThumbnail());

            titleView.setText(pickItem.getDate());
            summaryView.setText(pickItem.getSummary());

            if(mode == Mode.DELETE) {
                deleteCheck.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind because recycled rows would otherwise
                // write to a stale position. It is set before setChecked, so restoring the state
                // only writes back the same value the list already holds.
                deleteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listView.setItemChecked(position, isChecked);
                    }
                });
                deleteCheck.setChecked(listView.isItemChecked(position));
            } else {
                deleteCheck.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In DELETE a tap flips the list's check for this row, using the checkbox as
                    // the current state. In NORMAL it opens the viewer for the item at this
                    // position.
                    if(mode == Mode.DELETE)
                        listView.setItemChecked(position, !deleteCheck.isChecked());
                    else
                        openViewer(getItem(position));
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView thumbnailView;
            TextView titleView;
            TextView summaryView;
            CheckBox deleteCheck;
        }
    }
}
