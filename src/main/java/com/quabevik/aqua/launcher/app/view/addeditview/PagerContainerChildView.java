/*
 * Holds the buttons of one page in the tabbed popup and reacts to its adapter and to the pager.
 * The layout must contain ok_button and cancel_button, which are wired in onFinishInflate, while
 * the search bar and the grid may be absent. A click on either button goes to the listener with
 * true for OK and false for cancel. The adapter reports checks through ItemCheckListener, and the
 * pager calls onPageSettled and onInvalidated.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

/**
 * Root of the pager_container_child_view layout: an optional search bar, the item grid and the
 * OK / cancel buttons. Unless an empty selection is allowed, OK is enabled only while at least one
 * item is checked.
 */
public class PagerContainerChildView extends LinearLayout implements PagerContainerPopupView.PagerChild {

    private Button okButton;
    private Button cancelButton;
    private View searchBar;
    /**
     * True by default, which keeps OK enabled whatever the count. The button's state changes only
     * when the adapter reports a check, not when this flag is set.
     */
    private boolean allowNoItemChecked = true;
    private AddEditViews.OnButtonClickListener buttonClickListener;
    /**
     * One listener per view, which is handed to the page's adapter through
     * getOnItemCheckChangedListener.
     */
    private final ItemCheckListener itemCheckListener = new ItemCheckListener();

    /** Enables the OK button by the adapter's checked count. */
    public class ItemCheckListener implements CheckableItemAdapter.OnItemCheckedListener {
        @Override
        public void onItemChecked(CheckableItemAdapter adapter) {
            updateOkButton(adapter.getSelectedItems().size());
        }
    }

    public PagerContainerChildView(Context context) {
        super(context);
    }

    public PagerContainerChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        okButton = (Button) findViewById(R.id.ok_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        searchBar = findViewById(R.id.search_bar);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v, true);
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(v, false);
            }
        });
    }

    private void onButtonClicked(View v, boolean isOk) {
        // A click with no listener set does nothing.
        if (buttonClickListener != null)
            buttonClickListener.onButtonClicked(v, isOk);
    }

    private void updateOkButton(int checkedCount) {
        // For example, with an empty selection disallowed, 0 checked items disable OK and 1
        // enables it.
        okButton.setEnabled(allowNoItemChecked || checkedCount > 0);
    }

    public Button getOkButton() {
        return okButton;
    }

    public ItemCheckListener getOnItemCheckChangedListener() {
        return itemCheckListener;
    }

    public void setAllowNoItemChecked(boolean allowNoItemChecked) {
        this.allowNoItemChecked = allowNoItemChecked;
    }

    public void setIsSearchVisible(boolean visible) {
        if (searchBar != null)
            searchBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnButtonClickListener(AddEditViews.OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setOnOkButtonVisibility(int visibility) {
        okButton.setVisibility(visibility);
    }

    public void setOnCancelButtonVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    /** The page became the current one: the grid lays out its pages again. */
    public void onPageSettled() {
        FixedGridAdapterView grid = (FixedGridAdapterView) findViewById(R.id.grid_adapter_view);
        // The grid may be absent, and then nothing happens.
        if (grid != null)
            grid.requestLayout();
    }

    /** The adapter's data changed while the page was away: redraw the grid. */
    public void onInvalidated() {
        FixedGridAdapterView grid = (FixedGridAdapterView) findViewById(R.id.grid_adapter_view);
        // Only a BaseAdapter can be told its data changed; other adapters are left alone.
        if (grid != null && grid.getListAdapter() instanceof android.widget.BaseAdapter)
            ((android.widget.BaseAdapter) grid.getListAdapter()).notifyDataSetChanged();
    }
}
