/*
 * Shows a dialog with a checkable grid listing the hidden apps together with the visible apps. The
 * constructor builds an initial adapter. setupContent builds a new adapter from the two lists
 * sorted by name, so setupViews returns the constructor's adapter before setupContent runs and the
 * new one afterwards. The selection and item listeners are passed into the edit view when
 * setupContent runs, so they must be set before then.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.content.Context;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.view.addeditview.AddEditViews;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItemAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.PagerContainerChildView;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

import java.util.Collections;
import java.util.List;

public class HiddenAllAppsDialog extends BuzzAlertDialog {
    private CheckableItemAdapter selectionAdapter;
    private AddEditViews.OnButtonClickListener selectionListener;
    private FixedGridAdapterView.ItemClickListener itemListener;
    private AllApps allApps;
    private HiddenAllApps hiddenApps;

    public HiddenAllAppsDialog(Context context, AllApps allApps, HiddenAllApps hiddenApps) {
        super(context);
        this.allApps = allApps;
        this.hiddenApps = hiddenApps;
        // This adapter is replaced in setupContent, so it is in use only until the content is
        // built.
        selectionAdapter = new CheckableItemAdapter(getContext(), hiddenApps.getAllHiddenItems(), allApps.getAllApplicationItems(), true);
    }

    public void setSelectionListener(AddEditViews.OnButtonClickListener listener) {
        this.selectionListener = listener;
    }

    public void setItemListener(FixedGridAdapterView.ItemClickListener listener) {
        this.itemListener = listener;
    }

    public CheckableItemAdapter setupViews() {
        return selectionAdapter;
    }

    @Override
    protected void setupContent() {
        List hiddenItems = hiddenApps.getAllHiddenItems();
        List visibleItems = allApps.getAllApplicationItems();
        // Collections.sort reorders the lists returned by the models in place, and the sorted
        // lists are the ones handed to the adapter.
        Collections.sort(hiddenItems, new AbstractAllAppsView.ItemNameComparator());
        Collections.sort(visibleItems, new AbstractAllAppsView.ItemNameComparator());

        selectionAdapter = new CheckableItemAdapter(getContext(), hiddenItems, visibleItems, true);

        // Both listeners are read at this point, so listeners set later do not reach this view.
        PagerContainerChildView selectionView = (PagerContainerChildView) AddEditViews.createEditView(getContext(), selectionAdapter,true,true, selectionListener, itemListener);

        selectionView.onPageSettled();
        selectionView.onInvalidated();

        TextView titleView = (TextView) getLayoutInflater().inflate(ResourceIds.Layout2.lock_app_select_dialog_title_view, null, false);
        titleView.setText(ResourceIds.StringIds.hidden_apps_dialog_title);

        setCustomTitle(titleView);
        setCustomView(selectionView);

        setupWindow();
        // Applies a ratio of 0.9 to both size dimensions after the window background has been set.
        DialogUtils.setSizeRatio(this, 0.9f, 0.9f);
    }

    private void setupWindow() {
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(ResourceIds.Drawable2.add_popup_pages_bg));
    }
}
