/*
 * Shows a help screen with an HTML-formatted title and a confirm button. It returns RESULT_OK to
 * the caller only after a confirm tap for which LauncherApplication.checkDefaultLauncher passes.
 * Analytics screen tracking starts on each resume and ends on each pause.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.Analytics;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.res.R;

public class DefaultLauncherSetHelpActivity extends ActivityResultTemplateActivity {
    private View confirmButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_launcher_set_help_layout);
        
        // set title text as html.
        ((TextView)findViewById(R.id.title)).setText(
                Html.fromHtml(getString(R.string.default_launcher_setting_help_title)));
        
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the check fails, the tap does nothing and the screen stays open.
                if (LauncherApplication.checkDefaultLauncher(DefaultLauncherSetHelpActivity.this)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
    
    /**
     * The back key is swallowed, so back does not close this screen; the confirm path is what
     * finishes it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenStart("install.default.home");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.trackScreenEnd();
    }
}
