/*
 * Asks the update service whether a newer version of the running app's own package exists and
 * reports the answer through OnCheckCompleteListener, including the server's custom message. A new
 * SequentialWorkExecuter runs one UpdateCheckWork. When the executer completes, the stored
 * UpdateResponse status is mapped to a callback, and a progress dialog is dismissed on completion
 * or cancel. Cancelling the dialog requests that the executer stop.
 */
package com.quabevik.aqua.launcher.app.update;

import android.content.Context;
import android.content.DialogInterface;

import com.quabevik.aqua.homepackbuzz.client.api.response.UpdateResponse;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

public class LauncherVersionChecker {
	
	public static interface OnCheckCompleteListener {
		/**
		 * customMessage is passed through from the response unchanged.
		 */
		void onNewVersionDetected(int versionCode, String versionName, String url, String customMessage);
		void onCheckCompleteButSame();
		void onCheckFailed(Throwable cancelCause);
	}
	
	private Context context;
	private OnCheckCompleteListener onCheckCompletelistener;
	
	public LauncherVersionChecker(Context context, OnCheckCompleteListener listener) {
		this.context = context;
		this.onCheckCompletelistener = listener;
	}
	
	public void startCheckLastestVersion() {
		startCheckLastestVersion(false);
	}
	
	/**
	 * When slient is true, no dialog appears, but the listener is still called. The no-argument
	 * overload passes false and shows the dialog.
	 */
	public void startCheckLastestVersion(boolean slient) {
		final BuzzProgressDialog progressDialog = new BuzzProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.checking_new_launcher_version));
		
		final SequentialWorkExecuter exectuer = new SequentialWorkExecuter();
		exectuer.queueWork(new UpdateCheckWork(context.getPackageName()));
		exectuer.setWorkExecuterListener(new SequentialWorkExecuter.WorkExecuterListener() {
			
			@Override
			public void onComplete(SequentialWorkExecuter.ExecuteContext executeContext) {
				UpdateResponse response = (UpdateResponse)executeContext.getPreviousWorkResult(UpdateCheckWork.KEY_RESPONSE); 
				// If the response is null, onCheckFailed is called with null. An unrecognised
				// status triggers no callback.
				if (response != null) {
					String status = response.getStatus();
					if (status.equals(UpdateCheckWork.RESPONSE_NOT_AVAILABLE))
						onCheckCompletelistener.onCheckFailed(null);
					else if (status.equals(UpdateCheckWork.RESPONSE_SAME))
						onCheckCompletelistener.onCheckCompleteButSame();
					else if (status.equals(UpdateCheckWork.RESPONSE_NEW))
						onCheckCompletelistener.onNewVersionDetected(response.getVersionCode(), response.getVersionName(), response.getUrl(), response.getCustomMessage());
				} else {
					onCheckCompletelistener.onCheckFailed(null);
				}
				
				DialogUtils.safeDismiss(progressDialog);
			}
			
			@Override
			public void onCancel(Throwable cancelCause) {
				// A cancel with a null cause is not reported; only the dialog is dismissed.
				if (cancelCause != null)
					onCheckCompletelistener.onCheckFailed(cancelCause);
				
				DialogUtils.safeDismiss(progressDialog);
			}
		});
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				exectuer.requestCancel();
			}
		});
		
		if (!slient)
			DialogUtils.safeShow(progressDialog);
		
		exectuer.startWorks();
	}
}
