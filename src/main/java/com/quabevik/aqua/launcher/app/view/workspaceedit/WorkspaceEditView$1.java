package com.quabevik.aqua.launcher.app.view.workspaceedit;

import android.view.View;

/**
 * Hides the help toast with GONE, so it frees its layout space.
 */
class EditHelpToastHider implements Runnable {
	final WorkspaceEditView editView;
	
	EditHelpToastHider(WorkspaceEditView view) {
		this.editView = view;
	}
	
	@Override
	public void run() {
		editView.editHelpToast.setVisibility(View.GONE);
	}
}
