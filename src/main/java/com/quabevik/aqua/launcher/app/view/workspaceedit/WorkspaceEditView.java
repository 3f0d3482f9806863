/*
 * Builds the edit screen in its constructor: a column anchored at the bottom, with a
 * ViewPagerIndicator above a CustomViewPager, and three help views laid over it. Each pager page
 * is a one-row grid bound to the MenuAdapter and the click listener at the same index. Page 0
 * builds a PageEffect for the TransitionEffectCallback; page 1 saves an icon-style URI and
 * broadcasts a workspace redraw. EditPageChangeListener handles every page change: it re-shows
 * that page's menu, refreshes the icon-style list from the server or from disk, and slides the
 * help panel in or out. When the screen becomes visible, the current page is replayed through the
 * same listener without the fade.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleCache;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleInfoCache;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleTitleImageDrawable;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleUpdateTask;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.pageeffect.PageEffect;
import com.quabevik.aqua.launcher.app.pageeffect.PageEffectFactory;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.PagedView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home-screen edit screen (RootView's workspace_edit_screen): a pager of menus over the
 * workspace. Page 0 lists the page transition effects, page 1 the icon styles, with a help panel
 * that slides in on page 1.
 */
public class WorkspaceEditView extends FrameLayout {

	public interface WorkspaceEditListener {
	}

	public interface TransitionEffectCallback {
		/**
		 * Receives a new effect built by PageEffectFactory from the tapped grid position.
		 */
		public void onEffectSelected(PageEffect transitionEffect);
	}

	/**
	 * The items of one pager page, shown by label.
	 */
	public static class MenuAdapter extends ArrayAdapter<CharSequence> {
		public MenuAdapter(Context context, List<CharSequence> labels) {
			// Rows use android.R.layout.simple_list_item_1, a single TextView, which the
			// icon-style menu relies on when it casts its rows.
			super(context, android.R.layout.simple_list_item_1, labels);
		}
	}

	/**
	 * One FixedGridAdapterView page for each menu.
	 */
	public class MenuPagerAdapter extends PagerAdapter {
		/**
		 * Parallel to clickListeners: the page at position i shows menus[i] and sends its taps to
		 * clickListeners[i].
		 */
		private final List<MenuAdapter> menus;
		private final List<FixedGridAdapterView.ItemClickListener> clickListeners;

		MenuPagerAdapter(List<MenuAdapter> menus, List<FixedGridAdapterView.ItemClickListener> clickListeners) {
			this.menus = menus;
			this.clickListeners = clickListeners;
		}

		public MenuAdapter getMenuAdapter(int position) {
			return menus.get(position);
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// PAGE_TITLES needs an entry for every menu; a page without one throws
			// ArrayIndexOutOfBoundsException here.
			return getContext().getString(PAGE_TITLES[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new grid is built every time the pager creates the page, and destroyItem removes
			// it, so this adapter keeps no page views of its own.
			FixedGridAdapterView gridView = new FixedGridAdapterView(getContext());
			gridView.setGridSize(1, MENU_NUM_COLUMNS);
			gridView.setOnListItemClickListener(clickListeners.get(position));
			gridView.setListAdapter(menus.get(position));
			container.addView(gridView);
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Page-change listener whose onPageSelected goes to onMenuPageSelected; the flag is true only
	 * for the first page shown when the screen opens.
	 */
	public abstract class SubPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Pages changed by the user always pass false and so fade in; only onVisibilityChanged
			// passes true.
			onMenuPageSelected(position, false);
		}

		public abstract void onMenuPageSelected(int position, boolean firstPageImmediately);
	}

	private static final int MENU_NUM_COLUMNS = 4;
	/**
	 * Labels of the effect types 0 to 4 of PageEffectFactory, in type order.
	 */
	private static final int[] EFFECT_LABELS = {
			ResourceIds.StringIds.ws_edit_menu_effect_default, ResourceIds.StringIds.ws_edit_menu_effect_slide,
			ResourceIds.StringIds.ws_edit_menu_effect_cube, ResourceIds.StringIds.ws_edit_menu_effect_fadeinout,
			ResourceIds.StringIds.ws_edit_menu_effect_stairs };
	/**
	 * Titles by pager position; its length also sets how many title views the indicator gets.
	 */
	private static final int[] PAGE_TITLES = {
			ResourceIds.StringIds.ws_edit_menu_displaytransition, ResourceIds.StringIds.ws_edit_menu_iconstyle };

	/**
	 * Package-visible so that EditPageChangeListener and EditHelpToastHider can reach the pager
	 * and the help views.
	 */
	CustomViewPager mainPager;
	/**
	 * Kept INVISIBLE rather than GONE while off page 1, so its width is still measured and can be
	 * used as the slide distance.
	 */
	View editHelp;
	/**
	 * Shown on the first visit to page 1 only, and hidden again when page 1 is left.
	 */
	View editHelpCoach;
	View editHelpToast;

	private WorkspaceView workspaceView;
	private WorkspaceEditListener listener;
	private TransitionEffectCallback transitionEffectCallback;
	private AppSettings displayOptions;
	private PagedView boundPagedView;
	private MenuAdapter shownMenuAdapter;
	/**
	 * Kept in the same order as iconStyleMenu's ids, so one tap position indexes both lists.
	 */
	private final List<IconStyleInfo> iconStyles = new ArrayList<IconStyleInfo>();
	private final MenuAdapter effectMenu;
	private final MenuAdapter iconStyleMenu;
	private final EditPageChangeListener pageChangeListener;
	/**
	 * Kept so that a new fetch can cancel one that is still running.
	 */
	private IconStyleUpdateTask iconStyleFetchTask;

	public WorkspaceEditView(Context context, AttributeSet attrs) {
		super(context, attrs);

		List<CharSequence> effectLabels = new ArrayList<CharSequence>();
		for (int labelResId : EFFECT_LABELS)
			effectLabels.add(context.getString(labelResId));
		effectMenu = new MenuAdapter(context, effectLabels);
		// Its items are style ids, not display labels.
		iconStyleMenu = new MenuAdapter(context, new ArrayList<CharSequence>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A style is shown by its title image; its id stays the item.
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(null);
				// The title image URI is built from the style id that is stored as the item text.
				view.setCompoundDrawablesWithIntrinsicBounds(null, new IconStyleTitleImageDrawable(
						MyIconUtils.buildIconStyleTitleImgUri(getItem(position).toString()).toString()), null, null);
				return view;
			}
		};

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		ViewPagerIndicator indicator = new ViewPagerIndicator(context, null);
		mainPager = new CustomViewPager(context, null);
		mainPager.setId(ResourceIds.Id.main_pager);
		mainPager.setTouchIntercept(0);
		List<View> titleViews = new ArrayList<View>();
		for (int titleResId : PAGE_TITLES) {
			TextView titleView = new TextView(context);
			titleView.setGravity(Gravity.CENTER);
			titleViews.add(titleView);
		}
		indicator.setTitleViews(titleViews, true);
		indicator.setViewPager(mainPager);
		mainPager.setIndicatorPagerListener(indicator.getPagerListener());
		content.addView(indicator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content.addView(mainPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// Anchored at the bottom so the workspace above stays visible.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		editHelp = new TextView(context);
		((TextView) editHelp).setText(ResourceIds.StringIds.help_subtitle_iconstyle);
		// Starts INVISIBLE so it has a width before its first slide-in.
		editHelp.setVisibility(INVISIBLE);
		addView(editHelp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		editHelpCoach = new TextView(context);
		((TextView) editHelpCoach).setText(ResourceIds.StringIds.help_desc_iconstyle_1_1);
		editHelpCoach.setVisibility(GONE);
		addView(editHelpCoach, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		editHelpToast = new TextView(context);
		((TextView) editHelpToast).setText(ResourceIds.StringIds.snackbar_iconstyle_desc_message);
		editHelpToast.setVisibility(GONE);
		addView(editHelpToast, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		List<MenuAdapter> menus = new ArrayList<MenuAdapter>();
		menus.add(effectMenu);
		menus.add(iconStyleMenu);
		List<FixedGridAdapterView.ItemClickListener> clickListeners = new ArrayList<FixedGridAdapterView.ItemClickListener>();
		clickListeners.add(new FixedGridAdapterView.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The grid position is the effect type, in EFFECT_LABELS order, so position 2
				// builds the cube effect.
				if (transitionEffectCallback != null)
					transitionEffectCallback.onEffectSelected(PageEffectFactory.createEffect(position));
			}
		});
		clickListeners.add(new FixedGridAdapterView.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The picked style is stored and the home screen's icons are drawn again with it.
				LauncherPrefs.workspaceDisplayOptionIconStyle.set(getContext(), MyIconUtils.buildIconStyleUri(iconStyles.get(position).getId()).toString());
				getContext().sendBroadcast(new Intent(LauncherIntent.ACTION_UPDATE_WORKSPACE_CHILDREN_VIEW));
				// The toast hides itself after a while.
				editHelpToast.setVisibility(VISIBLE);
				// Hidden again by EditHelpToastHider 2000 ms after the tap.
				postDelayed(new EditHelpToastHider(WorkspaceEditView.this), 2000);
			}
		});
		mainPager.setAdapter(new MenuPagerAdapter(menus, clickListeners));
		pageChangeListener = new EditPageChangeListener(this);
		mainPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// onVisibilityChanged also fires for ancestors, so only this view's own change counts. The
		// current page is replayed with firstPageImmediately set to true, so it shows without the
		// fade.
		if (changedView == this && visibility == VISIBLE)
			pageChangeListener.onMenuPageSelected(mainPager.getCurrentItem(), true);
	}

	public void setWorkspaceView(WorkspaceView workspaceView) {
		this.workspaceView = workspaceView;
	}

	public void setListener(WorkspaceEditListener listener) {
		this.listener = listener;
	}

	public void setTransitionEffectApplyCallback(TransitionEffectCallback callback) {
		this.transitionEffectCallback = callback;
	}

	public void setDisplayOptions(AppSettings options) {
		this.displayOptions = options;
	}

	/**
	 * The edit screen shows the workspace through it, so it draws no background of its own.
	 */
	public void settingDisplayPanelsBackground() {
		setBackgroundColor(0);
	}

	/**
	 * Shows the menu of the selected page; without firstPageImmediately it fades in.
	 */
	void showMenuAdapter(MenuAdapter adapter, boolean firstPageImmediately) {
		// Notifying first makes the page's grid redraw from the current adapter contents.
		shownMenuAdapter = adapter;
		adapter.notifyDataSetChanged();
		if (!firstPageImmediately) {
			// The pager fades in from fully clear.
			mainPager.setAlpha(0f);
			mainPager.animate().alpha(1f).start();
		}
	}

	void bindGridPagedView(PagedView pagedView) {
		boundPagedView = pagedView;
	}

	/**
	 * Fetches the icon style list from the server, stores the update time and shows the result.
	 */
	public void startIconStyleFetch() {
		// A fetch still running is cancelled, so only the newest task records a time and reloads.
		if (iconStyleFetchTask != null)
			iconStyleFetchTask.cancel(true);
		iconStyleFetchTask = new IconStyleUpdateTask(getContext()) {
			@Override
			protected void onPostExecute(Throwable th) {
				// Only a fetch that returned no Throwable records the time. The list is reloaded
				// from disk either way, so a failed fetch still shows the stored styles, and
				// because no time was recorded, the next visit to page 1 fetches again.
				if (th == null)
					LauncherPrefs.wseditLastIconstylelistUpdatedTime.set(getContext(), System.currentTimeMillis());
				reloadIconStyles();
			}
		};
		iconStyleFetchTask.execute();
	}

	/**
	 * Shows the icon styles stored on this device.
	 */
	void reloadIconStyles() {
		// The disk cache is refreshed before IconStyleCache reloads and before the list is rebuilt
		// from it, so all three agree.
		IconStyleInfoCache.getInstance().refreshCacheFromDisk();
		// The icon loaders read the styles through IconStyleCache.
		IconStyleCache.getInstance().reload();
		iconStyles.clear();
		iconStyles.addAll(IconStyleInfoCache.getInstance().getSortedAllIconStyles());
		// The menu is cleared and refilled in iconStyles order so that tap positions still match.
		iconStyleMenu.clear();
		for (IconStyleInfo info : iconStyles)
			iconStyleMenu.add(info.getId());
		iconStyleMenu.notifyDataSetChanged();
	}
}

/**
 * Hides the help toast with GONE, so it frees its layout space.
 */
class EditHelpToastHider implements Runnable {
	final WorkspaceEditView editView;
	
	EditHelpToastHider(WorkspaceEditView view) {
		this.editView = view;
	}
	
	@Override
	public void run() {
		// GONE rather than INVISIBLE, so the toast gives up its layout space.
		editView.editHelpToast.setVisibility(View.GONE);
	}
}

/**
 * Handles each page selection for the edit screen; the scroll callbacks are left empty.
 */
class EditPageChangeListener extends WorkspaceEditView.SubPageChangeListener {
	final WorkspaceEditView editView;
	
	EditPageChangeListener(WorkspaceEditView view) {
		// An inner-class superclass needs the enclosing WorkspaceEditView instance.
		view.super();
		this.editView = view;
	}
	
	@Override
	public void onMenuPageSelected(int position, boolean firstPageImmediately) {
		// The MenuAdapter for the position is looked up through the pager's own adapter, so the
		// page order set in the constructor applies.
		WorkspaceEditView.MenuAdapter adapter = ((WorkspaceEditView.MenuPagerAdapter)editView.mainPager.getAdapter()).getMenuAdapter(position);
		// 각각의 Adapter를 보여준다.
		editView.showMenuAdapter(adapter, firstPageImmediately);
		if (position == 1) {
			// Compared with System.currentTimeMillis, so the value is read as milliseconds.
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
			// The slide ends at translation 0, the panel's laid-out position.
			editView.editHelp.animate().translationX(0).setInterpolator(new DecelerateInterpolator()).start();
			// The flag is set before showing, so the coach mark appears only once.
			if (CoachMarkPrefs.wsEditIconstyleHelpShown.get(editView.getContext()) == false) {
				CoachMarkPrefs.wsEditIconstyleHelpShown.set(editView.getContext(), true);
				editView.editHelpCoach.setVisibility(View.VISIBLE);
				// The toast is hidden because it and the coach mark are both centred and would
				// overlap.
				editView.editHelpToast.setVisibility(View.GONE);
			}
		}
		else {
			// The panel slides out only if it is showing; a panel already INVISIBLE stays as it
			// is.
			if (editView.editHelp.getVisibility() == View.VISIBLE) {
				editView.editHelp.animate().setListener(null).cancel();
				// The width is read before the slide so that the panel ends just past its own
				// right edge.
				final int viewWidth = editView.editHelp.getWidth();
				editView.editHelp.animate().setListener(
						new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// INVISIBLE keeps the panel measured, so the next slide-in can use
								// its width.
								editView.editHelp.setVisibility(View.INVISIBLE);
							}
						}
				).translationX(viewWidth).setInterpolator(new AccelerateInterpolator()).start();
			}
			// Leaving page 1 also hides the coach mark.
			if (editView.editHelpCoach != null)
				if (editView.editHelpCoach.getVisibility() == View.VISIBLE) 
					editView.editHelpCoach.setVisibility(View.GONE);
		}
		
		// Assumes pager child order matches page positions.
		View child = editView.mainPager.getChildAt(position);
		// Children that are not grids are skipped; what gets bound is the grid's internal
		// PagedView.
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
