/*
 * Works as a ListActivity that exposes startActivityForResultTemplate by passing launches and
 * incoming results to one ActivityResultDelegate, which pairs each result with the callback given
 * at launch.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.ListActivity;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultDelegate;
import com.quabevik.aqua.launcher.app.art.ActivityResultHandle;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;

public class ActivityResultTemplateListActivity extends ListActivity implements TemplateActivity {

    private ActivityResultDelegate resultTemplate = new ActivityResultDelegate(this);

    @Override
    public ActivityResultHandle startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultCallback callback) {
        return resultTemplate.startActivityForResultTemplate(intent, requestCode, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; the delegate alone routes every result to its callback.
        resultTemplate.dispatchActivityResult(requestCode, resultCode, data);
    }

}
