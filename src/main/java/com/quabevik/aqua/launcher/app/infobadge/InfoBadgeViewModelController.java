package com.quabevik.aqua.launcher.app.infobadge;

import com.quabevik.aqua.launcher.model.BadgeItem;

import java.util.List;

/**
 * The count badge half of the badge controllers; BadgeCountController is the one instance.
 */
public abstract class InfoBadgeViewModelController extends BadgeViewModelController {

	/**
	 * Receives the items of a count update as one list, so one call can cover many items.
	 */
	public interface InfoBadgeUpdateListener {
		void onInfoBadgeUpdated(List<BadgeItem> items);
	}
}
