/*
 * Binds app widgets to a host and keeps a cached list of installed widget providers. Binding first
 * tries a silent API bind, then falls back to the system bind or pick activity. When the provider
 * declares a configure activity, a confirmation dialog runs before it, and outcomes reach an
 * OnBindAppWidgetListener. The provider list is reloaded by refresh(), normally on a background
 * executor after a delay, and registered listeners are notified on the main thread.
 * setDialogManager must be called before configuring any widget that has a configure activity.
 */
package com.quabevik.aqua.launcher.app.appwidget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialogManager;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.view.addeditview.LoadBalanceFixedGridAdapterView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class LauncherAppWidgetManager {
	
	private static final String TAG = "AppWidgetListUpdater";
	private static final boolean DEBUG = false;
	
	/**
	 * Milliseconds AppWidgetListUpdater sleeps before reloading, so that a burst of refresh()
	 * calls collapses into one reload.
	 */
	private static final int UPDATE_DELAY_WHEN_PACKAGE_EVENT_RECEIVED = 5000;
	
	/**
	 * Bind method codes handed to OnBindAppWidgetListener: the intent path (bind, pick or
	 * configure activity) or a silent API bind.
	 */
	public static final int BIND_METHOD_BY_INTENT = 1;
	public static final int BIND_METHOD_BY_API = 2;
	public static final int BIND_METHOD_BY_UNKNOWN = 3;
	
	private Handler mainHandler;
	/**
	 * Copy-on-write so the main-thread notification loops can iterate while listeners are added or
	 * removed.
	 */
	private CopyOnWriteArrayList<AppWidgetListUpdaterListener> appWidgetListUpdaterListeners;
	
	private Context context;
	private AppWidgetManager service;
	private List<AppWidgetProviderInfo> installedProviders;
    /**
     * Providers whose package is not a system package; starts empty so its getter never returns
     * null, and is replaced as a whole after each reload.
     */
    private List<AppWidgetProviderInfo> installedProvidersOnInternalStorage = new ArrayList<AppWidgetProviderInfo>();
	private BuzzDialogManager dialogManager;
	
	/**
	 * Future of the last background reload; isUpdating() checks it and refresh() cancels it.
	 */
	private Future<?> updater;
	/**
	 * Held weakly so the manager does not keep the popup view alive.
	 */
	private WeakReference<LoadBalanceFixedGridAdapterView> appWidgetPopupView;
    /**
     * Stays false until updateInstalledProvider first assigns installedProviders, so isUpdating()
     * reports true before any list exists.
     */
    private boolean isAppwidgetListLoaded;
	public LauncherAppWidgetManager(Context context) {
		this.context = context;
		this.service = AppWidgetManager.getInstance(context);
        mainHandler = new Handler(Looper.getMainLooper());
		appWidgetListUpdaterListeners = new CopyOnWriteArrayList<AppWidgetListUpdaterListener>();
        isAppwidgetListLoaded = false;
	}
	
    /**
     * Allocates an id and tries a silent bind; if allowed, configures or succeeds with
     * BIND_METHOD_BY_API. Otherwise the listener may take over (true from onBindByIntent releases
     * the id); if not, the system bind activity asks the user.
     */
    @SuppressLint("NewApi")
    public void bindAppWidget(final ActivityResultTemplate art, final int requestCode,
			final AppWidgetHost appWidgetHost, final AppWidgetProviderInfo appWidget, final boolean configure,
			final OnBindAppWidgetListener listener) {
		final int appWidgetId = appWidgetHost.allocateAppWidgetId();

		boolean allowed = false;
		LauncherUtils.flushBinderCommands();
		// An exception here is reported and leaves allowed false, so the intent path runs instead.
		try {
			allowed = service.bindAppWidgetIdIfAllowed(appWidgetId, appWidget.provider);
		} catch (Exception e) {
			// A null appWidget throws on appWidget.provider inside the try, so it is reported
			// under a fixed message rather than a provider name.
			if (appWidget != null) {
				LauncherApplication.getInstance().sendErrorReport(appWidget.provider.toString(), e);
			} else {
				LauncherApplication.getInstance().sendErrorReport("provider is null", e);
			}
		}
		if (allowed) {
			if (configure)
				configureAppWidget(art, requestCode, appWidgetHost, appWidgetId, appWidget, listener);
			else
				listener.onBindSuccess(appWidgetId, appWidget, BIND_METHOD_BY_API);
		} else {
			// Skipping the intent path means the id allocated above is never bound, so it is
			// deleted.
			boolean byApi = false;
			if (listener != null)
				byApi = listener.onBindByIntent(appWidgetId, appWidget);
			if (byApi)
				appWidgetHost.deleteAppWidgetId(appWidgetId);
			else {
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, appWidget.provider);
				// OK means the user allowed the bind; cancellation releases the unused id and
				// reports failure.
				art.startActivityForResultTemplate(intent, requestCode, new ActivityResultCallback() {
					@Override
					public void onResultOK(int requestCode, int resultCode, Intent data) {
						if (configure)
							configureAppWidget(art, requestCode, appWidgetHost, appWidgetId, appWidget, listener);
						else {
							listener.onBindSuccess(appWidgetId, appWidget, BIND_METHOD_BY_INTENT);
						}
					}
					@Override
					public void onResultCancelled(int requestCode, Intent data) {
						appWidgetHost.deleteAppWidgetId(appWidgetId);
						listener.onBindFailed(BIND_METHOD_BY_INTENT);
					}
				});
			}
		}
	}
	
	/**
	 * The system picker binds the chosen provider to the pre-allocated id; on OK the bound info is
	 * read back by id, and null means nothing was bound, so the id is released.
	 */
	public void pickAppWidget(final ActivityResultTemplate art, final int requestCode,
            final AppWidgetHost appWidgetHost, final boolean configure, final OnBindAppWidgetListener listener) {
        final int appWidgetId = appWidgetHost.allocateAppWidgetId();

        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        art.startActivityForResultTemplate(intent, requestCode, new ActivityResultCallback() {
            @Override
            public void onResultOK(int requestCode, int resultCode, Intent data) {
                AppWidgetProviderInfo appWidget = service.getAppWidgetInfo(appWidgetId);
                if (appWidget != null) {
                    if (configure)
                        configureAppWidget(art, requestCode, appWidgetHost, appWidgetId, appWidget, listener);
                    else {
                        listener.onBindSuccess(appWidgetId, appWidget, BIND_METHOD_BY_INTENT);
                    }
                } else {
                    appWidgetHost.deleteAppWidgetId(appWidgetId);
                    listener.onBindFailed(BIND_METHOD_BY_INTENT);
                }
            }
            @Override
            public void onResultCancelled(int requestCode, Intent data) {
                appWidgetHost.deleteAppWidgetId(appWidgetId);
                listener.onBindFailed(BIND_METHOD_BY_INTENT);
            }
        });
    }
	
	/**
	 * Defaults the bind method to BIND_METHOD_BY_INTENT, so an allowed silent bind that needs
	 * configuration also reports the intent method on success.
	 */
	public void configureAppWidget(final ActivityResultTemplate art, final int requestCode,
			final AppWidgetHost appWidgetHost, final int appWidgetId, final AppWidgetProviderInfo appWidget,
			final OnBindAppWidgetListener listener) {
		configureAppWidget(art, requestCode, appWidgetHost, appWidgetId, appWidget, listener, BIND_METHOD_BY_INTENT);
	}
	
	/**
	 * When the provider has a configure activity, a confirmation dialog is shown, and
	 * AppWidgetConfigureDialogListener handles every outcome; otherwise success is reported at
	 * once. art is cast to Context for the dialog, and dialogManager must already be set.
	 */
	public void configureAppWidget(final ActivityResultTemplate art, final int requestCode,
            final AppWidgetHost appWidgetHost, final int appWidgetId, final AppWidgetProviderInfo appWidget,
            final OnBindAppWidgetListener listener, int bindMethod) {
        if (appWidget.configure != null) {
            AppWidgetConfigureDialogListener dialogEventListener =
                new AppWidgetConfigureDialogListener(art, requestCode, appWidgetHost, appWidgetId, appWidget, listener, bindMethod);
            
            BuzzAlertDialog dialog = new SafeAlertDialogBuilder((Context) art)
                    .setMessage(R.string.msg_enter_widget_configuration)
                    .setNegativeButton(R.string.cancel, dialogEventListener)
                    .setPositiveButton(R.string.ok, dialogEventListener)
                    .setOnCancelListener(dialogEventListener)
                    .setOnDismissListener(dialogEventListener)
                    .create();
            dialogManager.showDialog(dialog);
        }
        else
            listener.onBindSuccess(appWidgetId, appWidget, bindMethod);
    }
	
	/**
	 * Null until the first reload completes.
	 */
	public synchronized List<AppWidgetProviderInfo> getInstalledProviders() {
		return installedProviders;
	}

    public synchronized List<AppWidgetProviderInfo> getInstalledProvidersOnInternalStorage() {
        return installedProvidersOnInternalStorage;
    }

	/**
	 * Fallback when the service returns no providers: lists installed packages, finds their
	 * APPWIDGET_UPDATE receivers, reads each receiver's provider XML metadata and fills an
	 * AppWidgetProviderInfo by hand. A failing receiver is skipped; an outer failure is reported
	 * and the entries gathered so far are returned.
	 */
	@SuppressLint("NewApi")
	private List<AppWidgetProviderInfo> parseWidgetProviders() {
		List<AppWidgetProviderInfo> ret = new ArrayList<AppWidgetProviderInfo>();
		try {
			List<String> packageNames = LauncherUtils.getInstalledPackageNames();
			for (String packageName : packageNames) {
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				List<ResolveInfo> rsliList = null;

				intent.setPackage(packageName);
				// Up to three immediate attempts; if all throw, the list stays null and the
				// package is skipped.
				for (int i = 0; i < 3; i++) {
					try {
						rsliList = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);
						break;
					} catch (Throwable th) {}
				}
				if (rsliList == null)
					continue;

				for (ResolveInfo info : rsliList) {
					ActivityInfo activityInfo = info.activityInfo;
					XmlResourceParser parser = null;
					
					try {
						// Same three-attempt retry for the metadata; a null parser skips the
						// receiver.
						for (int i = 0; i < 3; i++) {
							try {
								parser = activityInfo.loadXmlMetaData(context.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
								break;
							} catch (Exception e) {}
						}
						if (parser == null)
							continue;
						
						int type;
						// Advances to the root element; at END_DOCUMENT getName() is null and the
						// name check below skips the receiver.
						do {
							type = parser.next();
						}
						while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
						
						String nodeName = parser.getName();
						if (!"appwidget-provider".equals(nodeName))
							continue;
						
						AppWidgetProviderInfo appwidgetProviderInfo = new AppWidgetProviderInfo();
						
						// From Lollipop on, the receiver's ActivityInfo is stored in the
						// providerInfo field by reflection; if that lookup throws, the catch below
						// drops this receiver.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Field providerInfoField = AppWidgetProviderInfo.class.getDeclaredField("providerInfo");
							providerInfoField.setAccessible(true);
							providerInfoField.set(appwidgetProviderInfo, activityInfo);
						}
						
						// The provider package's own context resolves its label resource and
						// supplies the display metrics used for dimension conversion.
						Context settingsContext = context.createPackageContext(activityInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
						Resources themedResources = settingsContext.getResources();
						DisplayMetrics metrics = themedResources.getDisplayMetrics();
						appwidgetProviderInfo.provider = new ComponentName(activityInfo.packageName, activityInfo.name);
						appwidgetProviderInfo.icon = info.getIconResource();

						// Attributes are matched by local name. Reference values such as "@123"
						// lose their first character and parse to 123. An int attribute that does
						// not parse throws and drops the whole provider.
						for (int i=0 ; i<parser.getAttributeCount() ; i++) {
							String attribute = parser.getAttributeName(i);
							if (attribute.equals("label")) {
								String stringResId = parser.getAttributeValue(i);
								try {
									// An empty label leaves the field null for the fallback below;
									// a parsed id of 0 also leaves it null.
									if (!stringResId.isEmpty()) {
										int ident = Integer.parseInt(stringResId.substring(1));
										if (ident != 0)
											appwidgetProviderInfo.label = themedResources.getString(ident);
									}
								}
								catch(NumberFormatException e) {
									// A literal label is kept as written: "Clock" becomes "lock",
									// which fails to parse, so the label stays "Clock".
									appwidgetProviderInfo.label = stringResId;
								}
							} else if (attribute.equals("minWidth"))
								appwidgetProviderInfo.minWidth = DimensionUtils.toPixels(parser.getAttributeValue(i), metrics);
							else if (attribute.equals("minHeight"))
								appwidgetProviderInfo.minHeight = DimensionUtils.toPixels(parser.getAttributeValue(i), metrics);
							else if (attribute.equals("minResizeWidth"))
								appwidgetProviderInfo.minResizeWidth = DimensionUtils.toPixels(parser.getAttributeValue(i), metrics);
							else if (attribute.equals("minResizeHeight"))
								appwidgetProviderInfo.minResizeHeight = DimensionUtils.toPixels(parser.getAttributeValue(i), metrics);
							else if (attribute.equals("updatePeriodMillis"))
								appwidgetProviderInfo.updatePeriodMillis = parser.getAttributeIntValue(i, 0);
							else if (attribute.equals("initialLayout"))
								appwidgetProviderInfo.initialLayout = Integer.parseInt(parser.getAttributeValue(i).substring(1));
							else if (attribute.equals("configure"))
								appwidgetProviderInfo.configure = new ComponentName(
										activityInfo.packageName, parser.getAttributeValue(i));
							else if (attribute.equals("previewImage"))
								appwidgetProviderInfo.previewImage = Integer.parseInt(parser.getAttributeValue(i).substring(1));
							else if (attribute.equals("resizeMode"))
								appwidgetProviderInfo.resizeMode = parser.getAttributeIntValue(i, 0);
							else if (attribute.equals("autoAdvanceViewId"))
								appwidgetProviderInfo.autoAdvanceViewId = Integer.parseInt(parser.getAttributeValue(i).substring(1));
							else if (attribute.equals("initialKeyguardLayout")) {
								// Keyguard layout and category are only assigned on API 17 and
								// later; on older versions the attribute is ignored.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
									appwidgetProviderInfo.initialKeyguardLayout = Integer.parseInt(parser.getAttributeValue(i).substring(1));
							} else if (attribute.equals("widgetCategory")) {
								// A value that is not an int falls back to the home-screen
								// category.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
									appwidgetProviderInfo.widgetCategory = parser.getAttributeIntValue(i, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
							}
						}
						// Falls back to the receiver's own label from the package manager.
						if (appwidgetProviderInfo.label == null)
							appwidgetProviderInfo.label = activityInfo.loadLabel(context.getPackageManager()).toString();

						// Reached only if every step above succeeded for this receiver.
						ret.add(appwidgetProviderInfo);
					} catch (Throwable t) {
						t.printStackTrace();
					}
					finally {
						// Runs on every exit path, including the continue statements, so each
						// opened parser is closed.
						if (parser != null)
							parser.close();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			LauncherApplication.getInstance().sendErrorReport(e);
		}
		return ret;
	}

	/**
	 * Searches a copy of the list, so a reload swapping the list mid-loop does not affect the
	 * scan. Returns null before the first load or when no provider matches.
	 */
	public AppWidgetProviderInfo getAppWidgetProviderInfo(ComponentName providerName) {
		if (installedProviders != null) {
			List<AppWidgetProviderInfo> widgetProviderCopy = new ArrayList<AppWidgetProviderInfo>(installedProviders);  
			for (AppWidgetProviderInfo widget : widgetProviderCopy) {
				if (widget.provider.equals(providerName))
					return widget;
			}
		}
		return null;
	}

	/**
	 * A cell width of -1 makes the overload below use the default cell-size resource.
	 */
	public int getWidgetSpanX(int minWidth) {
		return getWidgetSpanX(minWidth, -1);
	}
	
	/**
	 * Span is ceil((minWidth + padding) / cellWidth), clamped to at least 1. For example, 110 + 30
	 * over 74 gives 1.89, so the span is 2; a result of 0 or less becomes 1.
	 */
	public int getWidgetSpanX(int minWidth, int cellWidth) {
		if (cellWidth < 0) {
			cellWidth = context.getResources().getDimensionPixelSize(R.dimen.android_appwidget_spec_cell_size);
		}
		
		int ret = (int) Math.ceil((minWidth + context.getResources().getDimensionPixelSize(R.dimen.android_appwidget_spec_padding)) / (double) cellWidth);
		return ret > 0 ? ret : 1;
	}
	
	public int getWidgetSpanY(int minHeight) {
		return getWidgetSpanY(minHeight, -1);
	}
	
	/**
	 * Same computation vertically: a negative cellHeight selects the resource default, and the
	 * result is never below 1.
	 */
	public int getWidgetSpanY(int minHeight, int cellHeight) {
		if (cellHeight < 0) {
			cellHeight = context.getResources().getDimensionPixelSize(R.dimen.android_appwidget_spec_cell_size);
		}
		
		int ret = (int) Math.ceil((minHeight + context.getResources().getDimensionPixelSize(R.dimen.android_appwidget_spec_padding)) / (double) cellHeight);
		return ret > 0 ? ret : 1;
	}
	
	public void setDialogManager(BuzzDialogManager dialogManager) {
		this.dialogManager = dialogManager;
	}
	
	/**
	 * Interrupts any pending or running reload. On the main thread a new delayed reload is
	 * submitted to the executor; on any other thread the reload runs immediately on the calling
	 * thread.
	 */
	public void refresh() {
		if (isUpdating() && updater != null) {
			updater.cancel(true);
		}
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			updater = ThreadPoolManager.getGeneralExecutor().submit(new AppWidgetListUpdater());
		}
		else
			updateInstalledProvider();
	}
	
	/**
	 * Ignores duplicates, so each listener is notified once per event.
	 */
	public void addAppWidgetUpdateListener(AppWidgetListUpdaterListener listener) {
		if (!this.appWidgetListUpdaterListeners.contains(listener))
			this.appWidgetListUpdaterListeners.add(listener);
	}

	public void removeAppWidgetUpdateListener(AppWidgetListUpdaterListener listener) {
		if (this.appWidgetListUpdaterListeners.contains(listener))
			this.appWidgetListUpdaterListeners.remove(listener);
	}
	
	/**
	 * True before the first load, or while the last submitted task is sleeping or running.
	 */
	public boolean isUpdating() {
		return !isAppwidgetListLoaded || (updater != null && !updater.isDone());
	}
	
	public void setAppWidgetPopupView(LoadBalanceFixedGridAdapterView appWidgetPopupView) {
		this.appWidgetPopupView = new WeakReference<LoadBalanceFixedGridAdapterView>(appWidgetPopupView);
	}
	
	/**
	 * Posts the start notice, then fetches providers (three tries, 1 s apart) and parses manifests
	 * if the result is empty. The interrupt checks let a cancelled run return without touching the
	 * stored lists or posting the updated notice.
	 */
	private void updateInstalledProvider() {
        mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (AppWidgetListUpdaterListener listener : appWidgetListUpdaterListeners) {
					listener.onAppWidgetListUpdateStarted();
				}

				if (appWidgetPopupView != null) {
					LoadBalanceFixedGridAdapterView view = appWidgetPopupView.get();
					if (view != null)
						view.showWidgetLoadingView();
				}
			}
		});
		
		List<AppWidgetProviderInfo> result = null;
		for (int i = 0; i < 3; i++) {
			try {
				result = service.getInstalledProviders();
				break;
			} catch (Exception e) {}
			// Checked before sleeping so a cancelled reload stops retrying.
			if (Thread.currentThread().isInterrupted())
				return;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
		if (Thread.currentThread().isInterrupted())
			return;
		
		// An empty result is treated like a failed call and triggers the manual parse.
		if (result == null || result.isEmpty())
			result = parseWidgetProviders();
		
		if (Thread.currentThread().isInterrupted())
			return;
		// Assigned before the internal-storage subset is built, so getInstalledProviders() can
		// return the new list while the subset still holds the old one.
		installedProviders = result;
        isAppwidgetListLoaded = true;

        // Built in a separate list, then swapped in as the shared list, so the
        // package-manager queries and retries do not run against the list readers see.
        List<AppWidgetProviderInfo> newInstalledProvidersOnInternal = new ArrayList<AppWidgetProviderInfo>();
        newInstalledProvidersOnInternal.addAll(installedProviders);
        // A provider is dropped when its package is a system package. If the check throws three
        // times, the provider stays in the list; each failure waits 1 s.
        for (AppWidgetProviderInfo providerInfo : installedProviders) {
            for (int i = 0; i < 3; i++) {
                try {
                    if (LauncherUtils.isSystemPackage(context.getPackageManager(), providerInfo.provider.getPackageName()))
                        newInstalledProvidersOnInternal.remove(providerInfo);
                    break;
                }
                catch (Throwable t) {}

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {}
            }
        }
        synchronized (this) {
            installedProvidersOnInternalStorage = newInstalledProvidersOnInternal;
        }

        // Listeners learn of the new lists on the main thread, after both have been swapped in.
        mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (AppWidgetListUpdaterListener listener : appWidgetListUpdaterListeners) {
					listener.onAppWidgetListUpdated();
				}
			}
		});
	}
	
	/**
	 * An interrupt during the initial sleep ends the task without reloading, which is how a newer
	 * refresh() supersedes a pending one.
	 */
	private class AppWidgetListUpdater implements Runnable {
		
		public AppWidgetListUpdater() {
		}
		
		@Override
		public void run() {
			try {
				Thread.sleep(UPDATE_DELAY_WHEN_PACKAGE_EVENT_RECEIVED);
			} catch (InterruptedException e) {
				return;
			}
			updateInstalledProvider();
		}
		
	}
	
	/**
	 * Handles the configure confirmation dialog. isEventConsumed makes the release-and-fail path
	 * run at most once across cancel and dismiss, and stops the dismiss that follows an OK click
	 * from releasing the id.
	 */
	private class AppWidgetConfigureDialogListener implements DialogInterface.OnCancelListener,
			DialogInterface.OnDismissListener, DialogInterface.OnClickListener {
		private ActivityResultTemplate art;
		private int requestCode;
		private AppWidgetHost appWidgetHost;
		private int appWidgetId;
		private AppWidgetProviderInfo appWidget;
		private OnBindAppWidgetListener listener;
		private boolean isEventConsumed = false;
		private int bindMethod;
		public AppWidgetConfigureDialogListener(final ActivityResultTemplate art, final int requestCode,
				final AppWidgetHost appWidgetHost, final int appWidgetId, final AppWidgetProviderInfo appWidget,
				final OnBindAppWidgetListener listener, int bindMethod) {
			this.art = art;
			this.requestCode = requestCode;
			this.appWidgetHost = appWidgetHost;
			this.appWidgetId = appWidgetId;
			this.appWidget = appWidget;
			this.listener = listener;
			this.bindMethod = bindMethod;
		}
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (!isEventConsumed) {
				isEventConsumed = true;
				appWidgetHost.deleteAppWidgetId(appWidgetId);
				listener.onBindFailed(bindMethod);
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (!isEventConsumed) {
				isEventConsumed = true;
				appWidgetHost.deleteAppWidgetId(appWidgetId);
				listener.onBindFailed(bindMethod);
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Set before the dialog closes, so the onDismiss that follows does nothing and the
				// configure activity's result decides the outcome.
				isEventConsumed = true;
				listener.onConfigureActivityLaunched(appWidgetId, appWidget);
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
									.setComponent(appWidget.configure)
									.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// The configure activity's OK reports success with the original bind method;
				// cancellation releases the id and reports failure.
				art.startActivityForResultTemplate(intent, requestCode, new ActivityResultCallback() {
					@Override
					public void onResultOK(int requestCode, int resultCode, Intent data) {
						listener.onBindSuccess(appWidgetId, appWidget, bindMethod);
					}
					@Override
					public void onResultCancelled(int requestCode, Intent data) {
						appWidgetHost.deleteAppWidgetId(appWidgetId);
						listener.onBindFailed(bindMethod);
					}
					});
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				// Cancelling routes through onCancel; the dismiss that follows is ignored because
				// the flag is already set.
				dialog.cancel();
			}
		}
	}
	
	/**
	 * Both callbacks are posted to the main looper by updateInstalledProvider.
	 */
	public static interface AppWidgetListUpdaterListener {
		public void onAppWidgetListUpdateStarted();
		public void onAppWidgetListUpdated();
	}
	
	/**
	 * Receives the outcome of a bind; bindMethod is one of the BIND_METHOD constants.
	 */
	public static interface OnBindAppWidgetListener {
		void onBindSuccess(int appWidgetId, AppWidgetProviderInfo appWidgetInfo, int bindMethod);
		void onBindFailed(int bindMethod);
		// byApi 바인드방식이 아닌 intent 방식으로 widget bind 시작 직전에 이 메서드가 호출됨
		// return 값이 true 이면 intent 방식으로 bind 를 진행하지 않음
		boolean onBindByIntent(int appWidgetId, AppWidgetProviderInfo appWidgetInfo);
		/**
		 * Called after the user confirms the dialog, just before the configure activity starts.
		 */
		void onConfigureActivityLaunched(int appWidgetId, AppWidgetProviderInfo appWidgetInfo);
	}
	
	/**
	 * No-op defaults; onBindByIntent returns false, so the system bind activity is still launched.
	 */
	public static class OnBindAppWidgetListenerAdapter implements OnBindAppWidgetListener {

		@Override
		public void onBindSuccess(int appWidgetId, AppWidgetProviderInfo appWidgetInfo, int bindMethod) {}

		@Override
		public void onBindFailed(int bindMethod) {}
		
		@Override
		public boolean onBindByIntent(int appWidgetId, AppWidgetProviderInfo appWidgetInfo) {
			return false;
		}

		@Override
		public void onConfigureActivityLaunched(int appWidgetId, AppWidgetProviderInfo appWidgetInfo) {}
		
	}
}
