/*
 * Shows a plain row of up to three icons taken from a list. Tapping the row opens the icon detail
 * dialog over all of its images, and an applied icon is forwarded to the config's listener. It
 * keeps no selection state of its own.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

import java.util.ArrayList;
import java.util.List;

public class IconRowItem extends AbsListItem {
    private List<String> iconPaths;
    private List<String> shownPaths;
    private List<ImageData> images;
    /**
     * Number of icon slots in use; set to 3 in the constructor, matching the length of rowIconIds.
     */
    private int rowCount;
    private static final int[] rowIconIds = { Id.itemicon_row_icon_0, Id.itemicon_row_icon_1, Id.itemicon_row_icon_2 };

    public List<String> getIconPaths() {
        return iconPaths;
    }

    public IconRowItem(ShowcaseConfig context, List<String> iconPaths, List<ImageData> images) {
        super(context);
        this.iconPaths = iconPaths;
        this.images = images;
        this.shownPaths = new ArrayList<String>();
        this.rowCount = 3;
        // shownPaths holds the first min(size, 3) paths; with 2 paths, only slots 0 and 1 are
        // filled.
        int shownRows = this.iconPaths.size() < 3 ? this.iconPaths.size() : 3;
        for(int i = 0; i < shownRows; i++) {
            this.shownPaths.add(this.iconPaths.get(i));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The dialog gets no title and no name, only the full image list; a null result is
            // dropped.
            showListDialog(null, null, images, new ItemIconDetailDialog.OnIconSelectListener() {
                @Override
                public void onIconApplied(ImageData imageData) {
                    if(imageData != null) {
                        getConfig().listener.onSelectionChanged(null, IconRowItem.this, imageData);
                    }
                }
            });
        }
    };

    @Override
    public int getViewType() {
        return Layout2.itemicon_list_item_homepack_panelbg;
    }

    @Override
    public void bindView(View view, ViewGroup root) {
        // The parent layout opens the dialog whether or not the config reports loaded.
        view.findViewById(Id.itemicon_folder_parent_layout).setOnClickListener(clickListener);

        boolean isLoaded = getConfig().isLoaded();

        final View editCheckLayout = view.findViewById(Id.itemicon_folder_edit_check_layout);
        final View editCheck = view.findViewById(Id.itemicon_folder_edit_check);

        if (editCheck.isSelected()) {
        	editCheck.setSelected(false);
        }
        if (editCheckLayout.isSelected()) {
            editCheckLayout.setSelected(false);
        }

        // Before loading, the check is hidden and the whole row view also opens the dialog; once
        // loaded, the check's visibility is left as it was.
        if (!isLoaded) {
            editCheckLayout.setVisibility(View.GONE);
            view.setOnClickListener(clickListener);
        }

        for (int i = 0; i < rowIconIds.length; i++) {
            View iconView = view.findViewById(rowIconIds[i]);
            if (iconView == null)
                continue;

            if (rowCount <= i) {
                iconView.setVisibility(View.GONE);
            } else if (shownPaths.size() <= i) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                // Slot i shows images.get(i), so images needs an entry for each shown path; slots
                // beyond them stay invisible and keep no tag or listener.
                final ImageData imageData = images.get(i);
                iconView.setVisibility(View.VISIBLE);
                bindIcon(imageData, iconView, null);
            }

            if (iconView.getVisibility() != View.VISIBLE) {
                iconView.setTag(null);
                iconView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onRecycle(View view) {
        super.onRecycle(view);
    }

}
