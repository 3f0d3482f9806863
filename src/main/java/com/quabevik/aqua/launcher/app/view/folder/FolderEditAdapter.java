/*
 * Backs the folder-edit popup grid, where entries can be checked to belong to the folder. getView
 * binds each visible CheckableItem's icon, title and checked state into a recycled row.
 * onItemClick toggles that state and keeps a running count of checks made here. It refuses a new
 * check once the folder child-limit check reports the limit reached, and reports each change to an
 * optional listener.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quabevik.aqua.launcher.app.view.addeditview.SearchableAdapter;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FolderUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;

public class FolderEditAdapter extends SearchableAdapter<FolderEditAdapter.CheckableItem> implements FixedGridAdapterView.ItemClickListener {
    /**
     * Counts checks minus unchecks made through onItemClick; starts at 0.
     */
    private int checkedCount;
    private LayoutInflater inflater;
    private OnItemCheckedListener listener;

    public FolderEditAdapter() {
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        Drawable icon = null;

        // Rows are inflated only when no recycled view is given, and the ViewHolder tag spares
        // repeated findViewById calls on reuse.
        if (v == null) {
            if (inflater == null)
                inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(ResourceIds.Layout2.folder_children_edit_popup_item, parent, false);
            holder = new ViewHolder();

            holder.icon = (IconLabelView) v.findViewById(ResourceIds.Id.folder_children_edit_item_icon_and_text);
            holder.checkBox = (CheckBox) v.findViewById(ResourceIds.Id.folder_children_edit_item_checkbox);
            v.setTag(holder);
        }

        holder = (ViewHolder) v.getTag();
        // Positions refer to the visible, filtered list from SearchableAdapter, not to the full
        // item list.
        CheckableItem ci = getVisibleItem(position).getValue();
        // Items that are neither applications nor shortcuts get an empty title and no icon.
        String title = "";
        if (ci.item instanceof ApplicationItem) {
            ApplicationItem ai = (ApplicationItem) ci.item;
            title = ai.getTitle();
            icon = ai.getIcon();
        } else if (ci.item instanceof ShortcutItem) {
            ShortcutItem si = (ShortcutItem) ci.item;
            title = si.getTitle();
            icon = si.getIcon();
        }
        holder.icon.setIcon(icon);
        holder.icon.setText(title);
        holder.checkBox.setChecked(ci.checked);

        return v;

    }

    @Override
    public void onItemClick(View v, int position) {
        CheckableItem ci = getVisibleItem(position).getValue();
        if (ci.checked == false) {  // for not-checked item
            // Only a new check is limited; unchecking always goes through. When the limit is hit
            // nothing changes and the listener is not called.
            if (FolderUtils.isChildCountOverLimit(checkedCount, true))  // is checked count enough?
                return;
            ++checkedCount;
        } else {
            --checkedCount;
        }

        // The clicked row's checkbox is updated directly rather than rebinding the whole adapter.
        ci.checked = !ci.checked;
        ((ViewHolder) v.getTag()).checkBox.setChecked(ci.checked);
        if (listener != null)
            listener.onItemChecked(position, ci.checked);
    }

    private class ViewHolder {
        IconLabelView icon;
        CheckBox checkBox;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean checked);
    }

    /**
     * Pairs a launcher item with whether it is currently checked; the fields are package-visible
     * so code in this package can fill them.
     */
    public class CheckableItem {
        AbsItem item;
        boolean checked;
    }
}
