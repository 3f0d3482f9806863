/*
 * A balloon menu where clicking an item marks it checked instead of hiding the popup. The item's
 * check view is shown and the previously checked item's check view is hidden. The checked tag
 * lives on the menu object, so it carries over between shows.
 */
package com.quabevik.aqua.launcher.app.view.balloon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PopupLayerView;

public class RadioBalloonMenu extends BalloonMenu {
    private Object checkedTag;

    public RadioBalloonMenu(Context context) {
        super(context);
    }

    public void setChecked(PopupLayerView.Popup popup, Object tag) {
        // Tags are compared by reference, so an equal but distinct object counts as a change. The
        // new tag's view must exist in this popup's content.
        if (tag != this.checkedTag) {

            View item = popup.getContent().findViewWithTag(tag);
            View prevItem = null;

            if (this.checkedTag != null)
                prevItem = popup.getContent().findViewWithTag(this.checkedTag);

            // The previous check is cleared only if its view is found in this popup's content.
            if (prevItem != null)
                prevItem.findViewById(ResourceIds.Id.radio_ballon_popup_item_check).setVisibility(View.INVISIBLE);

            item.findViewById(ResourceIds.Id.radio_ballon_popup_item_check).setVisibility(View.VISIBLE);

            this.checkedTag = tag;
        }
    }

    @Override
    protected View createItemView(MenuItem item, ViewGroup parent, boolean horizontal) {
        // Only vertical item views exist for this menu; BalloonMenu's public show methods always
        // pass false.
        if (horizontal)
            throw new IllegalArgumentException("Support vertical popup only");

        View v = getInflater().inflate(ResourceIds.Layout2.radio_balloon_menu_item_vertical, parent, false);

        TextView text = (TextView) v.findViewById(ResourceIds.Id.ballon_popup_item_text);
        text.setText(item.title);
        if (item.icon != null)
            text.setCompoundDrawablesWithIntrinsicBounds(horizontal ? null : item.icon, horizontal ? item.icon : null , null, null);

        return v;
    }

    @Override
    protected void onItemClick(PopupLayerView.Popup popup, View view) {
        setChecked(popup, view.getTag());
    }
}
