/*
 * Represents one folder of icons as a single list row that previews up to three of its images.
 * Before the config reports loaded, tapping the row opens the icon detail dialog over every image
 * of the folder, and an applied icon is passed to the config's listener. After that, a check
 * appears instead, and tapping it toggles one KeyedImageData keyed by the folder name. Every
 * selection method works on that one key, so the folder counts as zero or one selected item.
 * getSelectedItems hands out the list that selectAll fills and deselectAll empties.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

import java.util.ArrayList;
import java.util.List;

public class FolderItem extends AbsListItem implements IconSelectionProvider {

    private List<String> paths;
    private List<String> shownPaths;
    private List<ImageData> images;
    /**
     * Enabled ShowcaseImageData entries found among the images when the item is built; other
     * ImageData types are skipped.
     */
    private List<ShowcaseImageData> preselected = new ArrayList<ShowcaseImageData>();

    private String folderName;
    /**
     * Single selection key for the whole folder, named after the folder; its selected flag drives
     * the check views and getSelectedCount.
     */
    private KeyedImageData checkState;
    private int maxCount;

    private static final int[] rowIconIds = { Id.itemicon_row_icon_0, Id.itemicon_row_icon_1,
            Id.itemicon_row_icon_2 };

    public String getFolderName() {
        return folderName;
    }

    public FolderItem(ShowcaseConfig context, String folderName,
                      List<String> paths, List<ImageData> images) {
        super(context);

        this.folderName = folderName;
        this.paths = paths;
        this.images = images;
        this.shownPaths = new ArrayList<String>();
        this.checkState = new KeyedImageData(this.folderName);
        this.maxCount = 3;
        // shownPaths keeps the first min(size, 3) paths: with 5 paths it holds 3, and with 2 paths
        // it holds 2 and the third icon slot is later made invisible.
        int shownRows = this.paths.size() < 3 ? this.paths.size() : 3;
        for(int i = 0; i < shownRows; i++) {
            this.shownPaths.add(this.paths.get(i));
        }

        for(ImageData image : this.images) {
            if(image instanceof ShowcaseImageData) {
                ShowcaseImageData showcaseImageData = (ShowcaseImageData) image;
                if(showcaseImageData.getEnabled()) {
                    this.preselected.add(showcaseImageData);
                }
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The dialog lists every image of the folder, not just the previewed ones.
            showListDialog(folderName, null, images, new ItemIconDetailDialog.OnIconSelectListener() {
                @Override
                public void onIconApplied(ImageData imageData) {
                    notifyImageSelected(imageData);
                }
            });
        }
    };

    private List<ShowcaseImageData> selected = new ArrayList<ShowcaseImageData>();

    /**
     * A null result from the dialog is dropped, so the listener only hears about an actual icon.
     */
    private void notifyImageSelected(ImageData imageData) {
    	if(imageData != null) {
            getConfig().listener.onSelectionChanged(null, this, imageData);
        }
    }

    @Override
    public int getViewType() {
        return Layout2.itemicon_list_item_homepack_panelbg;
    }

    @Override
    public void bindView(View view, ViewGroup root) {
        final View folderParent = view.findViewById(Id.itemicon_folder_parent_layout);
        final boolean isLoaded = getConfig().isLoaded();

        final View editCheckLayout = view.findViewById(Id.itemicon_folder_edit_check_layout);
        final View editCheck = view.findViewById(Id.itemicon_folder_edit_check);

        // Clears any selected flag left on these views by an earlier bind, so the check shows only
        // this folder's state.
        if (editCheck.isSelected()) {
            editCheck.setSelected(false);
        }
        if (editCheckLayout.isSelected()) {
            editCheckLayout.setSelected(false);
        }

        // When not loaded, the row itself opens the dialog and the check is hidden; when loaded,
        // the row click is removed and only the check reacts.
        if (!isLoaded) {
            editCheckLayout.setVisibility(View.GONE);
            folderParent.setOnClickListener(clickListener);
        } else {
            editCheckLayout.setVisibility(View.VISIBLE);
            folderParent.setOnClickListener(null);
            editCheckLayout.setSelected(checkState.getSelected());
            editCheck.setSelected(checkState.getSelected());

            editCheckLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap toggles the whole folder: any selection clears it and none selects
                    // it, then the listener is told with the tapped view and no image.
                    boolean isSelected = getSelectedCount() > 0;
                    if (isSelected) {
                        deselectAll();
                    } else {
                        selectAll();
                    }
                    getConfig().listener.onSelectionChanged(v, FolderItem.this, null);
                    editCheckLayout.setSelected(checkState.getSelected());
                    editCheck.setSelected(checkState.getSelected());
                }
            });
        }

        for (int i = 0; i < rowIconIds.length; i++) {
            View iconView = view.findViewById(rowIconIds[i]);
            if (iconView == null)
                continue;

            // Slot i is hidden entirely past maxCount, kept as blank space past the shown paths,
            // and otherwise bound to images.get(i), so images needs an entry for each shown path.
            if (maxCount <= i) {
                iconView.setVisibility(View.GONE);
            } else if (this.shownPaths.size() <= i) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                final ImageData imageData = this.images.get(i);
                iconView.setVisibility(View.VISIBLE);
                iconView.setClickable(false);
                bindIcon(imageData, iconView, null);
            }

            // A slot that ends up hidden keeps no tag or click listener from a previous bind.
            if (iconView.getVisibility() != View.VISIBLE) {
                iconView.setTag(null);
                iconView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getSelectedCount() {
        // Only the folder key is counted, so the result is 1 when the folder is checked and 0
        // otherwise, however many icons it holds.
        return this.checkState.getSelected() ? 1 : 0;
    }

    @Override
    public void selectAll() {
        // checkState is appended only when it is not yet selected, so it is listed once.
        if (!this.checkState.getSelected())
            this.selected.add(this.checkState);
        this.checkState.setSelected(true);
    }

    @Override
    public void deselectAll() {
        // Clears the flag and the list together, so getSelectedItems is empty afterwards.
        this.checkState.setSelected(false);
        this.selected.clear();

    }

    @Override
    public List<ShowcaseImageData> getSelectedItems() {
        // The live list is returned, so later selectAll or deselectAll calls change what a caller
        // holds.
        return this.selected;
    }

}
