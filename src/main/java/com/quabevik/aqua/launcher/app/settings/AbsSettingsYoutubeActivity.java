/*
 * YouTube player activity that installs the custom action bar during onCreate and forwards every
 * CustomActionBarTemplate call to a CustomActionBarImpl bound to itself. The two YouTube player
 * initialization callbacks are empty here, so this class reacts to neither success nor failure.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public class AbsSettingsYoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, CustomActionBarTemplate {
	private CustomActionBarTemplate impl;

	public AbsSettingsYoutubeActivity() {
		// The delegate is built in the constructor, so it already exists when onCreate calls
		// setCustomActionBar.
		impl = new CustomActionBarImpl(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before any other action-bar setter, because those read back the custom
		// view installed here and would otherwise act on a missing view.
		setCustomActionBar();
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
	}

    @Override
    public void setCustomActionBar() {
    	impl.setCustomActionBar();
    }

    @Override
    public void setVisibilityBackButton(int visibility) {
    	impl.setVisibilityBackButton(visibility);
    }
    
    @Override
    public void setCustomWidget(View widget) {
    	impl.setCustomWidget(widget);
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
