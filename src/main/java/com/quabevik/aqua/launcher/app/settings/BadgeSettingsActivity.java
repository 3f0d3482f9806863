package com.quabevik.aqua.launcher.app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Unread badge settings: hosts BadgeSettings (the global switch in the action bar and one switch
 * per badge source) under the custom action bar that BadgeSettings adds its switch to.
 */
public class BadgeSettingsActivity extends Activity implements CustomActionBarTemplate {
    private CustomActionBarTemplate impl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // impl must exist before setCustomActionBar, which forwards to it.
        impl = new CustomActionBarImpl(this);
        setCustomActionBar();

        // On recreation the fragment manager restores BadgeSettings itself; replacing again would
        // discard that restored instance.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new BadgeSettings()).commit();
        }
    }

    @Override
    public void setCustomActionBar() {
        impl.setCustomActionBar();
    }

    @Override
    public void setCustomWidget(View widget) {
        impl.setCustomWidget(widget);
    }

    @Override
    public void setVisibilityBackButton(int visibility) {
        impl.setVisibilityBackButton(visibility);
    }

    @Override
    public void setActionBarTitle(int resId) {
        impl.setActionBarTitle(resId);
    }

    @Override
    public void setActionBarTitle(CharSequence title) {
        impl.setActionBarTitle(title);
    }
}
