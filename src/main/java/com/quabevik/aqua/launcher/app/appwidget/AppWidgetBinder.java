/*
 * Binds fake app-widget placeholders on the workspace to real widget ids, either one widget on
 * user request or in a background pass over every AppWidgetItem. Each run shares one
 * BindingContext held in curRunningContext. AutoBindingTask walks the items on an executor. For
 * each item it posts bindAndResolveFakeAppWidget to the handler, then blocks on an
 * AppWidgetBindingStatus until a listener callback, a dialog or a failure completes it. A
 * successful bind clears the item's fake data, stores the new id, saves the item and swaps the
 * placeholder view for a real one.
 */
package com.quabevik.aqua.launcher.app.appwidget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppWidgetBinder {
	public static final String TAG = "AppWidgetBinder";
	private static final boolean DEBUG = false;
	
	private static final int RESULT_CONFIG_UNSUPPORTED_WIDGET = 0;
	/**
	 * Request code handed to every bind, pick and configure call made on the manager.
	 */
	private static final int REQUEST_BIND_APPWIDGET = 3;
	
	/**
	 * Built with no looper argument in the constructor, so posted runnables run on the thread that
	 * created this binder; the background task relies on this to run each binding step there.
	 */
	private Handler handler;
	private LauncherAppWidgetManager appWidgetManager;
	private LauncherAppWidgetHost appWidgetHost;
	private Context context;
	private ActivityResultTemplate art;
	private WorkspaceView workspaceView;
	
	/**
	 * The one binding run in progress, or null; isDoingBinding and isDoingConfigure read it, and
	 * starting a new run replaces it.
	 */
	private BindingContext curRunningContext;

	private void switchRunningBindingContext(BindingContext bindingContext) {
		this.curRunningContext = bindingContext;
	}
	
	/**
	 * Clears the current run only if it is still the given one, so a late callback or task from an
	 * older, already replaced run cannot wipe out a newer run.
	 */
	private void completeRunningBindingContext(BindingContext bindingContext) {
		if(this.curRunningContext == bindingContext) {
			this.curRunningContext = null;
		}
	}
	
	public AppWidgetBinder(LauncherAppWidgetManager appWidgetManager, LauncherAppWidgetHost appWidgetHost, ActivityResultTemplate art, WorkspaceView workspaceView) {
		this.art = art;
		this.workspaceView = workspaceView;
		this.appWidgetManager = appWidgetManager;
		this.appWidgetHost = appWidgetHost;
		this.context = workspaceView.getContext();
		
		this.handler = new Handler();
	}

	/**
	 * Below API 16 nothing happens. A run already in progress is cancelled with deletion
	 * requested, so a bind of it that still succeeds later has its new id deleted in
	 * finishBinding.
	 */
	public void startAutoBinding() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
			return;
		
		{
			// when is already running, cancel the running binding completely
			cancelBinding(true);
		}
		
		BindingContext bindingContext = createBindingContext();
		switchRunningBindingContext(bindingContext);
		startAutoBindingInternally(bindingContext);
	}
	
	/**
	 * Returns false without starting anything below API 16, letting bindFakeWidget close the
	 * context itself; otherwise the task runs on the general executor from ThreadPoolManager.
	 */
	private boolean startAutoBindingInternally(BindingContext bindingContext) {
		boolean started = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			AutoBindingTask backgroundTask = bindingContext.createAutoBindingTask();
			backgroundTask.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
			started = true;
		}
		return started;
	}
	
	private BindingContext createBindingContext() {
		return new BindingContext();
	}
	
	/**
	 * Flags the running context as cancelled and records whether a bind that succeeds afterwards
	 * should delete its widget id. It then cancels the context's task and forgets the context.
	 * With no running context, only the reset to null happens.
	 */
	public void cancelBinding(boolean deleteCurBindingWidget) {
		if(this.curRunningContext != null) {
			this.curRunningContext.setCanceled(deleteCurBindingWidget);
			this.curRunningContext.cancelAutoBinding();
		}
		switchRunningBindingContext(null);
	}
	
	public boolean isDoingBinding() {
		return (this.curRunningContext != null);
	}
	
	public boolean isDoingConfigure() {
		return (this.curRunningContext != null ? this.curRunningContext.isDoingConfigure() : false);
	}
	
	/**
	 * Refuses with false while any run is active; otherwise returns true, even if no bind ends up
	 * succeeding. On success, unless a cancel arrived meanwhile, the same context is reused to
	 * auto-bind the remaining fakes. askToUserIfNotAllowed is set first, so onBindByIntent no
	 * longer ends that pass outright.
	 */
	public boolean bindFakeWidget(View v, final AppWidgetItem appWidgetItem, final AppWidgetProviderInfo appWidgetInfo) {
		if(isDoingBinding()) 
			return false;
		
		final BindingContext bindingContext = createBindingContext();
		switchRunningBindingContext(bindingContext);
		
		final LauncherAppWidgetManager.OnBindAppWidgetListener listener = new LauncherAppWidgetManager.OnBindAppWidgetListenerAdapter() {
			@Override
			public void onBindSuccess(int appWidgetId, AppWidgetProviderInfo providerInfo, int bindMethod) {
				if(!bindingContext.hasCancelRequest()) {
					bindingContext.setAskToUserIfNotAllowed(true);
					if(!startAutoBindingInternally(bindingContext)) {
						completeRunningBindingContext(bindingContext);
					} 
				} else {
					// no more automatic binding for other fake widgets
					completeRunningBindingContext(bindingContext);
				}
			}
			
			@Override
			public void onBindFailed(int bindMethod) {
				completeRunningBindingContext(bindingContext);
			}
		};
		if(!bindAndResolveFakeAppWidget(bindingContext, v, appWidgetItem, appWidgetInfo, null, false, listener)) {
			completeRunningBindingContext(bindingContext);
		}
		return true;
	}
	
	/**
	 * Silent variant used by the auto-binding pass: no mismatch toast, no configure-before-bind,
	 * and the outcome goes to completeStatus rather than a listener.
	 */
	private boolean bindAndResolveFakeAppWidgetSilently(BindingContext bindingContext, View v, AppWidgetItem appWidgetItem, AppWidgetProviderInfo appWidget, AppWidgetBindingStatus completeStatus) {
		return bindAndResolveFakeAppWidget(bindingContext, v, appWidgetItem, appWidget, completeStatus, true, null);
	}
	
	/**
	 * Collects every AppWidgetItem in the workspace tree in ModelTreeUtil traversal order, fake
	 * and real alike; filtering happens later on the handler thread.
	 */
	private List<AppWidgetItem> listAppWidgetItem(Workspace workspace) {
		final List<AppWidgetItem> items = new ArrayList<AppWidgetItem>();
		ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
			@Override
			public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
				if (item instanceof AppWidgetItem) {
					items.add((AppWidgetItem) item);
				}
			}
		});
		
		return items;
	}
	
	/**
	 * Wraps the request in an internal listener that resolves every outcome into completeStatus
	 * and bindListener, then asks the manager to bind. Returns whether a bind request was issued.
	 */
	private boolean bindAndResolveFakeAppWidget(final BindingContext bindingContext, final View v, final AppWidgetItem item, final AppWidgetProviderInfo appWidget, final AppWidgetBindingStatus completeStatus, final boolean silently,
			final LauncherAppWidgetManager.OnBindAppWidgetListener bindListener) {
		boolean bound = false;
				
		LauncherAppWidgetManager.OnBindAppWidgetListener internalBindListener = new LauncherAppWidgetManager.OnBindAppWidgetListener() {
			// Set once the SET_CONFIG_DATA broadcast is sent. When the configure flow later calls
			// onBindSuccess again on this same listener, the non-null receiver sends it straight
			// to finishBinding instead of resending the data.
			private BroadcastReceiver configResultReceiver;
			
			// If cancellation with deletion was requested, the new id is dropped and the bind
			// handled as failed. Otherwise the item loses its fake data, takes the id and is
			// saved, and its placeholder view is replaced in the same parent by a fresh view from
			// the desktop view. A view with no parent is left alone.
			private void finishBinding(int appWidgetId, AppWidgetProviderInfo providerInfo, int bindMethod) {
				
				if(bindingContext.hasCancelRequest() && bindingContext.isDeleteCurBindingWidgetWhenCanceled()) {
					appWidgetHost.deleteAppWidgetId(appWidgetId);
					handleBindingFailed(bindMethod);
					return;
				} 
				
				bindingContext.switchBindingItem(null);
				
				// update fake data to null
				item.setFakeData(null);
				item.setAppWidgetId(appWidgetId);
				
				LauncherApplication.getInstance().getItemDao().save(item);
			
				ViewGroup parent = (ViewGroup) v.getParent();
				if (parent != null) {
					parent.removeView(v);
					
					View newView = workspaceView.getDesktopView().createItemView(item);
					parent.addView(newView);
				}
				
				if(completeStatus != null) {
					completeStatus.setCompleted();
				}
				if(bindListener != null) {
					bindListener.onBindSuccess(appWidgetId, providerInfo, bindMethod);
				}
				
				// Counted after the listener returns; onBindByIntent uses this count to decide
				// whether to show the allow-always dialog.
				bindingContext.incrementBindingCompleteCount();
			}
			
			// Only for a silent bind during an auto-binding pass with bindMethod 1 does a
			// non-cancelable dialog with BACK disabled appear. OK completes the status as
			// cancelled, ending the pass. Cancel completes it with retry, so the same item is
			// tried again. Dismissing without either also counts as cancelled. Every other failure
			// completes the status normally and informs bindListener.
			private void handleBindingFailed(int bindMethod) {
				
				bindingContext.switchBindingItem(null);
				
				boolean isUserCanceld = (bindMethod == 1);
				if (isUserCanceld && silently && bindingContext.isDoingAutoBinding()) {
					
					DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which == DialogInterface.BUTTON_POSITIVE) {
								if (completeStatus != null) {
									completeStatus.setCompleted(true);
								}
							} else if(which == DialogInterface.BUTTON_NEGATIVE) {
								if (completeStatus != null) {
									completeStatus.setCompleted(false, true);
								}
							}
						}
					};
					
					new SafeAlertDialogBuilder(context)
							.setTitle(R.string.appwidget_auto_binding_user_canceled_title)
							.setMessage(R.string.appwidget_auto_binding_user_canceled_message)
							.setPositiveButton(R.string.ok, clickListener)
							.setNegativeButton(R.string.cancel, clickListener)
							.setCancelable(false)
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if(completeStatus != null && !completeStatus.isCompleted()) {
										completeStatus.setCompleted(true);	
									}
								}
							})
							.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									// disable BACK key
									return true;
								}
							})
							.createAndShow();
				}
				else {
					if(completeStatus != null) {
						completeStatus.setCompleted();
					}
					
					if(bindListener != null) {
						bindListener.onBindFailed(bindMethod);
					}
				}
			}
			
			@Override
			public void onBindSuccess(final int appWidgetId, final AppWidgetProviderInfo providerInfo, final int bindMethod) {
				// Only a bind for the provider the fake item names is accepted; a mismatch shows a
				// toast unless silent, deletes the new id and is handled as a failure.
				if (appWidget.provider.equals(providerInfo.provider)) {
					FakeItemData fakeData = item.getFakeData();
					
					// Items with extra data hand it to the provider before finishing. The bytes
					// are written to a temp file and passed by file URI in an ordered broadcast
					// addressed to the provider component; the broadcast's result code decides the
					// next step.
					if(fakeData.getExtraDatas() != null && configResultReceiver == null) {
						byte[] extraDatas = fakeData.getExtraDatas();
						final File configDataFile = FileUtils2.createTempFile(context);
						
						FileOutputStream os = null;
						try {
							os = new FileOutputStream(configDataFile);
							os.write(extraDatas);
						} catch (Exception e) {
							e.printStackTrace();
							
							int resId;
							// An IOException while external storage is not writable gets the
							// storage message; any other failure gets the generic one. The temp
							// file is deleted and the bind goes through onBindFailed.
							if(e instanceof IOException && !LauncherApplication.isExternalStorageWritable()) {
								resId = R.string.error_msg_external_storage_not_available;
							} else {
								resId = R.string.error_msg_unknown;
							}
							
							configDataFile.delete();
							LauncherUtils.showToast(context, resId);
							onBindFailed(bindMethod);
							return;
						} finally {
							if (os != null) {
								try {
									os.close();
								} catch (IOException e) {
								}
							}
						}
						
						Intent intent = new Intent("com.quabevik.aqua.appwidget.SET_CONFIG_DATA")
							.setComponent(appWidget.provider)
							.putExtra("appWidgetId", appWidgetId)
							.setData(Uri.fromFile(configDataFile));
						// Kept so the configure activity reports back to this same listener, whose
						// non-null configResultReceiver then routes the repeated onBindSuccess to
						// finishBinding.
						final LauncherAppWidgetManager.OnBindAppWidgetListener listener = this;
						configResultReceiver = new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								// The temp file is removed as soon as the broadcast returns.
								// Result 100 finishes the bind, and 0 or 200 launch the configure
								// activity, but only outside an auto-binding pass. Anything else,
								// including 0 or 200 during auto-binding, deletes the id and fails
								// the bind.
								configDataFile.delete();
								int code = getResultCode();
								if (code == 0 && !bindingContext.isDoingAutoBinding()) {
									appWidgetManager.configureAppWidget(art, REQUEST_BIND_APPWIDGET, appWidgetHost, appWidgetId, appWidget, listener);
								}
								else if (code == 100) {
									finishBinding(appWidgetId, providerInfo, bindMethod);
								}
								else if (code == 200 && !bindingContext.isDoingAutoBinding()) {
									appWidgetManager.configureAppWidget(art, REQUEST_BIND_APPWIDGET, appWidgetHost, appWidgetId, appWidget, listener);
								}
								else {
									appWidgetHost.deleteAppWidgetId(appWidgetId);
									handleBindingFailed(bindMethod);
								}
							}
						};
						// The receiver runs last with initial code 0, so if no receiver sets a
						// result, the code stays 0: it leads to configuring, or to failure during
						// auto-binding.
						context.sendOrderedBroadcast(intent, null, configResultReceiver, null, 0, null, null);
					}
					else {
						finishBinding(appWidgetId, providerInfo, bindMethod);
					}
				}
				else {
					if(!silently) {
						String msg = context.getString(R.string.toast_add_fake_widget_is_not_matched, appWidget.label);
						LauncherUtils.showToast(context, msg);
					}
					appWidgetHost.deleteAppWidgetId(appWidgetId);
					
					handleBindingFailed(bindMethod);
				}
			}
			
			@Override
			public void onBindFailed(int bindMethod) {
				handleBindingFailed(bindMethod);
			}
			
			// Called when binding needs user permission through an intent. A silent bind with
			// askToUserIfNotAllowed unset completes the status as cancelled, ending the pass.
			// Otherwise, once at least one bind has completed in this context, a one-time dialog
			// appears whose OK completes the status with retry. Returns true in both cases, false
			// when neither applies.
			@Override
			public boolean onBindByIntent(int appWidgetId, AppWidgetProviderInfo providerInfo) {
				boolean intervened = false;

				if (silently && !bindingContext.isAskToUserIfNotAllowed()) {
					intervened = true;
					if (completeStatus != null) {
						completeStatus.setCompleted(true);
					}
				} else if (bindingContext.getBindingCompleteCount() >= 1
						&& !bindingContext.isCheckAlwaysRecommendDialogShown()) {
					bindingContext.setCheckAlwaysRecommendDialogShown(true);

					DialogInterface.OnClickListener dialogClicklistener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (completeStatus != null) {
								completeStatus.setCompleted(false, true);
							}
						}
					};
					
					new SafeAlertDialogBuilder(context)
							.setTitle(R.string.appwidget_auto_binding_allow_always_title)
							.setMessage(R.string.appwidget_auto_binding_allow_always_message)
							.setPositiveButton(R.string.ok, dialogClicklistener)
							.setCancelable(false)
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (completeStatus != null && !completeStatus.isCompleted()) {
										completeStatus.setCompleted(true);
									}
								}
							})
							.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									// disable BACK key
									return true;
								}
							})
							.createAndShow();

					intervened = true;
				} else {
					intervened = false;
				}
				
				return intervened;
			}
			
			// Recorded so isDoingConfigure reports true until switchBindingItem resets it for the
			// next item.
			@Override
			public void onConfigureActivityLaunched(int appWidgetId, AppWidgetProviderInfo providerInfo) {
				bindingContext.setDoingConfigure(true);
			}
		};
		
		// Silent binds never configure before binding; a visible bind does so only when the item
		// has no extra data, since extra data goes through the SET_CONFIG_DATA broadcast after
		// binding.
		final boolean configBeforeBind = (silently) ? false : (item.getFakeData().getExtraDatas() == null);
		if(!silently) {
			bindingContext.switchBindingItem(item);
			bound = true;
			
			// Below API 16 the user picks the widget through pickAppWidget instead of a direct
			// bind; a pick of the wrong provider is rejected in onBindSuccess.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				appWidgetManager.bindAppWidget(art, REQUEST_BIND_APPWIDGET, appWidgetHost, appWidget, configBeforeBind, internalBindListener);
			} else {
				appWidgetManager.pickAppWidget(art, REQUEST_BIND_APPWIDGET, appWidgetHost, configBeforeBind, internalBindListener);
			}
		} else {
			// A silent bind is refused, returning false, only when the item has no extra data and
			// the provider declares a configure activity. For example, no extra data with a null
			// configure still binds.
			boolean hasFakeData = (item.getFakeData().getExtraDatas() != null);
			boolean needToConfigure = (appWidget.configure != null);
			
			// a widget without fake data that needs configuring cannot be bound silently
			if(!hasFakeData && (hasFakeData || needToConfigure)) {
				// silent bindFailed
				bound = false;
			} else {
				bindingContext.switchBindingItem(item);
				bound = true;
				
				appWidgetManager.bindAppWidget(art, REQUEST_BIND_APPWIDGET, appWidgetHost, appWidget, configBeforeBind, internalBindListener);
			}
		}
		return bound;
	}
	
	/**
	 * Handshake between handler-thread callbacks and the waiting background task. setCompleted
	 * records the outcome and wakes the waiter; canceled ends the whole pass, and needRetry puts
	 * the same item back at the front of the queue.
	 */
	class AppWidgetBindingStatus {
		
		boolean isCompleted;
		boolean canceled;
		boolean needRetry;
		
		public AppWidgetBindingStatus() {
			reset();
		}
		
		public void setCompleted() {
			setCompleted(false);
		}
		
		public void setCompleted(boolean canceled) {
			setCompleted(canceled, false);
		}
		
		/**
		 * All flags are set under the monitor before notify, so the woken thread sees them; the
		 * shorter overloads default canceled and needRetry to false.
		 */
		public void setCompleted(boolean canceled, boolean needRetry) {
			synchronized (this) {
				isCompleted = true;
				this.needRetry = needRetry;
				this.canceled = canceled;
				this.notify();
			}
		}
		
		public boolean isCompleted() {
			return isCompleted;
		}
		
		public boolean isCanceled() {
			return canceled;
		}
		
		public boolean isNeedRetry() {
			return needRetry;
		}
		
		public synchronized void reset() {
			isCompleted = false;
			canceled = false;
			needRetry = false;
		}
	}
	
	/**
	 * Throws below API 16. Items are handled one at a time: each step is posted to the handler and
	 * this thread blocks until its status completes, so binds and dialogs of one pass never
	 * overlap.
	 */
	class AutoBindingTask extends AsyncTask<Void, Void, Void> {
		
		private BindingContext bindingContext;
	
		public AutoBindingTask(BindingContext bindingContext) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				throw new UnsupportedOperationException("support from api 16");
			}
			
			this.bindingContext = bindingContext;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The workspace model is read from the view's tag and listed once, so items added
				// after the pass starts are not picked up by it.
				Workspace workspace = (Workspace) workspaceView.getTag();
				List<AppWidgetItem> appwidgetItems = listAppWidgetItem(workspace);
				
				while(!appwidgetItems.isEmpty()) {
					final AppWidgetItem item = appwidgetItems.remove(0);
					final AppWidgetBindingStatus completeFlag = new AppWidgetBindingStatus();

					handler.post(new Runnable() {
						@Override
						public void run() {
							
							// An item with no view on screen, or no longer fake, or for which the
							// manager returns no provider info, is completed at once and skipped.
							View v = workspaceView.findViewWithTag(item);
							
							if(v != null && item.isFake()) {

								final ComponentName providerName = FakeableItemUtils.getFakeItemAppComponentName(item);
								final AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetProviderInfo(providerName);
								
								if(appWidget != null) {
									boolean started = bindAndResolveFakeAppWidgetSilently(bindingContext, v, item, appWidget, completeFlag);
									
									if(!started) {
										completeFlag.setCompleted();
									}
								} else {
									// completed
									completeFlag.setCompleted();
								}
							} else {
								completeFlag.setCompleted();
							}
						}
					});
									
					// A cancelled task or cancelled status ends the pass; a retry puts the item
					// back at index 0 so it is attempted next, e.g. after OK on the allow-always
					// dialog.
					boolean hasCanceledBinding = waitingBindingComplete(completeFlag);
					
					if(hasCanceledBinding) {
						return null;
					}
					
					if(completeFlag.isNeedRetry()) {
						appwidgetItems.add(0, item);
					}
				}
			} catch (Throwable e) {
	            // Any error ends the pass; onPostExecute still runs and releases the context.
	            e.printStackTrace();
			}
			
	        return null;
		}
		
		/**
		 * Both end paths drop the task reference, so isDoingAutoBinding turns false, and release
		 * curRunningContext only if it still points at this context.
		 */
		@Override
		protected void onCancelled() {
			bindingContext.markAutoBindingTaskCompleted();
			completeRunningBindingContext(bindingContext);
		}
	
		@Override
		protected void onPostExecute(Void result) {
			bindingContext.markAutoBindingTaskCompleted();
			completeRunningBindingContext(bindingContext);
		}
		
		/**
		 * waits until the binding of the current item is done
		 * @param completeFlag
		 * @return true, if binding is canceled
		 */
		private boolean waitingBindingComplete(AppWidgetBindingStatus completeFlag) {
			
			while (!completeFlag.isCompleted()) {
				
				if(this.isCancelled()) {
					return true;
				}
				
				// Completion is checked again under the monitor so a notify sent between the outer
				// check and the wait is not missed. cancel(true) interrupts the wait; the loop
				// then sees isCancelled and returns true.
				synchronized (completeFlag) {
					try {
						if(!completeFlag.isCompleted()) {
							completeFlag.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(completeFlag.isCanceled()) {
						return true;
					}
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Per-run state shared by the listeners, the task and the binder. One instance lives from
	 * bindFakeWidget or startAutoBinding until its run completes or is cancelled.
	 */
	class BindingContext {
		
		private AbsItem curBindingItem;
		private AutoBindingTask autoBindingTask;
		int bindingCompleteCount = 0;
		boolean checkAlwaysRecommendDialogShown = false;
		boolean hasCancelRequest = false;
		/**
		 * Read only in finishBinding, where a bind that succeeds after cancellation deletes its
		 * new id when this is true.
		 */
		boolean deleteCurBindingAppWidgetWhenCanceled = false;
		boolean doingConfigure = false;
		boolean askToUserIfNotAllowed = false;
		
		public BindingContext() {
		}

		public void setAskToUserIfNotAllowed(boolean askToUserIfNotAllowed) {
			this.askToUserIfNotAllowed = askToUserIfNotAllowed;
		}
		public boolean isAskToUserIfNotAllowed() {
			return askToUserIfNotAllowed;
		}
		
		public synchronized void incrementBindingCompleteCount() {
			bindingCompleteCount++;
		}
		
		public int getBindingCompleteCount() {
			return bindingCompleteCount;
		}

		public void setCheckAlwaysRecommendDialogShown(boolean isShown) {
			this.checkAlwaysRecommendDialogShown = isShown;
		}
		
		public boolean isCheckAlwaysRecommendDialogShown() {
			return checkAlwaysRecommendDialogShown;
		}
		
		public synchronized void setDoingConfigure(boolean doingConfigure) {
			this.doingConfigure = doingConfigure;
		}
		
		public synchronized boolean isDoingConfigure() {
			return doingConfigure;
		}
		
		public AutoBindingTask createAutoBindingTask() {
			this.autoBindingTask = new AutoBindingTask(this);
			return this.autoBindingTask;
		}
		
		public AutoBindingTask getAutoBindingTask() {
			return autoBindingTask;
		}
		
		public void setCanceled(boolean deleteCurBindingWidget) {
			hasCancelRequest = true;
			deleteCurBindingAppWidgetWhenCanceled = deleteCurBindingWidget;
		}
		
		public boolean hasCancelRequest() {
			return hasCancelRequest;
		}
		
		public boolean isDeleteCurBindingWidgetWhenCanceled() {
			return deleteCurBindingAppWidgetWhenCanceled;
		}
		
		/**
		 * cancel(true) may interrupt the task's thread, waking it from waiting on a status. The
		 * reference is dropped so isDoingAutoBinding reports false at once.
		 */
		public void cancelAutoBinding() {
			if(this.autoBindingTask != null) {
				this.autoBindingTask.cancel(true);
				this.autoBindingTask = null;
			}
		}
		
		public boolean isDoingAutoBinding() {
			return (this.autoBindingTask != null);
		}
		
		public void markAutoBindingTaskCompleted() {
			this.autoBindingTask = null;
		}
		
		/**
		 * Starting or clearing an item also resets doingConfigure, so a configure flag never
		 * outlives the item it was set for.
		 */
		public void switchBindingItem(AbsItem bindingItem) {
			curBindingItem = bindingItem;
			doingConfigure = false;
		}
	}
}
