package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.res.R;

/**
 * A spacing row between the sections of the applied-icons list.
 */
public class DividerItem extends AbsListItem {

    public DividerItem() {
        // There is no data; the row only adds space.
        super(null);
    }

    @Override
    public int getViewType() {
        // The layout id doubles as the view type, so it must differ from the other items' types.
        return R.layout.itemicon_list_item_footer;
    }

    @Override
    public void bindView(View view, ViewGroup parent) {
    }
}
