/*
 * Loads the icons of the currently selected floating icon set and tells a listener when that set
 * or its display settings change. loadIcon reads the selected name from currentIconNamePref, looks
 * the item up in the DAO and decodes the stored file for the requested icon type. Only BUTTON
 * falls back to a built-in resource. addIcon stores and selects an item and can broadcast a
 * change. The receiver turns that broadcast into an onIconsChanged call. register must be called
 * before the receiver gets broadcasts, and unregister after it.
 */
package com.quabevik.aqua.launcher.app.floating.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity.FloatingDefaultIconResIds;
import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingButtonUI.ButtonIconType;
import com.quabevik.aqua.launcher.model.dao.FloatingIconItemDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FloatingIconManager {
	
	/**
	 * A null iconMap, or a scale or alpha of -1, means that part did not change in this
	 * notification.
	 */
	public interface OnFloatingChangedListener {
		public void onIconsChanged(Map<ButtonIconType, Drawable> iconMap, float scale, int alpha);
	}
	
	private Context context;
	/**
	 * While this is null, the receiver ignores change broadcasts.
	 */
	private OnFloatingChangedListener listener;
	
	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (listener != null) {
				// flags: 1 = icon, 2 = scale, 4 = alpha
				int flags = intent.getIntExtra("extra_floating_changed_flags", 0);
				// Example: flags 5 (1 and 4) reloads all icons and reads the alpha preference,
				// while scale stays -1.
				Map<ButtonIconType, Drawable> iconMap = (flags & 1) == 1 ? getAllIcons(context) : null;
				float scale = (flags & 2) == 2 ? FloatingIconEditActivity.currentIconScalePref.get(context) : -1; 
				int alpha = (flags & 4) == 4 ? FloatingIconEditActivity.currentIconAlphaPref.get(context) : -1;
				listener.onIconsChanged(iconMap, scale, alpha);
			}
		}
	};
	
	public FloatingIconManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException on
	 * Android, so each unregister needs a matching register first.
	 */
	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_floating_changed");
		context.registerReceiver(changeReceiver, filter);
	}
	
	public void unregister() {
		context.unregisterReceiver(changeReceiver);
	}
	
	public void setListener(OnFloatingChangedListener listener) {
		this.listener = listener;
	}
	
	public static Drawable getButtonIcon(Context context) {
		return loadIcon(context, ButtonIconType.BUTTON);
	}
	
	private static Drawable loadIcon(Context context, ButtonIconType iconType) {
		
		FloatingIconItemDao iconDao = LauncherApplication.getInstance().getFloatingIconItemDao();
		String currentSelectedName = FloatingIconEditActivity.currentIconNamePref.get(context);
		// Each call re-reads the preference and the DAO, so the result always follows the current
		// selection.
		FloatingIconItem item = iconDao.findItem(currentSelectedName);
		
		Drawable drawable = null;
		if (item != null) {
			String path = null;
			if (iconType == ButtonIconType.BUTTON)
				path = item.getButtonIconPath();
			else if (iconType == ButtonIconType.LEFT)
				path = item.getLeftIconPath();
			else if (iconType == ButtonIconType.DRAG)
				path = item.getDragIconPath();
			else if (iconType == ButtonIconType.PANEL)
				path = item.getPanelIconPath();
			// A null or empty path, or a file that does not exist, leaves drawable null and leads
			// to the fallback below.
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.exists())
					drawable = Drawable.createFromPath(file.getAbsolutePath());
			}
		}
		
		// Only BUTTON gets a built-in default, so LEFT, DRAG and PANEL return null when their file
		// is missing.
		if (drawable == null) {
			//default icons
			if (iconType == ButtonIconType.BUTTON) {
				FloatingDefaultIconResIds defaultIconType = null;
				try {
					// valueOf throws for a null name or any name that is not a constant, such as a
					// stored item's name, and the catch leaves defaultIconType null.
					defaultIconType = FloatingDefaultIconResIds.valueOf(currentSelectedName);
				} catch(Exception e) {}
				if (defaultIconType == null) {
					defaultIconType = FloatingDefaultIconResIds.getDefaultType();
					// This getter also writes: it resets the selection preference to the default
					// type's name.
					FloatingIconEditActivity.currentIconNamePref.set(context, defaultIconType.name());
				}
				
				drawable = context.getResources().getDrawable(defaultIconType.getIconResId());
			}
		}
		
		return drawable;
	}
	
	/**
	 * Makes four separate loadIcon calls. Entries other than BUTTON may map to null.
	 */
	public static Map<ButtonIconType, Drawable> getAllIcons(Context context) {
		Map<ButtonIconType, Drawable> map = new HashMap<ButtonIconType, Drawable>();
		map.put(ButtonIconType.BUTTON, loadIcon(context, ButtonIconType.BUTTON));
		map.put(ButtonIconType.LEFT, loadIcon(context, ButtonIconType.LEFT));
		map.put(ButtonIconType.DRAG, loadIcon(context, ButtonIconType.DRAG));
		map.put(ButtonIconType.PANEL, loadIcon(context, ButtonIconType.PANEL));
		return map;
	}
	
	public static final File getIconDirectory(Context context) {
		// A "floating_icon" folder under the app's internal files directory, created on first
		// access if it is missing.
		File dir = new File(context.getFilesDir() + File.separator + "floating_icon");
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}
	
	public static void addIcon(Context context, FloatingIconItem item, boolean changed) {
		LauncherApplication.getInstance().getFloatingIconItemDao().addItem(item);
		// Adding an item always makes it the selected set, even when no broadcast is sent.
		FloatingIconEditActivity.currentIconNamePref.set(context, item.getName());
		
		if (changed) {
			// Flag 1 makes receivers reload only the icons, and leaves scale and alpha at -1.
			Intent changeIntent = new Intent("action_floating_changed");
			changeIntent.putExtra("extra_floating_changed_flags", 1);
			context.sendBroadcast(changeIntent);
		}
	}
}
