/*
 * Implements the view-holder pattern for rows with an icon and a title. A new row is inflated
 * once, its two child views are looked up, and they are cached in a holder that is stored as the
 * row's tag. A recycled row returns that stored holder.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class IconTitleViewHolder {

    public View rootView;
    public TextView titleView;
    public ImageView iconView;

    public static IconTitleViewHolder getViewHolder(LayoutInflater inflater, View convertView) {
        IconTitleViewHolder iconTitleViewHolder;

        if (convertView == null) {
            View view = inflater.inflate(ResourceIds.Layout2.list_row_icon_title, null);
            iconTitleViewHolder = new IconTitleViewHolder();
            iconTitleViewHolder.rootView = view;
            iconTitleViewHolder.titleView = (TextView)view.findViewById(ResourceIds.Id.title);
            iconTitleViewHolder.iconView = (ImageView)view.findViewById(ResourceIds.Id.icon);
            view.setTag(iconTitleViewHolder);
        } else {
            // Assumes convertView was built by this method; a view with another kind of tag fails
            // the cast.
            iconTitleViewHolder = (IconTitleViewHolder)convertView.getTag();
        }
        return iconTitleViewHolder;
    }
}
