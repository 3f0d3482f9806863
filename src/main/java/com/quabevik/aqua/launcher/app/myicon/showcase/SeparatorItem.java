package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.res.R;

/**
 * A spacing row above the folder section of the my-icons list.
 */
public class SeparatorItem extends AbsListItem {

    /**
     * No data to hold: the row only adds space above the folder section, so bindView has nothing
     * to fill.
     */
    public SeparatorItem() {
        super(null);
    }

    @Override
    public int getViewType() {
        return R.layout.itemicon_list_item_footer;
    }

    @Override
    public void bindView(View view, ViewGroup parent) {
    }
}
