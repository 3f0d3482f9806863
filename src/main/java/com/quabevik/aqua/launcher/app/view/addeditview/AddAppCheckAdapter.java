/*
 * Keeps an ordered list of checked items alongside a BaseAdapter. The list is returned live, so
 * callers see later changes.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public abstract class AddAppCheckAdapter<T> extends BaseAdapter {
    private List<T> checkItems = new ArrayList<T>();

    /**
     * Does not check for duplicates; an item added twice is listed twice.
     */
    public void addCheckedItem(T item) {
        checkItems.add(item);
    }

    public void addCheckedItem(int index, T item) {
        checkItems.add(index, item);
    }

    public void addCheckedAllItem(int index, List<T> items) {
        checkItems.addAll(index, items);
    }

    /**
     * Removes only the first equal entry.
     */
    public void removeCheckedItem(T item) {
        checkItems.remove(item);
    }

    public void clearCheckItem() {
        checkItems.clear();
    }

    public List<T> getCheckedItems() {
        return checkItems;
    }

    public boolean isChecked(T item) {
        return checkItems.contains(item);
    }

    /**
     * Toggles the checkbox, then re-adds the item only if it is now checked, so a re-checked item
     * moves to the end of the checked list.
     */
    public final void onItemCheck(CheckBox checkBox, T item) {
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(!isChecked);
        removeCheckedItem(item);
        
        if(checkBox.isChecked()) {
            addCheckedItem(item);
        }
    }
}
