/*
 * Popup that lists one package's widgets in a grid. showPopup reads the AppWidgetsAdapter.Item
 * from the tapped view's tag, sets the title and row count from it, uses it as the grid adapter,
 * and forwards grid clicks to itemClickListener.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

public class AppWidgetGroupDetailView extends ItemDetailView {

    public AppWidgetGroupDetailView(Context context) {
        this(context, null);
    }

    public AppWidgetGroupDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppWidgetGroupDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void showPopup(View v, boolean centerAlignForcibly) {
        // setOriginView is called before super.showPopup, which receives v.
        setOriginView(v);

        // The tag must be an AppWidgetsAdapter.Item, as set by AppWidgetItemView.updateView; any
        // other tag type throws ClassCastException here.
        AppWidgetsAdapter.Item item = (AppWidgetsAdapter.Item)v.getTag();

        setTitle(item.getAppLabel());
        setVisibilityEditView(false);

        setChildCount(item.getCount());
        setNumRowsByAvailableHeight(false);

        getGridView().setOnListItemClickListener(new FixedGridAdapterView.OnListItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // itemClickListener may be unset, and grid clicks are then ignored.
                if (itemClickListener != null)
                    itemClickListener.onClick(view);
            }
        });
        getGridView().setListAdapter(item);

        super.showPopup(v, centerAlignForcibly);
    }
}
