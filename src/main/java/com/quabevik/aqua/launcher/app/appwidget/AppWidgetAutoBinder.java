/*
 * Binds fake widget items in the workspace to real app widgets, either one item at the user's
 * request or automatically across the AppWidgetItems found in the model tree. A background
 * BindTask takes the collected items in order. For each item it posts the view lookup and the bind
 * to the main thread through the handler, then blocks on a Completion until the main-thread
 * callbacks report done, cancel or retry. A BindState object carries the flags of one run, and the
 * outer state field names the run that is current; stopBinding and the task's end callbacks clear
 * it. bindWidget starts with one user-driven bind and, once that binds, launches the background
 * task for the remaining items.
 */
package com.quabevik.aqua.launcher.app.appwidget;

import android.appwidget.AppWidgetManager;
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
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppWidgetAutoBinder {
    /**
     * Current binding run, or null when none is active. A run's own callbacks clear it only while
     * it still points at that run.
     */
    private BindState state;

    private void setState(BindState state) {
        this.state = state;
    }

    /**
     * Clears only if the given run is still current, so late callbacks from an older run cannot
     * wipe out a newer run started by startBinding.
     */
    private void clearState(BindState state) {
        if (this.state == state)
            this.state = null;
    }

    /**
     * Per-run flags shared between main-thread callbacks and the BindTask worker;
     * incrementLoadCount, setDone and isDone are the synchronized accessors.
     */
    class BindState {
        /**
         * Number of widgets fully bound in this run; while it is below 1, onBindRejected returns
         * false without showing a dialog.
         */
        int loadCount = 0;
        /**
         * Set once the allow-always dialog has been shown; after that, further rejections return
         * false without asking again.
         */
        boolean retry = false;
        /**
         * Set by stopBinding. Combined with accepted, it makes handleBound free any widget id that
         * arrives later; it also keeps bindWidget's callback from starting the task.
         */
        boolean started = false;
        boolean accepted = false;
        boolean done = false;
        /**
         * Set only in bindWidget's onBound path; before that, a rejected silent bind cancels the
         * whole run.
         */
        boolean allowed = false;

        private BindTask loadTask;

        private AbsItem item;

        public BindState() {
        }

        public void setAllowed(boolean allowed) {
            this.allowed = allowed;
        }

        public boolean isAllowed() {
            return allowed;
        }

        public synchronized void incrementLoadCount() {
            loadCount++;
        }

        public int getLoadCount() {
            return loadCount;
        }

        public void setRetry(boolean retry) {
            this.retry = retry;
        }

        public boolean isRetry() {
            return this.retry;
        }

        public synchronized void setDone(boolean done) {
            this.done = done;
        }

        public synchronized boolean isDone() {
            return this.done;
        }

        public BindTask createLoadTask() {
            this.loadTask = new BindTask(this);
            return loadTask;
        }

        public void markStarted(boolean accepted) {
            started = true;
            this.accepted = accepted;
        }

        public boolean isStarted() {
            return started;
        }

        public boolean isAccepted() {
            return accepted;
        }

        /**
         * cancel(true) may interrupt the worker blocked in awaitCompletion; onCancelled then
         * clears the task and the current state.
         */
        public void cancelLoadTask() {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
        }

        public boolean hasLoadTask() {
            return loadTask != null;
        }

        public void clearLoadTask() {
            loadTask = null;
        }

        /**
         * Resets done so that isFinished reports on the configure result of the item now in
         * progress, not of an earlier one.
         */
        public void setItem(AbsItem item) {
            this.item = item;
            this.done = false;
        }
    }

    class BindTask extends AsyncTask<Void, Void, Void> {
        private BindState state;

        public BindTask(BindState state) {
            // startLoadTask only constructs this on API 16 and above, so the exception is never
            // reached through it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.state = state;
            } else {
                throw new UnsupportedOperationException("support from api 16");
            }
        }

        /**
         * Blocks the worker until the main thread completes the Completion. Returns false if the
         * task was cancelled first or the Completion was completed as cancelled. Re-checking
         * readiness under the lock keeps a notify that came between the loop test and wait from
         * being missed.
         */
        private boolean awaitCompletion(Completion completion) {
            while (!completion.isReady()) {
                if (isCancelled()) {
                    return false;
                }
                synchronized (completion) {
                    try {
                        if (!completion.isReady())
                            completion.wait();
                    } catch (InterruptedException e) {
                        // An interrupt, such as from cancel(true), is only logged; the loop then
                        // sees isCancelled and returns false.
                        e.printStackTrace();
                    }
                    if (completion.isCancelled())
                        return false;
                }
            }
            return true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadWidgets(params);
        }

        protected Void loadWidgets(Void... params) {
            try {
                Workspace workspace = (Workspace)workspaceView.getTag();
                // Items are consumed from the front, so a retried item can be pushed back as the
                // very next one.
                List<AppWidgetItem> widgets = collectWidgets(workspace);
                while (true) {
                    if (widgets.isEmpty())
                        break;
                    final AppWidgetItem item = widgets.remove(0);
                    final Completion completion = new Completion();
                    // The view lookup and the bind must run on the main thread, so they are posted
                    // while the worker waits below.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            View widget = workspaceView.findViewWithTag(item);
                            // Items with no view on the workspace, or items that are no longer
                            // fake, are skipped by completing at once.
                            if (widget != null && item.isFake()) {
                                ComponentName componentName = FakeItemUtils.getFakeComponentName(item);
                                AppWidgetProviderInfo info = widgetLoader.findProvider(componentName);
                                // No installed provider matches the fake component, so the item is
                                // skipped.
                                if (info == null) {
                                    completion.complete();
                                } else {
                                    // false means the silent bind was not attempted because the
                                    // provider has a configure activity and no config data is
                                    // saved, so the item is skipped.
                                    if (!bindWidgetWithCompletion(state, widget, item, info, completion)) {
                                        completion.complete();
                                    }
                                }
                            } else {
                                completion.complete();
                            }
                        }
                    });
                    // A cancelled Completion ends the whole run, not just this item.
                    if (!awaitCompletion(completion)) {
                        break;
                    }
                    // A retry, for example after OK in the allow-always dialog, puts the same item
                    // back at the front.
                    if (completion.shouldRetry()) {
                        widgets.add(0, item);
                        continue;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // Both end paths drop the task and clear the outer state only if it still belongs to
            // this run.
            state.clearLoadTask();
            clearState(state);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onResult(aVoid);
        }

        protected void onResult(Void aVoid) {
            state.clearLoadTask();
            clearState(state);
        }
    }

    private TemplateActivity artCache;
    private AppWidgetProviderManager widgetLoader;
    private LauncherAppWidgetHost widgetHost;
    private Handler handler;
    private WorkspaceView workspaceView;
    private Context context;

    public AppWidgetAutoBinder(AppWidgetProviderManager widgetLoader,
                               LauncherAppWidgetHost widgetHost,
                               TemplateActivity artCache,
                               WorkspaceView workspaceView) {
        this.artCache = artCache;
        this.workspaceView = workspaceView;
        this.widgetLoader = widgetLoader;
        this.widgetHost = widgetHost;
        this.context = workspaceView.getContext();
        this.handler = new Handler();
    }

    /**
     * Does nothing below API 16. Any previous run is first stopped with accepted true, so its late
     * bind results are freed instead of applied.
     */
    public void startBinding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stopBinding(true);
            BindState state = createState();
            setState(state);
            startLoadTask(state);
        }
    }

    private boolean startLoadTask(BindState state) {
        boolean started = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            BindTask task = state.createLoadTask();
            // Runs on the shared general pool instead of AsyncTask's default serial executor.
            task.executeOnExecutor(ThreadPools.getGeneralPool());
            started = true;
        }
        return started;
    }

    private BindState createState() {
        return new BindState();
    }

    /**
     * Sets the run's started flag with the given accepted value and cancels its task. With true,
     * handleBound frees any widget id that still arrives; with false, such a bind is still
     * applied, but bindWidget's callback won't start the task.
     */
    public void stopBinding(boolean accepted) {
        if (state != null) {
            state.markStarted(accepted);
            state.cancelLoadTask();
        }
        setState(null);
    }

    /**
     * Each AppWidgetItem the traversal visits is kept, in visit order.
     */
    private List<AppWidgetItem> collectWidgets(Workspace workspace) {
        final List<AppWidgetItem> widgets = new ArrayList<AppWidgetItem>();
        ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext tc, AbsItem item) {
                if (item instanceof AppWidgetItem) {
                    widgets.add((AppWidgetItem)item);
                }
            }
        });
        return widgets;
    }

    public boolean isBinding() {
        return state != null;
    }

    /**
     * True only while a run is current and onConfigured has fired for its item since the last
     * setItem.
     */
    public boolean isFinished() {
        return state != null ? state.isDone() : false;
    }

    /**
     * Binds one item with user interaction and returns false while a run is active. It returns
     * true whenever no run was active, whether or not the bind was issued. If the widget binds and
     * stopBinding has not happened, the run is marked allowed and the background task starts on
     * the same state.
     */
    public boolean bindWidget(View view, AppWidgetItem item, AppWidgetProviderInfo info) {
        boolean success = false;
        if (!isBinding()) {
            final BindState state = createState();
            setState(state);
            if (!bindWidgetInternal(state, view, item, info, null, false, new AppWidgetProviderManager.NoOpBindCallback() {
                @Override
                public void onBound(int appWidgetId, AppWidgetProviderInfo appWidgetInfo, int requestCode) {
                    if (!state.isStarted()) {
                        state.setAllowed(true);
                        // The task reuses this state, so loadCount becomes 1 and later rejections
                        // can show the allow-always dialog.
                        boolean started = startLoadTask(state);
                        if (!started)
                            clearState(state);
                    } else {
                        clearState(state);
                    }
                }

                @Override
                public void onCancelled(int requestCode) {
                    clearState(state);
                }
            }))
                clearState(state);
            success = true;
        }
        return success;
    }

    private boolean bindWidgetWithCompletion(BindState state, View view, AppWidgetItem item, AppWidgetProviderInfo info, Completion completion) {
        return bindWidgetInternal(state, view, item, info, completion, true, null);
    }

    /**
     * Builds the callback that finishes one bind, then asks widgetLoader to bind or pick.
     * Non-silent binds come from bindWidget and report through outerCallback; silent ones come
     * from the task and report through completion. Returns false only for a silent bind that is
     * skipped.
     */
    private boolean bindWidgetInternal(final BindState state,
                                       final View view,
                                       final AppWidgetItem item,
                                       final AppWidgetProviderInfo info,
                                       final Completion completion,
                                       final boolean silent,
                                       final AppWidgetProviderManager.WidgetBindCallback outerCallback) {
        final AppWidgetProviderManager.WidgetBindCallback bindCallback = new AppWidgetProviderManager.WidgetBindCallback() {
            private BroadcastReceiver receiver;

            private void handleBound(int appWidgetId, AppWidgetProviderInfo appWidgetInfo, int requestCode) {
                // After stopBinding(true) the new id is not wanted, so it is deleted from the host
                // and handled as a cancel.
                if (state.isStarted() && state.isAccepted()) {
                    widgetHost.deleteAppWidgetId(appWidgetId);
                    handleCancel(requestCode);
                } else {
                    // Turns the fake item into a real one: the fake data is removed, the id is
                    // stored and the item is saved. Its view is then swapped for a freshly created
                    // one in the same parent.
                    state.setItem(null);
                    item.setFakeData(null);
                    item.setAppWidgetId(appWidgetId);
                    LauncherApplication.getInstance().getItemDao().save(item);
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                        parent.addView(workspaceView.getDesktopView().createItemView(item));
                    }
                    // Completing here lets the waiting worker move on to the next item.
                    if (completion != null)
                        completion.complete();
                    if (outerCallback != null)
                        outerCallback.onBound(appWidgetId, appWidgetInfo, requestCode);
                    state.incrementLoadCount();
                }
            }

            private void handleCancel(int requestCode) {
                state.setItem(null);
                // Request code 1 is the case treated as a user cancel. Only then, and only for a
                // silent bind while the task exists, is the user asked whether to go on.
                boolean canceledByUser = (requestCode == 1);
                if (canceledByUser && silent && state.hasLoadTask()) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK ends the whole run through a cancelled completion; Cancel retries
                            // the same item.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (completion != null)
                                    completion.completeWith(true);
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                if (completion != null)
                                    completion.complete(false, true);
                            }
                        }
                    };
                    new OnceAlertDialogBuilder(context)
                            .setTitle(ResourceIds.StringIds.appwidget_auto_binding_user_canceled_title)
                            .setMessage(ResourceIds.StringIds.appwidget_auto_binding_user_canceled_message)
                            .setPositiveButton(ResourceIds.StringIds.ok, listener).setNegativeButton(ResourceIds.StringIds.cancel, listener)
                            .setCancelable(false)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // A dismissal without a button choice ends the run.
                                    if (completion != null && !completion.isReady()) {
                                        completion.completeWith(true);
                                    }
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Consumes every key, back included, so only the buttons close
                                    // the dialog.
                                    return true;
                                }
                            })
                            .createAndShow();
                } else {
                    // Every other cancel just skips the item or reports to bindWidget's callback.
                    if (completion != null)
                        completion.complete();
                    if (outerCallback != null)
                        outerCallback.onCancelled(requestCode);
                }
            }

            @Override
            public void onBound(final int appWidgetId, final AppWidgetProviderInfo appWidgetInfo,
                                final int requestCode) {
                // A bound widget whose provider differs from the expected one is deleted and
                // handled as a cancel; the toast appears only for user-driven binds.
                if (!info.provider.equals(appWidgetInfo.provider)) {
                    if (!silent) {
                        String message = context.getString(
                                ResourceIds.StringIds.toast_add_fake_widget_is_not_matched, info.label);
                        LauncherUtils.showShortToast(context, message);
                    }
                    widgetHost.deleteAppWidgetId(appWidgetId);
                    handleCancel(requestCode);
                } else {
                    FakeItemData fakeData = item.getFakeData();
                    // Saved config bytes are sent to the provider once per callback. If onBound is
                    // called again on this callback, such as through configureWidget, receiver is
                    // already set, so the bind is finished directly.
                    if (fakeData.getExtraDatas() != null && receiver == null) {
                        final byte[] config = fakeData.getExtraDatas();
                        // The bytes travel through a temp file whose URI is the broadcast data;
                        // the receiver deletes the file when the result arrives.
                        final File file = FileUtils2.createTempFile(context);
                        FileOutputStream fos = null;
                        try {
                            try {
                                fos = new FileOutputStream(file);
                                fos.write(config);
                            } catch (Exception e) {
                                e.printStackTrace();
                                int stringId;
                                if (e instanceof IOException
                                        && !LauncherApplication.isExternalStorageMounted()) {
                                    stringId = ResourceIds.StringIds.error_msg_external_storage_not_available;
                                } else {
                                    stringId = ResourceIds.StringIds.error_msg_unknown;
                                }
                                file.delete();
                                LauncherUtils.showShortToast(context, stringId);
                                onCancelled(requestCode);
                                return;
                            }
                        } finally {
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException ingore) {}
                        }

                        // Sent as an ordered broadcast so the provider can set a result code,
                        // which the receiver below reads.
                        final Intent intent = new Intent("com.quabevik.aqua.appwidget.SET_CONFIG_DATA")
                                .setComponent(info.provider)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                                .setData(Uri.fromFile(file));
                        final AppWidgetProviderManager.WidgetBindCallback callback = this;
                        receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                file.delete();
                                int resultCode = getResultCode();
                                // Result 100 finishes the bind at once. Results 0 and 200 fall
                                // back to the configure screen, but only while this run has no
                                // load task. Anything else deletes the id and cancels.
                                if (resultCode == 0 && !state.hasLoadTask()) {
                                    widgetLoader.configureWidget(artCache,
                                            3,
                                            widgetHost, appWidgetId, info, callback);
                                } else if (resultCode == 100) {
                                    handleBound(appWidgetId, appWidgetInfo, requestCode);
                                } else if (resultCode == 200 && !state.hasLoadTask()) {
                                    widgetLoader.configureWidget(artCache,
                                        3,
                                            widgetHost, appWidgetId, info, callback);
                                } else {
                                    widgetHost.deleteAppWidgetId(appWidgetId);
                                    handleCancel(requestCode);
                                }
                            }
                        };
                        // With no scheduler given, the receiver runs on the main thread like the
                        // other callbacks.
                        context.sendOrderedBroadcast(intent, null, receiver, null, 0, null, null);
                    } else {
                        handleBound(appWidgetId, appWidgetInfo, requestCode);
                    }
                }
            }

            @Override
            public void onCancelled(int requestCode) {
                handleCancel(requestCode);
            }

            @Override
            public boolean onBindRejected(int appWidgetId, AppWidgetProviderInfo appWidgetInfo) {
                // A silent bind before the run is allowed cancels the whole run. The first bind of
                // a run (count 0), and any bind after the dialog, return false. Otherwise the
                // allow-always dialog is shown once, and OK retries the item.
                boolean rejected = true;
                if (silent && !state.isAllowed()) {
                    if (completion != null)
                        completion.completeWith(true);
                } else if (state.getLoadCount() < 1 || state.isRetry()) {
                    rejected = false;
                } else {
                    state.setRetry(true);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (completion != null)
                                completion.complete(false, true);
                        }
                    };
                    new OnceAlertDialogBuilder(context)
                            .setTitle(ResourceIds.StringIds.appwidget_auto_binding_allow_always_title)
                            .setMessage(ResourceIds.StringIds.appwidget_auto_binding_allow_always_message)
                            .setPositiveButton(ResourceIds.StringIds.ok, listener).setCancelable(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (completion != null && !completion.isReady()) {
                                        completion.completeWith(true);
                                    }
                                }
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    return true;
                                }
                            }).createAndShow();
                }
                return rejected;
            }

            @Override
            public void onConfigured(int appWidgetId, AppWidgetProviderInfo appWidgetInfo) {
                // Makes isFinished return true for this run.
                state.setDone(true);
            }
        };

        // force is true only for a user-driven bind of an item with no saved config data.
        boolean force = silent ? false : item.getFakeData().getExtraDatas() == null;
        boolean success = true;
        if (!silent) {
            state.setItem(item);
            // Below API 16, pickWidget is used instead, and it is not given the provider info.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                widgetLoader.bindWidget(artCache,
                    3, widgetHost, info, force, bindCallback);
            } else {
                widgetLoader.pickWidget(artCache,
                        3, widgetHost, force, bindCallback);
            }
        } else {
            boolean hasExtraData = item.getFakeData().getExtraDatas() != null;
            boolean hasConfigure = info.configure != null;
            // a widget that needs configuring is only bound silently when config data was saved
            if (!hasExtraData && (hasExtraData || hasConfigure)) {
                success = false;
            } else {
                state.setItem(item);
                widgetLoader.bindWidget(artCache,
                        3, widgetHost, info, force, bindCallback);
            }
        }
        return success;
    }

    /**
     * One-shot handoff between a main-thread callback and the waiting worker: ready ends the wait,
     * cancelled ends the run and retry requeues the item.
     */
    class Completion {
        boolean ready;
        boolean cancelled;
        boolean retry;

        public Completion() {
            reset();
        }

        public void complete() {
            completeWith(false);
        }

        public void completeWith(boolean cancelled) {
            complete(cancelled, false);
        }

        public void complete(boolean cancelled, boolean retry) {
            synchronized (this) {
                this.ready = true;
                this.retry = retry;
                this.cancelled = cancelled;
                // Wakes the worker blocked in awaitCompletion; the flags are set under the same
                // lock it waits on.
                notify();
            }
        }

        public boolean isReady() {
            return ready;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public boolean shouldRetry() {
            return retry;
        }

        public synchronized void reset() {
            ready = false;
            cancelled = false;
            retry = false;
        }
    }
}
