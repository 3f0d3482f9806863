/*
 * Lists shortcut choices for a searchable picker and turns the chosen one into a ShortcutItem.
 * loadItems fills the list with type 1 entries (built-in shortcuts, only when requested) and type
 * 2 entries (activities that answer ACTION_CREATE_SHORTCUT), and getView draws each visible entry
 * by its type. pickItem and selectEntry pass the result to a ShortcutCallback. Built-in entries
 * are delivered at once, while type 2 entries launch the other app's activity through the
 * TemplateActivity host and deliver when its result returns. loadItems must run first so that
 * there are items to show or pick.
 */
package com.quabevik.aqua.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.ShortcutItems.BuiltInShortcut;
import com.quabevik.aqua.launcher.app.ShortcutItems.BuiltInShortcutList;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItem;
import com.quabevik.aqua.launcher.app.view.addeditview.SearchableAdapter;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Icon.BitmapIcon;
import com.quabevik.aqua.launcher.model.Icon.ResourceIcon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.IconLabelView.BuiltInDrawableStateChange;

import java.util.ArrayList;
import java.util.List;

public class ShortcutAdapter extends SearchableAdapter<ShortcutAdapter.ShortcutEntry> {

	/**
	 * Receives the picked shortcut, or null when the creating activity is cancelled or returns no
	 * data.
	 */
	public static interface ShortcutCallback {
		public void onPicked(ShortcutItem item);
	}

	private int layoutId;
	private TemplateActivity artHost;
	private Context context;

	public Context getContext() {
		return context;
	}

	public ShortcutAdapter(Context context, int layoutId, TemplateActivity host) {
		this.context = context;
		this.artHost = host;
		this.layoutId = layoutId;
	}

	/**
	 * The position goes through getVisibleItem, the same lookup getView uses, so it matches the
	 * row that was displayed.
	 */
	public void pickItem(final int position, final ShortcutCallback callback) {
		ShortcutEntry entry = getVisibleItem(position).getValue();
		selectEntry(entry, callback);
	}

	public void selectEntry(ShortcutEntry entry, final ShortcutCallback callback) {
		// Both branches report through the callback, so a null callback is rejected before any
		// work is done.
		if (callback == null)
			throw new IllegalArgumentException("callback could not be null!!");

		// A type other than 1 or 2 matches neither branch, and the callback is then never called.
		if (entry.type == 1) {
			BuiltInShortcut action = (BuiltInShortcut) entry.getData();
			callback.onPicked(action.createShortcutItem(getContext()));

		} else if (entry.type == 2) {
			ResolveInfo info = (ResolveInfo) entry.getData();
			String packageName = info.activityInfo.packageName;
			String className = info.activityInfo.name;
			// The explicit component asks that one app's activity to describe the shortcut it
			// creates.
			Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			intent.setComponent(new ComponentName(packageName, className));
			// Request code 4 tags this result, and the callback runs later, so selectEntry returns
			// before the shortcut exists.
			artHost.startActivityForResultTemplate(intent, 4, new ActivityResultCallback() {
				@Override
				public void onResultOK(int requestCode, int resultCode, Intent data) {
					if (data != null) {
						Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
						String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
						ShortcutIconResource iconRes = (ShortcutIconResource) data
								.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
						Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

						Icon icon = null;
						// A resource icon wins when both icon extras are present. With neither,
						// the icon stays null and the item is still delivered.
						if (iconRes != null) {
							icon = new ResourceIcon(iconRes);
						} else if (bitmap != null) {
							icon = new BitmapIcon(bitmap);
						}
						ShortcutItem shortcut = new ShortcutItem();
						shortcut.setOriginalIntent(intent);
						shortcut.setOriginalTitle(title);
						shortcut.setOriginalIcon(icon);
						callback.onPicked(shortcut);
					} else {
						callback.onPicked(null);
					}
				}

				@Override
				public void onResultCancelled(int requestCode, Intent data) {
					callback.onPicked(null);
				}
			});

		}
	}

	/**
	 * Rebuilds the whole list on each call and replaces the adapter's items through setItems at
	 * the end. Built-ins come first, then creator activities in query order.
	 */
	public void loadItems(boolean includeExtraShortcut) {
		List<CheckableItem<ShortcutEntry>> items = new ArrayList<CheckableItem<ShortcutEntry>>();

		// add built in shortcuts
		if (includeExtraShortcut) {
			for (BuiltInShortcut action : BuiltInShortcutList.getActions(getContext())) {
				items.add(new CheckableItem<ShortcutEntry>(context.getResources().getString(action.titleResId),
						new ShortcutEntry(1, action)));
			}
		}

		// add unbinded shortcuts
		PackageManager pm = getContext().getPackageManager();
		Intent queryIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		try {
			List<ResolveInfo> list = pm.queryIntentActivities(queryIntent, 0);
			if (list != null) {
				for (ResolveInfo info : list)
					items.add(new CheckableItem<ShortcutEntry>(info.loadLabel(pm).toString(), new ShortcutEntry(
							2, info)));
			}
		} catch (Exception e) {
			// if the query fails, query the activities of each installed package instead
			for (String packageName : LauncherUtils.getInstalledPackageNames()) {
				// A failure for one package is reported under its name and skipped, so the other
				// packages still add their entries.
				try {
					PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
					// Every activity of the package is probed with an explicit component, and only
					// those that resolve for ACTION_CREATE_SHORTCUT add entries.
					for (ActivityInfo ai : packageInfo.activities) {
						List<ResolveInfo> list = pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT)
								.setComponent(new ComponentName(ai.packageName, ai.name)), 0);
						for (ResolveInfo info : list)
							items.add(new CheckableItem<ShortcutEntry>(info.loadLabel(pm).toString(), new ShortcutEntry(
									2, info)));
					}

				} catch (Exception wow) {
					LauncherApplication.getInstance().reportError(new Exception(packageName));
				}
			}
		}

		super.setItems(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = getContext();
		ShortcutEntry shortcut = getVisibleItem(position).getValue();

		IconLabelView view;
		// Recycled views are cast to IconLabelView, so layoutId must inflate an IconLabelView or
		// the cast fails.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = (IconLabelView) inflater.inflate(layoutId, parent, false);
		} else {
			view = (IconLabelView) convertView;
		}

		view.setStandardIconSize();
		view.setBuiltInDrawableStateChange(BuiltInDrawableStateChange.ZOOM_IN_OUT);

		// Type 1 takes its icon and title from this app's resources by the built-in's ids. Type 2
		// loads both from the other app through PackageManager.
		if (shortcut.getType() == 1) {
			BuiltInShortcut action = (BuiltInShortcut) shortcut.getData();
			Resources resources = context.getResources();

			view.setIcon(resources.getDrawable(action.getIconResId()));
			view.setText(resources.getText(action.titleResId));

		} else if (shortcut.getType() == 2) {
			ResolveInfo info = (ResolveInfo) shortcut.getData();
			PackageManager pm = context.getPackageManager();

			view.setIcon(info.loadIcon(pm));
			view.setText(info.loadLabel(pm));
		}

		return view;
	}

	/**
	 * 목록의 항목입니다. type 1 은 내장 shortcut, 2 는 ResolveInfo 입니다.
	 */
	public static class ShortcutEntry {
		/**
		 * data must be the class that matches type, because selectEntry and getView cast it
		 * without checking.
		 */
		private int type;
		private Object data;

		public ShortcutEntry(int type, Object data) {
			this.type = type;
			this.data = data;
		}

		public int getType() {
			return type;
		}

		public Object getData() {
			return data;
		}
	}

}
