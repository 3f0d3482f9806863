/*
 * Backs the app-picking grid and handles its clicks. The constructor wraps each installed app in
 * an EditableItem. Apps whose component is in the already-selected set start both selected and
 * locked, and the list is then sorted by title. getView draws icon, title and checkbox, showing
 * locked apps with a checked, disabled box at 30% alpha. A click toggles an unlocked item and
 * updates its checkbox directly; a click on a locked item shows a toast.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.util.MultiLangNameComparator;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditableAppsAdapter extends BaseAdapter implements FixedGridAdapterView.ItemClickListener {
    private List<EditableItem> editableItems;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Created on the first click on a locked item and reused afterwards, so repeated clicks show
     * the same toast instead of building new ones.
     */
    private Toast alreadyAddedAppsToast;

    public EditableAppsAdapter(Context context, Map<ComponentName, ApplicationData> installedApps, Set<ComponentName> alreadySelectedApps) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prepareItems(installedApps, alreadySelectedApps);
    }
    
    public List<EditableItem> getAllItems() {
        // Returns the adapter's own list, not a copy, so the selection flags keep changing as the
        // user clicks.
        return editableItems;
    }
    
    private void prepareItems(Map<ComponentName, ApplicationData> installedApps, Set<ComponentName> alreadySelectedApps) {
        this.editableItems = new ArrayList<EditableItem>();
        List<EditableItem> items = this.editableItems;
        
        for (ApplicationData appData : installedApps.values()) {
            EditableItem editableItem = new EditableItem();
            // If the set holds component X, X's item starts with selected true and stays locked;
            // every other app starts unselected.
            editableItem.alreadySelected = alreadySelectedApps.contains(appData.getComponentName());
            editableItem.selected = editableItem.alreadySelected;

            editableItem.appData = appData;
            items.add(editableItem);
        }
        
        // Sorted once after all items are added, so the map's iteration order does not affect what
        // the grid shows.
        Collections.sort(editableItems, new EdtiableItemTitleComparator());
    }

    @Override
    public int getCount() {
        return editableItems.size();
    }

    @Override
    public Object getItem(int position) {
        return editableItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the list is fixed after construction, so ids do not
        // shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only for newly inflated rows; recycled rows find their holder again
        // through the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.add_user_apps_wizard_grid_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.iconLabelView = (IconLabelView) convertView.findViewById(R.id.edit_item_icon_and_text);
            holder.checkBoxView = (CheckBox) convertView.findViewById(R.id.edit_item_checkbox);
            holder.iconLabelView.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.NONE);
            holder.iconLabelView.setIconScaleMode(IconLabelView.IconScaleMode.CENTER_INSIDE);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        EditableItem editableItem = (EditableItem) getItem(position);
        String title = editableItem.appData.getTitle();
        Drawable iconDrawable = editableItem.appData.getIcon();

        holder.iconLabelView.setIcon(iconDrawable);
        holder.iconLabelView.setText(title);
        
        holder.checkBoxView.setChecked(editableItem.isSelected());
        // Locked items get a disabled box, so the box itself cannot be toggled.
        holder.checkBoxView.setEnabled(!editableItem.isAlreadySelected());
        
        if (editableItem.isAlreadySelected()) {
            // Both branches set alpha because a recycled row may still carry the other state's
            // alpha.
            holder.iconLabelView.setAlpha(0.3f);
        } else {
            holder.iconLabelView.setAlpha(1.0f);
        }
        return convertView;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        EditableItem editableItem = (EditableItem) getItem(position);
        
        if (editableItem.isAlreadySelected()) {
            if (alreadyAddedAppsToast == null) {
                alreadyAddedAppsToast = BuzzToast.makeText(context, R.string.toast_add_user_apps_wizard_already_added_app, Toast.LENGTH_SHORT);
            }
            alreadyAddedAppsToast.show();
        } else {
            // Only the flag and the clicked row's checkbox change; there is no
            // notifyDataSetChanged, so this relies on itemView carrying the holder tag set in
            // getView.
            editableItem.selected = !editableItem.selected;
            
            ViewHolder holder = (ViewHolder) itemView.getTag();
            holder.checkBoxView.setChecked(editableItem.selected);
        }
    }

    /**
     * Orders items by title. Two null titles compare equal, and a null title sorts after any
     * non-null one, so [null, "Mail"] becomes ["Mail", null]. Non-null titles are ordered by
     * MultiLangNameComparator.
     */
    class EdtiableItemTitleComparator implements Comparator<EditableItem> {
        private MultiLangNameComparator nameComparator = new MultiLangNameComparator();
        
        @Override
        public int compare(EditableItem lhs, EditableItem rhs) {
            String lhsString = lhs.getApplicationData().getTitle();
            String rhsString = rhs.getApplicationData().getTitle();
            
            if ((lhsString == null) && (rhsString == null)) {
                return 0;
            } else if ((lhsString == null) && (rhsString != null)) {
                return 1;
            } else if ((lhsString != null) && (rhsString == null)) {
                return -1;
            }

            return nameComparator.compare(lhsString, rhsString);
        }
    }
    
    /**
     * Its fields are package-private and written only by the adapter: alreadySelected is fixed at
     * construction, while selected toggles on clicks.
     */
    public class EditableItem {
        ApplicationData appData;
        boolean alreadySelected = false;
        boolean selected = false;
        
        public ApplicationData getApplicationData() {
            return appData;
        }
        
        public boolean isSelected() {
            return selected;
        }
        
        public boolean isAlreadySelected() {
            return alreadySelected;
        }
    }
    
    private class ViewHolder {
        IconLabelView iconLabelView;
        CheckBox checkBoxView;
    };
}
