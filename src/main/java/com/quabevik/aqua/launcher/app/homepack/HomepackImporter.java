/*
 * Imports a homepack into the launcher. It resolves a homepack id, asks the server whether that
 * homepack can be downloaded, and shows an apply dialog where the user picks overwrite or append,
 * optionally after a launcher-update notice. It then opens a HomepackPreviewPanel. start() builds
 * a one-item WorkQueue holding HomepackDownloadPanelTask, which stores file_path, overwrite and
 * homepack_id in the shared WorkContext before calling signal(); importCompleteListener reads
 * those keys back when the queue completes. Failures and cancellations go to the
 * ImportResultListener's onError, and success comes from the preview panel's callback. The dialog
 * and the current panel are kept in fields so that cancel() can close them.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackDownloadabilityResponse;
import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.error.HomepackDownloadAbilityException;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.resources.R;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HomepackImporter {
	
	/**
	 * Only passed through to the preview panel; this class does not branch on it.
	 */
	public static enum ImportType {
		HOMEPACK_APK, DOWNLOAD_HOMEPACK, HOMEPACK_BUILDER
	};
	private ImportType importType;
	private Context context;

    /**
     * Called before the apply dialog is inflated, once the homepack id has been resolved and, if
     * there is one, its downloadability check has passed.
     */
    public interface DialogReadyListener {
        public void onDialogReady();
    }

    public interface ImportResultListener {
        public void onSuccess(String homepackId, String packageName, boolean overwrite, int itemsAppliedSize, boolean filterUpdateRequired);
        /**
         * Receives null when the user cancels the apply dialog, because the cancel listener passes
         * no cause.
         */
        public void onError(Throwable t);
    };
	
	/**
	 * String form of the id; importCompleteListener replaces it with a non-empty homepack_id from
	 * the context and parses it to a long for the panel.
	 */
	private String homepackId;
	private String packageName;
	/**
	 * updateLevel and updateMessage are used only for preview-panel tracking; the dialog's update
	 * notice is driven by the server's downloadability response instead.
	 */
	private String updateLevel;
	private String updateMessage;
	private Uri uri;
	private ImportResultListener resultListener;
    private DialogReadyListener dialogListener;
	private WorkspaceView workspaceView;
	/**
	 * Set only after the panel shows successfully, and cleared again by the panel's callbacks.
	 */
	private HomepackPreviewPanel currentPanel;
	/**
	 * Kept so that cancel() can close the dialog from outside the work queue.
	 */
	private Dialog dialog;
	
	public HomepackImporter(Context context, WorkspaceView workspaceView, ImportResultListener resultListener, DialogReadyListener dialogListener, ImportType importType) {
		this.context = context;
		this.workspaceView = workspaceView;
		this.resultListener = resultListener;
		this.dialogListener = dialogListener;
		this.importType = importType;
	}
	
	public void setHomepackId(String homepackId) {
		this.homepackId = homepackId;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setUpdateLevel(String updateLevel) {
        this.updateLevel = updateLevel;
    }
    
    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }
	
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	
	/**
	 * Each call builds a new WorkQueue, so setters must be called before this and calling it twice
	 * runs two imports.
	 */
	public void start() {
		launchTask();
	}
	
	/**
	 * Each way the apply dialog can close, and each failure here, ends in signal(), except the
	 * continue button, which only swaps the notice for the main choices and leaves the dialog
	 * open.
	 */
	class HomepackDownloadPanelTask extends WorkQueue.SignalWork {
		
		@Override
		public void run(WorkQueue.WorkContext context) {
			try {
                // Only warns when offline with no package name, because then the id must come from
                // the server path; the import still carries on after the toast.
                if (!LauncherUtils.isNetworkConnected(HomepackImporter.this.context) && TextUtils.isEmpty(HomepackImporter.this.packageName)) {
                    LauncherUtils.showShortToast(HomepackImporter.this.context, R.string.toast_homepack_download_wifi_warning_message);
                }
                String homepackId = readHomepackId();

                // With no id there is no server check, and the level "brandnew" matches no notice
                // level in bindUpdateNotice, so the dialog opens straight to the overwrite and
                // append choices.
                if (homepackId != null) {
                    // AsyncTask runs the check on the network pool and delivers onPostExecute on
                    // the main thread, so the dialog below is built on the UI thread.
                    DownloadabilityTask downloabilityTask = new DownloadabilityTask(homepackId) {
                        @Override
                        protected void onPostExecute(Boolean result) {
                            handleDownloadResult(result);
                        }

                        protected void handleDownloadResult(Boolean result) {
                            super.onPostExecute(result);
                            if (result) {
                                String backwardCompatible = getBackwardCompatible();
                                String customMessage = getCustomMessage();
                                applyHomepack(backwardCompatible, customMessage, homepackId, context);
                            } else {
                                Throwable error = getError();
                                // The failure is recorded first and then signalled, so the queue
                                // finishes with the HomepackDownloadAbilityException as its cause.
                                context.fail(new HomepackDownloadAbilityException(error));
                                HomepackDownloadPanelTask.this.signal();
                            }
                        }
                    };
                    downloabilityTask.executeOnExecutor(ThreadPools.getNetworkPool());
                } else {
                    // no homepack id: treat it as a brand new homepack
                    applyHomepack("brandnew", null, homepackId, context);
                }
			} catch (Throwable t) {
				// Also catches readHomepackId failures, such as a package that is not installed, a
				// missing asset or bad XML.
				context.fail(t);
				signal();
			}
		}
		
		private void applyHomepack(String backwardCompatible, String customMessage, String homepackId, final WorkQueue.WorkContext context) {
            HomepackImporter.this.dialogListener.onDialogReady();
			// Read back unchanged and written again on a choice, so whatever file path the context
			// already holds is carried through to importCompleteListener.
			final String filePath = (String) context.get("file_path");
			
			LayoutInflater inflater = LayoutInflater.from(HomepackImporter.this.context);
            final View dialogView = inflater.inflate(R.layout.homepack_apply_dialog, null, false);
            final View overwriteView = dialogView.findViewById(R.id.overwrite);
            final View appendView = dialogView.findViewById(R.id.append);

            final CheckBox mUpdateCheckBox = (CheckBox) dialogView.findViewById(R.id.launcher_update_check_box);

            final Button mContinueBtn = (Button) dialogView.findViewById(R.id.continue_download);
            final Button mUpdateLauncherBtn = (Button) dialogView.findViewById(R.id.update_launcher);

            final Button mOkBtn = (Button) dialogView.findViewById(R.id.ok_btn);

            // The server's backwardCompatible value is used as the update level, which picks which
            // notice, if any, is shown.
            bindUpdateNotice(dialogView, backwardCompatible, customMessage);

            BuzzAlertDialog.Builder dialogBuilder = new BuzzAlertDialog.Builder(HomepackImporter.this.context);
			dialogBuilder.setTitle(R.string.apply_homepack_to_phone);
			dialogBuilder.setCustomView(dialogView);
			
			final Dialog dialog = dialogBuilder.create();
			// Animations start only once the dialog is actually shown, since the views must be
			// attached.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
    				animateOverwrite(dialogView);
    				animateAppend(dialogView);
                }
            });

            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Overwrite and append store their choice in the context and then dismiss
                    // rather than cancel, so the cancel listener does not run and the work
                    // succeeds when signalled.
                    if (v == overwriteView || v == appendView) {
                        boolean overwriteMode = (v == overwriteView);
                        context.put("file_path", filePath);
                        context.put("overwrite", overwriteMode);
                        if (!TextUtils.isEmpty(homepackId)) {
                            context.put("homepack_id", homepackId);
                        }
                        DialogUtils.dismissQuietly(dialog);
                        signal();
                    } else if (v == mContinueBtn) {
                        if (mUpdateCheckBox.getVisibility() == View.VISIBLE) {
                            // An unchecked box stores 0, which isUpdateCheckDue treats as due; a
                            // checked box stores the current time, deferring the warning for seven
                            // days.
                            boolean neverShowAgain = !mUpdateCheckBox.isChecked();
                            saveUpdateCheckTime(neverShowAgain);
                        }
                        // "pass" matches no notice level, so this hides the notice and shows the
                        // overwrite and append choices in the same dialog.
                        bindUpdateNotice(dialogView, "pass", null);
                    } else if (v == mUpdateLauncherBtn) {
                        if (mUpdateCheckBox.getVisibility() == View.VISIBLE) {
                            boolean neverShowAgain = !mUpdateCheckBox.isChecked();
                            saveUpdateCheckTime(neverShowAgain);
                        }
                        // Cancelling runs the cancel listener below, which reports onError(null),
                        // cancels the context and signals, before the market page is opened.
                        dialog.cancel();
                        Context appContext = HomepackImporter.this.context.getApplicationContext();
                        LauncherApplication.getInstance().openMarketWithUtm(appContext.getPackageName(), null, "launcher_update");
                    } else {
                        // The OK button shown for a bad request lands here and is treated as a
                        // cancel.
                        dialog.cancel();
                    }
                }
            };
            // add dialog listener
            overwriteView.setOnClickListener(onClickListener);
            appendView.setOnClickListener(onClickListener);

            mContinueBtn.setOnClickListener(onClickListener);
            mUpdateLauncherBtn.setOnClickListener(onClickListener);

            mOkBtn.setOnClickListener(onClickListener);

            // Touching outside also goes through the cancel listener, so it ends the import the
            // same way as the other cancels.
            dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    HomepackImporter.this.resultListener.onError(null);
                    context.cancel();
                    signal();
                }
            });
			// Stored before showing so cancel() can reach it even while show is in progress.
			HomepackImporter.this.dialog = dialog;
			
			try {
				dialog.show();
			} catch (Throwable t) {
				// If showing throws, the work is failed with an InterruptedException and still
				// signalled.
				context.fail(new InterruptedException());
				signal();
			}
		}

		/**
		 * Reads the id from a homepack_id.xml asset inside the named package; without a package
		 * name it returns the id given through setHomepackId.
		 */
		private String readHomepackId() throws Throwable  {
			if (HomepackImporter.this.packageName != null) {
				// Devices whose country code is KR look for a homepack_kr asset folder first.
				String optionalPath = LauncherApplication.getInstance().getCountryCode().equals("KR") ? "homepack_kr" : "homepack";

				// createPackageContext throws when the package is not installed, which propagates
				// to the catch in run.
				Context package_context = HomepackImporter.this.context.createPackageContext(HomepackImporter.this.packageName, 0) ;
				String[] files = package_context.getAssets().list("");
				List<String> fileList = Arrays.asList(files);

				// Falls back to "homepack" when the preferred folder is not in the asset root
				// listing.
				optionalPath = fileList.contains(optionalPath) ? optionalPath : "homepack";

				InputStream is = package_context.getAssets().open(optionalPath + File.separator + "homepack_id.xml");
				InputStreamReader is_reader = new InputStreamReader(is, "UTF-8");

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(is_reader);
				int eventType = xpp.getEventType();

				String homepackId = null;
				// Every TEXT event overwrites homepackId, so the result is the last text the
				// parser reports; it stays null if there is none.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.TEXT) {
						homepackId = xpp.getText();
					}
					eventType = xpp.next();
				}

				return homepackId;
			} else {
				return HomepackImporter.this.homepackId;
			}
		}
	};
	
	/**
	 * Asks the server whether a homepack can be downloaded; on success it keeps the response's
	 * backwardCompatible and customMessage for the dialog, and on any Exception it keeps the error
	 * and returns false.
	 */
	class DownloadabilityTask extends AsyncTask<Void, Void, Boolean> {
		private String homepackId;
		private Throwable error;
		private String backwardCompatible;
		private String customMessage;

		public DownloadabilityTask(String homepackId) {
			this.homepackId = homepackId;
		}

		public Throwable getError() {
			return error;
		}

		public String getBackwardCompatible() {
			return backwardCompatible;
		}

		public String getCustomMessage() {
			return customMessage;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Runs on a background thread, so the blocking API call stays off the UI thread.
				HomepackDownloadabilityResponse response = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().checkHomepackDownloadablility(homepackId);
				backwardCompatible = response.getBackwardCompatible();
				customMessage = response.getCustomMessage();
				return true;
			} catch (Exception e) {
				error = e;
				return false;
			}
		}
	};

    /**
     * Shows a notice for the levels "critical", "warning" and "badrequest"; any other value,
     * including null, hides the notice and shows the main dialog content. Critical leaves only the
     * update button, warning keeps the continue button and checkbox but appears only when the
     * check is due, and badrequest replaces everything with an OK button.
     */
    private void bindUpdateNotice(View dialogView, String updateLevel, String updateMessage) {
        final LinearLayout mDialog = (LinearLayout) dialogView.findViewById(R.id.homepack_apply_dialog);
        final LinearLayout mUpdateLayout = (LinearLayout) dialogView.findViewById(R.id.layout_launcher_update);
        final TextView mUpdateMessage = (TextView) dialogView.findViewById(R.id.launcher_update_message);

        final CheckBox mUpdateCheckBox = (CheckBox) dialogView.findViewById(R.id.launcher_update_check_box);

        final Button mContinueBtn = (Button) dialogView.findViewById(R.id.continue_download);
        final Button mUpdateLauncherBtn = (Button) dialogView.findViewById(R.id.update_launcher);

        final Button mOkBtn = (Button) dialogView.findViewById(R.id.ok_btn);

        final View emptySpace = dialogView.findViewById(R.id.button_space);

        if ("critical".equals(updateLevel)) {
            // An empty server message falls back to the built-in text for that level.
            if (TextUtils.isEmpty(updateMessage)) {
                mUpdateMessage.setText(R.string.dlg_launcher_update_critical_message);
            } else {
                mUpdateMessage.setText(updateMessage);
            }
            mUpdateLayout.setVisibility(View.VISIBLE);
            mContinueBtn.setVisibility(View.GONE);
            mUpdateCheckBox.setVisibility(View.GONE);
            emptySpace.setVisibility(View.GONE);
        } else if ("warning".equals(updateLevel)) {
            if (isUpdateCheckDue()) {
                if (TextUtils.isEmpty(updateMessage)) {
                    mUpdateMessage.setText(R.string.dlg_launcher_update_warning_message);
                } else {
                    mUpdateMessage.setText(updateMessage);
                }
                mUpdateLayout.setVisibility(View.VISIBLE);
            } else {
                // When the warning is not due, this recurses with "pass" so the else branch shows
                // the main choices instead.
                bindUpdateNotice(dialogView, "pass", updateMessage);
            }
        } else if ("badrequest".equals(updateLevel)) {
            if (TextUtils.isEmpty(updateMessage)) {
                mUpdateMessage.setText(R.string.dlg_launcher_update_badrequest_message);
            } else {
                mUpdateMessage.setText(updateMessage);
            }
            mUpdateLayout.setVisibility(View.VISIBLE);
            mContinueBtn.setVisibility(View.GONE);
            mUpdateCheckBox.setVisibility(View.GONE);
            mUpdateLauncherBtn.setVisibility(View.GONE);

            mOkBtn.setVisibility(View.VISIBLE);

            emptySpace.setVisibility(View.GONE);
        } else {
            mUpdateLayout.setVisibility(View.GONE);
            mDialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores either 0 or the current time as the last warning time, which isUpdateCheckDue
     * compares against.
     */
    private void saveUpdateCheckTime(boolean neverShowAgain) {
        if (neverShowAgain) {
            LauncherSettings.homepackDownloadShowWarningPopupLastTryTime.setValue(context, 0L);
        } else {
            LauncherSettings.homepackDownloadShowWarningPopupLastTryTime.setValue(context, System.currentTimeMillis());
        }
    }

    /**
     * Returns true when the stored time is 0, or when it is more than seven days old (604,800,000
     * ms). In that second case it also resets the time to 0, so the warning stays due until the
     * user presses continue or update with the checkbox visible.
     */
    private boolean isUpdateCheckDue() {
        long lastUpdateCheckTime = LauncherSettings.homepackDownloadShowWarningPopupLastTryTime.getValue(context);

        if (lastUpdateCheckTime == 0) return true;

        // check in every 7days
        if (lastUpdateCheckTime + 7L * 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
            saveUpdateCheckTime(true);
            return true;
        }
        return false;
    }
	
	/**
	 * The completion listener is set before start so that it receives the outcome of the single
	 * task.
	 */
	private void launchTask() {
		WorkQueue workQueue = new WorkQueue();
		workQueue.addWork(new HomepackDownloadPanelTask());
		workQueue.setListener(importCompleteListener);
		workQueue.start();
	}
	
	/**
	 * Cancelling a showing dialog fires its cancel listener, so the result listener gets
	 * onError(null) and the work is cancelled; the field is cleared either way.
	 */
	public void cancel() {
		if (currentPanel != null) {
			currentPanel.cancel();
		}
		
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		dialog = null;
	}
	
	/**
	 * Loops the overwrite illustration: the in-animations play, the end of the icon's in-animation
	 * starts the replace animations, and the end of the rotation restarts the same in-animations.
	 * Because iconIn keeps its listener, the cycle repeats for as long as the views run
	 * animations.
	 */
	private void animateOverwrite(View dialogView) {
		final ImageView oldPanelView = (ImageView) dialogView.findViewById(R.id.overwrite_icon_old_panel);
		final ImageView newPanelView = (ImageView) dialogView.findViewById(R.id.overwrite_icon_new_panel);
		final ImageView iconView = (ImageView) dialogView.findViewById(R.id.overwrite_icon);
		
		final Animation oldPanelOut = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_old_panel_out);
		final Animation newPanelIn = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_new_panel_in);
		final Animation iconIn = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_icon_in);
		
		oldPanelView.startAnimation(oldPanelOut);
		newPanelView.startAnimation(newPanelIn);
		iconView.startAnimation(iconIn);
		
		iconIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final Animation oldPanelTo = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_replace_old_panel_to_dst);
				final Animation newPanelTo = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_replace_new_panel_to_dst);
				final Animation iconRotate = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_replace_icon_rotate);
				
				oldPanelView.startAnimation(oldPanelTo);
				newPanelView.startAnimation(newPanelTo);
				iconView.startAnimation(iconRotate);
				
				iconRotate.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						oldPanelView.startAnimation(oldPanelOut);
						newPanelView.startAnimation(newPanelIn);
						iconView.startAnimation(iconIn);
					}
				});
			}
		});		
	}
	
	/**
	 * Same looping scheme as animateOverwrite, using the append animations and a pop-in for the
	 * icon.
	 */
	private void animateAppend(View dialogView) {
		
		final ImageView oldPanelView = (ImageView) dialogView.findViewById(R.id.append_icon_old_panel);
		final ImageView newPanelView = (ImageView) dialogView.findViewById(R.id.append_icon_new_panel);
		final ImageView iconView = (ImageView) dialogView.findViewById(R.id.append_icon);
		
		final Animation oldPanelOut = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_old_panel_out);
		final Animation newPanelIn = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_new_panel_in);
		final Animation iconIn = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_icon_in);
		
		oldPanelView.startAnimation(oldPanelOut);
		newPanelView.startAnimation(newPanelIn);
		iconView.startAnimation(iconIn);
		
		iconIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final Animation oldPanelTo = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_append_old_panel_to_dst);
				final Animation newPanelTo = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_append_new_panel_to_dst);
				final Animation iconPopin = AnimationUtils.loadAnimation(context, R.anim.homepack_apply_append_icon_popin);
				
				oldPanelView.startAnimation(oldPanelTo);
				newPanelView.startAnimation(newPanelTo);
				iconView.startAnimation(iconPopin);
				
				iconPopin.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						oldPanelView.startAnimation(oldPanelOut);
						newPanelView.startAnimation(newPanelIn);
						iconView.startAnimation(iconIn);
					}
				});
			}
		});
	}
	
	/**
	 * Runs when the queue finishes; it builds the preview panel from the keys the task stored and
	 * from this importer's fields.
	 */
	private final WorkQueue.CompletionListener importCompleteListener = new WorkQueue.CompletionListener() {
		
		@Override
		public void onComplete(WorkQueue.WorkContext context) {
			// Defaults to overwrite when no choice was stored.
			Boolean overwriteMode = (context.get("overwrite") != null ? (Boolean)context.get("overwrite") : true);
			
			HomepackPreviewPanel panel = new HomepackPreviewPanel(HomepackImporter.this.context);
			try {
				String contextHomepackId = (String) context.get("homepack_id");
				// A non-empty id from the context replaces the field; a value that is not a String
				// is ignored by the empty catch.
				if (!TextUtils.isEmpty(contextHomepackId)) {
					homepackId = contextHomepackId;
				}
			} catch (Exception e) {}
			// Local long shadowing the field; it stays 0 when the id is null or not a number, for
			// example "abc".
			long homepackId = 0;
			if (HomepackImporter.this.homepackId != null) {
				try {
					homepackId = Long.valueOf(HomepackImporter.this.homepackId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			panel.setImportType(importType);
			panel.setSourceUri(uri);
			panel.setSourcePackage(packageName);
			panel.setHomepack((String)context.get("file_path"), homepackId);
			panel.setOverwriteMode(overwriteMode);
			
			// Tracking is enabled only when both the level and the message were supplied.
			if (!TextUtils.isEmpty(updateLevel) && !TextUtils.isEmpty(updateMessage)) {
				panel.setTracking(true, updateLevel, updateMessage);
			}
			
			panel.setPreviewWorkspace(workspaceView);
			panel.setAppWidgetHost(workspaceView.getAppWidgetHost());
			panel.setCallback(new HomepackPreviewPanel.Callback() {

                @Override
                public void onError(Throwable e) {
                    currentPanel = null;
                    resultListener.onError(e);
                }

                @Override
                public void onDone(boolean overwriteMode, int itemsAppliedSize, boolean hadFilterUpdate, boolean isCSS) {
                    currentPanel = null;
                    // Reports the field's id, which may have been replaced from the context above.
                    resultListener.onSuccess(HomepackImporter.this.homepackId, packageName, overwriteMode, itemsAppliedSize, hadFilterUpdate);

                    AnalyticsHelper.sendCountEvent(HomepackImporter.this.context, "ue_press", (overwriteMode ? "download_homepack_replace" : "download_homepack_add"));
                    EventTracker.logEvent("download.homepack", AnalyticsEvents.DownloadHomepack.typeParams(overwriteMode ? "replace" : "add", LauncherApplication.getInstance().getHomepackbuzzClient().isUserLogin() ? "signed" : "unsigned", isCSS ? "true" : "false"));
                }

			});

			try {
				panel.show();
				// Recorded only after show succeeds, so cancel() never reaches a panel that failed
				// to open.
				currentPanel = panel;
			} catch (Exception e) {
                resultListener.onError(e);
				e.printStackTrace();
			}
		}
		
		@Override
		public void onCancel(Throwable cause) {
            // Forwards the queue's cancel or failure cause, such as the
            // HomepackDownloadAbilityException failed in the task.
            resultListener.onError(cause);
		}
	};
	
}
