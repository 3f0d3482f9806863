/*
 * Backs a fixed grid of application items and keeps a selection list apart from the shown list.
 * getView fills each cell from its item and check state. The grid's onItemClick toggles the
 * clicked item, updates that cell's check box directly and then tells the listener, which reads
 * getSelectedItems. Both lists compare items with equals, so an item counts as checked wherever it
 * appears.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over application items. With checkable set, each cell shows a check box and a tap
 * toggles the item in the selection; the checked items given to the constructor start selected and
 * are listed first, ahead of the other items.
 */
public class CheckableItemAdapter extends BaseAdapter implements FixedGridAdapterView.ItemClickListener {

    public interface OnItemCheckedListener {
        void onItemChecked(CheckableItemAdapter adapter);
    }

    public static class ItemViewHolder {
        public IconLabelView icon;
        public CheckBox checkBox;
    }

    private final Context context;
    private final boolean checkable;
    /**
     * Holds the items in grid order; the constructor keeps each item once, while setItems takes
     * its list as it comes.
     */
    private final List<ApplicationItem> items = new ArrayList<ApplicationItem>();
    /**
     * Kept apart from items, so setItems leaves the selection untouched, even for items no longer
     * shown.
     */
    private final List<AbsItem> selectedItems = new ArrayList<AbsItem>();
    private OnItemCheckedListener onItemCheckedListener;

    public CheckableItemAdapter(Context context, List<ApplicationItem> items, boolean checkable) {
        this(context, null, items, checkable);
    }

    public CheckableItemAdapter(Context context, List<ApplicationItem> checkedItems, List<ApplicationItem> items, boolean checkable) {
        this.context = context;
        this.checkable = checkable;
        if (checkedItems != null) {
            // Checked items come first and start selected: with checked item A and all items A, B
            // and C, the grid shows A, B, C with A checked.
            this.items.addAll(checkedItems);
            this.selectedItems.addAll(checkedItems);
        }
        if (items != null) {
            for (ApplicationItem item : items) {
                // Skips items already added from the checked list.
                if (!this.items.contains(item))
                    this.items.add(item);
            }
        }
    }

    public void setItems(List<ApplicationItem> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    /** The live list of checked items, in the order they were checked. */
    public List<AbsItem> getSelectedItems() {
        return selectedItems;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.onItemCheckedListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ApplicationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id does not follow it across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when no view is recycled, and its holder is kept in the
        // view's tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_popup_check_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder();
            holder.icon = (IconLabelView) convertView.findViewById(R.id.item_icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            convertView.setTag(holder);
        }
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        ApplicationItem item = getItem(position);
        holder.icon.setStandardIconSize();
        holder.icon.setIcon(item.getIcon());
        holder.icon.setText(item.getTitle());
        holder.icon.setTag(item);
        holder.icon.setUseDecorStyle(false);
        holder.icon.setEnableBadge(false);
        // Every field is set on each call, because a recycled cell still shows the previous item.
        holder.checkBox.setChecked(selectedItems.contains(item));
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A grid that is not checkable ignores taps.
        if (!checkable)
            return;
        ApplicationItem item = getItem(position);
        // remove returns false when the item was not selected, and the item is then added; this is
        // what toggles it.
        if (!selectedItems.remove(item))
            selectedItems.add(item);
        // Updates only the tapped cell instead of refreshing the whole grid.
        if (view.getTag() instanceof ItemViewHolder)
            ((ItemViewHolder) view.getTag()).checkBox.setChecked(selectedItems.contains(item));
        if (onItemCheckedListener != null)
            onItemCheckedListener.onItemChecked(this);
    }
}
