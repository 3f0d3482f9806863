/*
 * Runs the first-run wizard that picks the launcher's starting home layout (a homepack) and
 * applies it. At start it looks up other launchers' workspace providers, retrying once on a system
 * error. It then checks the intent extras, the stored install referrer and the server in sequence.
 * If a homepack id or package is found it goes straight to a preview. Otherwise it fetches the
 * country default list and lets the user pick one, local, import from another launcher or the web
 * catalogue. The fields downloadHomepackId, homepackPackageName, referrer and selectedLauncherInfo
 * carry the choice from the checkers and listeners to the loaders.
 */
package com.quabevik.aqua.launcher.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.homepack.HomepackLoader;
import com.quabevik.aqua.launcher.app.homepack.HomepackPreviewPanel;
import com.quabevik.aqua.launcher.app.homepack.LocalHomepackLoader;
import com.quabevik.aqua.launcher.app.homepack.OtherLauncherHomepackLoader;
import com.quabevik.aqua.launcher.app.homepack.ServiceHomepackLoader;
import com.quabevik.aqua.launcher.app.homepack.works.MergeModelsOnlyWork;
import com.quabevik.aqua.launcher.app.homepack.works.MergeModelsWork;
import com.quabevik.aqua.launcher.app.otherlauncher.OtherLauncherProviderGetter;
import com.quabevik.aqua.launcher.app.otherlauncher.OtherLauncherSelectView;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.app.view.DesktopMultiPanelBgView;
import com.quabevik.aqua.launcher.app.view.HomepackSelectView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.referrer.ReferrerParser;
import com.quabevik.aqua.launcher.referrer.ReferrerSender;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomepackInstallWizardActivity extends ActivityResultTemplateActivity {
	
	/**
	 * Keys under which the check works store Boolean results in the shared execute context; each
	 * later work reads the key written by the one before it.
	 */
	private static final String KEY_PENDING_HOMEPACK_CHECK_RESULT = "key_pending_homepack_check_result";
	private static final String KEY_REFERRER_CHECK_RESULT = "key_referrer_check_result";
	private static final String KEY_HOMEPACK_ID_VALIDATION_CHECK_RESULT = "key_referrer_check_result";

	private HomepackSelectView homepackSelectView;
	private OtherLauncherSelectView otherLauncherSelectView;
	/**
	 * Last list from the provider lookup, or null when it failed; a non-empty list is what makes
	 * the homepack list offer the import option.
	 */
	private List<OtherLauncherSelectView.LauncherInfo> restoreOtherLauncherInfoList;
	private BuzzProgressDialog progressDialog;
	private HomepackPreviewPanel previewPanel;
	private WorkspaceView workspaceView;
	private FrameLayout wizardStackView;
	private View statusBarSpace;
	/**
	 * Stops a second confirmation dialog from being stacked; it is set when the dialog opens and
	 * reset only when that dialog is cancelled.
	 */
	private boolean isApplyingDefaultHomepack;
	
	/**
	 * Server id of the chosen homepack. Null routes showPanelPreview to the local or
	 * other-launcher loader instead of the service loader.
	 */
	private String downloadHomepackId;
	private OtherLauncherSelectView.LauncherInfo selectedLauncherInfo;
	/**
	 * When set, the preview loads locally from this installed package's context, even if an id is
	 * also set.
	 */
	private String homepackPackageName;
	/**
	 * Raw install referrer string. When it is still non-null at merge completion it is sent back,
	 * and downloadHomepackId is kept instead of being replaced by the loader's id.
	 */
	private String referrer;
	
	/**
	 * FLAG_FORCE_NOT_FULLSCREEN overrides the FLAG_FULLSCREEN added in setupViews, so the status
	 * bar shows while the layout still draws under it.
	 */
	private void showStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homepack_install_wizard);
		
		setupViews();
		// Initialize the icon manager up front
		LauncherApplication.getInstance().getIconManager();

		// Runs after setupViews because the loading callbacks add views to wizardStackView.
		init();
	}
	
	private void setupViews() {
		// The layout is drawn from the top edge. statusBarSpace, sized below, keeps the wizard
		// content clear of the status bar.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	workspaceView = (WorkspaceView)findViewById(R.id.workspace);

    	DesktopMultiPanelBgView bgView = (DesktopMultiPanelBgView)findViewById(R.id.desktop_multi_panel_bg);
		workspaceView.setMultiPanelBgView(bgView);
		
		wizardStackView = (FrameLayout)findViewById(R.id.wizard_stack);
		
		statusBarSpace = findViewById(R.id.status_bar_space);
		// The spacer is given exactly the status bar's height. Its visibility is later toggled by
		// the preview's display options.
		ViewGroup.LayoutParams lp = statusBarSpace.getLayoutParams();
		lp.height = LauncherApplication.getInstance().getStatusBarHeight();
		statusBarSpace.setLayoutParams(lp);
		showStatusBar();
	}
	
	private void init() {
		showProgressDialog();
		// A retry count of 0 allows one retry. true makes the pending-homepack checks run once the
		// provider lookup ends.
		getImportOtherLauncher(true, 0);
	}
	
	/**
	 * Either outcome of the lookup continues to checkPendingHomepack when willNextWorkLoad is
	 * true. Trace: call with 0, system error, call with 1, system error again, 1 < 1 is false, so
	 * it proceeds without the import list.
	 */
	private void getImportOtherLauncher(final boolean willNextWorkLoad, final int retryCount) {
		OtherLauncherProviderGetter getter = new OtherLauncherProviderGetter(this, new OtherLauncherProviderGetter.Listener() {
			@Override
			public void onLoadingFailed(boolean isSystemError) {
				// Drops any earlier list view, so a failed reload does not leave stale launchers
				// on screen.
				if (otherLauncherSelectView != null) {
			        wizardStackView.removeView(otherLauncherSelectView);
			        otherLauncherSelectView = null;
		        }
				
				if (isSystemError && retryCount < 1) {
					getImportOtherLauncher(willNextWorkLoad, (retryCount + 1));
				} else {
					if (willNextWorkLoad) {
				        checkPendingHomepack();
					}
				}
			}
			
			@Override
			public void onLoadingCompleted(List<OtherLauncherSelectView.LauncherInfo> launcherInfoList) {
				// The view is added hidden before the checks start, so it is ready if the user
				// later picks import.
				addOtherLauncherView(launcherInfoList);
				
				if (willNextWorkLoad) {
			        checkPendingHomepack();
				}
			}
		});
		getter.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
	}

	/**
	 * The three works run in order, each reading the Boolean the previous one stored. The final
	 * decision reads KEY_REFERRER_CHECK_RESULT, which HomepackIdValidationChecker writes last.
	 * True goes straight to the preview; false fetches the default homepack list.
	 */
	private void checkPendingHomepack() {
		SequentialWorkExecuter executer = new SequentialWorkExecuter();

		executer.queueWork(new PendingHomepackChecker());
		executer.queueWork(new ReferrerChecker());
		executer.queueWork(new HomepackIdValidationChecker());
		
		executer.setWorkExecuterListener(new SequentialWorkExecuter.WorkExecuterListener() {
			@Override
			public void onComplete(SequentialWorkExecuter.ExecuteContext executeContext) {
				if ((Boolean) executeContext.getPreviousWorkResult(KEY_REFERRER_CHECK_RESULT)) {
					hideProgressDialog();
					showPanelPreview();
				} else {
					getHomepackList();
				}
			}

			@Override
			public void onCancel(Throwable cancelCause) {
		        // A cancelled check only hides the spinner; no select view is built in that case.
		        hideProgressDialog();
			}
		});
		
		executer.startWorks();
	}
	
	private void getHomepackList() {
		// Runs on the network executor. Its onPostExecute hides the spinner and builds the list
		// even when the fetch failed and returned null.
		new DefaultHomepackFinder().executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
	}

	private void addOtherLauncherView(List<OtherLauncherSelectView.LauncherInfo> launcherInfoList) {
		// A null list only clears the stored list; any existing view is left in place.
		restoreOtherLauncherInfoList = launcherInfoList;
		
		if (restoreOtherLauncherInfoList != null) {
	        if (otherLauncherSelectView != null) {
	        	wizardStackView.removeView(otherLauncherSelectView);
	        	otherLauncherSelectView = null;
	        }
	        
	        otherLauncherSelectView = new OtherLauncherSelectView(HomepackInstallWizardActivity.this);
	        otherLauncherSelectView.setList(launcherInfoList);
	        otherLauncherSelectView.setDescriptionVisible(View.GONE);
	        otherLauncherSelectView.setOnLauncherInfoClickListener(new OtherLauncherSelectView.OnLauncherInfoClickListener() {
				@Override
				public void onLauncherInfoClick(OtherLauncherSelectView.LauncherInfo launcherInfo) {
					selectedLauncherInfo = launcherInfo;
					showPanelPreview();
				}
			});
	        // Added hidden at index 0, under the other children of the frame, and shown only by
	        // showOtherLauncherSelectView.
	        otherLauncherSelectView.setVisibility(View.GONE);
	        
	        wizardStackView.addView(otherLauncherSelectView, 0);
		}
	}

	private void addHomepackSelectView(List<CountryDefaultHomepackResponse> result) {
		// Import is offered only for a non-empty list. A null result from a failed fetch is passed
		// on as is.
		boolean isImportOther = restoreOtherLauncherInfoList != null && restoreOtherLauncherInfoList.size() > 0;
        // Replaces any earlier list, so a repeated fetch never shows two select views.
        if (homepackSelectView != null) {
        	wizardStackView.removeView(homepackSelectView);
        	homepackSelectView = null;
        }
        
        homepackSelectView = new HomepackSelectView(HomepackInstallWizardActivity.this);
        homepackSelectView.setList(result, isImportOther);
        homepackSelectView.setOnHomepackSelectedListener(new HomepackSelectView.OnHomepackSelectedListener() {
			@Override
			public void onHomepackSelected(String homepackId) {
				// A null id is ignored and leaves the current state unchanged.
				if (homepackId != null) {
					downloadHomepackId = homepackId;
					
					showPanelPreview();
				}
			}

			@Override
			public void onLocalHomepackSelected() {
				// Clearing the id makes showPanelPreview take the local loader path.
				downloadHomepackId = null;
				showPanelPreview();
			}

			@Override
			public void onImportOtherSelected() {
				downloadHomepackId = null;
				showOtherLauncherSelectView();
			}

			@Override
			public void onHomepackBuzzSelected() {
				// A returning intent with a homepackId extra is handled in onNewIntent.
				HomepackbuzzActivity.Helper.startHomepackbuzz(HomepackInstallWizardActivity.this);
			}
		});
        
        if (otherLauncherSelectView != null) {
        	otherLauncherSelectView.setVisibility(View.INVISIBLE);
        }
        wizardStackView.addView(homepackSelectView);
	}
	
	private void showOtherLauncherSelectView() {
		if (homepackSelectView != null) {
			homepackSelectView.setVisibility(View.GONE);
        }
        
		if (otherLauncherSelectView != null) {
			otherLauncherSelectView.setVisibility(View.VISIBLE);
        }
	}
	
	private void showHomepackSelectView() {
		if (homepackSelectView != null) {
			homepackSelectView.setVisibility(View.VISIBLE);
        }
        
		if (otherLauncherSelectView != null) {
			otherLauncherSelectView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Builds fresh empty desktop and dock models for the preview and wires a display-options
	 * observer to the status bar spacer. The service loader is used only when an id is set and no
	 * package name is. For example, a referrer giving both an id and a package name loads locally
	 * from that package.
	 */
	private void showPanelPreview() {
		showProgressDialog();

		Desktop desktop = new Desktop();
		Dock dock = new Dock();
		
		Workspace workspace = new Workspace(desktop, dock);

		final WorkspaceDisplayOptions displayOption = new WorkspaceDisplayOptions();
		// Change type 1: status bar visibility
		displayOption.addObserver(1, new WorkspaceDisplayOptions.WODObserver() {
			@Override
			public void update(int changeType) {
				// changeType is a bit mask; bit 1 marks a status bar visibility change.
				if ((changeType & 1) == 1) {
					updateStatusBarSpace(displayOption);
				}
			}
		});

        workspaceView.setDisplayOptions(displayOption);
		
		// The empty models are attached as view tags. The loaded workspace later replaces the
		// workspace tag.
		workspaceView.setTag(workspace);
		workspaceView.getDesktopView().setTag(desktop);
		workspaceView.getDockView().setTag(dock);
		
		if (downloadHomepackId != null && homepackPackageName == null) {
			loadHomepackFromService(selectedLauncherInfo);
		} else {
			loadHomepackFromLocal(selectedLauncherInfo);
		}
	}
	
	private void hidePanelPreview() {
		if (previewPanel != null) {
			DialogUtils.safeDismiss(previewPanel);
		}
	}
	
	private void showProgressDialog() {
		// Dismisses the old dialog first, so the field never loses track of a showing dialog. The
		// new one can't be cancelled by the user.
		hideProgressDialog();
		
		progressDialog = new BuzzProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading_msg));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void hideProgressDialog() {
		if (progressDialog != null) {
			DialogUtils.safeDismiss(progressDialog);
		}
	}
	
	private void updateStatusBarSpace(WorkspaceDisplayOptions workspaceDisplayOptions) {
		statusBarSpace.setVisibility(workspaceDisplayOptions.isStatusbarShown() ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Returns from the other-launcher list first. Cancelling a showing preview fires its
		// cancel listener, which resets the selection.
		if (otherLauncherSelectView != null && otherLauncherSelectView.getVisibility() == View.VISIBLE) {
			showHomepackSelectView();
		}
		
		if (previewPanel != null && previewPanel.isShowing()) {
			previewPanel.cancel();
		}
		
		// A homepackId extra previews that homepack. Without it, the user is offered the default
		// local homepack, unless one is already being applied or the launcher is initialised.
		String homepackId = intent.getStringExtra("homepackId");
		if (homepackId != null) {
			downloadHomepackId = homepackId;
			showPanelPreview();
		} else {
			applyDefaultHomepackIfNeeded();
		}
	}

	@Override
	public void onBackPressed() {
		showHomepackSelectView();
	}

	@Override
	public void finish() {
		super.finish();
		
		LauncherApplication.getInstance().showLauncher();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses owned dialogs before the window is torn down, to avoid a leaked-window error.
		hideProgressDialog();
		hidePanelPreview();
		
		super.onDestroy();
	}
	
	/**
	 * Loads the homepack through the given loader and shows it in a preview panel wired for merge
	 * and cancel. A user cancel anywhere returns to the list. Other failures go to
	 * onLoadHomepackWithLauncherModelsFailed, flagged true for local or other-launcher loaders and
	 * false for the service loader, which makes it retry locally.
	 */
	private void loadHompackWithOtherLauncherModels(final Context context, final HomepackLoader homepackLoader, final Workspace otherLauncherWorkspace) {
		final boolean isLocalHomepack = homepackLoader instanceof LocalHomepackLoader;
		final boolean isOtherHomepack = homepackLoader instanceof OtherLauncherHomepackLoader;
		
		homepackLoader.loadHomepack(new SequentialWorkExecuter.WorkExecuterListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onComplete(SequentialWorkExecuter.ExecuteContext executeContext) {
				hideProgressDialog();
				
				// Results are read by the string keys the loader's works stored; a key the loader
				// did not set yields whatever getPreviousWorkResult returns for it.
				Workspace workspace = (Workspace) executeContext.getPreviousWorkResult("workspace");
				Set<String> systemAppPackageNames = (Set<String>) executeContext.getPreviousWorkResult("system_app_package_names");
				List<FakePackageData> newFakePackageDatas = (List<FakePackageData>) executeContext.getPreviousWorkResult("new_fake_package_data");
				Map<AbsItem, String> myicons = (Map<AbsItem, String>) executeContext.getPreviousWorkResult("myicons");
				Bitmap wallpaperBitmap = (Bitmap) executeContext.getPreviousWorkResult("wallpaper_bitmap");
				WorkspaceDisplayOptions workspaceDisplayOptions = (WorkspaceDisplayOptions) executeContext.getPreviousWorkResult("workspace_display_options");
				List<Bitmap> screenshotList = isLocalHomepack || isOtherHomepack ? 
						(List<Bitmap>) executeContext.getPreviousWorkResult("screenshot_bitmaps")
						: (List<Bitmap>) executeContext.getPreviousWorkResult("screenshot_bitmaps");
				
				HomepackInstallWizardActivity.this.previewPanel = new HomepackPreviewPanel(context);
				// Puts the loaded workspace on the view that the preview uses as its origin.
				workspaceView.setTag(workspace);
				previewPanel.setOriginWorkspaceView(workspaceView);
				previewPanel.setDefaultHomepackParams(null, systemAppPackageNames, newFakePackageDatas, myicons, wallpaperBitmap, workspaceDisplayOptions, screenshotList, homepackLoader.getHomepackId());
				previewPanel.setStateChangeButtonTitles(R.string.buzz_launcher_setting, R.string.another_home_setting);
				
				Drawable icon = null;
				// The icon of the chosen other launcher's provider is shown on the second button;
				// it stays null when no launcher is selected.
				if (selectedLauncherInfo != null) {
					ProviderInfo pi = selectedLauncherInfo.getProviderInfo();
					if (pi != null) {
						icon = pi.loadIcon(getPackageManager());
					}
				}
				
				previewPanel.setStateChangeButtonIcon(R.drawable.install_wizard_buzz_setting, R.drawable.install_wizard_buzz_setting_pressed, 0, 0);
				previewPanel.setStateChangeButtonIcon(null, icon);
				previewPanel.setOnMergeCompleteListener(new HomepackPreviewPanel.OnMergeCompleteListener() {
					
					@Override
					public void onFailed(Throwable t) {
						boolean isUserCanceledException = ExceptionHandler.isUserCanceledException(t);
						if (isUserCanceledException) {
							cancelPreview();
						} else {
			                // Logging and reporting happen only in debug builds.
			                if (LauncherApplication.DEBUG && t != null) {
		                		String msg = "loadHompackWithOtherLauncherModels() error, loader : " + homepackLoader;
		                		Log.w("LauncherApplication", msg, t);
		                		ExceptionHandler.reportException(msg, t);
			                }
			                
			                // A null cause that is not a user cancel leads to no fallback, and the
			                // preview is left as is.
			                if (t != null) {
								onLoadHomepackWithLauncherModelsFailed(context, otherLauncherWorkspace, (isLocalHomepack | isOtherHomepack));
							}
						}
					}
					
					@Override
					public void onComplete() {
						hideProgressDialog();
						
						// With a referrer, the referrer is reported and the id derived from it is
						// kept. Otherwise the loader's id is used, which may be null for local
						// loads. The id is then persisted before the wizard closes.
						if (referrer != null) {
							ReferrerSender referrerSender = new ReferrerSender(HomepackInstallWizardActivity.this, referrer);
							referrerSender.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
						} else {
							downloadHomepackId = homepackLoader.getHomepackId();
						}
						
						LauncherApplication.getInstance().onDefaultHomepackDownloaded(downloadHomepackId, homepackPackageName);
						
						saveDownloadHomepackId();
						finish();
					}
				});
				previewPanel.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelPreview();
					}
				});
				DialogUtils.safeShow(previewPanel);
			}

			// Dismisses the preview and clears selectedLauncherInfo, so the next preview does not
			// import the other launcher again. It then goes back to the homepack list.
			private void cancelPreview() {
				if (previewPanel != null && previewPanel.isShowing()) {
					DialogUtils.safeDismiss(previewPanel);
					previewPanel = null;
				}

				hideProgressDialog();
				
				selectedLauncherInfo = null;
				
				if (otherLauncherSelectView != null && otherLauncherSelectView.getVisibility() == View.VISIBLE) {
					showHomepackSelectView();
				}
			}

			@Override
			public void onCancel(Throwable cancelCause) {
                // Called when the loader's works are cancelled, before any preview panel exists.
                if (cancelCause != null) {
                    cancelCause.printStackTrace();
                }
                
				boolean isUserCanceledException = ExceptionHandler.isUserCanceledException(cancelCause);
				if (isUserCanceledException) {
					cancelPreview();
				} else {
					onLoadHomepackWithLauncherModelsFailed(context, otherLauncherWorkspace, (isLocalHomepack | isOtherHomepack));
				}
			}
		});
	}

	/**
	 * When a local or other-launcher load fails the wizard gives up. It shows a toast and saves
	 * the imported launcher's models as they are, or a fallback desktop if none were imported,
	 * then finishes. When a service load fails it retries with the local or other-launcher loader
	 * and the same imported workspace.
	 */
	private void onLoadHomepackWithLauncherModelsFailed(Context context, Workspace otherLauncherWorkspace, boolean isLocalLoadHomepack) {
		if (isLocalLoadHomepack) {
			LauncherUtils.showToastShort(context, R.string.error_msg_defaulthomepack_load_failed_unknown);
			
			if (otherLauncherWorkspace != null) {
				final ItemDao itemDao = LauncherApplication.getInstance().getItemDao();

				final Desktop desktop = otherLauncherWorkspace.getDesktop();
				final Dock dock = otherLauncherWorkspace.getDock();
				
				// Every item under the desktop and then the dock is saved before the two
				// containers themselves.
				ModelTreeUtil.traverse(desktop, new ModelTreeUtil.OnTraverseListener() {
					@Override
					public void onTravel(ModelTreeUtil.TraverseContext traverseContext, AbsItem item) {
						itemDao.save(item);
					}
				});
				
				ModelTreeUtil.traverse(dock, new ModelTreeUtil.OnTraverseListener() {
					@Override
					public void onTravel(ModelTreeUtil.TraverseContext traverseContext, AbsItem item) {
						itemDao.save(item);
					}
				});
				
				itemDao.save(desktop);
				itemDao.save(dock);
				
			} else {
				setupFallbackDesktop();
			}
			
			finish();
		} else {
			loadHomepackFromLocalOrOther(context, otherLauncherWorkspace);
		}
	}

	/**
	 * The store runs on a background network task. The id must parse as a decimal for
	 * Long.valueOf.
	 */
	private void saveDownloadHomepackId() {
		if (downloadHomepackId != null) {
	    	AsyncTaskExecutor.execute(AsyncTaskExecutor.TaskType.Network, new Runnable() {
				@Override
				public void run() {
					LauncherApplication.getInstance().getDownloadHomepackIdDao().add(Long.valueOf(downloadHomepackId));
				}
			});
		}
	}
	
	private void loadHomepackFromLocalOrOther(final Context context, final Workspace otherLauncherWorkspace) {
		Context localContext = context;
		// If the package is not found, the caller's context is kept and the load goes on without
		// an error.
		if (homepackPackageName !=null) {
			try {
				localContext = context.createPackageContext(homepackPackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {}
		}
		
		HomepackLoader homepackLoader;
		// With no imported workspace the local loader is used. Otherwise the homepack is built
		// from the other launcher's workspace.
		if (otherLauncherWorkspace == null) {
			homepackLoader = new LocalHomepackLoader(context, localContext);
		} else {
			homepackLoader = new OtherLauncherHomepackLoader(context, otherLauncherWorkspace);
		}
		
		loadHompackWithOtherLauncherModels(context, homepackLoader, otherLauncherWorkspace);
	}

	/**
	 * With a chosen launcher, that launcher's workspace is imported in the background before
	 * loading. An import failure shows a toast and hides the spinner, leaving the wizard where it
	 * was.
	 */
	private void loadHomepackFromLocal(OtherLauncherSelectView.LauncherInfo launcherInfo) {
		AvailableLauncherWorkspaceImporter.LauncherKind launcherKind = null;
		if (launcherInfo != null) {
			launcherKind = launcherInfo.getLauncherKind();
		}
		
		if (launcherKind != null) {
			final String authority = launcherKind.getAuthority();
			final HomepackInstallWizardActivity activity = this;
			AvailableLauncherWorkspaceImporter importer = new AvailableLauncherWorkspaceImporter(this, launcherKind, new AvailableLauncherWorkspaceImporter.Listener() {
				@Override
				public void onCompleted(Workspace workspace) {
					loadHomepackFromLocalOrOther(activity, workspace);
				}
				@Override
				public void onImportFailed(Throwable t) {
					onFailedLoadOtherLauncherModels(t, authority);
				}
			});
			
			importer.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
		} else {
			loadHomepackFromLocalOrOther(this, null);
		}
	}
	
	private void onFailedLoadOtherLauncherModels(Throwable t, String authority) {
        if (LauncherApplication.DEBUG && t != null) {
    		String msg = "loadHomepackFromLocal() error, authority : " + authority;
    		Log.w("LauncherApplication", msg, t);
            LauncherApplication.getInstance().sendErrorReport(msg, t);
        }
        
		LauncherUtils.showToastShort(this, R.string.other_launcher_workspace_import_failed);
        hideProgressDialog();
	}

	private void loadHomepackFromService(OtherLauncherSelectView.LauncherInfo launcherInfo) {
		AvailableLauncherWorkspaceImporter.LauncherKind launcherKind = null;
		if (launcherInfo != null) {
			launcherKind = launcherInfo.getLauncherKind();
		}
		
		final List<Bitmap> screenshotBitmaps;
		// Screenshots come from the homepack picked in the list. They are null when the preview
		// was reached without a select view, such as from a referrer.
		if (homepackSelectView != null) {
			screenshotBitmaps = homepackSelectView.getSelectedHomepackScreenshots();
		} else {
			screenshotBitmaps = null;
		}

		// The imported workspace is passed along so a failed service load can fall back to it.
		if (launcherKind != null) {
			final String authority = launcherKind.getAuthority();
			final HomepackInstallWizardActivity activity = this;
			AvailableLauncherWorkspaceImporter importer = new AvailableLauncherWorkspaceImporter(this, launcherKind, new AvailableLauncherWorkspaceImporter.Listener() {
				@Override
				public void onCompleted(Workspace workspace) {
					loadHompackWithOtherLauncherModels(activity, new ServiceHomepackLoader(activity, downloadHomepackId, screenshotBitmaps), workspace);
				}
				@Override
				public void onImportFailed(Throwable t) {
					onFailedLoadOtherLauncherModels(t, authority);
				}
			});
			
			importer.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
		} else {
			loadHompackWithOtherLauncherModels(this, new ServiceHomepackLoader(this, downloadHomepackId, screenshotBitmaps), null);
		}
	}
	
	/**
	 * Saves a minimal layout when nothing could be loaded. It stores an empty desktop and dock,
	 * five panels sized from the desktop grid prefs, and an app drawer shortcut in the dock.
	 * Containers are saved before their children here.
	 */
	private void setupFallbackDesktop() {
		ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
		
		Workspace workspace = new Workspace(new Desktop(), new Dock());
		
		Desktop desktop = workspace.getDesktop();
		Dock dock = workspace.getDock();
		
		itemDao.save(desktop);
		itemDao.save(dock);
		
		Panel panel;
		
		for (int i = 0; i < 5; i++) {
			panel = new Panel();
			panel.setGridSize(HomePrefs.DESKTOP_GRID_NUM_X_CELLS.getValue(this).intValue(), 
					HomePrefs.DESKTOP_GRID_NUM_Y_CELLS.getValue(this).intValue());
			
			desktop.addChild(panel);
			itemDao.save(panel);
		}
		
		ShortcutItem appDrawerShortcut = new ShortcutItem();
		
		appDrawerShortcut.setOriginalTitle("Apps");
		// The shortcut sits in the first dock cell, with its cell rect set to (0, 0, 1, 1).
		appDrawerShortcut.getCellRect().set(0, 0, 1, 1);
		appDrawerShortcut.setOriginalIcon(new Icon.ResourceIcon(this, R.drawable.ic_action_app_drawer));
		appDrawerShortcut.setOriginalIntent(new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER")
			.addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND"));
		
		dock.addChild(appDrawerShortcut);
		itemDao.save(appDrawerShortcut);
	}
	
	private void applyDefaultHomepackIfNeeded() {
		// Does nothing while a dialog is already up or once the launcher has been initialised.
		if (isApplyingDefaultHomepack || LauncherUtils.isInitiallizedLauncher()) {
			return;
		}
		
		isApplyingDefaultHomepack = true;
		final Dialog dialog;
		SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(this);
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// A local dialog, separate from the progressDialog field, so
					// hideProgressDialog does not dismiss it.
					final BuzzProgressDialog progressDialog = new BuzzProgressDialog(HomepackInstallWizardActivity.this);
					progressDialog.setMessage(getString(R.string.homepack_import_applying));
					progressDialog.setCancelable(false);
					progressDialog.show();

					// The default local homepack is loaded with a null second context, without any
					// package-specific context.
					HomepackLoader homepackLoader = new LocalHomepackLoader(HomepackInstallWizardActivity.this, null);
					
					homepackLoader.loadHomepack(new SequentialWorkExecuter.WorkExecuterListener() {
						@Override
						@SuppressWarnings("unchecked")
						public void onComplete(SequentialWorkExecuter.ExecuteContext executeContext) {
							Workspace workspace = (Workspace) executeContext.getPreviousWorkResult("workspace");
							Set<String> systemAppPackageNames = (Set<String>) executeContext.getPreviousWorkResult("system_app_package_names");
							List<FakePackageData> newFakePackageDatas = (List<FakePackageData>) executeContext.getPreviousWorkResult("new_fake_package_data");
							Map<AbsItem, String> myicons = (Map<AbsItem, String>) executeContext.getPreviousWorkResult("myicons");
							Bitmap wallpaperBitmap = (Bitmap) executeContext.getPreviousWorkResult("wallpaper_bitmap");
							WorkspaceDisplayOptions workspaceDisplayOptions = (WorkspaceDisplayOptions) executeContext.getPreviousWorkResult("workspace_display_options");
							
							MergeModelsWork mergeWork = new MergeModelsOnlyWork(HomepackInstallWizardActivity.this, LauncherApplication.getInstance().getIconManager());

							mergeWork.setNewWallpaper(wallpaperBitmap);
							
							// Items from workspace.getDesktop().children(AbsItem.class) are copied
							// into a list for the merge.
							List<AbsItem> list = new ArrayList<AbsItem>();
							for(AbsItem item : workspace.getDesktop().children(AbsItem.class)) {
								list.add(item);
							}
							
							// The loaded workspace and the wizard's view are passed as both
							// arguments of each pair.
							mergeWork.setWorkspaceViews(workspaceView, workspaceView);
							mergeWork.setWorkspaces(workspace, workspace);
							mergeWork.setMergedItems(list, workspace.getDock());
							// May be null when no id was chosen before this dialog.
							mergeWork.setHomepackId(downloadHomepackId);
							mergeWork.setNewFakePageDatas(newFakePackageDatas);
							mergeWork.setSystemAppPackageNames(systemAppPackageNames);
							mergeWork.setWorkspaceDisplayOptions(workspaceDisplayOptions);

							SequentialWorkExecuter executer = new SequentialWorkExecuter();
							executer.queueWork(mergeWork);
							executer.setWorkExecuterListener(new SequentialWorkExecuter.WorkExecuterListener() {
								
								@Override
								public void onComplete(SequentialWorkExecuter.ExecuteContext executeContext) {
									LauncherUtils.showToastShort(HomepackInstallWizardActivity.this, R.string.homepack_import_complete);
									DialogUtils.safeDismiss(progressDialog);
									
									finish();
								}
								
								@Override
								public void onCancel(Throwable cancelCause) {
									// A failed merge still finishes the wizard, with the fallback
									// desktop saved.
									DialogUtils.safeDismiss(progressDialog);
									setupFallbackDesktop();
									
									finish();
								}
							});
							executer.startWorks();
						}

						@Override
						public void onCancel(Throwable cancelCause) {
							cancelCause.printStackTrace();
							LauncherUtils.showToastShort(HomepackInstallWizardActivity.this, R.string.homepack_import_failed_msg);
							setupFallbackDesktop();
							finish();
						}
					});
				} else {
					// The negative button cancels the dialog, which runs the cancel listener and
					// resets isApplyingDefaultHomepack.
					dialog.cancel();
				}
			}
		};

		sb.setPositiveButton(getString(R.string.ok), onClickListener);
		sb.setNegativeButton(getString(R.string.cancel), onClickListener);
		sb.setMessage(R.string.dialog_msg_apply_recommended_homepack);
		dialog = sb.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				isApplyingDefaultHomepack = false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Either extra present overwrites both fields, even with null, and stores true; otherwise it
	 * stores false.
	 */
	class PendingHomepackChecker implements SequentialWorkExecuter.Work {

		@Override
		public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
			Intent intent = getIntent();
			
			String packageName = intent.getStringExtra("packageName");
			String homepackId = intent.getStringExtra("homepackId");
			
			if (packageName != null || homepackId != null) {
				homepackPackageName = packageName;
				downloadHomepackId = homepackId;
				executeContext.setResult(KEY_PENDING_HOMEPACK_CHECK_RESULT, true);
			} else {
				executeContext.setResult(KEY_PENDING_HOMEPACK_CHECK_RESULT, false);
			}
		}
		
	}
	
	/**
	 * A pending result from the intent is passed through as true. Otherwise it reads the stored
	 * install referrer, taking the id from "homepack" and falling back to "id". For example, a
	 * referrer map holding only id=42 sets downloadHomepackId to "42" and stores true. A referrer
	 * with no id stores false.
	 */
	class ReferrerChecker implements SequentialWorkExecuter.Work {

		@Override
		public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
			boolean previousResult = (Boolean) executeContext.getPreviousWorkResult(KEY_PENDING_HOMEPACK_CHECK_RESULT);
			
			if (previousResult) {
				executeContext.setResult(KEY_REFERRER_CHECK_RESULT, true);
			} else {
				referrer = HomePrefs.InstallReferrerPrefs.INSTALL_REFERRER.getValue(HomepackInstallWizardActivity.this);
				
				if (referrer != null) {
					ReferrerParser rp = new ReferrerParser();
					Map<String, String> referrerMap = rp.getMapFromReferrer(referrer);
					
					downloadHomepackId = referrerMap.get("homepack");
					homepackPackageName = referrerMap.get("homepack_packagename");

					if (downloadHomepackId == null) {
						downloadHomepackId = referrerMap.get("id");
					}
					
					if (downloadHomepackId != null) {
						executeContext.setResult(KEY_REFERRER_CHECK_RESULT, true);
					} else {
						executeContext.setResult(KEY_REFERRER_CHECK_RESULT, false);
					}
				} else {
					executeContext.setResult(KEY_REFERRER_CHECK_RESULT, false);
				}
			}
		}
		
	}
	
	class HomepackIdValidationChecker implements SequentialWorkExecuter.Work {

		@Override
		public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
			// Its verdict is written under KEY_REFERRER_CHECK_RESULT, replacing the earlier result
			// that checkPendingHomepack reads.
			boolean previousresult = (Boolean) executeContext.getPreviousWorkResult(KEY_REFERRER_CHECK_RESULT);

			if (previousresult) {
				// A package name without an id is loaded from that installed package, so it
				// needs no server check.
				if (downloadHomepackId == null && homepackPackageName != null) {
					executeContext.setResult(KEY_REFERRER_CHECK_RESULT, true);
					return;
				}
				// The server is asked only when there is a network and an id. With no network, a
				// false reply or any exception, the code falls through and clears the state.
				if (LauncherApplication.isNetworkAvailable(HomepackInstallWizardActivity.this) && downloadHomepackId != null) {
					try {
						boolean result = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().checkHomepackExists(downloadHomepackId);
						
						if (result) {
							executeContext.setResult(KEY_REFERRER_CHECK_RESULT, true);
							return;
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
			
			// Clearing the referrer makes a later merge take the id from the loader.
			// homepackPackageName is left as the earlier works set it.
			referrer = null;
			downloadHomepackId = null;
			executeContext.setResult(KEY_REFERRER_CHECK_RESULT, false);
		}
		
	}
	
	/**
	 * Fetches the country default homepacks off the main thread. On any exception it keeps the
	 * cause in error and returns null, and onPostExecute builds the list from that null.
	 */
	class DefaultHomepackFinder extends AsyncTask<Void, Void, List<CountryDefaultHomepackResponse>> {
		Throwable error;

		@Override
		protected List<CountryDefaultHomepackResponse> doInBackground(Void... params) {
			try {
				HomepackbuzzClientApi clientApi = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
				return clientApi.getCountryDefaultHomepacks();
			} catch(Throwable t) {
				error = t;
				return null;
			}
        }
		
		@Override
        protected void onPostExecute(List<CountryDefaultHomepackResponse> result) {
			hideProgressDialog();
			addHomepackSelectView(result);
        }
	}
}
