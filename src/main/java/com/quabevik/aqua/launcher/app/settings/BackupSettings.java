/*
 * Shows the launcher's backup files as a list, creates new backups and restores or deletes
 * existing ones. onCreate builds the views at once, or waits until the home activity has finished
 * loading all apps. BackupListAdapter reads and decodes the backup files on a background thread
 * and posts the sorted entries back through the main-thread handler. The shared mode field decides
 * whether the create button, the action bar and each row's checkbox act for normal use or for
 * multi-select delete. Creating a backup hands the work to BackupFileMaker, and restoring hands it
 * to BackupFileRestorer; their listeners report back, and a restore ends by restarting the app.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.AllAppsManager;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.appwidget.BuzzAppWidgetConfigDataLoader;
import com.quabevik.aqua.launcher.app.backup.BackupDescription;
import com.quabevik.aqua.launcher.app.backup.BackupEnv;
import com.quabevik.aqua.launcher.app.backup.BackupFile;
import com.quabevik.aqua.launcher.app.backup.BackupFileMaker;
import com.quabevik.aqua.launcher.app.backup.BackupFileRestorer;
import com.quabevik.aqua.launcher.app.backup.BackupListBuilder;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.error.InvalidBackupFileException;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.MultiChoiceListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BackupSettings extends AbsSettingsActivity {
	/**
	 * NORMAL taps a row to restore it; DELETE shows row checkboxes and the delete-mode action bar.
	 */
	static enum Mode {
		NORMAL, DELETE;
	}
	
	private BackupListAdapter backupAdapter;
	
	/**
	 * Read by getView, hideLoading and onBackPressed, so a change must go through setMode to
	 * refresh the rows and the action bar.
	 */
	private Mode mode = Mode.NORMAL;
	private View createBackupButton;
	/**
	 * Set before createBackupFile and cleared in both listener callbacks and the catch block;
	 * while true, the create button ignores taps.
	 */
	private boolean creatingBackup = false;
	private LayoutInflater layoutInflater;
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it from the background list
	 * loader run on the UI thread.
	 */
	private Handler handler;
	private BuzzProgressDialog progressDialog;
	private View actionBarDeleteButton;
	private ProgressBar listLoadingProgress;
	private View listGroup;
	private View normalActionBarView;
	private View deleteModeActionBarView;
	private TextView selectedItemCountView;
	private View deleteModeDeleteButton;
	private CheckBox checkAllBox;
	private MultiChoiceListView backupListView;
	/**
	 * Formatted with the checked count and the total count, in that order, in updateSelectionUi.
	 */
	private String selectedCountFormat;
	private String selectedCountBytesFormat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(true);
		
		selectedCountFormat = getString(ResourceIds.StringIds.backup_selected_count);
		selectedCountBytesFormat = getString(ResourceIds.StringIds.backup_selected_count_bytes);
		
		layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new Handler();
		
		setContentView(ResourceIds.Layout.backup_activity_main);
		
		// getAllApps() is null until the app list has been loaded. Without a home activity there
		// is no listener to wait on, so the views are built at once.
		HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
		if (LauncherApplication.getInstance().getAllApps() == null && homeActivity != null) {
			// Wait until all apps are loaded before building the views
			final AllAppsManager allAppsManager = homeActivity.getAllAppsManager();
			final AllAppsManager.AllAppsListenerList listeners = allAppsManager.getListeners();
	        AllAppsManager.AllAppsListener allAppsListener = new AllAppsManager.AllAppsListener() {
	            
	            @Override
	            public void onStart() {
	            	
	            }

	            @Override
	            public void onEnd() {
                    initViews();
	                // The listener removes itself after its first onEnd so a later reload does not
	                // build the views a second time.
	                listeners.removeListener(this);
	            }
	            
	            @Override
	            public void onScroll(int currentPage, int total) {
	            	
	            }
	        };
	        allAppsManager.getListeners().addListener(allAppsListener);
		} else {
		    initViews();
        }
	}
	
	
	/**
	 * NORMAL clears the checks before it restores the saved action bar view. Both branches call
	 * notifyDataSetChanged so every visible row re-binds and shows or hides its checkbox for the
	 * new mode.
	 */
	private void setMode(Mode mode) {
		this.mode = mode;
		
		if (this.mode == Mode.NORMAL) {
			clearSelection();
	    	getActionBar().setCustomView(normalActionBarView);
	    	showCreateButton(true);
			backupAdapter.notifyDataSetChanged();
		}
		else {
	    	getActionBar().setCustomView(deleteModeActionBarView);
	    	updateSelectionUi();
	    	
	    	hideCreateButton(true);
	    	
			backupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every view that showLoading touches must be looked up before the adapter is built, because
	 * the adapter's constructor calls loadBackupList and that calls showLoading at once.
	 */
	private void initViews() {
		createBackupButton = findViewById(ResourceIds.Id.backup_progress);
		
		listGroup = findViewById(ResourceIds.Id.list_group);
		listLoadingProgress = (ProgressBar)findViewById(ResourceIds.Id.backup_list_loading_progress);
		
		View actionView = LayoutInflater.from(this).inflate(ResourceIds.Layout.custom_actionbar_backup_delete, null, false); 
		
		actionBarDeleteButton = actionView.findViewById(ResourceIds.Id.delete);
		
		backupAdapter = new BackupListAdapter(this);
		backupListView = (MultiChoiceListView)findViewById(android.R.id.list);
		backupListView.setItemsCanFocus(true);
		// Multiple choice lets the list track checked positions for delete mode;
		// getCheckedItemCount and getCheckedItemPositions depend on it.
		backupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		backupListView.setEmptyView((TextView)findViewById(android.R.id.empty));
		backupListView.setAdapter(backupAdapter);
		backupListView.setOnItemCheckListener(new MultiChoiceListView.OnItemCheckListener() {

            @Override
            public void onItemChecked(int position, boolean checked) {
                updateSelectionUi();
            }
        });
		
		createBackupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a backup is running, so a second file is not started.
				if (!creatingBackup) {
				    AnalyticsHelper.sendCountEvent(BackupSettings.this, "ue_press", "backup_create");
					createBackup();
				}
			}
		});
		
		actionBarDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMode(Mode.DELETE);
			}
		});
		// Hidden until the first list load ends; hideLoading makes it visible and fades it in.
		actionBarDeleteButton.setVisibility(View.GONE);
		
		
		// initDeleteModeActionBar runs after this call and saves whatever custom view the action
		// bar holds at that point as the normal-mode view.
		setCustomWidget(actionView);
		
		initDeleteModeActionBar();
	}

    /**
     * Keeps the delete button and the check-all box in step with the list. For example, with 3 of
     * 3 rows checked the box is checked and the delete button shows; with 2 of 3 the box is
     * unchecked. With 0 checked the delete button becomes invisible.
     */
    private void updateSelectionUi() {
        int checkedCount = backupListView.getCheckedItemCount();
        int count = backupAdapter.getCount();
        if (checkedCount == 0) {
        	deleteModeDeleteButton.setVisibility(View.INVISIBLE);
        	checkAllBox.setChecked(false);
        } else {
            if (checkedCount != 0 && checkedCount == count) {
                checkAllBox.setChecked(true);
            } else {
                checkAllBox.setChecked(false);
            }
            deleteModeDeleteButton.setVisibility(View.VISIBLE);
        }
        selectedItemCountView.setText(String.format(selectedCountFormat, checkedCount, count));
    }

	/**
	 * Must run after the action bar's normal custom view is in place, because setMode later swaps
	 * back to the view saved here.
	 */
	private void initDeleteModeActionBar() {
		normalActionBarView = getActionBar().getCustomView();
		
    	deleteModeActionBarView = LayoutInflater.from(this).inflate(ResourceIds.Layout.actionbar_backup_restore_delete_mode, null, false);
    	
    	selectedItemCountView = (TextView)deleteModeActionBarView.findViewById(ResourceIds.Id.selected_item_count);
    	
    	deleteModeDeleteButton = deleteModeActionBarView.findViewById(ResourceIds.Id.delete);
    	deleteModeDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelectedBackups();
			}
		});
    	
    	checkAllBox = (CheckBox)deleteModeActionBarView.findViewById(ResourceIds.Id.check_all);
    	checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Unchecking only clears all rows when every row was checked. When
				// updateSelectionUi unchecks the box because one row was deselected, the other
				// selections are therefore kept.
				if (isChecked) {
					backupListView.setCheckAll(isChecked);
				} else {
					if (backupListView.getCheckedItemCount() >= backupAdapter.getCount()) {
						backupListView.setCheckAll(isChecked);
					}
				}
			}
		});
	}

	/**
	 * Hides the list and the create button without animation while entries are being read, and
	 * hides the delete button so no delete starts on a list that is only partly loaded.
	 */
	private void showLoading() {
		listLoadingProgress.setVisibility(View.VISIBLE);
		listGroup.setVisibility(View.INVISIBLE);
		hideCreateButton(false);
		
		actionBarDeleteButton.setVisibility(View.GONE);
	}
	
	private void hideLoading() {
		listLoadingProgress.setVisibility(View.GONE);
		listGroup.setVisibility(View.VISIBLE);
		// In delete mode the create button stays hidden after a reload.
		if (mode == Mode.NORMAL) {
			showCreateButton(true);
		}
		
		actionBarDeleteButton.setVisibility(View.VISIBLE);
		actionBarDeleteButton.setAlpha(0);
		actionBarDeleteButton.animate().alpha(1).start();
		
		// Delete mode can only be entered when at least one backup is listed.
		if (backupAdapter != null && !backupAdapter.isEmpty())
			actionBarDeleteButton.setEnabled(true);
		else
			actionBarDeleteButton.setEnabled(false);
		
		final int duration = getResources().getInteger(ResourceIds.Integer.default_animation_duration);
		listGroup.setAlpha(0);
		listGroup.animate().alpha(1).setDuration(duration).start();
		
		// Runs after the list has been refilled so the count text and the check-all box match the
		// new item count.
		updateSelectionUi();
	}
	
	/**
	 * Slides the button up from one full own height below its place while it fades in, over 300 ms
	 * with deceleration.
	 */
	private void showCreateButton(boolean animate) {
		if (animate) {
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
			
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setAnimationListener(null);
			animationSet.setInterpolator(new DecelerateInterpolator());
			animationSet.setDuration(300);
			animationSet.addAnimation(animation);
			animationSet.addAnimation(alphaAnimation);
			
			createBackupButton.setVisibility(View.VISIBLE);
			createBackupButton.startAnimation(animationSet);
		} else {
			createBackupButton.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Reverse of showCreateButton: slides down by its own height and fades out. The visibility is
	 * set to GONE first, and the animation then plays on the view.
	 */
	private void hideCreateButton(boolean animate) {
		if (animate) {
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setAnimationListener(null);
			animationSet.setInterpolator(new DecelerateInterpolator());
			animationSet.setDuration(300);
			animationSet.addAnimation(animation);
			animationSet.addAnimation(alphaAnimation);
			
			createBackupButton.setVisibility(View.GONE);
			createBackupButton.startAnimation(animationSet);
		} else {
			createBackupButton.setVisibility(View.GONE);
		}
		
	}

	private void showBackupProgress() {
		progressDialog = new BuzzProgressDialog(this);
		progressDialog.setProgressMessage(getString(ResourceIds.StringIds.making_backup_file));
		progressDialog.setCancelable(false);
		
		DialogUtils.showQuietly(progressDialog);
	}
	/**
	 * Only the backup dialog is held in progressDialog; the restore flow keeps its own local
	 * dialog.
	 */
	private void dismissProgress() {
		if (progressDialog != null)
			DialogUtils.dismissQuietly(progressDialog);
	}

	/**
	 * Builds names as year_month_day_hour_minute_i.bbak with no zero padding, so 9:05 gives "9_5"
	 * in that part. The month adds 1 because Calendar months start at 0. The counter i goes up
	 * from 1 until a name is free, and the method returns after the first free name, whether the
	 * backup starts or fails.
	 */
	private void createBackup() {
		File outDir = BackupEnv.getBackupDstDirectory();
		File result;
		// Pick the first file name for the current minute that does not exist yet
		for (int i = 1;;++i) {
			StringBuilder sb = new StringBuilder();
			// The calendar is read again on each try, so a minute that rolls over during the
			// search changes the prefix.
			Calendar cal = Calendar.getInstance();
			sb.append(cal.get(Calendar.YEAR)).append("_")	
				.append(cal.get(Calendar.MONTH)+1).append("_")
				.append(cal.get(Calendar.DAY_OF_MONTH)).append("_")
				.append(cal.get(Calendar.HOUR_OF_DAY)).append("_")
				.append(cal.get(Calendar.MINUTE)).append("_")
				.append(i)
				.append(".bbak");
			result = new File(outDir, sb.toString());
			if (!result.exists()) {
				final File backupFile = result;
				
				BackupFileMaker backupFileMaker = new BackupFileMaker(this);
				
				backupFileMaker.setOnBackupListener(new BackupFileMaker.OnBackupListener() {	
					@Override
					public void onBackupFailed(Throwable exception) {
					    creatingBackup = false;
					    if (LauncherApplication.DEBUGGABLE && exception != null) {
                            Log.w("LauncherApplication", "BackupFileMaker backup error", exception);
                            LauncherApplication.getInstance().reportErrorWithMessage("BackupFileMaker backup error", exception);
                        }
					    dismissProgress();
					    String message = null;
                        // An IOException counts as a storage error only when external storage is
                        // not mounted; other IOExceptions fall through to the general failure
                        // message.
                        if (exception instanceof IOException && !LauncherApplication.isExternalStorageMounted()) {
                            message = getString(ResourceIds.StringIds.error_msg_external_storage_not_available);
                        } else if(exception instanceof BuzzAppWidgetConfigDataLoader.ConfigDataMaxReachedException) {
                        	BuzzAppWidgetConfigDataLoader.ConfigDataMaxReachedException e = (BuzzAppWidgetConfigDataLoader.ConfigDataMaxReachedException) exception;
                        	message = getString(ResourceIds.StringIds.backup_failed_specific_widgetdata_maxsize_reached,
                        			e.getLabel());
                        } else if(exception instanceof BuzzAppWidgetConfigDataLoader.GetWidgetConfigDataFailedException) {
                        	BuzzAppWidgetConfigDataLoader.GetWidgetConfigDataFailedException e = (BuzzAppWidgetConfigDataLoader.GetWidgetConfigDataFailedException) exception;
                        	message = getString(ResourceIds.StringIds.backup_failed_specific_get_widgetdata,
                        			e.getLabel());
                        } else {
                            LauncherApplication.getInstance().reportError(exception);
                            message = getString(ResourceIds.StringIds.backup_failed);
                        }
                        LauncherUtils.showShortToast(getApplicationContext(), message);
					    // Removes the partly written file so a broken backup does not show up in
					    // the list.
					    if (backupFile != null && backupFile.exists()){
					        backupFile.delete();
					    }
		            }

                    @Override
					public void onBackupComplete() {
						creatingBackup = false;
						dismissProgress();
                        LauncherUtils.showShortToast(getApplicationContext(), ResourceIds.StringIds.backup_complete);
						// Re-reads the folder so the new backup appears, sorted by its timestamp.
						backupAdapter.loadBackupList();
					}
				});

				try {
	                creatingBackup = true;
	                // The listener is set before this call so that the callbacks go to it. The
	                // progress dialog is shown after createBackupFile returns.
	                backupFileMaker.createBackupFile(new FileOutputStream(result));
	                showBackupProgress();
	            } 
				catch (Throwable e) {
					creatingBackup = false;
					dismissProgress();
					if (LauncherApplication.DEBUGGABLE && e != null) {
                        Log.w("LauncherApplication", "createBackupFile error", e);
                        LauncherApplication.getInstance().reportErrorWithMessage("createBackupFile error", e);
                    }
					LauncherUtils.showShortToast(getApplicationContext(), ResourceIds.StringIds.backup_failed);
	            }
				return;
			}
		}
	}
	
	/**
	 * Does nothing until all apps are loaded. Otherwise it asks for confirmation; on OK it checks
	 * storage, shows a non-cancelable loading dialog, then hands the file path to
	 * BackupFileRestorer.
	 */
	private void restoreBackup(final String backupFilePath, final BackupDescription backupDescription) {
		if (LauncherApplication.getInstance().getAllApps() == null) {
			return;
		}
		
		OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(this);
		builder.setMessage(ResourceIds.StringIds.ask_restore_backup);
		builder.setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			    AnalyticsHelper.sendCountEvent(BackupSettings.this, "ue_press", "backup_restore");
				if (!LauncherApplication.isExternalStorageMounted()) {
				        OnceAlertDialogBuilder b = new OnceAlertDialogBuilder(BackupSettings.this);
                        b.setPositiveButton(ResourceIds.StringIds.ok, null);
                        b.setMessage(ResourceIds.StringIds.error_msg_external_storage_not_available);
                        DialogUtils.showQuietly(b.create());
				}
				else {
					final BuzzProgressDialog dialog = new BuzzProgressDialog(BackupSettings.this);
					dialog.setProgressMessage(getString(ResourceIds.StringIds.loading_msg));
					dialog.setCancelable(false);
					// The restore only starts if the loading dialog could actually be shown.
					if (DialogUtils.showQuietly(dialog)) {
						// Copies the current auto-classify flag into a separate preference as 1 or
						// 0 before the restore overwrites the launcher state.
						boolean allAppsUsedFolderAutoClassify = FolderAutoClassifyPrefs.allAppsUsedFolderAutoClassify.getValue(getApplicationContext());
						FolderAutoClassifyPrefs.restoreFolderAutoClassifyChanged.setValue(getApplicationContext(), allAppsUsedFolderAutoClassify ? 1 : 0);
						
						BackupFileRestorer backupFileRestorer = new BackupFileRestorer(BackupSettings.this);
						
						backupFileRestorer.setOnRestoreCompleteListener(new BackupFileRestorer.OnRestoreCompleteListener() {							
							@Override
							public void onRestoreFailed(Throwable exception) {
							    if (LauncherApplication.DEBUGGABLE && exception != null) {
		                            Log.w("LauncherApplication", "BackupFileMaker backup error", exception);
		                            LauncherApplication.getInstance().reportErrorWithMessage("BackupFileMaker backup error", exception);
		                        }
								DialogUtils.dismissQuietly(dialog);
								
								int errorMessageResourceId = 0;
								
								// The message is chosen in order: an invalid file first, then an
								// IOException while storage is unmounted, then the general restore
								// failure.
								if (exception instanceof InvalidBackupFileException) {
									errorMessageResourceId = ResourceIds.StringIds.error_msg_invalid_backup_file;
								} else if (exception instanceof IOException && !LauncherApplication.isExternalStorageMounted()) {
									errorMessageResourceId = ResourceIds.StringIds.error_msg_external_storage_not_available;
								} else {
									errorMessageResourceId = ResourceIds.StringIds.backup_restore_failed;
								}
								
								if (errorMessageResourceId != 0) {
									LauncherUtils.showShortToast(getApplicationContext(), errorMessageResourceId);
								}
								// The app restarts after a failed restore too, so the launcher
								// reloads whatever state is now on disk.
								restartLauncherDelayed();
							}
							
							@Override
							public void onRestoreComplete() {
								DialogUtils.dismissQuietly(dialog);
								// The toast starts with the restored backup's own timestamp, in
								// the default date-time format, followed by the completion text.
								String restoreDate = SimpleDateFormat.getDateTimeInstance().format(backupDescription.getTimeStamp());
								restoreDate += getString(ResourceIds.StringIds.backup_restore_complete);
								LauncherUtils.showShortToast(getApplicationContext(), restoreDate);
								
								// Clears all app widget hosts and the app matching cache before
								// the restart, so the restored layout is loaded fresh.
								AppWidgetHost.deleteAllHosts();
			                    LauncherApplication.getInstance().getAppMatchingResultDao().clear();
			                    
								restartLauncherDelayed();
							}
						});

                        // Called with null before the restore begins.
                        PullNotificationSettings.getInstance().handleShareResult(null);

						backupFileRestorer.restoreBackup(backupFilePath);
					}
				}
						
			}
		});
		builder.setNegativeButton(ResourceIds.StringIds.cancel, null);
		DialogUtils.showQuietly(builder.create());
	}

	/**
	 * Posts restartApp on the main handler 500 ms later, after the toast has been queued.
	 */
	private void restartLauncherDelayed() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LauncherApplication.getInstance().restartApp();
			}
		}, 500);
	}
	
	/**
	 * Deletes the file of each checked position and drops those entries from the adapter, then
	 * re-reads the folder. A checked count larger than the item count throws
	 * IllegalStateException. With an empty list only the selection is cleared.
	 */
	private void deleteSelectedBackups() {
		int dataSize = backupAdapter.getCount();
		SparseBooleanArray selectedPositions = backupListView.getCheckedItemPositions();
		int checkedCount = backupListView.getCheckedItemCount();
		if (checkedCount > dataSize) {
			throw new IllegalStateException("checked item counts do not match. checkedCount: " + checkedCount + ", dataSize: " + dataSize);
		}
		
		if (dataSize > 0) {
			ArrayList<Object> deleteItems = new ArrayList<Object>();
			for (int i = 0; i < dataSize; ++i) {
				if (selectedPositions.get(i)) {
					BackupEntry entry = backupAdapter.getEntry(i);
					File file = new File(entry.path);
					// The result of delete is not checked; the reload that follows shows what is
					// left on disk.
					file.delete();
					
					deleteItems.add(backupAdapter.getEntry(i));
				}
			}
			backupAdapter.removeEntries(deleteItems);
            backupAdapter.loadBackupList();
		}
		
		clearSelection();
		updateSelectionUi();
	}
	
	
	private void clearSelection() {
		backupListView.clearChoices();
		checkAllBox.setChecked(false);
	}
	
	
	
	/**
	 * One row of the list: path, size in bytes from File.length, the parsed description, and an
	 * optional thumbnail that is null when no screenshot could be decoded.
	 */
	static class BackupEntry implements Comparable{
		final String path;
		final long size;
		final BackupDescription description;
		final Bitmap thumbnail;
		
		@Override
		public int compareTo(Object another) {
		    // Collections.sort in loadBackupList uses this ordering.
		    return compareTimeStamp((BackupEntry)another);
		}
		
		BackupEntry(String path, long size, BackupDescription description, Bitmap thumbnail) {
			this.path = path;
			this.size = size;
			this.description = description;
			this.thumbnail = thumbnail;
		}
		
		// Newest backups sort first
		public int compareTimeStamp(BackupEntry an) {
			// With a = 100 and b = 200 it returns 1, so this older entry sorts after the other
			// one; equal timestamps compare as 0.
			long a = this.description.getTimeStamp();
			long b = an.description.getTimeStamp();
			return (this == an || a == b) ? 0 : ((a < b) ? 1 : -1);
		}
	}
	
	class BackupListAdapter extends BaseAdapter {
		/**
		 * Read and replaced only on the UI thread; the background loader builds its own list and
		 * hands it over in a posted runnable.
		 */
		private final ArrayList<BackupEntry> entries = new ArrayList<BackupSettings.BackupEntry>();;
		/**
		 * Added to for each entry on every load and lowered by removeEntries.
		 */
		private long totalSize;
		
		@Override
		public int getCount() {
			return entries.size();
		}
		
		@Override
		public Object getItem(int position) {
			return getEntry(position);
		}
		public BackupEntry getEntry(int position) {
			// Returns null for a position past the end instead of throwing.
			return entries.size() <= position ? null : entries.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public BackupListAdapter(Activity activity) {
			loadBackupList();
		}
		
		public void removeEntries(List<Object> entries) {
			for (Object entry : entries) {
				this.entries.remove(entry);
				// Entries are matched by identity, since BackupEntry does not override equals, so
				// only objects taken from this adapter are removed.
				this.totalSize -= ((BackupEntry) entry).size;
			}
		}
		
		/**
		 * Empties the list and shows the spinner at once, then reads every file on a background
		 * thread. Files that cannot be read are skipped, the rest are sorted newest first, and the
		 * results are posted back to be swapped in on the UI thread.
		 */
		private void loadBackupList() {
			entries.clear();
			notifyDataSetChanged();
			showLoading();
			AsyncTaskExecutor.execute(new Runnable() {
				
				@Override
				public void run() {
					BackupListBuilder backupListBuilder = new BackupListBuilder(BackupSettings.this);
					List<String> backupFileList = backupListBuilder.getBackupFiles();
					final ArrayList<BackupEntry> loaded = new ArrayList<BackupEntry>();
					for (String path : backupFileList) {
						BackupEntry entry = readBackupEntry(path);
						if (entry != null)
							loaded.add(entry);
					}
					Collections.sort(loaded);
					
					// Adapter data and views must only be changed on the UI thread, so the results
					// are handed over through the handler.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							entries.clear();
							entries.addAll(loaded);
							for (BackupEntry e : loaded) {
								totalSize += e.size;
							}
							BackupListAdapter.super.notifyDataSetChanged();
							hideLoading();
						}
					});
				}
			});
		}

		/**
		 * Returns null when the file is missing or its description cannot be read, and the caller
		 * then leaves the file out. A screenshot that fails to decode is caught on its own, so the
		 * entry is still listed with the default icon.
		 */
		private BackupEntry readBackupEntry(String path) {
			BackupEntry result = null;
			File file = new File(path);
			if (file.exists()) {
				try {
					BackupFile backupFile = new BackupFile(file);
					BackupDescription backupDescription = backupFile.getBackupDescription();
					Bitmap thumbnail = null;
					
					try {
						String screenshotFilename = null;
						List<String> screenshotFilenames = backupDescription.getScreenshotFilenames();
						// Only the first listed screenshot is used as the thumbnail.
						if (screenshotFilenames != null && screenshotFilenames.size() > 0) {
							screenshotFilename = screenshotFilenames.get(0);
						}
						
						if (screenshotFilename != null) {
							InputStream inputStream = backupFile.getInputStream(screenshotFilename);
							Bitmap decoded = BitmapFactory.decodeStream(inputStream);
							inputStream.close();
							
							thumbnail = BitmapUtils.scaleBitmap(decoded, 0, 16384);
						}
					}
					catch (Exception e) {
					}
					
					backupFile.close();
					result = new BackupEntry(path, file.length(), backupDescription, thumbnail);
				}
				catch (Exception e) {
				}
			}
			
			return result;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final BackupListItemLayout backupListItemLayout;

			// Rows are recycled, so every field below is set again on each bind, including the
			// checkbox listener, which captures this call's position.
			if (convertView == null) {
				backupListItemLayout = (BackupListItemLayout)layoutInflater.inflate(ResourceIds.Layout.backup_list_item, parent, false);
			}
			else {
				backupListItemLayout = (BackupListItemLayout)convertView;
			}
			final ListView listView = (ListView) parent;
			final BackupEntry entry = getEntry(position);
			if (entry.thumbnail != null) {
				backupListItemLayout.setThumbnail(entry.thumbnail);
			}
			else {
				// Used when the backup had no thumbnail that could be decoded.
				backupListItemLayout.setThumbnail(ResourceIds.Drawable2.ic_launcher);
			}
			
			// The row title is the backup's stored timestamp, not its file name.
			backupListItemLayout.setFileName(SimpleDateFormat.getDateTimeInstance().format(entry.description.getTimeStamp()));
			backupListItemLayout.setFileSize(Formatter.formatFileSize(BackupSettings.this, entry.size));
			
			if (mode == Mode.NORMAL) {
				backupListItemLayout.getCheckBox().setVisibility(View.INVISIBLE);
			}
			else {
				backupListItemLayout.getCheckBox().setVisibility(View.VISIBLE);
				backupListItemLayout.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Mirrors the checkbox into the list's checked state, which calls the
						// check listener and updateSelectionUi.
						listView.setItemChecked(position, isChecked);
					}
				});
			}

			BackupListItemLayout row = backupListItemLayout;
			backupListItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In delete mode a tap on the row toggles its check; in normal mode it starts
                    // the restore confirmation for that entry.
                    if (mode == Mode.DELETE) {
                        listView.setItemChecked(position, !row.isChecked());
                    } else {
                        restoreBackup(entry.path, entry.description);
                    }
                }
			});
			
			return backupListItemLayout;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves delete mode; only in normal mode does it close the activity.
		if (mode == Mode.DELETE)
			setMode(Mode.NORMAL);
		else
			super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Closes the backup progress dialog if it is still open when the activity is destroyed.
		dismissProgress();
		super.onDestroy();
	}
}
