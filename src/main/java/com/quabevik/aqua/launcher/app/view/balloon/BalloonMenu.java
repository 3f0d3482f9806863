/*
 * Builds a balloon popup menu from items collected in order through the addItem methods. On show,
 * each item becomes an inflated view tagged with its item tag and stacked vertically in a
 * LinearLayout, with a divider between neighbouring items. That layout is handed to
 * BalloonPopupPositioner.show, and click listeners are attached only afterwards because each one
 * needs the returned popup. A click first runs onItemClick, which hides the popup unless a
 * subclass overrides it, and then passes the tag to the ItemSelectedListener.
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

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.util.ArrayList;
import java.util.List;

public class BalloonMenu extends BalloonPopupPositioner {
	private LayoutInflater inflater;
    /**
     * Items are never removed. Each show builds views for every item added so far, so the same
     * menu can be shown again.
     */
    protected List<MenuItem> items = new ArrayList<MenuItem>();
	private int dividerLayoutRes = ResourceIds.Layout2.balloon_popup_menu_item_divider;

	/**
	 * Reused by every showForView call to receive the anchor's visible rectangle.
	 */
	private Rect visibleRect = new Rect();

	public BalloonMenu(Context context) {
		super(context);

		this.inflater = LayoutInflater.from(context);
	}

	public void addItem(Object tag, int icon, int titleReturn) {
		this.addItemWithIcons(tag, icon, titleReturn, 0, false);		
	}

	public void addItemWithIcons(Object tag, int icon, int titleReturn, int newFeatureIcon, boolean newFeatured) {
		Resources resources = getContext().getResources();
        // A resource id of 0 yields null instead of a lookup, so addItem's 0 badge id means no
        // badge.
        this.addItemWithDrawables(tag,
                icon != 0 ? resources.getDrawable(icon) : null,
                titleReturn !=0 ? resources.getText(titleReturn) : null,
                newFeatureIcon != 0 ? resources.getDrawable(newFeatureIcon) : null,
                newFeatured);
	}

    public void addItemWithDrawables(Object tag, Drawable icon, CharSequence titleReturn, Drawable newFeatureIcon, boolean newFeatured) {
        MenuItem item = new MenuItem();
        item.tag = tag;
        item.icon = icon;
        item.title = titleReturn;
        // The badge drawable is kept only when newFeatured is true; otherwise it is dropped even
        // if one was given.
        if (newFeatured)
            item.badgeIcon = newFeatureIcon;
        else
            item.badgeIcon = null;

        items.add(item);
    }

	public PopupLayerView.Popup show(PopupLayerView popupLayer, View anchorView, int arrowDirection, boolean showArrow, ItemSelectedListener listener) {
        return showForView(popupLayer, anchorView, arrowDirection, showArrow, listener, false);
	}

    public PopupLayerView.Popup showAtRect(PopupLayerView popupLayer, Rect anchorRect, int arrowDirection, boolean showArrow, ItemSelectedListener listener) {
        return showAt(popupLayer, anchorRect, arrowDirection, showArrow, listener, false);
    }

    private PopupLayerView.Popup showForView(PopupLayerView popupLayer, View anchorView, int preferPosition, boolean showArrow, final ItemSelectedListener listener, boolean horizontal) {
        // getGlobalVisibleRect fills visibleRect with the anchor's visible area in global
        // coordinates.
        anchorView.getGlobalVisibleRect(this.visibleRect);
        return showAt(popupLayer, this.visibleRect, preferPosition, showArrow, listener, horizontal);
    }

    private PopupLayerView.Popup showAt(PopupLayerView popupLayer, Rect anchorRect, int preferPosition, boolean showArrow, final ItemSelectedListener listener, boolean horizontal) {

        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        int id = 0;
        for (int i = 0; i < this.items.size(); i++) {
            MenuItem item = this.items.get(i);
            View itemView = this.createItemView(item, contentView, horizontal);
            itemView.setTag(item.tag);
            contentView.addView(itemView);

            // A divider follows every item except the last, so 3 items give 5 children. A zero
            // divider layout id skips dividers altogether.
            if (dividerLayoutRes != 0 && i != items.size() - 1) {
                View divider = getInflater().inflate(dividerLayoutRes, contentView, false);
                contentView.addView(divider);
            }
        }

        // The popup must exist before the listeners below are attached, since each click handler
        // passes it to onItemClick.
        final PopupLayerView.Popup popup = super.show(popupLayer, contentView, anchorRect, preferPosition, showArrow, listener);

        int childCount = contentView.getChildCount();
        for (; id < childCount; id++) {

            // Only children with a non-null tag get a listener. Dividers get no tag from this
            // code, and an item added with a null tag is not clickable either.
            if (contentView.getChildAt(id).getTag() != null)  {
                contentView.getChildAt(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onItemClick runs before the listener, so by default popup.hide() has
                        // already been called when onItemSelected runs.
                        onItemClick(popup, v);

                        if (listener != null)
                            listener.onItemSelected((v).getTag());
                    }
                });
            }
        }

        return popup;
    }

	protected LayoutInflater getInflater() {
		return inflater;
	}

    /**
     * Subclasses can override this. Because the drawable arguments are left, top, right, bottom,
     * vertical items put the icon left of the text and horizontal items put it on top.
     */
    protected View createItemView(MenuItem item, ViewGroup parent, boolean horizontal) {

        int miResId = horizontal ? ResourceIds.Layout2.balloon_menu_item_horizontal : ResourceIds.Layout2.balloon_menu_item_vertical;
        View v = getInflater().inflate(miResId, parent, false);

        TextView text = (TextView) v.findViewById(ResourceIds.Id.ballon_popup_item_text);
		text.setText(item.title);
        if (item.icon != null)
            text.setCompoundDrawablesWithIntrinsicBounds(horizontal ? null : item.icon, horizontal ? item.icon : null , null, null);

        // The badge view is made visible only for items that kept a badge drawable.
        if (item.badgeIcon != null) {
            ImageView newFeatureIcon = (ImageView)v.findViewById(ResourceIds.Id.ballon_popup_item_new_fearture_icon);
            newFeatureIcon.setImageDrawable(item.badgeIcon);
            newFeatureIcon.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * The default reaction to a click hides the popup; RadioBalloonMenu overrides this.
     */
    protected void onItemClick(PopupLayerView.Popup popup, View item) {
        popup.hide();
    }

	protected static class MenuItem {
        Object tag;
        Drawable icon;
        CharSequence title;
        Drawable badgeIcon;
	}

	public interface ItemSelectedListener extends PopupLayerView.OnPopupListener {
		void onItemSelected(Object tag);
	}
}
