/*
 * Shows a three-item popup list for picking a badge size and reports the chosen index to the
 * hosting activity when the dialog goes away. The starting index comes from the fragment arguments
 * in onCreate. onCreateDialog builds the list, and updateList checks the item whose tag equals the
 * current index. A click stores that item's tag as the new index and redraws the checks. onDismiss
 * then passes the index to the activity, so the report happens on any dismissal, not only after a
 * click.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.PopupListDialog;

public class BadgeSizeSelectDialog extends DialogFragment implements PopupListDialog.OnListItemClickListener {
	public static final String ARGUMENT_INFOBADGE_SIZE = "arguments_infobadge_size";

	private PopupListDialog popupListDialog;
	private OnSizeChangedListener sizeChangedListener;
	private int size;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the hosting activity implements
		// OnSizeChangedListener, so only such activities can show this dialog.
		sizeChangedListener = (OnSizeChangedListener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be supplied before creation; a missing key reads as 0, which checks the
		// first (small) item.
		size = getArguments().getInt(ARGUMENT_INFOBADGE_SIZE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		popupListDialog = new PopupListDialog(getActivity());
		popupListDialog.setTitle(R.string.badge_design_setting_size_selector_dialog_title);
		
		popupListDialog.addListItem(new PopupListDialog.SimpleListItem(getString(R.string.badge_design_setting_size_small), null));
		popupListDialog.addListItem(new PopupListDialog.SimpleListItem(getString(R.string.badge_design_setting_size_medium), null));
		popupListDialog.addListItem(new PopupListDialog.SimpleListItem(getString(R.string.badge_design_setting_size_large), null));
		popupListDialog.setOnListItemClickListener(this);
		popupListDialog.setEnableDismissWhenItemClicked(true);
		popupListDialog.setEnableItemCheckView(true);
		popupListDialog.setEnableItemClicked(true);
		
		updateList();
		
		return popupListDialog;
	}
	
	private void updateList() {
		
		for (int i = 0; i < popupListDialog.getListItemCount(); ++i) {
			PopupListDialog.ListItem listItem = popupListDialog.getListItem(i);
			// Each item's tag is its position (0 small, 1 medium, 2 large), and onListItemClick
			// reads it back as the new size; a size outside 0..2 leaves every item unchecked.
			listItem.setTag(i);
			if (i == size)
				listItem.setChecked(true);
			else
				listItem.setChecked(false);
		}
	}

	@Override
	public void onListItemClick(PopupListDialog.ListItem item) {
		size = (Integer) item.getTag();
		updateList();
		popupListDialog.notifyDataSetChanged();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// If the dialog closes without a click, the size passed here is still the value from the
		// arguments.
		sizeChangedListener.onSizeChanged(size);
		super.onDismiss(dialog);
	}

	public interface OnSizeChangedListener {
		void onSizeChanged(int size);
	}
}
