/*
 * Puts a BuzzActionBarLayout into an activity's action bar and then changes its title, back button
 * and widgets. setCustomActionBar must be called first. Every other method fetches the custom view
 * back from the action bar and casts it to BuzzActionBarLayout, so calling them earlier, or on an
 * activity whose getActionBar returns null, throws instead of updating anything.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import com.quabevik.aqua.launcher.app.view.BuzzActionBarLayout;

public class CustomActionBarImpl implements CustomActionBarTemplate {
    private final Activity activity;

    public CustomActionBarImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setCustomActionBar() {
    	Activity activity = this.activity;

    	// The layout starts with the activity's current title, and its back button routes to the
    	// activity's onBackPressed.
    	BuzzActionBarLayout actionBarCustomView = new BuzzActionBarLayout(activity);

    	actionBarCustomView.setTitle(activity.getTitle());
    	actionBarCustomView.setOnBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomActionBarImpl.this.activity.onBackPressed();
			}
		});

        ActionBar actionBar = activity.getActionBar();
        actionBar.setCustomView(actionBarCustomView);
        // Passing only DISPLAY_SHOW_CUSTOM replaces all display flags, so the standard title, home
        // and logo are hidden and only the custom view is drawn.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Override
    public void setCustomWidget(View widget) {
        ActionBar actionBar = activity.getActionBar();

        BuzzActionBarLayout buzzActionBarLayout = (BuzzActionBarLayout)actionBar.getCustomView();
        buzzActionBarLayout.addWidget(widget);
    }

    @Override
    public void setVisibilityBackButton(int visibility) {
        ActionBar actionBar = activity.getActionBar();

        BuzzActionBarLayout buzzActionBarLayout = (BuzzActionBarLayout)actionBar.getCustomView();
        buzzActionBarLayout.setBackButtonVisibility(visibility);
    }
    
    @Override
    public void setActionBarTitle(int resId) {
        ActionBar actionBar = activity.getActionBar();

        BuzzActionBarLayout buzzActionBarLayout = (BuzzActionBarLayout)actionBar.getCustomView();
        buzzActionBarLayout.setTitle(resId);
    }    

    @Override
    public void setActionBarTitle(CharSequence title) {
        ActionBar actionBar = activity.getActionBar();

        BuzzActionBarLayout buzzActionBarLayout = (BuzzActionBarLayout)actionBar.getCustomView();
        buzzActionBarLayout.setTitle(title);
    }    
}
