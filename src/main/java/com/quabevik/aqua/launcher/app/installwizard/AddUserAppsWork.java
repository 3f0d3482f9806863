/*
 * Runs the install wizard step where the user picks installed apps to add to the home screen. On
 * the UI thread, onPreExecute finds the grid and the prev/next buttons inside the given container,
 * wires the buttons and shows a non-cancelable progress dialog. doInBackground collects the
 * component names of every application shortcut already in the workspace, gets the installed apps
 * from the callback and builds an EditableAppsAdapter. onPostExecute hides the dialog and attaches
 * that adapter to the grid. A throwable in any phase is printed and passed to the error listener
 * if one is set.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddUserAppsWork extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Workspace workspace;

    private BuzzProgressDialog proressDialog;
    private ViewGroup viewGroup;
    private FixedGridAdapterView gridView;
    /**
     * Read only in initalizeViews during onPreExecute, so setEnablePrevButton must be called
     * before execute to have any effect.
     */
    private boolean enablePreviousButton;

    private ButtonClickListener buttonClickListener;
    private OnErrorListener errorListener;
    
    private LoadInstalledAppsCallback loadInstalledAppsCallback;
    /**
     * Built on the background thread and read afterwards in onPostExecute and getItems; it stays
     * null if loading threw before the constructor ran.
     */
    private EditableAppsAdapter editableAdapter;
    
    public interface ButtonClickListener {
        public void onPrevButtonClicked();
        public void onNextButtonClicked();
    }
    
    public interface OnErrorListener {
        public void onError(Throwable e);
    }

    public interface LoadInstalledAppsCallback {
        Map<ComponentName, ApplicationData> getInstalledApps(Context context);
    }

    public AddUserAppsWork(Context context, Workspace workspace, ViewGroup container, LoadInstalledAppsCallback loadInstalledAppsCallback) {
        this.context = context;
        this.workspace = workspace;
        this.viewGroup = container;
        this.loadInstalledAppsCallback = loadInstalledAppsCallback;
    }
    
    public void setOnButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
    
    public void setOnErrorListsner(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }
    
    public void setEnablePrevButton(boolean enable) {
        this.enablePreviousButton = enable;
    }
    
    @Override
    protected void onPreExecute() {
        // Errors here are reported rather than rethrown, so the task still goes on to
        // doInBackground.
        try {
            initalizeViews();
            showProgressDialog();
        } catch (Throwable e) {
            e.printStackTrace();
            if (errorListener != null)
                errorListener.onError(e);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            loadInstalledApps();
        } catch (Throwable e) {
            e.printStackTrace();
            // Unlike the other two phases, this error callback runs on the background worker
            // thread, not the UI thread.
            if (errorListener != null)
                errorListener.onError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            hideProgressDialog();
            setupAdapter();
        } catch (Throwable e) {
            e.printStackTrace();
            if (errorListener != null)
                errorListener.onError(e);
        }
    }
    
    private void initalizeViews() {
        gridView = (FixedGridAdapterView) viewGroup.findViewById(R.id.grid_adpater);

        View prevButton = viewGroup.findViewById(R.id.prev_button);
        View nextButton = viewGroup.findViewById(R.id.next_button);
        
        // GONE rather than INVISIBLE, so the hidden button gives up its layout space.
        prevButton.setVisibility((enablePreviousButton ? View.VISIBLE : View.GONE));
        
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it may be set or replaced after the
                // task has started.
                if (buttonClickListener != null) {
                    buttonClickListener.onPrevButtonClicked();
                }
            }
        });
        
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onNextButtonClicked();
                }
            }
        });
    }

    private void setupAdapter() {
        // The same adapter is both the data source and the click handler that toggles an item's
        // selection.
        gridView.setOnListItemClickListener(editableAdapter);
        gridView.setListAdapter(editableAdapter);
    }
    
    private void showProgressDialog() {
        proressDialog = new BuzzProgressDialog(context);
        proressDialog.setMessage(context.getString(R.string.loading_msg));
        proressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Indeterminate because the task never publishes progress.
        proressDialog.setIndeterminate(true);
        proressDialog.setCancelable(false);
        DialogUtils.safeShow(proressDialog);
    }

    private void hideProgressDialog() {
        DialogUtils.safeDismiss(proressDialog);
    }
    
    private void loadInstalledApps() {
        // Component names of apps already on the home screen; the adapter shows these as checked
        // and locked.
        final Set<ComponentName> homepackApps = new HashSet<ComponentName>();
        ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                // Only shortcuts that are applications are counted; every other item in the tree
                // is skipped.
                if (item instanceof ShortcutItem) {
                    ShortcutItem shortcut = (ShortcutItem) item;
                    if (shortcut.isApplication()) {
                        ApplicationData appData = shortcut.getApplicationData();
                        homepackApps.add(appData.getComponentName());
                    }
                }
            }
        });

        // Runs on the background thread, so the callback may do slow package queries here.
        Map<ComponentName, ApplicationData> installedApps = loadInstalledAppsCallback.getInstalledApps(context);
        
        editableAdapter = new EditableAppsAdapter(context, installedApps, homepackApps);
    }
    
    /**
     * Returns the adapter's sorted item list with the current selection flags; it is available
     * only once doInBackground has built the adapter.
     */
    public List<EditableAppsAdapter.EditableItem> getItems() {
        return editableAdapter.getAllItems();
    }
}
