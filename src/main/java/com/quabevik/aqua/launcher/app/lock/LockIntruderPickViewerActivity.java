/*
 * Shows one intruder photo full size with its date, summary and the icon of the app it was taken
 * for. onCreate reads the extras, which must come before initViews because that fills the text
 * views from them. It then starts LoadImageTask on the background executor. The task looks up the
 * icon in the application data cache and decodes the photo file. onImagesLoaded runs on the main
 * thread, fills the views, and keeps the bitmap so onDestroy can recycle it.
 */
package com.quabevik.aqua.launcher.app.lock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class LockIntruderPickViewerActivity extends AbsSettingsActivity {

    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private ImageView pictureView;

    private String title;
    private String summary;
    private String packageName;
    private String filePath;

    private Bitmap bitmap;
    private Drawable drawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.lock_intruder_pic_viewer_activity);

        if(getIntent() == null)
            finish();
        else {
            readIntent();
            initViews();
            loadImages();
        }
    }

    private void initViews() {
        iconView = (ImageView) findViewById(ResourceIds.Id.app_icon);
        titleView = (TextView) findViewById(ResourceIds.Id.title);
        summaryView = (TextView) findViewById(ResourceIds.Id.summary);
        pictureView = (ImageView) findViewById(ResourceIds.Id.picture);

        titleView.setText(title);
        summaryView.setText(summary);
    }

    private void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("extra_title");
        summary = intent.getStringExtra("extra_summary");
        packageName = intent.getStringExtra("extra_package_name");
        // The file path extra must be present, because LoadImageTask builds a File from it without
        // a null check.
        filePath = intent.getStringExtra("extra_file_path");

        // Launcher-internal lock types have no app package to take an icon from
        if(LockManager.LockType.APPDRAWER.name().equals(packageName)
                || LockManager.LockType.HIDDENAPP.name().equals(packageName)
                || LockManager.LockType.SETTING.name().equals(packageName)) {
            packageName = null;
        }
    }

    private void loadImages() {
        new LoadImageTask().executeOnExecutor(ThreadUtils.getBackgroundExecutor());
    }

    /**
     * The bitmap is stored before the isFinishing check, so onDestroy still recycles it when the
     * screen is closing. A missing icon shows an error image only for a real package. Lock-type
     * entries, whose package was nulled, keep the layout's default icon.
     */
    public void onImagesLoaded(Bitmap bitmap, Drawable icon) {
        this.bitmap = bitmap;
        this.drawable = icon;

        if(isFinishing())
            return;

        if(icon != null) {
            iconView.setImageDrawable(icon);
        } else if (this.packageName != null) {
            iconView.setImageResource(ResourceIds.Drawable2.ic_resicon_error);
        }
        if(this.bitmap != null) {
            pictureView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmap != null)
            bitmap.recycle();
    }

    /**
     * The fields carry the results from doInBackground to onPostExecute, which forwards them to
     * the activity.
     */
    private class LoadImageTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap = null;
        private Drawable drawable = null;
        private ApplicationDataCache cache = LauncherApplication.getInstance().getApplicationDataCache();

        @Override
        protected Void doInBackground(Void... params) {
            loadIcons();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }

        /**
         * The icon lookup uses the first app that matches the package, and the photo is decoded
         * only if its file still exists. Either result can stay null.
         */
        private void loadIcons() {
            if(packageName != null) {
                List<ApplicationData> appDataList = cache.getAppDataListByPackageName(packageName, 1);
                if(appDataList != null && appDataList.size() > 0) {
                    drawable = appDataList.get(0).getIcon();
                }
            }

            File file = new File(filePath);
            if(file.exists())
                bitmap = decodeFile(file);
        }

        private Bitmap decodeFile(File file) {
            Bitmap bitmap = null;
            try {
                FileInputStream fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        protected void showResult(Void result) {
            onImagesLoaded(bitmap, drawable);
        }
    }
}
