/*
 * Asks the update service whether a newer build of the clock widget package exists and reports the
 * answer through OnCheckCompleteListener. Each check queues one UpdateCheckWork on a new
 * SequentialWorkExecuter. On completion it reads the UpdateResponse stored under KEY_RESPONSE and
 * maps its status to a callback. The progress dialog is dismissed on both completion and cancel,
 * and cancelling the dialog asks the executer to stop.
 */
package com.quabevik.aqua.launcher.app.update;

import android.content.Context;
import android.content.DialogInterface;

import com.quabevik.aqua.homepackbuzz.client.api.response.UpdateResponse;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

public class BuzzWidgetVersionChecker {
	public static final String WIDGET_PACKAGE_NAME = "com.quabevik.aqua.appwidget.clock";
	
	/**
	 * onCheckFailed gets null when the service says n/a or no response was stored, and gets the
	 * exception when the work cancelled itself after an error.
	 */
	public static interface OnCheckCompleteListener {
		void onNewVersionDetected(int versionCode, String versionName, String url);
		void onCheckCompleteButSame();
		void onCheckFailed(Throwable cancelCause);
	}
	
	private Context context;
	private OnCheckCompleteListener onCheckCompletelistener;
	
	public BuzzWidgetVersionChecker(Context context, OnCheckCompleteListener listener) {
		this.context = context;
		this.onCheckCompletelistener = listener;
	}
	
	public void startCheckLastestVersion() {
		startCheckLastestVersion(false);
	}
	
	/**
	 * The dialog is shown only when showProgressDialog is false. The no-argument overload
	 * therefore shows it, and passing true keeps it hidden.
	 */
	public void startCheckLastestVersion(boolean showProgressDialog) {
		final BuzzProgressDialog progressDialog = new BuzzProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.checking_new_launcher_version));
		
		final SequentialWorkExecuter exectuer = new SequentialWorkExecuter();
		exectuer.queueWork(new UpdateCheckWork(WIDGET_PACKAGE_NAME));
		exectuer.setWorkExecuterListener(new SequentialWorkExecuter.WorkExecuterListener() {
			
			@Override
			public void onComplete(SequentialWorkExecuter.ExecuteContext executeContext) {
				UpdateResponse response = (UpdateResponse)executeContext.getPreviousWorkResult(UpdateCheckWork.KEY_RESPONSE); 
				// A null response means the work stored nothing. A status matching none of the
				// three constants calls no listener method, though the dialog is still dismissed.
				if (response != null) {
					String status = response.getStatus();
					if (status.equals(UpdateCheckWork.RESPONSE_NOT_AVAILABLE))
						onCheckCompletelistener.onCheckFailed(null);
					else if (status.equals(UpdateCheckWork.RESPONSE_SAME))
						onCheckCompletelistener.onCheckCompleteButSame();
					else if (status.equals(UpdateCheckWork.RESPONSE_NEW))
						onCheckCompletelistener.onNewVersionDetected(response.getVersionCode(), response.getVersionName(), response.getUrl());
				} else {
					onCheckCompletelistener.onCheckFailed(null);
				}
				
				DialogUtils.safeDismiss(progressDialog);
			}
			
			@Override
			public void onCancel(Throwable cancelCause) {
				// A cancel without a cause is not reported to the listener; only the dialog is
				// dismissed.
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
		
		if (!showProgressDialog)
			progressDialog.show();
		
		// Both listeners are attached before the work starts, so every outcome reaches them.
		exectuer.startWorks();
	}
}
