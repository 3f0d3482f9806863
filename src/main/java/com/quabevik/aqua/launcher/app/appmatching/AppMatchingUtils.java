package com.quabevik.aqua.launcher.app.appmatching;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppInfo;
import com.quabevik.aqua.launcher.view.IconLabelView;

public class AppMatchingUtils {

	/**
	 * Shows the title and icon of the RecommendedAppInfo held in the view's tag.
	 * @return false when the tag is no RecommendedAppInfo, and the view is left as it is
	 */
	public static boolean updateIconLabelView(Context context, IconLabelView view) {
		Object obj = view.getTag();
		// A null tag also ends here.
		if (!(obj instanceof RecommendedAppInfo)) {
			return false;
		}
		RecommendedAppInfo item = (RecommendedAppInfo) obj;
		view.setText(item.getTitle());
		Drawable icon = item.getIcon();
		// With no icon the view keeps the icon it already had.
		if (icon != null) {
			view.setIcon(icon);
		}
		return true;
	}
}
