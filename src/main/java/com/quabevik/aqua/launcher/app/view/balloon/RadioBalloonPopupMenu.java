/*
 * A vertical-only balloon menu that keeps one item marked as checked. Selecting an item calls
 * check instead of dismissing. Check looks up item views in the popup content by tag, hides the
 * marker on the previous item and shows it on the new one.
 */
package com.quabevik.aqua.launcher.app.view.balloon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public class RadioBalloonPopupMenu extends BalloonPopupMenu {

	/**
	 * The checked id outlives any single popup, so a new popup shows no marker until check is
	 * called with a different id.
	 */
	private Object checkedId;
	
	public RadioBalloonPopupMenu(Context context) {
		super(context);
	}

	public void check(PopupLayerView.Popup popup, Object id) {
		// Ids are compared by reference; calling check again with the current id does nothing,
		// even on a freshly built popup.
		if (id != checkedId) {
			View prevView = null;
			View currentView = popup.getContent().findViewWithTag(id);
			if (checkedId != null) {
				prevView = popup.getContent().findViewWithTag(checkedId);
			}
			
			if (prevView != null) {
				// INVISIBLE rather than GONE keeps the marker's space, so the item rows do not
				// shift when the check moves.
				prevView.findViewById(R.id.radio_ballon_popup_item_check).setVisibility(View.INVISIBLE);
			}
			
			currentView.findViewById(R.id.radio_ballon_popup_item_check).setVisibility(View.VISIBLE);
			checkedId = id;
		}
	}
	
	@Override
	protected View onCreateMenuItemView(MenuItem menuItem, ViewGroup parent, boolean horizontal) {
		// Reached when makePopupHorizontal is used, since this menu inflates only a vertical item
		// layout.
		if (horizontal)
			throw new IllegalArgumentException("Support vertical popup only");
		View itemGroup = getLayoutInflater().inflate(R.layout.radio_balloon_menu_item_vertical, parent, false);
		TextView textView = (TextView)itemGroup.findViewById(R.id.ballon_popup_item_text);
		textView.setText(menuItem.text);
		if (menuItem.icon != null)
			textView.setCompoundDrawablesWithIntrinsicBounds(horizontal ? null : menuItem.icon, horizontal ? menuItem.icon : null , null, null);
		return itemGroup;
	}
	
	@Override
	protected void onMenuItemSelected(PopupLayerView.Popup popup, View view) {
		check(popup, view.getTag());
	}
}
