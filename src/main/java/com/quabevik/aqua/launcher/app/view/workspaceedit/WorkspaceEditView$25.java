package com.quabevik.aqua.launcher.app.view.workspaceedit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

class EditPageChangeListener extends WorkspaceEditView.SubPageChangeListener {
	final WorkspaceEditView editView;
	
	EditPageChangeListener(WorkspaceEditView view) {
		// An inner-class superclass needs the enclosing WorkspaceEditView instance.
		view.super();
		this.editView = view;
	}
	
	@Override
	public void onPageSelected2(int position, boolean firstPageImmediately) {
		WorkspaceEditView.MenuAdapter adapter = ((WorkspaceEditView.MenuPagerAdapter)editView.mainPager.getAdapter()).getMenuAdapter(position);
		// 각각의 Adapter를 보여준다.
		editView.showMenuAdapter(adapter, firstPageImmediately);
		if (position == 1) {
			long interval = editView.getContext().getResources().getInteger(ResourceIds.Integer.iconstyle_refresh_interval);
			long lastReloadTime = LauncherPrefs.wseditLastIconstylelistUpdatedTime.get(editView.getContext());
			long currentTime = System.currentTimeMillis();
			// Styles are fetched again only once the interval has passed since the last update;
			// until then the local list is reloaded. Example: interval 3600000 and last update
			// 1000 stay local through 3601000.
			boolean loadLocalData = currentTime <= lastReloadTime + interval;
			if (!loadLocalData)
				editView.startIconStyleFetch();
			else
				editView.reloadIconStyles();
			// Starts off-screen to the right only if it was hidden, so a visible panel does not
			// jump.
			if (editView.editHelp.getVisibility() == View.INVISIBLE)
				editView.editHelp.setTranslationX(editView.editHelp.getWidth());
			editView.editHelp.setVisibility(View.VISIBLE);
			// Clearing the listener first stops an earlier slide-out from making the panel
			// INVISIBLE after this slide-in.
			editView.editHelp.animate().setListener(null).cancel();
			editView.editHelp.animate().translationX(0).setInterpolator(new DecelerateInterpolator()).start();
			// The flag is set before showing, so the coach mark appears only once.
			if (CoachMarkPrefs.FirstRunFlag.get(editView.getContext()) == false) {
				CoachMarkPrefs.FirstRunFlag.set(editView.getContext(), true);
				editView.editHelpCoach.setVisibility(View.VISIBLE);
				editView.editHelpToast.setVisibility(View.GONE);
			}
		}
		else {
			if (editView.editHelp.getVisibility() == View.VISIBLE) {
				editView.editHelp.animate().setListener(null).cancel();
				final int viewWidth = editView.editHelp.getWidth();
				editView.editHelp.animate().setListener(
						new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								editView.editHelp.setVisibility(View.INVISIBLE);
							}
						}
				).translationX(viewWidth).setInterpolator(new AccelerateInterpolator()).start();
			}
			if (editView.editHelpCoach != null)
				if (editView.editHelpCoach.getVisibility() == View.VISIBLE) 
					editView.editHelpCoach.setVisibility(View.GONE);
		}
		
		// Assumes pager child order matches page positions.
		View child = editView.mainPager.getChildAt(position);
		if (child instanceof FixedGridAdapterView) {
			FixedGridAdapterView view = (FixedGridAdapterView) child;
			editView.bindGridPagedView(view.getPagedView());
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
}
