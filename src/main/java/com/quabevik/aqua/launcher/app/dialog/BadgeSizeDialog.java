/*
 * Shows a three-entry popup list (small, medium, large) for picking a badge size and reports the
 * choice to the host activity when the popup closes. The current size arrives as a list index in
 * the fragment arguments, and each item carries its own index as a tag. A selection updates the
 * index and re-marks the check boxes. Because items dismiss on click, a selection then leads
 * straight to onDismiss, which passes the index on.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PopupListDialog;

public class BadgeSizeDialog extends DialogFragment implements PopupListDialog.OnPopupItemSelectedListener {
    
    public interface OnSizeSelectedListener {
        void onSizeSelected(int size);
    }

    private PopupListDialog dialog;
    private OnSizeSelectedListener mListener;
    private int size;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // OnSizeSelectedListener.
        mListener = (OnSizeSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An index into the item list: 0 small, 1 medium, 2 large; any other value leaves no item
        // checked.
        size = getArguments().getInt("arguments_infobadge_size");     
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new PopupListDialog(getActivity());
        dialog.setTitle(ResourceIds.StringIds.badge_design_setting_size_selector_dialog_title);
        dialog.addItem(new PopupListDialog.PopupTextItem(getString(ResourceIds.StringIds.badge_design_setting_size_small), null));
        dialog.addItem(new PopupListDialog.PopupTextItem(getString(ResourceIds.StringIds.badge_design_setting_size_medium), null));
        dialog.addItem(new PopupListDialog.PopupTextItem(getString(ResourceIds.StringIds.badge_design_setting_size_large), null));
        dialog.setOnItemClickListener(this);
        dialog.setDismissOnItemClick(true);
        dialog.setShowCheckBoxes(true);
        dialog.setClickable(true);
        updateCheckedItems();
        return dialog;
    }
    
    private void updateCheckedItems() {
        for (int i=0; i<dialog.getItemCount(); i++) {
            PopupListDialog.PopupListItem item = dialog.getItem(i);
            // Tags are rewritten on every pass so that onItemSelected can read the index back.
            item.setTag(i);
            if (i == size) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    @Override
    public void onItemSelected(PopupListDialog.PopupListItem item) {
        size = (Integer)item.getTag();
        updateCheckedItems(); 
        dialog.notifyDataChanged();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on any dismissal, including back or an outside touch, so the listener receives the
        // index even when it is unchanged.
        mListener.onSizeSelected(size);
        super.onDismiss(dialog);
    }
}
