/*
 * Adapts a list of ApplicationItem to vertical list rows, each showing an icon and a title, with
 * at most one item framed as highlighted. The list is sorted with the given comparator on
 * construction, in setItems and on every addItem. Positions passed to getItem, itemAt and getView
 * index straight into that list. The items field is protected so a subclass can reorder it in
 * place.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and sorted in place, so the caller's list is reordered as well and must be
     * mutable.
     */
    protected List<ApplicationItem> items;
    private ApplicationItem highlightedItem;
    private Comparator<AbsItem> comparator;

    @Override
    public Object getItem(int position) {
        return this.itemAt(position);
    }

    public AppListAdapter(Context context, List<ApplicationItem> items, Comparator<AbsItem> comparator) {
        this.context = context;
        this.items = items;
        this.comparator = comparator;
        sortItems();
    }

    private void sortItems() {
        Collections.sort(this.items, comparator);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    public ApplicationItem itemAt(int position) {
        return items.get(position);
    }

    public int indexOfItem(ApplicationItem item) {
        return items.indexOf(item);
    }

    public void addItem(ApplicationItem item) {
        // Appends and then re-sorts the whole list, so the item ends up at its comparator position
        // rather than at the end.
        this.items.add(item);
        Collections.sort(this.items, comparator);
        notifyDataSetChanged();
    }

    public void removeItem(ApplicationItem item) {
        // List.remove(Object) drops the first element equal to item; if none matches, only the
        // refresh happens.
        this.items.remove(item);
        notifyDataSetChanged();
    }

    public void setItems(List<ApplicationItem> items) {
        this.items = items;
        Collections.sort(this.items, comparator);
        notifyDataSetChanged();
    }

    public void setHighlightedItem(ApplicationItem item) {
        // Only stored, with no notify, so the frame appears or moves on the next getView calls.
        this.highlightedItem = item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every displayed property below is set again on
        // each call.
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(ResourceIds.Layout2.allapps_view_vertical_item, parent, false);
        }

        IconLabelView iconView = (IconLabelView) view.findViewById(ResourceIds.Id.icon);
        AllAppsVerticalTextView titleView = (AllAppsVerticalTextView) view.findViewById(ResourceIds.Id.title);

        ApplicationItem appItem = itemAt(position);
        Drawable icon = appItem.getIcon();
        if (icon instanceof ApplicationData.AppIconDrawable) {
            ApplicationData.AppIconDrawable auidDrawable = (ApplicationData.AppIconDrawable) icon;
            Drawable clone = (Drawable) auidDrawable.clone();
            icon = clone;
        }

        iconView.setTag(appItem);
        iconView.setIcon(icon);
        iconView.setText(appItem.getTitle());
        iconView.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.NONE);
        iconView.setLabelEnabled(false);

        titleView.setText(appItem.getTitle());

        // Reference comparison: only the exact highlighted instance gets the frame. Every other
        // row clears its background, so a recycled view does not keep a frame from an earlier
        // position.
        if (highlightedItem == null || highlightedItem != itemAt(position)) {
            view.setBackgroundDrawable(null);
        } else {
            Resources res = context.getResources();
            view.setBackgroundDrawable(res.getDrawable(ResourceIds.Drawable2.allapps_search_highlight_frame));
        }

        view.setTag(appItem);
        return view;
    }
}
