/*
 * Lets the user decorate the lock screen while a scaled-down live LockScreenView preview sits
 * above a tabbed pager of icon grids. Each grid cell either flips a BooleanPref or runs an Action
 * that opens a dialog or another activity. A toggle tap goes through onItemClick, which writes the
 * pref and calls onPrefChanged. onPrefChanged redraws the linked preview child through
 * prefViewMap, adds or removes dependent cells, and asks for GPS policy agreement or runtime
 * permissions. onCreate wires the views and prefViewMap once, while onResume rebuilds every
 * adapter and page from the stored prefs. Picked backgrounds come back through onResultOK, and
 * permission answers through onRequestPermissionsResult.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.quabevik.aqua.launcher.app.lockscreen.view.LockScreenView;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.LSBackgroundView;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.LSChildView;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.LSWeatherView;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconSelectActivity;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.view.workspaceedit.CustomViewPager;
import com.quabevik.aqua.launcher.app.view.workspaceedit.ViewPagerIndicator;
import com.quabevik.aqua.launcher.app.weather.setting.WeatherAddressSearch;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.GpsPolicyAgreementDialog;
import com.quabevik.aqua.launcher.view.PopupListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Also listens for global layout on the main container to size and scale the preview. It is the
 * result callback for the two background pickers.
 */
public class LockScreenDecorateSettingsActivity extends AbsSettingsActivity implements
    ViewTreeObserver.OnGlobalLayoutListener, ActivityResultCallback {
	/**
	 * Request codes passed to startActivityForResultTemplate; onResultOK uses the two picker codes
	 * only to choose the analytics label, while the weather search gets its own inline callback.
	 */
	private final static int ACTION_CUSTOM_WP_GALLERY = 101;
	private final static int ACTION_CUSTOM_WP_HOMEPACK = 102;
	private final static int ACTION_WEATHER_SEARCH = 100;
	
	/**
	 * Runtime permission request codes, matched again in onRequestPermissionsResult.
	 */
	private final static int REQUEST_LOCATION_PERMISSION = 8888;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 6666;
	
	/**
	 * Set to the negation of shouldShowRequestPermissionRationale after each answer on Android M
	 * and later; while true, onPrefChanged stops asking the system again and
	 * onRequestPermissionsResult skips the explanation dialog.
	 */
	private boolean locationRationaleShown = false;
	private boolean cameraRationaleShown = false;
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * A cell's click behaviour; the implementations here open dialogs or start activities.
	 */
	interface Action {
		void perform();
	}
	
	/**
	 * The explanation dialog from the last denied request; it is dismissed before a new one
	 * replaces it, so at most one is on screen.
	 */
	BuzzDialog permissionDialog;
	/**
	 * Gap in pixels, from 20dp, put above the scaled preview and subtracted twice from the
	 * available height in updateScaleIfChanged.
	 */
	private float margin;
	
    /**
     * One pager tab: its title string and the grid adapter shown on it.
     */
    private class PageEntry {
    	int titleRes;
    	GridItemAdapter adapter;

		public PageEntry(int titleRes, GridItemAdapter adapter) {
			super();
			this.titleRes = titleRes;
			this.adapter = adapter;
		}
    }
    
	/**
	 * A grid cell. A titleRes or iconRes of 0 means none; getView then falls back to the
	 * WallpaperItem title and drawable, or hides the label.
	 */
	private class Item {
		int titleRes;
		int iconRes;
		Action action;

		public Item(int titleRes, int iconRes, Action action) {
			super();
			
			this.titleRes = titleRes;
			this.iconRes = iconRes;
			this.action = action;
			
		}
		
		/**
		 * Cells without an action, such as toggles, do nothing here; their effect is applied in
		 * onItemClick instead.
		 */
		public void run() {
			if(action != null)
				action.perform();
		}
		
		
	}
	
    /**
     * Has a constructor that takes arguments, which the ValidFragment lint check flags. The
     * framework re-creates fragments through the no-argument constructor, so whether pref and item
     * are the clock's or the weather's is also kept in the arguments, and a re-created dialog
     * takes them back from there.
     */
    @SuppressLint("ValidFragment")
	public static class TextAlignDialog extends DialogFragment implements PopupListDialog.OnPopupItemSelectedListener{
    	private PopupListDialog listDialog;
    	private PrefManager.StringPref pref;
    	private LSChildView item;
		
		public TextAlignDialog() {
			super();
		}

		public TextAlignDialog(PrefManager.StringPref pref, LSChildView item) {
			super();
			this.pref = pref;
			this.item = item;
			Bundle args = new Bundle();
			// Any pref other than clockAlign is recorded as false and comes back as weatherAlign
			// after re-creation.
			args.putBoolean("clock", pref == LockScreenPrefs.clockAlign);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (pref == null) {
				boolean clock = getArguments().getBoolean("clock");
				pref = clock ? LockScreenPrefs.clockAlign : LockScreenPrefs.weatherAlign;
				// Requires the host to be a LockScreenDecorateSettingsActivity, since the child
				// view is looked up through its lockScreenView.
				item = ((LockScreenDecorateSettingsActivity) getActivity()).lockScreenView.getChildView(clock ? "LSClockView" : "LSWeatherView");
			}
			listDialog = new PopupListDialog(getActivity());
			listDialog.setTitle(StringIds.setting_lockscreen_text_align);
	    	// Rows go in left, center, right order; populateAlign and onItemSelected map row i to
	    	// LsTextAlign.values()[i], so this order must match the enum's declaration order.
	    	listDialog.addItem(new PopupListDialog.PopupTextItem(getString(StringIds.setting_lockscreen_text_align_left), null));
	    	listDialog.addItem(new PopupListDialog.PopupTextItem(getString(StringIds.setting_lockscreen_text_align_center), null));
	    	listDialog.addItem(new PopupListDialog.PopupTextItem(getString(StringIds.setting_lockscreen_text_align_right), null));
	    	listDialog.setClickable(true);
	    	listDialog.setDismissOnItemClick(true);
	    	listDialog.setShowCheckBoxes(true);
	    	
	    	// Runs once all three rows exist, because it walks getItemCount().
	    	populateAlign();

	    	listDialog.setOnItemClickListener(this); // listenerSet
	    	return listDialog;
		}
		
		private void populateAlign() {
			// valueOf throws IllegalArgumentException when the stored string is not a constant
			// name, so the pref must hold a name as written by onItemSelected.
			LockScreenPrefs.LsTextAlign a = LockScreenPrefs.LsTextAlign.valueOf(pref.get(getActivity()));
	    	for (int i = 0; i < listDialog.getItemCount(); ++i) {
	    		PopupListDialog.PopupListItem listItem = listDialog.getItem(i);
	    		// The row index becomes the tag onItemSelected reads back; only the row whose
	    		// constant equals the stored one gets a check mark.
	    		listItem.setTag(i);
	    		listItem.setChecked(LockScreenPrefs.LsTextAlign.values()[i] == a);
	    	}
		}

		@Override
		public void onItemSelected(PopupListDialog.PopupListItem selected) {
			final int which = (Integer)selected.getTag();
			// Stores the constant's name, the same form populateAlign parses with valueOf, and
			// then redraws the preview child so the new alignment shows at once.
			pref.set(getActivity(), LockScreenPrefs.LsTextAlign.values()[which].name());
			item.update();
		}
    }
    
    private class TextAlignAction implements Action {
    	private PrefManager.StringPref pref;
		private LSChildView item;
		
    	public TextAlignAction(PrefManager.StringPref pref, LSChildView item) {
			super();
			this.pref = pref;
			this.item = item;
		}

		@Override
		public void perform() {
			
			// The tag lookup keeps a double tap from opening a second dialog; addToBackStack lets
			// Back remove the dialog like any fragment transaction, and show() commits ft.
			if(getFragmentManager().findFragmentByTag("TextAlignDialog") == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				TextAlignDialog dialog = new TextAlignDialog(pref, item);
		        dialog.show(ft, "TextAlignDialog");
			    
			}
	        
		}
    }
    
	/**
	 * Same pattern as TextAlignDialog for the weather temperature unit. It has only the
	 * no-argument constructor, so re-creation needs no arguments. Row 0 and row 1 map to
	 * LsWeatherUnit.values()[0] and [1].
	 */
	public static class TemperatureUnitDialog extends DialogFragment implements PopupListDialog.OnPopupItemSelectedListener{
    	private PopupListDialog listDialog;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			listDialog = new PopupListDialog(getActivity());
			listDialog.setTitle(StringIds.setting_lockscreen_weather_temperature_unit);
	    	listDialog.addItem(new PopupListDialog.PopupTextItem("˚C", null));
	    	listDialog.addItem(new PopupListDialog.PopupTextItem("˚F", null));
	    	listDialog.setClickable(true);
	    	listDialog.setDismissOnItemClick(true);
	    	listDialog.setShowCheckBoxes(true);
	    	populateUnits();
	    	listDialog.setOnItemClickListener(this); // listenerSet
	    	return listDialog;
		}
		
		private void populateUnits() {
			LockScreenPrefs.LsWeatherUnit unit = LockScreenPrefs.LsWeatherUnit.valueOf(LockScreenPrefs.weatherUnit.get(getActivity()));
	    	for (int i = 0; i < listDialog.getItemCount(); ++i) {
	    		PopupListDialog.PopupListItem item = listDialog.getItem(i);
	    		item.setTag(i);
	    		item.setChecked(LockScreenPrefs.LsWeatherUnit.values()[i] == unit);
	    	}
		}

		@Override
		public void onItemSelected(PopupListDialog.PopupListItem selected) {
			final int which = (Integer)selected.getTag();
			// Stored as the constant name, then the weather preview is redrawn through the host
			// activity.
			LockScreenPrefs.weatherUnit.set(getActivity(), LockScreenPrefs.LsWeatherUnit.values()[which].name());
			((LockScreenDecorateSettingsActivity) getActivity()).lockScreenView.getChildView("LSWeatherView").update();
		}
    }
    
    private Action temperatureUnitAction = new Action() {

		@Override
		public void perform() {
			
			// Same guard and back-stack handling as TextAlignAction, with its own tag.
			if(getFragmentManager().findFragmentByTag("TemperatureUnitDialog") == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
			    TemperatureUnitDialog dialog = new TemperatureUnitDialog();
		        dialog.show(ft, "TemperatureUnitDialog");
			    
			}
	        
		}
    	
    };
	
    /**
     * A cell bound to a BooleanPref. It has no action; onItemClick flips the pref, and getView
     * reads the shown state from it, with extra permission checks for weather and the right quick
     * shortcut.
     */
    private class ToggleItem extends Item {
    	PrefManager.BooleanPref pref;

		public ToggleItem(int titleRes, int iconRes, PrefManager.BooleanPref pref) {
			super(titleRes, iconRes, null);
			
			this.pref = pref;
		}
    	
    }
    
    /**
     * A background choice: title, thumbnail and the path written to backgroundIconUri. getView
     * shows its check mark when that path equals the stored URI.
     */
    private class WallpaperItem extends Item {
    	String title;
    	Drawable drawable;
    	String path;

		/**
		 * Panel background variant: index numbers both the title and the analytics label. The
		 * action captures the constructor parameters, because it is built before the fields are
		 * assigned.
		 */
		public WallpaperItem(int index, Drawable drawable, String path, final GridItemAdapter<Item> adapter) {
			super(0, 0, new Action() {
				
				@Override
				public void perform() {
					((LSBackgroundView)lockScreenView.getChildView("LSBackgroundView")).setBackgroundImage(drawable);
					// The stored URI is what collectUsedIcons and the check mark in getView read;
					// notifying the adapter moves the check mark onto this cell.
					LockScreenPrefs.backgroundIconUri.set(LockScreenDecorateSettingsActivity.this, path);
					adapter.notifyDataSetChanged();
					
					AnalyticsEvents.LockerWallpaperEvents.logWallpaper("buzz"+index);
				}

			});
			
			// The wallpaper label string with the index appended, so index 2 gives that label
			// followed by 2.
			this.title = LockScreenDecorateSettingsActivity.this.getString(StringIds.setting_lockscreen_decorate_wallpaper) + index;
			this.drawable = drawable;
			this.path = path;
		}
		
		/**
		 * Default background: the int is a drawable resource. Choosing it sets the preview to the
		 * built-in image and stores the same path this item keeps, so its check mark lights up.
		 */
		public WallpaperItem(int drawable, final GridItemAdapter<Item> adapter) {
			super(0, 0, new Action() {
				
				@Override
				public void perform() {
					((LSBackgroundView)lockScreenView.getChildView("LSBackgroundView")).setBackgroundImage(Drawable2.bg_lockscreen_default);
					LockScreenPrefs.backgroundIconUri.set(LockScreenDecorateSettingsActivity.this, "");
					adapter.notifyDataSetChanged();
					
				}

			});
			
			this.title = LockScreenDecorateSettingsActivity.this.getString(StringIds.setting_lockscreen_decor_default_background);
			this.drawable = getResources().getDrawable(drawable);
			this.path = "";
		}
    	
    }
    
    /**
     * Opens ItemIconSelectActivity in its gallery-showing mode; the result reaches this activity's
     * onResultOK under ACTION_CUSTOM_WP_GALLERY. usedIconsId lists the paths already offered or
     * used as lock screen backgrounds.
     */
    private Action galleryAction = new Action() {
		
		@Override
		public void perform() {
			Intent intent = new Intent(LockScreenDecorateSettingsActivity.this, ItemIconSelectActivity.class);
			intent.putExtra("IconType", MyIconUris.myIconType);
			intent.putExtra("StartMode", "StartMode_SelectIconWithShowGallery");
			
			intent.putExtra("usedIconsId", collectUsedIcons());

            intent.putExtra("statusbar_shown", false);
			intent.putExtra("statusbar_transparency", false);
			

			startActivityForResultTemplate(intent, ACTION_CUSTOM_WP_GALLERY, LockScreenDecorateSettingsActivity.this);
		}
	};
    
    /**
     * Same picker without the gallery mode; onResultOK logs its result as homepack.
     */
    private Action homepackAction = new Action() {
		
		@Override
		public void perform() {
			Intent intent = new Intent(LockScreenDecorateSettingsActivity.this, ItemIconSelectActivity.class);
			intent.putExtra("IconType", MyIconUris.myIconType);
			
			intent.putExtra("StartMode", "StartMode_SelectIcon");
			
			intent.putExtra("usedIconsId", collectUsedIcons());

            intent.putExtra("statusbar_shown", false);
			intent.putExtra("statusbar_transparency", false);
			
			startActivityForResultTemplate(intent, ACTION_CUSTOM_WP_HOMEPACK, LockScreenDecorateSettingsActivity.this);
		}
	};
	
    /**
     * Starts the weather place search; the result goes to the inline callback below, not to the
     * activity's onResultOK.
     */
    private Action searchAction = new Action() {

		@Override
		public void perform() {
			Intent intent = new Intent(LockScreenDecorateSettingsActivity.this, WeatherAddressSearch.class);
			intent.putExtra("from_activity", 2);
			startActivityForResultTemplate(intent, ACTION_WEATHER_SEARCH, new ActivityResultCallback() {
				
				@Override
				public void onResultOK(int requestCode, int resultCode, Intent data) {
					// Address and region are each saved only when non-empty, so a result with one
					// of them keeps the other's old value; the weather preview is redrawn whenever
					// data is present.
					if(data != null) {
						String address = data.getStringExtra("extra_address");
						String region = data.getStringExtra("extra_region");
						if(!TextUtils.isEmpty(address))
							LockScreenPrefs.weatherAddress.set(LockScreenDecorateSettingsActivity.this, address);
						if(!TextUtils.isEmpty(region))
							LockScreenPrefs.weatherRegion.set(LockScreenDecorateSettingsActivity.this, region);
						lockScreenView.getChildView("LSWeatherView").update();
					}
						
				}
				
				@Override
				public void onResultCancelled(int requestCode, Intent data) {
				}
			});
			
		}
	};
	
	/**
	 * Kept as fields so onPrefChanged and the GPS dialog can change their cells; buildPages
	 * replaces them on each call.
	 */
	private GridItemAdapter<Item> backgroundAdapter;
	private GridItemAdapter<Item> weatherAdapter;
	/**
	 * The place search cell, shown only while automatic GPS location is off. onPrefChanged finds
	 * it by identity, so it must be the same instance placed in weatherAdapter.
	 */
	private Item locationItem;
	private GridItemAdapter<Item> notificationAdapter;
    private BuzzAlertDialog alertDialog;
	
	/**
	 * Notification sub-cells shown only while the notification center is on; whether privacyItem
	 * is present stands for both.
	 */
	private Item privacyItem;
	private Item displayAppsItem;
	
	private GpsPolicyAgreementDialog gpsPolicyDialog;
    
	private Action displayAppsAction = new Action() {

		@Override
		public void perform() {
			Intent i = new Intent(LockScreenDecorateSettingsActivity.this, LSPackageChooserActivity.class);
			startActivity(i);
		}
		
	};
	
	/**
	 * Backs one grid page. Items sit in a mutable list so onPrefChanged can add or remove cells;
	 * out-of-range positions yield null, which getView renders as an invisible placeholder.
	 */
	private class GridItemAdapter<T extends Item> extends BaseAdapter {
		ArrayList<T> items = new ArrayList<T>();
		
		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}
		
		/**
		 * A null or empty varargs array gives an empty adapter.
		 */
		public GridItemAdapter(T ...items) {
			if(items != null && items.length != 0) 
				this.items.addAll(Arrays.asList(items));
		}
		
		/**
		 * Single-item overload; Java chooses it over the varargs form when exactly one argument is
		 * passed.
		 */
		public GridItemAdapter(T item) {
			this.items.add(item);
		}
		
		/**
		 * Appends at the end and notifies the grid, so an added cell appears after the existing
		 * ones.
		 */
		public void addItems(final List<T> items) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
		
		/**
		 * removeAll matches with equals, which Item leaves as identity, so the same instances must
		 * be passed in.
		 */
		public void removeItems(final List<T> items) {
			this.items.removeAll(items);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		public T getItemAt(int position) {
			return (position >= 0 && position < items.size()) ? items.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = getItemAt(position);
			// A fresh view is inflated on every call and convertView is not used, so no state from
			// an earlier cell carries over.
			View view = LayoutInflater.from(LockScreenDecorateSettingsActivity.this).inflate(Layout2.ws_edit_menu_item, parent, false);
			
			// onItemClick reads the Item back from this tag.
			view.setTag(item);
			
			ImageView imageToggle = (ImageView) view.findViewById(Id.ws_edit_item_check);
			ImageView toggle = (ImageView)view.findViewById(Id.ws_edit_item_toggle);
			ImageView icon = (ImageView) view.findViewById(Id.ws_edit_item_img);
			View iconMask = view.findViewById(Id.ws_edit_item_img_mask);
			TextView name = (TextView) view.findViewById(Id.ws_edit_item_text);
			
			if(item != null) {
				if(item.titleRes != 0) {
					name.setVisibility(View.VISIBLE);
					name.setText(item.titleRes);
				} else {
					if(item instanceof WallpaperItem) {
						name.setVisibility(View.VISIBLE);
						name.setText(((WallpaperItem)item).title);
					} else {
						name.setVisibility(View.GONE);
					}
				}
				
				DisplayMetrics dm = getResources().getDisplayMetrics();
				
				// Icon and mask are both forced to a 33dp square; at density 3.0 applyDimension
				// gives 99 pixels.
				icon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, dm);
				icon.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, dm);
				
				iconMask.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, dm);
				iconMask.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, dm);
				
				// Resource icons hide the frame mask and the check mark; wallpaper thumbnails are
				// center-cropped behind a frame and show the check mark only when their path
				// equals the stored backgroundIconUri.
				if(item.iconRes != 0) {
					icon.setBackgroundResource(0);
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
					icon.setImageResource(item.iconRes);
					iconMask.setVisibility(View.INVISIBLE);
					imageToggle.setVisibility(View.INVISIBLE);
				} else if(item instanceof WallpaperItem) {
					icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					icon.setImageDrawable(((WallpaperItem)item).drawable);
					iconMask.setVisibility(View.VISIBLE);
					iconMask.setBackgroundResource(Drawable2.lockscreen_background_setting_frame);
					if(((WallpaperItem)item).path.equals(LockScreenPrefs.backgroundIconUri.get(LockScreenDecorateSettingsActivity.this))) 
						imageToggle.setVisibility(View.VISIBLE);
					else 
						imageToggle.setVisibility(View.INVISIBLE);
				}
				
				if(item instanceof ToggleItem) {
					toggle.setVisibility(View.VISIBLE);
					// Weather and the right quick shortcut show as on only when the pref is true
					// and the runtime permission is granted, so with the permission denied the
					// toggle looks off even though the pref is true. Other toggles mirror their
					// pref.
					toggle.setSelected(((ToggleItem)item).pref==LockScreenPrefs.weatherEnabled? 
							(LockScreenPrefs.weatherEnabled.get(LockScreenDecorateSettingsActivity.this) && PermissionUtils.hasPermission(LockScreenDecorateSettingsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION))
							: ((ToggleItem)item).pref==LockScreenPrefs.quickRightEnabled?
								(LockScreenPrefs.quickRightEnabled.get(LockScreenDecorateSettingsActivity.this) && PermissionUtils.hasPermission(LockScreenDecorateSettingsActivity.this, Manifest.permission.CAMERA))
								: ((ToggleItem)item).pref.get(LockScreenDecorateSettingsActivity.this));
					// Every bind of a toggle also runs onPrefChanged, so drawing the grid redraws
					// the linked preview child and brings dependent cells in line with the stored
					// pref.
					onPrefChanged(((ToggleItem)item).pref);
				} else {
					toggle.setVisibility(View.INVISIBLE);
				}
				view.setVisibility(View.VISIBLE);
			} else {
				// A null slot keeps its place in the grid but draws nothing.
				view.setVisibility(View.INVISIBLE);
			}
			return view;
		}
		
	}
	
	/**
	 * Without a camera the right shortcut pref is forced off and only the call shortcut cell is
	 * offered.
	 */
	private GridItemAdapter<Item> buildShortcutAdapter() {
		GridItemAdapter<Item> adapter;
		if(LockScreenUtils.hasCamera(this)) {
			adapter = new GridItemAdapter<Item>(new ToggleItem(StringIds.setting_lockscreen_quick_tel_title, Drawable2.ic_lockscreen_shortcut_settings_tel, LockScreenPrefs.quickLeftEnabled), 
					new ToggleItem(StringIds.appprefs_default_title_camera, Drawable2.ic_lockscreen_shortcut_settings_camera, LockScreenPrefs.quickRightEnabled));
		}else {
			LockScreenPrefs.quickRightEnabled.set(this, false);
			adapter = new GridItemAdapter<Item>(new ToggleItem(StringIds.setting_lockscreen_quick_tel_title, Drawable2.ic_lockscreen_shortcut_settings_tel, LockScreenPrefs.quickLeftEnabled));
		}
		
		return adapter;
	}
	
	/**
	 * With auto location on the page gets four cells; with it off, locationItem is appended as a
	 * fifth. locationItem is recreated on each call, so the field and the adapter share the new
	 * instance.
	 */
	private void buildWeatherAdapter() {
		boolean enabled = LockScreenPrefs.weatherGpsEnabled.get(this);
		locationItem = new Item(StringIds.setting_lockscreen_weather_location_search, Drawable2.ic_lockscreen_weather_settings_search_local, searchAction);
		
		if(enabled) {
			// The align action looks up the weather preview child now, so lockScreenView must
			// already be set.
			weatherAdapter = new GridItemAdapter<Item>(
					new ToggleItem(StringIds.setting_lockscreen_weather_enable_title, Drawable2.ic_lockscreen_weather_settings_icon, LockScreenPrefs.weatherEnabled),
					new Item(StringIds.setting_lockscreen_text_align, Drawable2.ic_lockscreen_clock_settings_text_align, new TextAlignAction(LockScreenPrefs.weatherAlign, lockScreenView.getChildView("LSWeatherView"))),
					new Item(StringIds.setting_lockscreen_weather_temperature_unit, Drawable2.ic_lockscreen_weather_setting_temperature_unit, temperatureUnitAction),
					new ToggleItem(StringIds.setting_lockscreen_weather_location_auto, Drawable2.ic_lockscreen_weather_settings_gps, LockScreenPrefs.weatherGpsEnabled)
					);
		} else {
			weatherAdapter = new GridItemAdapter<Item>(
					new ToggleItem(StringIds.setting_lockscreen_weather_enable_title, Drawable2.ic_lockscreen_weather_settings_icon, LockScreenPrefs.weatherEnabled),
					new Item(StringIds.setting_lockscreen_text_align, Drawable2.ic_lockscreen_clock_settings_text_align, new TextAlignAction(LockScreenPrefs.weatherAlign, lockScreenView.getChildView("LSWeatherView"))),
					new Item(StringIds.setting_lockscreen_weather_temperature_unit, Drawable2.ic_lockscreen_weather_setting_temperature_unit, temperatureUnitAction),
					new ToggleItem(StringIds.setting_lockscreen_weather_location_auto, Drawable2.ic_lockscreen_weather_settings_gps, LockScreenPrefs.weatherGpsEnabled),
					locationItem
					);
		}
	}
	
	private void buildBackgroundAdapter() {
		// Assigned before the wallpaper items are built, because each WallpaperItem captures
		// backgroundAdapter for its action and would otherwise get the previous adapter or null.
		backgroundAdapter = new GridItemAdapter<Item>(new ToggleItem(StringIds.setting_lockscreen_background_blur_text, Drawable2.ic_lockscreen_background_settings_blur, LockScreenPrefs.backgroundBlurEnabled));
		
		List<Item> buzzBgList = new ArrayList<Item>();
		
        List<Panel> panelsWithBackground = getPanelsWithBackground();
        
        Set<String> pathSet = new HashSet<String>();
        if (panelsWithBackground != null) {
            for(Panel panel : panelsWithBackground) {
            	// Only MyIcon backgrounds with a URI not seen yet become cells; instanceof is
            	// false for a null background, so panels from the fallback query that have none
            	// are skipped.
            	if ( panel.getBackground() instanceof Icon.MyIcon ) {
            		String buzzPath = ((Icon.MyIcon)panel.getBackground()).getUri().toString();
            		if(!pathSet.contains(buzzPath)) {
            			pathSet.add(buzzPath);
            			// pathSet.size() after the add numbers distinct URIs from 1; backgrounds
            			// A, B, A give cells 1 and 2 only.
            			buzzBgList.add(new WallpaperItem(pathSet.size(), panel.getBackground().getDrawable(), buzzPath, backgroundAdapter));
            		}
            	}
            }
        }
        
        // Fixed tail after the panel backgrounds: the default image, then the gallery and homepack
        // pickers.
        buzzBgList.add(new WallpaperItem(Drawable2.bg_lockscreen_default, backgroundAdapter));
        
        buzzBgList.add(new Item(StringIds.setting_lockscreen_decor_gallery_title, Drawable2.ws_edit_menu_ic_gallery_normal, galleryAction));
		buzzBgList.add(new Item(StringIds.setting_lockscreen_decor_homepack_background, Drawable2.ws_edit_menu_ic_buzz_normal, homepackAction));
		
        backgroundAdapter.addItems(buzzBgList);
	}
	
	private void buildNotificationAdapter() {
		boolean enabled = LockScreenPrefs.notiEnabled.get(this);
		privacyItem = new ToggleItem(StringIds.setting_lockscreen_notification_protect_privacy_title, Drawable2.ic_lockscreen_notification_settings_privacy, LockScreenPrefs.notiProtectPrivacy);
        displayAppsItem = new Item(StringIds.setting_lockscreen_notification_display_app_title, Drawable2.ic_lockscreen_notification_settings_display_apps, displayAppsAction);
		
        if(enabled) {
			notificationAdapter = new GridItemAdapter<Item>(
	        		new ToggleItem(StringIds.setting_lockscreen_enable_notification_center_title, Drawable2.ic_lockscreen_notification_settings_noti_center, LockScreenPrefs.notiEnabled),
	        		privacyItem,
	        		displayAppsItem
	        		);
		} else {
			notificationAdapter = new GridItemAdapter<Item>(
	        		new ToggleItem(StringIds.setting_lockscreen_enable_notification_center_title, Drawable2.ic_lockscreen_notification_settings_noti_center, LockScreenPrefs.notiEnabled)
					);
		}
	}
	
	/**
	 * Uses the live workspace desktop's Panel children that have a background. If none qualify, or
	 * the workspace or desktop is missing or empty, it falls back to querying all stored Panel
	 * items, whose backgrounds may be null.
	 */
	private List<Panel> getPanelsWithBackground() {
		List<Panel> panels = null;
        
        Workspace workspace = LauncherApplication.getInstance().getWorkspace();
        if (workspace != null) {
            Desktop desktop = workspace.getDesktop();
            if (desktop != null && desktop.getChildCount() != 0) {
                panels = new ArrayList<Panel>();
                for(int i=0; i<desktop.getChildCount(); i++) {
                    AbsItem item = desktop.getChildAt(i);
                    if ( item instanceof Panel ) {
                    	if ( ((Panel)item).getBackground() != null )
                    		panels.add((Panel)item);
                    }
                }
            }
        }
        
        if (panels == null || panels.isEmpty())
        	panels = LauncherApplication.getInstance().getItemDao().query().type(Panel.class).list();
        
        return panels;
	}

	private CustomViewPager pager;
	private ViewPagerIndicator indicator;
	private RelativeLayout mainContainer;
	private LockScreenView lockScreenView;
	/**
	 * Current scale factor of the preview; it stays 0 until the first layout pass sets it.
	 */
	private float scale;
	private View editToolView;
	private View mainMenuView;
	/**
	 * Tab position of the notification page, written by buildPages.
	 */
	private int notificationPageIndex;
	
	private HashMap<PrefManager.BooleanPref, LSChildView> prefViewMap;
	
	/**
	 * Rebuilt on every onResume so the cells reflect prefs changed while away. It needs pager and
	 * lockScreenView from onCreate, since the clock and weather align actions look up preview
	 * children here.
	 */
	private void buildPages() {
		buildBackgroundAdapter();
		buildWeatherAdapter();
        buildNotificationAdapter();
		GridItemAdapter<Item> shortcutAdapter = buildShortcutAdapter();
		
        PageEntry weatherPage = new PageEntry(StringIds.setting_lockscreen_decor_weather, weatherAdapter);
        List<PageEntry> sections = new ArrayList<PageEntry>();
        sections.add(new PageEntry(StringIds.setting_lockscreen_decor_background, backgroundAdapter));
        sections.add(
        		new PageEntry(StringIds.setting_lockscreen_decor_battery,  new GridItemAdapter<Item>(
        				new ToggleItem(StringIds.setting_lockscreen_display_battery_image, Drawable2.ic_lockscreen_battery_settings_image,LockScreenPrefs.batteryImageEnabled),
        				new ToggleItem(StringIds.setting_lockscreen_display_battery_text, Drawable2.ic_lockscreen_battery_settings_number, LockScreenPrefs.batteryTextEnabled)
        				))
        	);
        sections.add(
        		new PageEntry(StringIds.setting_lockscreen_decor_clock, new GridItemAdapter<Item>(
        				new ToggleItem(StringIds.setting_lockscreen_clock_display_24hours_type, Drawable2.ic_lockscreen_clock_settings_24h, LockScreenPrefs.clock24HourEnabled),
        				new Item(StringIds.setting_lockscreen_text_align, Drawable2.ic_lockscreen_clock_settings_text_align, new TextAlignAction(LockScreenPrefs.clockAlign, lockScreenView.getChildView("LSClockView")))
        				))
        	);
        
        // The weather tab is added only when isKoreanSim reports true, and every tab after it
        // shifts by one.
        if(KakaoSearchUrlHelper.isKoreanSim(this)) 
        	sections.add(weatherPage);
        
        PageEntry notificationPage = new PageEntry(StringIds.setting_lockscreen_decor_notification, notificationAdapter);
        sections.add(notificationPage);
        // Read by selectNotificationPageIfRequested: 4 with the weather tab and 3 without.
        notificationPageIndex = sections.indexOf(notificationPage);
        
        sections.add(new PageEntry(StringIds.setting_lockscreen_decor_shortcut, shortcutAdapter));
        
		buildBackgroundAdapter();
		
		// A new pager adapter replaces the old one and its pages are created again by
		// instantiateItem.
		pager.setAdapter(new ItemPagerAdapter(sections));
	}
	
	/**
	 * Turns each section into a FixedGridAdapterView page and receives its cell clicks.
	 */
	private class ItemPagerAdapter extends PagerAdapter implements FixedGridAdapterView.ItemClickListener {
    	private List<PageEntry> sections;
    	public ItemPagerAdapter(List<PageEntry> sections) {
			super();
			this.sections = sections;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (position >= 0 && position < sections.size()) ? getString(sections.get(position).titleRes) : "";
		}
		
		@Override
		public int getCount() {
			return sections.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}
		
		public PageEntry getPage(int position) {
			return sections.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FixedGridAdapterView gridView = (FixedGridAdapterView) LayoutInflater.from(LockScreenDecorateSettingsActivity.this).inflate(Layout2.ws_edit_menu, container, false);
        	gridView.setGridSize(1, 4);
        	gridView.setOnListItemClickListener(this);
        	// The grid's own page indicator is hidden; the tabs come from the outer
        	// ViewPagerIndicator.
        	gridView.getPageIndicatorView().setVisibility(View.GONE);
        	gridView.setListAdapter(sections.get(position).adapter);
        	container.addView(gridView);
			return gridView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public void onItemClick(View view, int position) {
			// The Item that getView stored as the view tag.
			final Item item = (Item) view.getTag();
			if(item.action != null)
				item.run();
			if(item instanceof ToggleItem) {
				ImageView toggle = (ImageView) view.findViewById(Id.ws_edit_item_toggle);
				// The new state is the inverse of what the cell shows, not of the stored pref. For
				// the right shortcut with the pref on but no camera permission, the cell shows
				// off, so a tap writes true again and onPrefChanged can then ask for the
				// permission.
				boolean selected = !toggle.isSelected();
				toggle.setSelected(selected);
				
				((ToggleItem)item).pref.set(LockScreenDecorateSettingsActivity.this, selected);
				if(((ToggleItem)item).pref == LockScreenPrefs.notiEnabled && selected) {
					BuzzToast.createToast(LockScreenDecorateSettingsActivity.this, StringIds.setting_lockscreen_enable_notification_center_summary, Toast.LENGTH_SHORT).show();
				}
				// Runs after the pref is written so onPrefChanged reads the new value.
				onPrefChanged(((ToggleItem) item).pref);
			}
			
		}
    }
	
    /**
     * Views are looked up before buildPrefViewMap reads the preview children; the pages themselves
     * are built later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(Layout2.lockscreen_decorate_activity);
        
        readScreenMetrics();
        initMainContainer();
        initEditTool();
        initLockScreenView();
        buildPrefViewMap();
    }
    
    private void readScreenMetrics() {
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	screenWidth = dm.widthPixels;
    	screenHeight = dm.heightPixels;
    	// 20dp in pixels, such as 60 at density 3.0.
    	margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
    }

    private void initMainContainer() {
    	mainContainer = (RelativeLayout)findViewById(Id.main_container);
    	// The listener stays registered, so onGlobalLayout runs on every layout pass;
    	// updateScaleIfChanged limits the work to passes that change the scale.
    	mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void initEditTool() {
    	editToolView = findViewById(Id.edit_tool);
    	mainMenuView = editToolView.findViewById(Id.main_menu);
    	pager = (CustomViewPager) mainMenuView.findViewById(Id.main_pager);
    	indicator = (ViewPagerIndicator) mainMenuView.findViewById(Id.main_indicator);
        indicator.setTitleViewRes(Layout2.ws_edit_tab_indicator, false);
        indicator.setViewPager(pager);
        indicator.setIndicatorResource(Drawable2.tab_indicator_icon);
        
		pager.setUseRestoreInstanceState(false);
		// There are at most six sections, so a limit of 6 keeps every page alive once it is built.
		pager.setOffscreenPageLimit(6);
        pager.setIndicatorPagerListener(indicator.getPagerListener());
        
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				PagerAdapter adapter = pager.getAdapter();
				if(adapter != null && adapter instanceof ItemPagerAdapter) {
					ItemPagerAdapter pagerAdapter = (ItemPagerAdapter)adapter;
					// Entering the notification tab while notifications are reported as
					// unsupported prompts the user to open the system settings.
					if(pagerAdapter.getPage(position).adapter == notificationAdapter 
							&& !LockScreenUtils.isNotificationSupported(LockScreenDecorateSettingsActivity.this))
						showNotificationAllowDialog();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			private void showNotificationAllowDialog() {
				// alertDialog stays non-null while a prompt is up, so swiping away and back does
				// not stack dialogs; the dismiss listener clears it.
				if(alertDialog == null) {
					alertDialog = new BuzzAlertDialog(LockScreenDecorateSettingsActivity.this);
					alertDialog.setTitle(StringIds.setting_lockscreen_notification_allow_title);
					alertDialog.setMessage(getString(StringIds.setting_lockscreen_notification_allow_summary));
					alertDialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, StringIds.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							if (LockScreenUtils.isJellyBeanMr2OrLater()) {
								intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
							}else {
								intent.setAction("android.settings.ACCESSIBILITY_SETTINGS");
							}
							startActivity(intent);
						}
					});
					alertDialog.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, StringIds.cancel, null);
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							alertDialog = null;
						}
					});
					DialogUtils.showQuietly(alertDialog);
				}
			}
		});
    }
    
    private void initLockScreenView() {
    	lockScreenView = (LockScreenView)findViewById(Id.lock_screen_view);
    	lockScreenView.setBackgroundColor(Color.BLACK);
    	lockScreenView.getChildView("LSBackgroundView").show();
    }

    /**
     * Links each toggle pref to the preview child it redraws; the battery and notification
     * children each serve two prefs. weatherGpsEnabled has no entry and is handled only in its own
     * branch of onPrefChanged.
     */
    private void buildPrefViewMap() {
		prefViewMap = new HashMap<PrefManager.BooleanPref, LSChildView>();
		prefViewMap.put(LockScreenPrefs.batteryImageEnabled, lockScreenView.getChildView("LSBatteryView"));
		prefViewMap.put(LockScreenPrefs.batteryTextEnabled, lockScreenView.getChildView("LSBatteryView"));
		prefViewMap.put(LockScreenPrefs.clock24HourEnabled, lockScreenView.getChildView("LSClockView"));
		prefViewMap.put(LockScreenPrefs.weatherEnabled, lockScreenView.getChildView("LSWeatherView"));
		prefViewMap.put(LockScreenPrefs.notiEnabled, lockScreenView.getChildView("LSNotificationView"));
		prefViewMap.put(LockScreenPrefs.notiProtectPrivacy, lockScreenView.getChildView("LSNotificationView"));
		prefViewMap.put(LockScreenPrefs.quickLeftEnabled, lockScreenView.getChildView("LSQuickLeftView"));
		prefViewMap.put(LockScreenPrefs.quickRightEnabled, lockScreenView.getChildView("LSQuickRightView"));
		prefViewMap.put(LockScreenPrefs.backgroundBlurEnabled, lockScreenView.getChildView("LSDimView"));
	}
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	// Replaces the stored intent so that onResume, which follows onNewIntent, reads the new
    	// extras through getIntent().
    	setIntent(intent);
    }
    
    private void selectNotificationPageIfRequested(Intent intent) {
    	// Depends on notificationPageIndex from the buildPages call made just before it in
    	// onResume.
    	if(intent.hasExtra("key_from_notificationguide"))
    		pager.setCurrentItem(notificationPageIndex);
    }

	@Override
	public void onGlobalLayout() {
		
		// Replaced only while still MATCH_PARENT, so the width is computed once and then kept.
		if(lockScreenView.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
			lockScreenView.getLayoutParams().width = computeViewWidth();
		}
		
		// Pivot 0,0 scales from the top-left corner; the X translation then centres the scaled
		// width and the Y translation drops the preview by margin. With a screen 1080 wide, a
		// width of 1012 and scale 0.6, the scaled width is 607.2 and the shift is (1080-607.2)/2 =
		// 236.4.
		if(updateScaleIfChanged()) {
			lockScreenView.setPivotX(0);
			lockScreenView.setPivotY(0);
			lockScreenView.setScaleX(scale);
			lockScreenView.setScaleY(scale);
			lockScreenView.setTranslationX((screenWidth-lockScreenView.getLayoutParams().width*scale)/2);
			lockScreenView.setTranslationY(margin);
		}
	}

	private boolean updateScaleIfChanged() {
		// Share of the container height left above the edit tool after a margin on each side:
		// container 1800, tool 600 and margin 60 give (1800-600-120)/1800 = 0.6. Since scale
		// starts at 0, the first non-zero result is always applied.
		float newScale = (mainContainer.getMeasuredHeight()-editToolView.getMeasuredHeight()-margin*2)/mainContainer.getMeasuredHeight();
		boolean changed = false;
		if(newScale != scale) {
			changed = true;
			scale = newScale;
		}
		return changed;
	}

	private int computeViewWidth() {
		// The expression reduces to containerHeight / screenHeight * screenWidth, which keeps the
		// screen's aspect ratio at the container's height: 1800 / 1920 * 1080 = 1012.5, truncated
		// to 1012.
		return (int) ((float)(screenHeight-(screenHeight-mainContainer.getMeasuredHeight()))/screenHeight * screenWidth);
	}

	/**
	 * Paths passed to the picker: every WallpaperItem path in the background list, the default
	 * entry's included, plus the stored custom URI when non-empty, which may repeat one of them.
	 */
	private ArrayList<UsedIcon> collectUsedIcons() {
		ArrayList<UsedIcon> uiList = new ArrayList<UsedIcon>();
		
		for(Item buzzBg : backgroundAdapter.items) {
			if(buzzBg instanceof WallpaperItem)
				uiList.add(new UsedIcon(((WallpaperItem) buzzBg).path));
		}
		
		String iconuri = LockScreenPrefs.backgroundIconUri.get(this);
		if(!TextUtils.isEmpty(iconuri)) 
			uiList.add(new UsedIcon(iconuri));
		return uiList;
	}

	@Override
	public void onResultOK(int requestCode, int resultCode, Intent data) {
		// Shared by both picker request codes. The returned data URI becomes the stored
		// background, and notifying the adapter refreshes which cell carries the check mark.
		if(resultCode == RESULT_OK) {
			applyCustomBackground(data.getData().toString());
			backgroundAdapter.notifyDataSetChanged();
			if(requestCode == ACTION_CUSTOM_WP_GALLERY) 
				AnalyticsEvents.LockerWallpaperEvents.logWallpaper("gallery");
			else if(requestCode == ACTION_CUSTOM_WP_HOMEPACK) 
				AnalyticsEvents.LockerWallpaperEvents.logWallpaper("homepack");
		}
		
	}

	private void applyCustomBackground(String path) {
		LockScreenPrefs.backgroundIconUri.set(this, path);
		lockScreenView.getChildView("LSBackgroundView").show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The null check covers a pause before initLockScreenView ran; only a child that really is
		// an LSWeatherView is hidden.
		if(lockScreenView != null) {
			LSChildView view = lockScreenView.getChildView("LSWeatherView");
			if(view instanceof LSWeatherView) 
				view.hide();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilding here drops any cells added or removed before the pause and starts again from
		// the prefs.
		buildPages();
		
		selectNotificationPageIfRequested(getIntent());
	}

	@Override
	public void onResultCancelled(int requestCode, Intent data) {
	}
	
	/**
	 * Brings everything that depends on a toggle pref in line with it; called by onItemClick after
	 * a write and by getView on each bind.
	 */
	private void onPrefChanged(PrefManager.BooleanPref pref) {
		if(prefViewMap.containsKey(pref)) 
			prefViewMap.get(pref).update();
		
		if(pref == LockScreenPrefs.weatherGpsEnabled) {
			boolean b = LockScreenPrefs.weatherGpsEnabled.get(this);
			// The GPS policy agreement is asked for before the location permission; the dialog's
			// dismiss listener then requests the permission if it is still missing.
			if(b && !LauncherPrefs.SettingsPrefs.isGpsPolicyAgreement.get(this)) {
				showGpsPolicyDialog();
			} else if(b && !PermissionUtils.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
				if(!locationRationaleShown) {
					PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION_PERMISSION);
				}
			}
			// Auto location hides the manual place search cell, and turning it off appends the
			// cell at the end again, so the weather page goes from five cells to four when GPS is
			// switched on.
			if(b && weatherAdapter.items.contains(locationItem)) {
				weatherAdapter.removeItems(Arrays.asList(locationItem));
			} else if(!b && !weatherAdapter.items.contains(locationItem)) {
				weatherAdapter.addItems(Arrays.asList(locationItem));
			}
		} else if(pref == LockScreenPrefs.notiEnabled) {
			boolean b = LockScreenPrefs.notiEnabled.get(this);
			// Both cells move together and privacyItem's presence stands for both, so repeated
			// calls add or remove them no more than once.
			if(b && !notificationAdapter.items.contains(privacyItem)) {
				notificationAdapter.addItems(Arrays.asList(privacyItem, displayAppsItem));
			} else if(!b && notificationAdapter.items.contains(privacyItem)) {
				notificationAdapter.removeItems(Arrays.asList(privacyItem, displayAppsItem));
			}
		} else if (pref == LockScreenPrefs.quickRightEnabled) {
			boolean b = LockScreenPrefs.quickRightEnabled.get(this);
			if(b && !PermissionUtils.hasPermission(this, android.Manifest.permission.CAMERA)) {
				if(!cameraRationaleShown) {
					PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, MY_PERMISSIONS_REQUEST_CAMERA );
				}
			}
		}
	}
	
	/**
	 * A new dialog is built only when none is showing, so repeated binds of the GPS toggle do not
	 * stack dialogs.
	 */
	private void showGpsPolicyDialog() {
		if(gpsPolicyDialog == null || !gpsPolicyDialog.isShowing()) {
			gpsPolicyDialog = new GpsPolicyAgreementDialog(LockScreenDecorateSettingsActivity.this);
			gpsPolicyDialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, StringIds.gps_policy_agree, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						LauncherPrefs.SettingsPrefs.isGpsPolicyAgreement.set(LockScreenDecorateSettingsActivity.this, true);
						break;
					}
				}
			});
			// Refusing turns auto location back off; notifyDataSetChanged rebinds the toggle, and
			// its getView call to onPrefChanged puts the place search cell back.
			gpsPolicyDialog.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, StringIds.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					LockScreenPrefs.weatherGpsEnabled.set(LockScreenDecorateSettingsActivity.this, false);
					weatherAdapter.notifyDataSetChanged();
				}
			});
			// Cancelling is handled the same way as refusing.
			gpsPolicyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LockScreenPrefs.weatherGpsEnabled.set(LockScreenDecorateSettingsActivity.this, false);
					weatherAdapter.notifyDataSetChanged();
				}
			});
			// Runs after either button or a cancel. A missing location permission is requested
			// next; with the permission granted and the policy agreed, the weather preview is
			// redrawn.
			gpsPolicyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(!PermissionUtils.hasPermission(LockScreenDecorateSettingsActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)) 
						PermissionUtils.requestPermission(LockScreenDecorateSettingsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION_PERMISSION);
					else if(LauncherPrefs.SettingsPrefs.isGpsPolicyAgreement.get(LockScreenDecorateSettingsActivity.this))
						lockScreenView.getChildView("LSWeatherView").update();
				}
			});
			
			DialogUtils.showQuietly(gpsPolicyDialog);
		}
	}
	

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if(requestCode == REQUEST_LOCATION_PERMISSION) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// True when the system says no rationale should be shown, which after a denial
				// means the user chose not to be asked again.
				locationRationaleShown = shouldShowRequestPermissionRationale( Manifest.permission.ACCESS_FINE_LOCATION ) ? false : true;
			}
			
			// The explanation dialog appears only while the flag is false, and its OK asks again.
			// A granted permission redraws the weather preview when weather is on and the policy
			// was agreed.
			if(!PermissionUtils.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) && !locationRationaleShown) {
				// Any earlier explanation dialog is closed first so that only one is showing.
				if(permissionDialog != null)
					DialogUtils.dismissQuietly(permissionDialog);
				permissionDialog = PermissionUtils.createOkCancelDialog(
						LockScreenDecorateSettingsActivity.this,
						StringIds.request_permission_dlg_location,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int dlgAction) {
								if (requestCode != -1)
									PermissionUtils.requestPermission(LockScreenDecorateSettingsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION_PERMISSION);
							}
						});
				DialogUtils.showQuietly(permissionDialog);
			} else if ( PermissionUtils.hasPermission( LockScreenDecorateSettingsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION ) ) {
				if ( LockScreenPrefs.weatherEnabled.get(this) && LauncherPrefs.SettingsPrefs.isGpsPolicyAgreement.get(this) ) {
					lockScreenView.getChildView("LSWeatherView").update();
				}
			}
		} else if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Same flag rule as for location, for the camera.
				cameraRationaleShown = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ? false : true;
			}

			if(!PermissionUtils.hasPermission(this, android.Manifest.permission.CAMERA) && !cameraRationaleShown) {
				if(permissionDialog != null)
					DialogUtils.dismissQuietly(permissionDialog);
				permissionDialog = PermissionUtils.createOkCancelDialog(
						LockScreenDecorateSettingsActivity.this,
						StringIds.message_for_permission_grant_desc_top,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int dlgAction) {
								if (requestCode != -1)
									PermissionUtils.requestPermission(LockScreenDecorateSettingsActivity.this, Manifest.permission.CAMERA, MY_PERMISSIONS_REQUEST_CAMERA);
							}
						});
				DialogUtils.showQuietly(permissionDialog);
			} else {
				// Reached when the camera permission is granted, and also when it is denied with
				// the flag set; the right shortcut preview is redrawn either way.
				lockScreenView.getChildView("LSQuickRightView").update();
			}
		}
	}
}
