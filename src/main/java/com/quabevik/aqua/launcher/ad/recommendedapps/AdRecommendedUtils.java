/*
 * Redraws an icon label view whose tag is an ad item, giving it the item's title, a centered icon
 * and a download badge in the top-right corner. A fake shortcut is redrawn only when the DAO still
 * has a recommended row for its package and the shortcut has an icon. An AdRecommendItem is always
 * redrawn. If it has no icon yet, a loader drawable keyed by its package name stands in for the
 * icon.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.ad.recommendedapps.model.AdRecommendItem;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.AdFakeAppIconDrawable;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.view.FakeLoadBitmapDrawable;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;
import com.quabevik.aqua.launcher.view.IconLabelView;

public class AdRecommendedUtils {
	/**
	 * Update iconlabelview of an ad recommended item
	 * @return is success
	 * */
	public static boolean updateIconLabelView(Context context, IconLabelView view) {
		// Stays false for any other tag type, and the view is then left unchanged.
		boolean isSuccess = false;
		Object obj = view.getTag();
		if(obj instanceof ShortcutItem) {
			ShortcutItem shortcutItem = (ShortcutItem)obj;
			if (shortcutItem.isFake()) {
				String appPackageName = shortcutItem.getFakeData().getAppComponentName().getPackageName();
				// This is a DAO lookup on the calling thread, and it returns null once the install
				// check has removed the row.
				AdRecommendedApp adRecommendedApp = LauncherApplication.getInstance().getAdRecommendedAppsDao().findAdRecommendedApp(appPackageName);
				if(adRecommendedApp != null && shortcutItem.getFakeData().getIcon() != null) {
					//adjust image size
					view.setIconScaleMode(IconLabelView.IconScaleMode.CENTER_INSIDE);
					view.setText(shortcutItem.getTitle());
					view.setIcon(new AdFakeAppIconDrawable(context, new FastBitmapDrawable(shortcutItem.getFakeData().getIcon()), 
							FakeAppIconDrawable.FakeType.DownloadApp, FakeAppIconDrawable.BadgeGravity.RightTop));
					isSuccess = true;
				}
			}
		} else if(obj instanceof AdRecommendItem) {
			AdRecommendItem recommendItem = (AdRecommendItem)obj;
			view.setText(recommendItem.getTitle());
			//adjust image size
			view.setIconScaleMode(IconLabelView.IconScaleMode.CENTER_INSIDE);
			Drawable d = recommendItem.getIcon();
			if(d != null) {
				view.setIcon(new AdFakeAppIconDrawable(context, d, 
						FakeAppIconDrawable.FakeType.DownloadApp, FakeAppIconDrawable.BadgeGravity.RightTop));
			} else {
				// The icon is not available yet, so a loader drawable keyed by the package name is
				// shown in its place, wrapped in the plain fake-app drawable.
				view.setIcon(new FakeAppIconDrawable(context, new FakeLoadBitmapDrawable(recommendItem.getFakeData().getAppComponentName().getPackageName()), 
						FakeAppIconDrawable.FakeType.DownloadApp, FakeAppIconDrawable.BadgeGravity.RightTop));				
			}
			isSuccess = true;
		}
		return isSuccess;
	}
}
