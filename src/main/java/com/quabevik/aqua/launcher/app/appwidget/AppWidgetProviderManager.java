/*
 * Finds the app widget providers installed on the device and walks the user through binding, and
 * optionally configuring, a new widget instance. Loading runs off the main thread: reload
 * schedules loadProviders, which asks AppWidgetManager for providers, falls back to reading each
 * package's widget receivers and their XML metadata directly, drops a fixed exclusion set, and
 * then publishes both the full list and a copy without system-package providers. Listeners and an
 * optional grid view are told when a load starts and finishes through posts to the main looper.
 * Binding goes through a direct bind or the system picker, then an optional confirmation dialog
 * and configure activity, each step reporting through a WidgetBindCallback.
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
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.DialogManager;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.view.addeditview.LoadBalanceFixedGridAdapterView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class AppWidgetProviderManager {
    /**
     * Null until the first loadProviders run reaches the publish step, so findProvider returns
     * null and getInstalledProviders returns null before then; each load replaces the whole list
     * rather than editing it.
     */
    private List<AppWidgetProviderInfo> installedProviders;
    /**
     * Created once and refilled in place by loadProviders, so callers holding the list returned by
     * getFilteredProviders see later loads without asking again.
     */
    private List<AppWidgetProviderInfo> filteredProviders = new ArrayList<AppWidgetProviderInfo>();
    private Handler mainHandler;
    private Context context;
    private AppWidgetManager appWidgetManager;

    /**
     * Copy-on-write so the notify tasks on the main thread can iterate while listeners are added
     * or removed from other threads.
     */
    private CopyOnWriteArrayList<ProviderListener> listeners;
    /**
     * Set once the first load publishes its lists and never cleared, so isLoading stays true until
     * then.
     */
    private boolean loaded;
    /**
     * Held weakly so this manager does not keep a discarded grid view alive; LoadStartedNotifyTask
     * skips it once collected.
     */
    private WeakReference<LoadBalanceFixedGridAdapterView> gridView;
    /**
     * The pending DelayedReloadTask submitted from the main thread; reload cancels it with an
     * interrupt when a newer reload arrives.
     */
    private Future<?> loadTask;

    /**
     * Must be set through setDialogController before showConfigureDialog meets a provider with a
     * configure activity, since it is dereferenced without a check there.
     */
    private DialogManager dialogController;

    // 위젯 목록에서 제외할 provider
    private static final Set<ComponentName> excludedProviders = new HashSet<ComponentName>();
    static {
        // Entries are matched by exact package and class name in removeExcludedProviders, so both
        // fields must match a provider's ComponentName for it to be dropped.
        excludedProviders.add(new ComponentName("com.samsung.android.email.provider", "com.samsung.android.email.widget.EmailWidgetConfig"));
        excludedProviders.add(new ComponentName("com.samsung.android.email.provider", "com.samsung.android.email.widget.WidgetProvider"));

        excludedProviders.add(new ComponentName("com.huawei.android.totemweather", "com.huawei.android.totemweather.widget.WeatherSmallWidgetProvider"));
        excludedProviders.add(new ComponentName("com.huawei.android.totemweather", "com.huawei.android.totemweather.widget.WeatherMediumWidgetProvider"));

        excludedProviders.add(new ComponentName("uk.co.centrica.hive",
                "uk.co.centrica.hive.ui.widgets.boost.heatingboost.WidgetHeatingBoostConfigActivity"));
    }

    public AppWidgetProviderManager(Context context) {
        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(context);
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<AppWidgetProviderManager.ProviderListener>();
        loaded = false;
    }

    /**
     * Allocates a widget id and tries to bind it silently; if the launcher lacks bind permission,
     * the callback may veto (and the id is deleted), otherwise the system bind prompt is shown. A
     * silent bind reports bindSource 2, a bind through the prompt reports 1, and configure routes
     * either case through the confirmation dialog instead of calling onBound.
     */
    @SuppressLint("NewApi")
    public void bindWidget(final TemplateActivity activity, final int requestCode, final AppWidgetHost appWidgetHost, final AppWidgetProviderInfo providerInfo,
            final boolean configure, final WidgetBindCallback callback) {
        // Every later failure path must delete this id, or it stays allocated on the host with
        // nothing bound to it.
        final int appWidgetId = appWidgetHost.allocateAppWidgetId();

        LauncherUtils.flushBinderCommands();
        boolean bindSucessfully = false;

        // Any exception from the bind call is reported and treated as a refused bind, so control
        // falls through to the veto and prompt path below.
        try {
            bindSucessfully = appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, providerInfo.provider);
        } catch (Exception e) {
            if (providerInfo != null) {
                LauncherApplication.getInstance().reportErrorWithMessage(providerInfo.provider.toString(), e);
            } else {
                LauncherApplication.getInstance().reportErrorWithMessage("provider is null", e);
            }
        }

        if (bindSucessfully) {
            if (configure)
                configureWidget(activity, requestCode, appWidgetHost, appWidgetId, providerInfo, callback);
            else
                callback.onBound(appWidgetId, providerInfo, 2);
        } else {
            // Returning true from onBindRejected ends the flow here with the id deleted and no
            // prompt, and onCancelled is not called.
            if (callback != null && callback.onBindRejected(appWidgetId, providerInfo)) {
                appWidgetHost.deleteAppWidgetId(appWidgetId);
            } else {
                // The system bind prompt needs both the id and the provider component; the result
                // arrives through the TemplateActivity callback for this request code.
                activity.startActivityForResultTemplate(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, providerInfo.provider),
                        requestCode, new ActivityResultCallback() {
                    @Override
                    public void onResultOK(int requestCode, int resultCode, Intent data) {
                                // Note that configureWidget always passes bindSource 1, so the
                                // value 2 from the silent path never reaches onBound when
                                // configure is set.
                                if (configure)
                                    configureWidget(activity, requestCode, appWidgetHost, appWidgetId, providerInfo, callback);
                                else
                                    callback.onBound(appWidgetId, providerInfo, 1);
                            }

                    @Override
                    public void onResultCancelled(int resultCode, Intent data) {
                        // The user refused permission, so the id allocated above is released
                        // before the cancel is reported.
                        appWidgetHost.deleteAppWidgetId(appWidgetId);
                        callback.onCancelled(1);
                    }
                });
            }
        }
    }

    /**
     * Lets the user choose a widget from the system picker; the picker binds the pre-allocated id
     * itself, so success is detected by reading the id's provider info back afterwards.
     */
    public void pickWidget(final TemplateActivity activity, final int requestCode, final AppWidgetHost appWidgetHost, final boolean configure,
            final WidgetBindCallback callback) {
        final int appWidgetId = appWidgetHost.allocateAppWidgetId();
        final Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        activity.startActivityForResultTemplate(pickIntent, requestCode, new ActivityResultCallback() {
            @Override
            public void onResultOK(int requestCode, int resultCode, Intent data) {
                // A null result means nothing ended up bound to the id even though the picker
                // returned OK, which is handled the same as a cancel.
                final AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                if (providerInfo != null) {
                    if (configure)
                        configureWidget(activity, requestCode, appWidgetHost, appWidgetId, providerInfo, callback);
                    else
                        callback.onBound(appWidgetId, providerInfo, 1);
                } else {
                    appWidgetHost.deleteAppWidgetId(appWidgetId);
                    callback.onCancelled(1);
                }
            }

            @Override
            public void onResultCancelled(int resultCode, Intent data) {
                appWidgetHost.deleteAppWidgetId(appWidgetId);
                callback.onCancelled(1);
            }
        });
    }

    /**
     * Always reports bindSource 1 to the callback, whatever path bound the widget.
     */
    public void configureWidget(final TemplateActivity activity, final int requestCode, final AppWidgetHost appWidgetHost, final int appWidgetId,
            final AppWidgetProviderInfo providerInfo, final WidgetBindCallback callback) {
        showConfigureDialog(activity, requestCode, appWidgetHost, appWidgetId, providerInfo, callback, 1);
    }

    /**
     * Providers without a configure activity finish at once with onBound; otherwise a confirmation
     * dialog decides, and its listener owns the rest of the flow, including deleting the id on
     * cancel.
     */
    public void showConfigureDialog(final TemplateActivity activity, final int requestCode, final AppWidgetHost appWidgetHost, final int appWidgetId,
            final AppWidgetProviderInfo providerInfo, final WidgetBindCallback callback, final int bindingSource) {
        // note 프로바이더에 설정 액티비티가 있으면 사용자에게 설정 액티비티를 실행할지 확인함.
        if (providerInfo.configure != null) {
            // One listener instance serves all four dialog events so its finished flag can ensure
            // only a single outcome is reported.
            final WidgetConfigDialogListener dialogListener = new WidgetConfigDialogListener(activity, requestCode, appWidgetHost,
                    appWidgetId, providerInfo, callback, bindingSource);

            BuzzAlertDialog dialog = new OnceAlertDialogBuilder((Context) activity).setMessage(ResourceIds.StringIds.msg_enter_widget_configuration)
                    .setNegativeButton(ResourceIds.StringIds.cancel, dialogListener)
                    .setPositiveButton(ResourceIds.StringIds.ok, dialogListener)
                    .setOnCancelListener(dialogListener)
                    .setOnDismissListener(dialogListener)
                    .create();

            dialogController.show(dialog);
        } else {
            callback.onBound(appWidgetId, providerInfo, bindingSource);
        }
    }

    /**
     * Synchronized only for the read of the field; loadProviders assigns it without this lock.
     */
    public synchronized List<AppWidgetProviderInfo> getInstalledProviders() {
        return installedProviders;
    }

    /**
     * 안드로이드 프레임워크가 반환하는 값이 아닌 자체적으로 필터링한(즉 시스템 위젯을 필터링) 값을 반환한다.
     */
    public synchronized List<AppWidgetProviderInfo> getFilteredProviders() {
        return filteredProviders;
    }

    /**
     * Fallback used when AppWidgetManager returns nothing: for each installed package it finds
     * receivers for the widget update broadcast, loads their appwidget-provider XML, and fills an
     * AppWidgetProviderInfo by hand. A receiver whose metadata fails to parse is printed and
     * skipped, while an error outside the per-receiver block is reported and ends the scan,
     * returning whatever was collected so far.
     */
    private List<AppWidgetProviderInfo> queryProvidersFromReceivers() {
        List<AppWidgetProviderInfo> result = new ArrayList<AppWidgetProviderInfo>();

        try {
            // Querying one package at a time keeps a failure in one package's query to that
            // package, after three attempts.
            for (String packageName : LauncherUtils.getInstalledPackageNames()) {

                List<ResolveInfo> list = null;
                final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.setPackage(packageName);
                // Up to three attempts; if all throw, list stays null and the package is skipped.
                for (int i = 0; i < 3; i++) {
                    try {
                        list = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);
                        break;
                    } catch (Throwable t) {
                        // skip
                    }
                }
                if (list == null)
                    continue;

                for (ResolveInfo resolveInfo : list) {
                    final ActivityInfo activityInfo = resolveInfo.activityInfo;
                    XmlResourceParser parser = null;
                    try {
                        // Same three-attempt retry for loading the provider XML; a receiver
                        // without that metadata leaves parser null and is skipped.
                        for (int i = 0; i < 3; i++) {
                            try {
                                parser = activityInfo.loadXmlMetaData(context.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
                                break;
                            } catch (Exception e) {
                                // skip
                            }
                        }
                        // This continue and the one below still run the finally block, so the
                        // parser is closed on every path.
                        if (parser == null)
                            continue;

                        int type;
                        // Advances to the root element, or to the end of an empty document, before
                        // its name is checked.
                        do {
                            type = parser.next();
                        }
                        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

                        final String tag = parser.getName();
                        if (!"appwidget-provider".equals(tag))
                            continue;

                        final AppWidgetProviderInfo widgetInfo = new AppWidgetProviderInfo();

                        // On Lollipop and later the ActivityInfo is written into the framework's
                        // private providerInfo field through reflection; if that fails the catch
                        // below drops this receiver.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Field field = AppWidgetProviderInfo.class.getDeclaredField("providerInfo");
                            field.setAccessible(true);
                            field.set(widgetInfo, activityInfo);
                        }

                        // Resources and display metrics of the provider's own package are used so
                        // its string ids and dimension values resolve as they would in that
                        // package.
                        final Resources res = context.createPackageContext(activityInfo.packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
                        final DisplayMetrics metrics = res.getDisplayMetrics();
                        widgetInfo.provider = new ComponentName(activityInfo.packageName, activityInfo.name);
                        widgetInfo.icon = resolveInfo.getIconResource();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            final String name = parser.getAttributeName(i);
                            if (name.equals("label")) {
                                // A resource reference comes back as one marker character followed
                                // by the decimal id, which substring(1) drops; a literal label
                                // such as "Clock" gives "lock", fails to parse, and the catch uses
                                // "Clock" as it stands.
                                String attr = parser.getAttributeValue(i);
                                try {
                                    if (!attr.isEmpty()) {
                                        int id = Integer.parseInt(attr.substring(1));
                                        // An id of 0 leaves the label null, so the receiver's own
                                        // label is used at the end.
                                        if (id != 0)
                                            widgetInfo.label = res.getString(id);
                                    }
                                } catch (NumberFormatException e) {
                                    widgetInfo.label = attr;
                                }
                            } else if (name.equals("minWidth")) {
                                // Dimension strings are turned into pixels with the provider
                                // package's metrics from above.
                                widgetInfo.minWidth = DimensionUtils.toPixels(parser.getAttributeValue(i), metrics);
                            } else if (name.equals("minHeight")) {
                                widgetInfo.minHeight = DimensionUtils.toPixels(parser.getAttributeValue(i), metrics);
                            } else if (name.equals("minResizeWidth")) {
                                widgetInfo.minResizeWidth = DimensionUtils.toPixels(parser.getAttributeValue(i), metrics);
                            } else if (name.equals("minResizeHeight")) {
                                widgetInfo.minResizeHeight = DimensionUtils.toPixels(parser.getAttributeValue(i), metrics);
                            } else if (name.equals("updatePeriodMillis")) {
                                widgetInfo.updatePeriodMillis = parser.getAttributeIntValue(i, 0);
                            } else if (name.equals("initialLayout")) {
                                // These reference attributes get no literal fallback: a value that
                                // is not a reference throws, and the whole receiver is skipped by
                                // the catch below.
                                widgetInfo.initialLayout = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                            } else if (name.equals("configure")) {
                                // The configure value is taken as a class name inside the
                                // provider's package; showConfigureDialog later uses its presence
                                // to decide whether to ask the user.
                                widgetInfo.configure = new ComponentName(activityInfo.packageName, parser.getAttributeValue(i));
                            } else if (name.equals("previewImage")) {
                                widgetInfo.previewImage = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                            } else if (name.equals("resizeMode")) {
                                widgetInfo.resizeMode = parser.getAttributeIntValue(i, 0);
                            } else if (name.equals("autoAdvanceViewId")) {
                                widgetInfo.autoAdvanceViewId = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                            } else if (name.equals("initialKeyguardLayout")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                    widgetInfo.initialKeyguardLayout = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                            } else if (name.equals("widgetCategory")) {
                                // Without this attribute widgetCategory keeps the default of a
                                // freshly built AppWidgetProviderInfo.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                    widgetInfo.widgetCategory = parser.getAttributeIntValue(i, 1); // WIDGET_CATEGORY_HOME_SCREEN 값이 기본임
                            }
                        }
                        // Falls back to the receiver's manifest label when the XML gave none or
                        // gave a zero id.
                        if (widgetInfo.label == null)
                            widgetInfo.label = activityInfo.loadLabel(context.getPackageManager()).toString();
                        result.add(widgetInfo);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        if (parser != null)
                            parser.close();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            LauncherApplication.getInstance().reportError(t);
        }

        return result;
    }

    /**
     * Linear search by provider ComponentName over a snapshot copy of the latest list; returns the
     * first match, or null when none matches or nothing has loaded yet.
     */
    public AppWidgetProviderInfo findProvider(ComponentName componentName) {
        if (installedProviders != null) {
            for (AppWidgetProviderInfo providerInfo : new ArrayList<AppWidgetProviderInfo>(installedProviders)){
                if (providerInfo.provider.equals(componentName))
                    return providerInfo;
            }
        }
        return null;
    }

    /**
     * Width-direction wrapper that uses the default cell size resource.
     */
    public int spanCellsForSize(int size) {
        return spanCellsForSizeWithCell(size, -1);
    }

	/**
	 * Cells needed to hold size pixels plus the spec padding, rounded up and at least 1. With a
	 * cell of 70 and padding of 30, a size of 110 gives ceil(140/70) = 2 and a size of 111 gives
	 * ceil(141/70) = 3; a negative cellSize selects the resource default.
	 */
	public int spanCellsForSizeWithCell(int size, int cellSize) {
        if (cellSize < 0)
            cellSize = context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.android_appwidget_spec_cell_size);
        int cellX = (int)Math.ceil((context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.android_appwidget_spec_padding) + size) / (double)cellSize);
        // A size at or below minus the padding would give zero or fewer cells, so the result is
        // clamped to one.
        return cellX > 0 ? cellX : 1;
    }

    /**
     * Height-direction wrapper that uses the default cell size resource.
     */
    public int spanCellsForSizeOther(int size) {
        return spanCellsForSizeOtherWithCell(size, -1);
    }

	/**
	 * Uses the same padding and cell-size resources as the width version, so both directions round
	 * the same way.
	 */
	public int spanCellsForSizeOtherWithCell(int size, int cellSize) {
        if (cellSize < 0)
            cellSize = context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.android_appwidget_spec_cell_size);
        int cellY = (int)Math.ceil((context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.android_appwidget_spec_padding) + size) / (double)cellSize);
        return cellY > 0 ? cellY : 1;
    }

    public void setDialogController(DialogManager dialogController) {
        this.dialogController = dialogController;
    }

    /**
     * Runs on the general pool; the five-second wait lets a newer reload cancel this one before
     * any work is done.
     */
    private class DelayedReloadTask implements Runnable {
        @Override
        public void run() {
            try {
                // An interrupt here comes from reload cancelling this task, so the flag is
                // restored and the load is skipped entirely.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            loadProviders();
        }
    }

    /**
     * Cancels a pending or running load with an interrupt, then either schedules a delayed load
     * off the main thread or, on a worker thread, loads synchronously in the caller.
     */
    public void reload() {
        // Before the first load finishes isLoading is true even when no task exists, hence the
        // separate null check.
        if (isLoading() && loadTask != null)
            loadTask.cancel(true);

        // The main thread must not run loadProviders, which blocks on package queries and sleeps
        // between retries.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            loadTask = ThreadPools.getGeneralPool().submit(new DelayedReloadTask());
        else
            loadProviders();
    }

    /**
     * The contains check keeps a listener from being added, and then notified, twice.
     */
    public void addListener(ProviderListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(ProviderListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * True until a first load has published, and afterwards while a submitted task has not
     * completed; a synchronous load in the caller is not tracked here.
     */
    public boolean isLoading() {
        return !loaded || (loadTask != null && !loadTask.isDone());
    }

    public void setGridView(LoadBalanceFixedGridAdapterView gridView) {
        this.gridView = new WeakReference<LoadBalanceFixedGridAdapterView>(gridView);
    }

    /**
     * Handles the configure confirmation dialog. The finished flag makes cancel, dismiss and the
     * positive button report at most one outcome: OK sets it first, so the dismiss that follows
     * the click does not delete the id.
     */
    private class WidgetConfigDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        private TemplateActivity activity;
        private int requestCode;
        private AppWidgetHost appWidgetHost;
        private int appWidgetId;
        private AppWidgetProviderInfo providerInfo;
        private WidgetBindCallback callback;
        private int bindSource;
        /**
         * Once true, later dismiss or cancel events for this dialog are ignored.
         */
        private boolean finished = false;

        public WidgetConfigDialogListener(TemplateActivity activity, int requestCode, AppWidgetHost appWidgetHost, int appWidgetId,
                AppWidgetProviderInfo providerInfo, WidgetBindCallback callback, int bindSource) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.appWidgetHost = appWidgetHost;
            this.appWidgetId = appWidgetId;
            this.providerInfo = providerInfo;
            this.callback = callback;
            this.bindSource = bindSource;
        }

        /**
         * Dismissal without an earlier button press is treated as a cancel, releasing the id.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!finished) {
                finished = true;
                appWidgetHost.deleteAppWidgetId(appWidgetId);
                callback.onCancelled(bindSource);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (!finished) {
                finished = true;
                appWidgetHost.deleteAppWidgetId(appWidgetId);
                callback.onCancelled(bindSource);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button launches the configure activity, and onConfigured fires
            // before that activity starts, not after it returns.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finished = true;
                callback.onConfigured(appWidgetId, providerInfo);

                // note 설정 액티비티가 필요한 위젯인 경우에만 설정을 위한 activity 를 실행한다.
                final Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .setComponent(providerInfo.configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // The configure activity's result decides the final outcome: OK completes the
                // bind, cancel deletes the id.
                activity.startActivityForResultTemplate(configIntent, requestCode, new ActivityResultCallback() {
                    @Override
                    public void onResultOK(int requestCode, int resultCode, Intent data) {
                        callback.onBound(appWidgetId, providerInfo, bindSource);
                    }

                    @Override
                    public void onResultCancelled(int requestCode, Intent data) {
                        appWidgetHost.deleteAppWidgetId(appWidgetId);
                        callback.onCancelled(bindSource);
                    }
                });
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Routes the negative button through onCancel, so there is a single cancel path
                // that deletes the id and reports once.
                dialog.cancel();
            }
        }
    }

    /**
     * Posted to the main thread at the start of every load, so listener callbacks and the view
     * update run on the UI thread.
     */
    private class LoadStartedNotifyTask implements Runnable {
        @Override
        public void run() {
            for (ProviderListener listener : listeners)
                listener.onLoadStarted();

            if (gridView != null) {
                LoadBalanceFixedGridAdapterView view = gridView.get();
                if (view != null) {
                    view.showLoadingState();
                }
            }
        }
    }

    /**
     * Only listeners are told; the grid view shown as loading is not updated here.
     */
    private class LoadFinishedNotifyTask implements Runnable {
        @Override
        public void run() {
            for (ProviderListener listener : listeners)
                listener.onLoadFinished();
        }
    }

    /**
     * Blocking load run on a worker thread or in the caller. Interrupt checks return before
     * anything is published, leaving the previous lists and the loaded flag unchanged.
     */
    private void loadProviders() {
        mainHandler.post(new LoadStartedNotifyTask());

        List<AppWidgetProviderInfo> providers = null;
        // Up to three attempts one second apart; an interrupt seen after a failure abandons the
        // load.
        for (int i = 0; i < 3; i++) {
            try {
                providers = appWidgetManager.getInstalledProviders();
                break;
            } catch (Exception e) {
                // skip
                if (Thread.currentThread().isInterrupted())
                    return;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    // skip
                }
            }
        }

        if (Thread.currentThread().isInterrupted())
            return;

        // A null or empty framework list triggers the manual receiver scan.
        if (providers == null || providers.isEmpty()) {
            providers = queryProvidersFromReceivers();
        }

        if (Thread.currentThread().isInterrupted())
            return;

        // Exclusions are removed before publishing so neither the full nor the filtered list
        // contains them.
        removeExcludedProviders(providers);
        installedProviders = providers;
        // Set before the system-package filtering, so callers can see installedProviders while
        // filteredProviders still holds the previous load's contents.
        loaded = true;
        List<AppWidgetProviderInfo> filtered = new ArrayList<AppWidgetProviderInfo>();
        filtered.addAll(installedProviders);

        // 시스템 패키지의 위젯은 filtered 목록에서 제외한다.
        for (AppWidgetProviderInfo info : installedProviders) {
            // Each system-package check gets up to three attempts one second apart; if all fail,
            // that provider stays in the filtered list.
            for (int i = 0; i < 3; i++) {
                try {
                    if (LauncherUtils.isSystemPackage(context.getPackageManager(), info.provider.getPackageName()))
                        filtered.remove(info);
                    break;
                } catch (Throwable t) {
                    // skip
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        // skip
                    }
                }
            }
        }

        // Cleared and refilled rather than replaced, keeping the same list object that
        // getFilteredProviders hands out.
        filteredProviders.clear();
        filteredProviders.addAll(filtered);

        // Posted only after both lists are published, so listeners reading them in onLoadFinished
        // see this load's results.
        mainHandler.post(new LoadFinishedNotifyTask());
    }

    /**
     * 제외 목록에 있는 provider 를 목록에서 제거한다.
     */
    private void removeExcludedProviders(List<AppWidgetProviderInfo> providers) {
        // Edits the given list in place; collecting first and then calling removeAll avoids
        // changing the list while iterating it, and entries with a null provider are kept.
        if (providers == null)
            return;

        List<AppWidgetProviderInfo> removeList = new ArrayList<AppWidgetProviderInfo>();
        for (AppWidgetProviderInfo provider : providers) {
            if (provider.provider != null && excludedProviders.contains(provider.provider)) {
                removeList.add(provider);
            }
        }

        providers.removeAll(removeList);
    }

    /**
     * Receives the outcome of bindWidget, pickWidget and the configure dialog. In this code
     * bindSource is 2 only for a silent bind without a configure step and 1 for every other path.
     */
    public static interface WidgetBindCallback {
        public void onBound(int widgetId, AppWidgetProviderInfo info, int bindSource);
        public void onCancelled(int bindSource);
        /**
         * Return true to stop bindWidget from showing the system bind prompt; the allocated id is
         * then deleted.
         */
        public boolean onBindRejected(int widgetId, AppWidgetProviderInfo info);
        /**
         * Called when the user accepts the configure dialog, before the configure activity runs.
         */
        public void onConfigured(int widgetId, AppWidgetProviderInfo info);
    }

    /**
     * Ignores every event; because onBindRejected returns false, a refused bind still shows the
     * system bind prompt.
     */
    public static class NoOpBindCallback implements WidgetBindCallback {
        @Override
        public void onBound(int widgetId, AppWidgetProviderInfo info, int bindSource) {
        }

        @Override
        public void onCancelled(int bindSource) {
        }

        @Override
        public boolean onBindRejected(int widgetId, AppWidgetProviderInfo info) {
            return false;
        }

        @Override
        public void onConfigured(int widgetId, AppWidgetProviderInfo info) {
        }
    }

    /**
     * Both methods are called on the main thread through posts from loadProviders.
     */
    public interface ProviderListener {
        public void onLoadStarted();
        public void onLoadFinished();
    }
}
