/*
 * Runs UpdateCheckTask on a WorkQueue while a progress dialog is showing. It maps the stored
 * response's status to one UpdateCheckListener call, and cancelling the dialog cancels the queue.
 */
package com.quabevik.aqua.launcher.app.update;

import android.content.Context;
import android.content.DialogInterface;

import com.quabevik.aqua.homepackbuzz.client.api.response.UpdateResponse;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;

public class UpdateChecker {
	
	public interface UpdateCheckListener {

		public void onNewVersionDetected(int versionCode, String versionName, String url, String message);
		public void onCheckCompleteButSame();
		public void onCheckFailed(Throwable t);
		
	}

	private UpdateCheckListener callback;
	private Context context;
	
	public UpdateChecker(Context context, UpdateCheckListener callback) {
		this.context = context;
		this.callback = callback;
	}
	
	/**
	 * Passes silent=false, so the progress dialog is shown.
	 */
	public void checkForUpdate() {
		checkForUpdateWithDialog(false);
	}
	
	public void checkForUpdateWithDialog(boolean silent) {
    	final BuzzProgressDialog dlg = new BuzzProgressDialog(context);
    	dlg.setProgressMessage(context.getString(ResourceIds.StringIds.checking_new_launcher_version));
    	
    	final WorkQueue queue = new WorkQueue();
    	queue.addWork(new UpdateCheckTask(context.getPackageName()));
    	queue.setListener(new WorkQueue.CompletionListener() {
			@Override
			public void onComplete(final WorkQueue.WorkContext context) {
				// Key shared with UpdateCheckTask.
				final UpdateResponse res = (UpdateResponse) context.get("response");
				
				// A missing response is reported as a failure with a null throwable. A status
				// other than the three handled ones calls no listener method, but the dialog is
				// still dismissed.
				if(res != null) {
					String status = res.getStatus();
					if(status.equals("n/a")) { // update server report error
						callback.onCheckFailed(null);
					}
					else if(status.equals("same")) { // update server report same version
						callback.onCheckCompleteButSame();
					}
					else if(status.equals("new")) { // update server report new version available 
						callback.onNewVersionDetected(res.getVersionCode(), res.getVersionName(), res.getUrl(), res.getCustomMessage());
					}
				} else {
					callback.onCheckFailed(null);
				}
				
				DialogUtils.dismissQuietly(dlg);
			}

			@Override
			public void onCancel(Throwable cause) {
				// A cancel without a cause, such as one from the dialog, only dismisses the
				// dialog.
				if(cause != null) {
					callback.onCheckFailed(cause);
				}
				DialogUtils.dismissQuietly(dlg);
			}
		});
    	
    	dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				queue.cancel();
			}
		});
    	
    	// Silent mode skips showing the dialog; it is still created and dismissed.
    	if(!silent)
    		DialogUtils.showQuietly(dlg);
		// Started after the listener is attached, so the listener is in place before any work
		// runs.
		queue.start();		
	}

}
