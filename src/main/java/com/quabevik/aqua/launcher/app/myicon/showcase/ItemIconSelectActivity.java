package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.SelectedIcon;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.model.ImageData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The icon picker ("Icon change" in the item popup, panel backgrounds, lock screen wallpaper):
 * pages of icon lists (used, recommended, my icons, downloaded, buzz) in a pager. The chosen icon
 * goes back to the caller as the result: data is its uri and "selected_icon" says whether it is
 * the item's original icon ("origin_icon"), its current custom icon ("custom_icon") or another
 * one ("other_icon").
 *
 * Extras read: "IconType" (0 icons, 1 panel backgrounds), "StartMode" (with
 * "StartMode_SelectIconWithShowGallery" the gallery opens at once and the picked photo is the
 * result), "usedIconsId", "default_page",
 * "enable_recommended_tab"/"enable_recommanded_tab",
 * "extr_selected_recommend_icon"/"extr_selected_recommand_icon", "origin_icon", "custom_icon",
 * "custom_animated_icon".
 */
public class ItemIconSelectActivity extends FragmentActivity {

	/**
	 * The last page the picker showed.
	 */
	public static final PrefManager.IntPref LAST_SELECTED_TAB = new PrefManager.IntPref("itemicon_last_selected_tab", -1);

	private static final String ACTION_WEB_SHOW = "com.quabevik.aqua.launcher.web.intent.action.SHOW";
	private static final int REQUEST_PICK_IMAGE = 1;

	private String iconType;
	private String originIconUri;
	private String customIconUri;
	private ViewPager pager;
	private ItemIconPagerAdapter adapter;
	private int selectedItemCount;
	private boolean showGallery;

	public static void start(Context context) {
		Intent intent = new Intent(context, ItemIconSelectActivity.class);
		intent.putExtra("IconType", IconManagerConstants.TYPE_MYICON);
		// Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		iconType = intent.getStringExtra("IconType");
		if (iconType == null)
			iconType = IconManagerConstants.TYPE_MYICON;
		originIconUri = intent.getStringExtra("origin_icon");
		customIconUri = intent.getStringExtra("custom_icon");

		List<UsedIcon> usedIcons = new ArrayList<UsedIcon>();
		Serializable used = intent.getSerializableExtra("usedIconsId");
		// A missing extra gives an empty list; entries that are not UsedIcon are skipped.
		if (used instanceof List) {
			for (Object each : (List<?>) used) {
				if (each instanceof UsedIcon)
					usedIcons.add((UsedIcon) each);
			}
		}

		if (IconManagerConstants.TYPE_PANELBG.equals(iconType)) {
			adapter = new IconTypeTabAdapter(this, getSupportFragmentManager(), iconType, usedIcons);
		} else {
			// The first key wins; the second is read only when the first is absent.
			boolean enableRecommendTab = intent.getBooleanExtra("enable_recommended_tab",
					intent.getBooleanExtra("enable_recommanded_tab", false));
			SelectedIcon selectedIcon = intent.getParcelableExtra("extr_selected_recommend_icon");
			if (selectedIcon == null)
				selectedIcon = intent.getParcelableExtra("extr_selected_recommand_icon");
			// The recommended tab needs a selected icon, so it stays off without one.
			if (selectedIcon == null)
				enableRecommendTab = false;
			adapter = new ApplyPageAdapter(this, getSupportFragmentManager(), iconType, usedIcons, selectedIcon,
					enableRecommendTab);
		}
		adapter.setTabKeys(originIconUri, customIconUri, intent.getStringExtra("custom_animated_icon"));

		String defaultPage = intent.getStringExtra("default_page");
		// The other page name is mapped before openTab.
		if ("recommand".equals(defaultPage))
			defaultPage = "recommend";
		adapter.openTab(defaultPage);

		pager = new ViewPager(this);
		// A ViewPager with fragment pages needs a view id.
		pager.setId(View.generateViewId());
		pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(pager);
		// The adapter is set before setCurrentItem, which needs the pages.
		pager.setAdapter(adapter);

		int page = adapter.countTabs();
		// A negative result falls back to the last page shown; a page out of range leaves the
		// pager on its first page.
		if (page < 0)
			page = LAST_SELECTED_TAB.getValue(this);
		if (page >= 0 && page < adapter.getCount())
			pager.setCurrentItem(page, false);

		// Set after the first setCurrentItem, so opening on a page does not save it as the last
		// page.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				LAST_SELECTED_TAB.setValue(ItemIconSelectActivity.this, position);
				// A count of checked entries is not carried to another page.
				selectedItemCount = 0;
				updateActionBarStateByCurFragment();
			}
		});
		updateActionBarStateByCurFragment();

		// "StartMode_SelectIconWithShowGallery": the gallery opens at once and the picked photo is
		// the result.
		showGallery = "StartMode_SelectIconWithShowGallery".equals(intent.getStringExtra("StartMode"));
		// Only on first creation; after a restore the gallery result still arrives through
		// onActivityResult.
		if (showGallery && savedInstanceState == null)
			addImageWithPickIntent();
	}

	// ---- choosing an icon

	/**
	 * Returns the icon to the caller and closes the picker. containerName (the folder or icon pack
	 * the icon was found in) and isRowIcon travel as extras.
	 */
	public void selectIcon(ImageData image, String containerName, boolean isRowIcon) {
		Intent data = createResult(image);
		data.putExtra("container_name", containerName);
		data.putExtra("is_row_icon", isRowIcon);
		setResult(RESULT_OK, data);
		finish();
	}

	public void applyIcon(ImageData image, String containerName) {
		selectIcon(image, containerName, false);
	}

	private Intent createResult(ImageData image) {
		String uri = image.getUri();
		Intent data = new Intent();
		if (uri != null)
			data.setData(Uri.parse(uri));
		// An icon without a uri gets no data and counts as other_icon.
		String selected = "other_icon";
		if (uri != null && uri.equals(originIconUri))
			selected = "origin_icon";
		else if (uri != null && uri.equals(customIconUri))
			selected = "custom_icon";
		data.putExtra("selected_icon", selected);
		data.putExtra("IconType", iconType);
		return data;
	}

	/**
	 * A page has finished loading (its list or its error is shown): the action bar follows the
	 * current page again.
	 */
	public void finishSelection() {
		updateActionBarStateByCurFragment();
	}

	// ---- selected count (edit mode of the lists)

	public void onIconSelected() {
		addOneFromSelectedItemCount();
	}

	public void onIconDeselected() {
		removeOneFromSelectedItemCount();
	}

	public void onIconsSelected() {
		addOneFromSelectedItemCount();
	}

	public void onIconsDeselected() {
		removeOneFromSelectedItemCount();
	}

	public void addOneFromSelectedItemCount() {
		selectedItemCount++;
		updateActionBarStateByCurFragment();
	}

	public void removeOneFromSelectedItemCount() {
		// Never drops below zero.
		if (selectedItemCount > 0)
			selectedItemCount--;
		updateActionBarStateByCurFragment();
	}

	/**
	 * The title shows the current page, and the count of checked entries while there are any.
	 */
	public void updateActionBarStateByCurFragment() {
		if (pager == null || adapter == null)
			return;
		CharSequence title = adapter.getPageTitle(pager.getCurrentItem());
		if (selectedItemCount > 0)
			title = (title != null ? title + " " : "") + "(" + selectedItemCount + ")";
		if (title != null)
			setTitle(title);
	}

	// ---- adding a photo as a new icon

	public void onAddIconClicked() {
		addImageWithPickIntent();
	}

	public void addImageWithPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			// Without a gallery app nothing opens and no result is set.
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_IMAGE)
			return;
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			// In gallery mode the photo is the only result, so a cancelled pick also ends the
			// picker.
			if (showGallery) {
				setResult(RESULT_CANCELED);
				finish();
			}
			return;
		}

		// Copied so the background task uses the type that was set when the pick was made.
		final String type = iconType;
		new AsyncTask<Void, Void, Uri>() {
			@Override
			protected Uri doInBackground(Void... params) {
				try {
					MyIconManager myIconManager = LauncherApplication.getInstance().getMyIconManager();
					Uri saved = myIconManager.saveImageFromUri(type, data.getData(), null);
					// a picked file that the media store doesn't know is read directly
					if (saved == null)
						saved = myIconManager.saveBitmapFromUri(type, data.getData());
					return saved;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Uri saved) {
				// The picker may be finishing by the time saving ends; the result is then dropped.
				if (isFinishing())
					return;
				if (showGallery) {
					if (saved != null) {
						ImageData image = new ImageData();
						image.setUri(saved.toString());
						selectIcon(image, null, false);
					} else {
						setResult(RESULT_CANCELED);
						finish();
					}
					return;
				}
				if (saved == null)
					return;
				// Only the current page reloads, and only when its view exists.
				ItemIconListFragment fragment = adapter.getFragment(pager.getCurrentItem());
				if (fragment != null && fragment.getView() != null)
					fragment.resetAndReload();
			}
		}.execute();
	}

	// ---- Homepackbuzz pages (sign-in, sign-up, homepack pages)

	public void openPath(String path) {
		// With the package set, only this app's web activity can handle the action.
		Intent intent = new Intent(ACTION_WEB_SHOW).setPackage(getPackageName());
		// An empty path starts the action without data.
		if (!TextUtils.isEmpty(path))
			intent.setData(Uri.parse(path));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public void openHomepackBuzz(String path) {
		openPath(path);
	}

	public void openBuzzPage(String path) {
		openPath(path);
	}

	public void startLogin() {
		openPath("/login");
	}

	public void showOtherSocialLogins() {
		startLogin();
	}

	public void startSignup(String path) {
		openPath(path);
	}
}
