/*
 * Builds a balloon menu from items added beforehand. Each makePopup call inflates one view per
 * item into a horizontal or vertical LinearLayout and tags it with the item's id. It puts dividers
 * between items and hands the layout to the inherited balloon placement. It then wires click
 * listeners onto every tagged child. A click first runs the overridable onMenuItemSelected hook,
 * which dismisses the popup by default, and then reports the id to the PopupMenuListener.
 * onCreateMenuItemView and onMenuItemSelected are the extension points that subclasses override.
 */
package com.quabevik.aqua.launcher.app.view.balloon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.PopupLayerView.Popup;
import com.quabevik.aqua.launcher.view.PopupLayerView.OnPopupListener;
import com.quabevik.aqua.launcher.view.PopupLayerView.PopupCallback;

import java.util.ArrayList;
import java.util.List;

public class BalloonPopupMenu extends BalloonPopup {

	private LayoutInflater inflater;
	/**
	 * Items are never removed here, so every popup built later includes all items added so far.
	 */
	protected List<MenuItem> items = new ArrayList<MenuItem>();
	
	/**
	 * Shared scratch rect for anchor views, overwritten on each View-anchored call.
	 */
	private Rect tmpRect = new Rect();
	
	/**
	 * A value of 0 turns dividers off.
	 */
	private int dividerLayoutResId = R.layout.balloon_popup_menu_item_divider;
	
	public static interface PopupMenuListener extends OnPopupListener {
		void onMenuItemSelected(Object id);
	}

	public static class PopupMenuListenerAdapter extends PopupCallback implements PopupMenuListener {
		@Override
		public void onMenuItemSelected(Object id) {
		}
	}

	protected static class MenuItem {
		Object id;
		CharSequence text;
		Drawable icon;
		Drawable newFeatureIcon;
	}
	
	public BalloonPopupMenu(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	public void setDivider(int dividerLayout) {
		this.dividerLayoutResId = dividerLayout;
	}
	
	public void addItem(Object id, int iconResId, int textResId) {
		addItem(id, iconResId, textResId, 0, false);
	}

	public void addItem(Object id, Drawable iconResId, CharSequence text) {
		addItem(id, iconResId, text, null, false);
	}
	
	/**
	 * A resource id of 0 means "none", leaving that icon or text null instead of loading it.
	 */
	public void addItem(Object id, int iconResID, int textResId, int newFeatureIconResId, boolean isNewFeature) {
		Drawable icon = null, newFeatureIcon = null;
		CharSequence text = null;
		
		Resources resources = getContext().getResources();
		if (iconResID != 0)
			icon = resources.getDrawable(iconResID);
		if (textResId != 0)
			text = resources.getText(textResId);
		if (newFeatureIconResId != 0)
			newFeatureIcon = resources.getDrawable(newFeatureIconResId);
		addItem(id, icon, text, newFeatureIcon, isNewFeature);
	}
	
	public void addItem(Object id, Drawable icon, CharSequence text, Drawable newFeatureIcon, boolean isNewFeature) {
		MenuItem item = new MenuItem();
		item.id = id;
		item.icon = icon;
		item.text = text;
		// The new-feature icon is kept only when isNewFeature is true; otherwise the item shows no
		// badge.
		if (isNewFeature)
			item.newFeatureIcon = newFeatureIcon;
		else
			item.newFeatureIcon = null;
		items.add(item);
	}

	public Popup makePopupHorizontal(PopupLayerView popupLayer, View anchor, int direction, boolean showsArrow, PopupMenuListener listener) {
		return makePopup(popupLayer, anchor, direction, showsArrow, listener, true);
	}

	public Popup makePopupHorizontal(PopupLayerView popupLayer, Rect anchorFrame, int direction, boolean showsArrow, PopupMenuListener listener) {
		return makePopup(popupLayer, anchorFrame, direction, showsArrow, listener, true);
	}

	public Popup makePopupVertical(PopupLayerView popupLayer, View anchor, int direction, boolean showsArrow, PopupMenuListener listener) {
		return makePopup(popupLayer, anchor, direction, showsArrow, listener, false);
	}

	public Popup makePopupVertical(PopupLayerView popupLayer, Rect anchorFrame, int direction, boolean showsArrow, PopupMenuListener listener) {
		return makePopup(popupLayer, anchorFrame, direction, showsArrow, listener, false);
	}

	private Popup makePopup(PopupLayerView popupLayer, View anchor, int direction, boolean showsArrow, PopupMenuListener listener, boolean horizontal) {
		Rect anchorFrame = tmpRect;
		anchor.getGlobalVisibleRect(anchorFrame);
		return makePopup(popupLayer, anchorFrame, direction, showsArrow, listener, horizontal);
	}

	private Popup makePopup(PopupLayerView popupLayer, Rect anchorFrame, int direction, boolean showsArrow, PopupMenuListener listener, boolean horizontal) {
		LinearLayout popupMenuLayout = new LinearLayout(getContext());
		popupMenuLayout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		for(int i=0; i< items.size(); ++i) {
			MenuItem item = items.get(i);
			View itemView = onCreateMenuItemView(item, popupMenuLayout, horizontal);
			// The tag links the view back to its item id, both for click dispatch and for lookups
			// by tag.
			itemView.setTag(item.id);
			popupMenuLayout.addView(itemView);
			
			// 마지막일때 분리선 최소화
			if(dividerLayoutResId != 0 && i != items.size() - 1){
				View divider = getLayoutInflater().inflate(dividerLayoutResId, popupMenuLayout, false);
				popupMenuLayout.addView(divider);
			}
		}
		

		// The click listeners are attached after the popup exists because each one must capture it
		// in order to pass it to onMenuItemSelected.
		Popup popup = makePopup(popupLayer, popupMenuLayout, anchorFrame, direction, showsArrow, listener);

		int childCount = popupMenuLayout.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			// don't set the onclick listner when the child view tag is null
			View child = popupMenuLayout.getChildAt(i);
			Object tag = child.getTag();
			// Dividers get no tag here, and neither do items whose id is null, so both are skipped
			// unless a tag already comes from the layout.
			if (tag == null)
				continue;
			
			Popup finalPopup = popup;
			popupMenuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The hook runs before the listener, so by default the popup is already
					// dismissed when onMenuItemSelected(id) is called.
					onMenuItemSelected(finalPopup, view);
					if (listener != null) {
						listener.onMenuItemSelected(view.getTag());
					}
				}
			});
		}
		return popup;
	}

	protected LayoutInflater getLayoutInflater() {
		return inflater;
	}

	protected View onCreateMenuItemView(MenuItem menuItem, ViewGroup parent, boolean isHorizontal) {
		// Vertical items put the icon left of the text; horizontal items put it above the text, as
		// the left and top arguments below show.
		int itemLayout = isHorizontal ? R.layout.balloon_menu_item_horizontal : R.layout.balloon_menu_item_vertical;
		View itemGroup = getLayoutInflater().inflate(itemLayout, parent, false);
		TextView textView = (TextView)itemGroup.findViewById(R.id.ballon_popup_item_text);
		textView.setText(menuItem.text);
		if (menuItem.icon != null)
			textView.setCompoundDrawablesWithIntrinsicBounds(isHorizontal ? null : menuItem.icon, isHorizontal ? menuItem.icon : null , null, null);

		if (menuItem.newFeatureIcon != null) {
			ImageView thumbImageView = (ImageView)itemGroup.findViewById(R.id.ballon_popup_item_new_fearture_icon);
			thumbImageView.setImageDrawable(menuItem.newFeatureIcon);
			thumbImageView.setVisibility(View.VISIBLE);
		}
		return itemGroup;
	}
	
	/**
	 * Default selection behaviour: close the popup. Subclasses can override it to keep the popup
	 * open.
	 */
	protected void onMenuItemSelected(Popup popup, View view) {
		popup.dismiss();
	}
}
