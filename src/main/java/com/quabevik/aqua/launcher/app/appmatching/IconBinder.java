/*
 * Sets the icon, text and scale mode of an IconLabelView from the object stored as its tag. Fake
 * items get a base drawable chosen by item type, wrapped in a badged FakeAppIconDrawable unless
 * needsCandidateIcon reports a matched candidate for the shortcut. Plain shortcuts and recommended
 * apps use their own icons. needsCandidateIcon uses the in-memory KindLookup when it holds entries
 * and the stored matching results otherwise.
 */
package com.quabevik.aqua.launcher.app.appmatching;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceSettings;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppInfo;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable.BadgeGravity;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable.FakeType;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.view.FakeShortcutIcon;
import com.quabevik.aqua.launcher.view.LayeredBadgeDrawable;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.IconLabelView.IconScaleMode;

public class IconBinder {

	/**
	 * Same as the three-argument form with ignoreFakeIcon false, so the fake badge is dropped
	 * whenever a candidate exists.
	 */
	public static void bindIcon(Context context, IconLabelView iconLabelView) {
		bindIcon(context, iconLabelView, false);
	}

	/**
	 * With ignoreFakeIcon true the badge wrapper is applied even when a candidate match exists. A
	 * tag that is neither an AbsItem nor a RecommendedAppInfo leaves the view untouched. A
	 * non-fake item other than a shortcut also leaves it untouched.
	 */
	public static void bindIcon(Context context, IconLabelView iconLabelView, boolean ignoreFakeIcon) {
		Object obj = iconLabelView.getTag();
		if (obj instanceof AbsItem) {
			AbsItem item = (AbsItem) iconLabelView.getTag();
			if (FakeItemUtils.isFakeItem(item)) {
				FakeableItem fakeableItem = (FakeableItem) item;
				FakeType fakeType = null;
				// Badges sit at the top right except for widgets, which use the centre.
				BadgeGravity badgeGravity = BadgeGravity.RightTop;
				String fbPackage = null;
				if (item instanceof ShortcutItem) {
					ShortcutItem shortcutItem = (ShortcutItem) item;
					iconLabelView.setIconScaleMode(shortcutItem.getScaleMode());
					iconLabelView.setText(shortcutItem.getTitle());
					// A fake shortcut must carry fake data with an app component. Its package
					// later selects a FakeShortcutIcon over the stored fake icon.
					fbPackage = shortcutItem.getFakeData().getAppComponentName().getPackageName();
				} else if (item instanceof AppWidgetItem) {
					badgeGravity = BadgeGravity.Center;
					iconLabelView.setIconScaleMode(IconScaleMode.CENTER_INSIDE);
				} else if (item instanceof Folder) {
					Folder folder = (Folder) item;
					iconLabelView.setText(folder.getTitle());
					iconLabelView.setIconScaleMode(folder.getScaleMode());
				}

				Drawable iconBase = null;
				if (item instanceof AppWidgetItem && fakeableItem.getFakeData().getIcon() == null) {
					iconBase = WorkspaceView.createWidgetIcon(context, (AppWidgetItem)item);
					// The cast requires createWidgetIcon to return a LayeredBadgeDrawable; any
					// other type throws ClassCastException here.
					if (((LayeredBadgeDrawable)iconBase).getForeground() != null) {
						iconLabelView.setIconScaleMode(IconScaleMode.FILL);
					}
				}

				fakeType = FakeItemUtils.getFakeType(context, item);
				// Order for the base drawable: the shortcut package icon first, then a generated
				// widget icon, then the item's own fake icon.
				if (fbPackage != null) {
					iconBase = new FakeShortcutIcon(fbPackage);
				} else if (iconBase == null){
					iconBase = fakeableItem.getFakeIcon();
				}

				// Example: a fake shortcut with a matched candidate and ignoreFakeIcon false skips
				// the wrapper and shows the bare base drawable.
				if (ignoreFakeIcon || !needsCandidateIcon(context, item)) {
					iconLabelView.setIcon(new FakeAppIconDrawable(context, iconBase, fakeType, badgeGravity));
				} else {
					iconLabelView.setIcon(iconBase);
				}
				// This is the last mode set for any fake item, after the per-type modes chosen
				// above.
				iconLabelView.setIconScaleMode(IconScaleMode.CENTER_INSIDE);
			} else if (item instanceof ShortcutItem){
				ShortcutItem shortcutItem = (ShortcutItem) item;

				Intent importIntent = shortcutItem.getOriginalIntent();
				// Only a shortcut with no icon whose original intent carries the widget-picker
				// action gets the layered import drawable. The intent is null-checked first, so
				// getAction is never called on null.
				if (shortcutItem.getIcon() == null && importIntent != null && "com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_WIDGETPICKER".equals(shortcutItem.getOriginalIntent().getAction())) {
					Resources res = context.getResources();
					Drawable icon = res.getDrawable(ResourceIds.Drawable2.widget_import_icon);
					Drawable iconBG = res.getDrawable(ResourceIds.Drawable2.widget_import_bg);
					iconLabelView.setIcon(new LayeredBadgeDrawable(icon, iconBG, 0, 0, 0, 0));
				} else {
					// In this branch getOriginalIcon must return a non-null value.
					iconLabelView.setIcon(shortcutItem.getOriginalIcon().getDrawable());
				}
				iconLabelView.setText(shortcutItem.getOriginalTitle());
				iconLabelView.setIconScaleMode(IconScaleMode.CENTER_INSIDE);
			}

		} else if (obj instanceof RecommendedAppInfo) {
			RecommendedAppInfo recommendedAppInfo = (RecommendedAppInfo) obj;
			iconLabelView.setText(recommendedAppInfo.getTitle());
			iconLabelView.setIconScaleMode(IconScaleMode.CENTER_INSIDE);
			// A recommended app not yet backed by application data gets the DownloadApp badge; one
			// with data shows its icon with no badge.
			if (!recommendedAppInfo.hasApplicationData()) {
				iconLabelView.setIcon(new FakeAppIconDrawable(context, recommendedAppInfo.getIcon(), FakeType.DownloadApp, BadgeGravity.RightTop));
			} else {
				iconLabelView.setIcon(recommendedAppInfo.getIcon());
			}
		}
	}

	/**
	 * Returns true only if the app-preference setting is on, the item is a ShortcutItem with a
	 * non-null component, and a match exists. When the KindLookup holds entries it alone decides,
	 * keyed by the marshalled component string, and the DAO is not read.
	 */
	public static boolean needsCandidateIcon(Context context, AbsItem item) {
		boolean shouldReplace = false;

		if (AppPreferenceSettings.appPreferenceEnabled.get(context)) {
			if(item instanceof ShortcutItem) {
                ComponentName shortcutComponent = ((ShortcutItem) item).getComponentName();
                if (shortcutComponent != null) {
                    KindLookup appMatchingManager = LauncherApplication.getInstance().getAppMatchingManager();
                    if (appMatchingManager.hasEntries()) {
                        shouldReplace = appMatchingManager.findKind(ComponentNameMapper.marshall(shortcutComponent)) != null;
                    } else {
                        ComponentName candidate = LauncherApplication.getInstance().getAppMatchingResultDao().getCandidateComponentName(shortcutComponent);
                        // A stored candidate equal to the shortcut's own component does not count
                        // as a replacement.
                        if(candidate != null && !shortcutComponent.equals(candidate))
                            shouldReplace = true;
                    }

                }
			}
		}
		return shouldReplace;
	}

}
