/*
 * Installs a BuzzActionBarLayout as the activity's custom action bar view, with the activity title
 * and a back button that calls onBackPressed. The setter methods later reach that same layout
 * again through getCustomView to add widgets or change its title. initTemplate must run before any
 * of them, because each casts the action bar's custom view to BuzzActionBarLayout.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import com.quabevik.aqua.launcher.app.view.BuzzActionBarLayout;

public class ActionBarController implements ActionBarDelegate {

    private final Activity activity;

    public ActionBarController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initTemplate() {
        BuzzActionBarLayout actionbarLayout = new BuzzActionBarLayout(activity);
        actionbarLayout.setTitle(activity.getTitle());
        actionbarLayout.setOnBackButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        ActionBar actionBar = activity.getActionBar();
        // getActionBar returns null when the activity's theme has no action bar, so this line
        // needs a theme that provides one.
        actionBar.setCustomView(actionbarLayout);
        // Setting only DISPLAY_SHOW_CUSTOM hides the standard title, home and logo, so the custom
        // layout alone is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }


    @Override
    public void setCustomWidget(View view) {
        // The cast fails if initTemplate has not installed a BuzzActionBarLayout as the custom
        // view.
        BuzzActionBarLayout actionbarLayout = (BuzzActionBarLayout) activity.getActionBar().getCustomView();
        actionbarLayout.addWidget(view);
    }


    @Override
    public void setTitleResId(int resid) {
        BuzzActionBarLayout actionbarLayout = (BuzzActionBarLayout) activity.getActionBar().getCustomView();
        actionbarLayout.setBackButtonVisibility(resid);
    }


    @Override
    public void setActionResId(int resid) {
        BuzzActionBarLayout actionbarLayout = (BuzzActionBarLayout) activity.getActionBar().getCustomView();
        actionbarLayout.setTitle(resid);
    }


    @Override
    public void setTitleText(CharSequence title) {
        BuzzActionBarLayout actionbarLayout = (BuzzActionBarLayout) activity.getActionBar().getCustomView();
        actionbarLayout.setTitle(title);
    }

}
