/*
 * Keeps at most one tracked dialog per simple class name by storing BuzzDialog instances in a map
 * keyed by that name. showDialog registers a dialog and attaches a dismiss listener that drops the
 * entry again, so the same class can be shown later. A failed show also drops the entry. The bulk
 * dismiss methods walk a copy of the map because dismissals may remove entries through that
 * listener.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import com.quabevik.aqua.launcher.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class BuzzDialogManager {
	
	private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			removeDialogFromSetIfNeeded((BuzzDialog) dialog);
		}
	};
	
	private Map<Object, BuzzDialog> dialogSet = new HashMap<Object, BuzzDialog>();
	
	private void removeDialogFromSetIfNeeded(Dialog dialog) {
		Object key = createKey(dialog);
		if (hasDialog(key))
			dialogSet.remove(key);
	}
	
	private boolean hasDialog(Object key) {
		return dialogSet.get(key) != null;
	}
	
	public boolean showDialog(BuzzDialog dialog) {
		boolean showResult = false;
		// When the key is already taken, the passed dialog is only shown if it reports itself
		// hidden; otherwise nothing changes and false is returned.
		if (!hasDialog(createKey(dialog))) {
			dialogSet.put(createKey(dialog), dialog);
			// Removal is by class name, so the dismissal of any dialog with this simple name frees
			// the slot.
			dialog.addOnDismissListener(onDismissListener);
			showResult = DialogUtils.safeShow(dialog);
			if (!showResult) {
				removeDialogFromSetIfNeeded(dialog);
			}
		} else if (dialog.isHidden()) {
			showResult = DialogUtils.safeShow(dialog);
			if (!showResult) {
				removeDialogFromSetIfNeeded(dialog);
			}
		}
		return showResult;
	}
	
	public boolean dismissDialog(BuzzDialog dialog) {
		return DialogUtils.safeDismiss(dialog);
	}
	
	public void dismissShowingDialog() {
		// A copy is iterated because the dismiss listener may remove entries from dialogSet, and
		// changing a HashMap while iterating its values would throw.
		Map<Object, BuzzDialog> copiedSet = new HashMap<Object, BuzzDialog>(dialogSet);
		for (Dialog dialog : copiedSet.values()) {
			if (dialog.isShowing()) {
				DialogUtils.safeDismiss(dialog);
			}
		}
		copiedSet.clear();
	}
	
	public void dismissAll() {
		Map<Object, BuzzDialog> copiedSet = new HashMap<Object, BuzzDialog>(dialogSet);
		for (Dialog dialog : copiedSet.values()) {
			DialogUtils.safeDismiss(dialog);
		}
		copiedSet.clear();
	}
	
	public boolean existsShowingDialog() {
		boolean exists = false;
		for (Dialog dialog : dialogSet.values()) {
			if (dialog.isShowing()) {
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	private Object createKey(Dialog dialog) {
		// Two dialog classes with the same simple name in different packages share one slot.
		String key = dialog.getClass().getSimpleName();
			
		return key;
	}
}
