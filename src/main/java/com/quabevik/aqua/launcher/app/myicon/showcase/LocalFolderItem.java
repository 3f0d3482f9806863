/*
 * Shows up to two local icon folders in one row, each with its name and up to four preview icons.
 * Before the config reports loaded, tapping a folder opens the icon detail dialog over its images.
 * Icons whose selected flag changes during the listener call are added to or removed from
 * selected. Once loaded, each folder has a check backed by a SelectionState over its
 * ShowcaseImageData children, and checked folders are kept in checkedFolders. getSelectedItems
 * merges both lists, and selectAll leaves out folders holding any of the config's used icons.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFolderItem extends AbsListItem implements IconSelectionProvider {

    private List<FolderData> folders;
    /**
     * Children of the folders that hold no used icon, gathered once in the constructor.
     */
    private List<ShowcaseImageData> collected = new ArrayList<ShowcaseImageData>();

    /**
     * Per-folder data: previewImages keeps at most four images, and imageItems keeps only the
     * ShowcaseImageData entries.
     */
    public static class FolderData {
        String name;
        List<ImageData> images;
        List<ImageData> previewImages;
        List<ShowcaseImageData> imageItems;

        SelectionState checkState;

        public FolderData(String name, List<ImageData> images) {
            this.name = name;
            this.images = images;
            this.previewImages = new ArrayList<ImageData>();
            this.imageItems = new ArrayList<ShowcaseImageData>();
            // checkState is created after collectImageItems, so it is given the filled list of
            // children.
            fillPreview();
            collectImageItems();
            this.checkState = new SelectionState(this.imageItems);
        }

        private void fillPreview() {
            // Takes min(size, 4) images: a folder of 9 previews indices 0 to 3, and a folder of 2
            // leaves slots 2 and 3 invisible.
            int maxCount = this.images.size() >= 4 ? 4 : this.images.size();
            for(int i = 0; i < maxCount; i++) {
                if(this.images.isEmpty()) break;
                ImageData imageData = images.get(i);
                previewImages.add(imageData);
            }
        }

        private void collectImageItems() {
            for(ImageData image : this.images) {
                if(image instanceof ShowcaseImageData) {
                    ShowcaseImageData showcaseImageData = (ShowcaseImageData) image;
                    this.imageItems.add(showcaseImageData);
                }
            }
        }
    }

    private static final int[] rowIconIds = { Id.itemicon_row_icon_0, Id.itemicon_row_icon_1,
            Id.itemicon_row_icon_2, Id.itemicon_row_icon_3 };

    private static final int[] folderIconIds = { Id.itemicon_row_folder_0, Id.itemicon_row_folder_1 };
    private int visibleIconCount = 4;

    public LocalFolderItem(ShowcaseConfig context, FolderData... folders) {
        super(context);
        this.context = context;
        this.folders = Arrays.asList(folders);
        // folders must be assigned before this call, since it walks them.
        collectUnusedIcons();
    }

    private ShowcaseConfig context;
    private List<ShowcaseImageData> selected = new ArrayList<ShowcaseImageData>();

    /**
     * SelectionStates of folders checked through their check views or selectAll; getSelectedCount
     * and getSelectedItems read from here.
     */
    private List<SelectionState> checkedFolders = new ArrayList<SelectionState>();

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The folder comes from the tapped view's tag, set in bindView.
            FolderData clicked = (FolderData) v.getTag();
            showListDialog(null, clicked.name, clicked.images, new ItemIconDetailDialog.OnIconSelectListener() {
                @Override
                public void onIconApplied(ImageData imageData) {
                    notifySelection(imageData);
                }
            });
        }
    };

    @Override
    public int getViewType() {
        return Layout2.itemicon_list_item_localfolder_newlayout;
    }

    /**
     * Reads the icon's selected flag before and after informing the listener and updates selected
     * only when the flag changed: it appends when turned on and removes when turned off. Results
     * that are not ShowcaseImageData reach the listener but are not tracked.
     */
    private void notifySelection(ImageData imageData) {
		if(imageData != null) {
        ShowcaseImageData showcaseImageData = null;
        if(imageData instanceof ShowcaseImageData) showcaseImageData = (ShowcaseImageData) imageData;
        boolean old = false;
        if(showcaseImageData != null) old = showcaseImageData.getSelected();

        getConfig().listener.onSelectionChanged(null, LocalFolderItem.this, imageData);

        if(showcaseImageData != null) {
            boolean changed = showcaseImageData.getSelected();
            if(changed != old) {
                if(changed) selected.add(showcaseImageData);
                else selected.remove(showcaseImageData);
            }
        }
    }
    }

    @Override
    public void bindView(View view, ViewGroup root) {
        // Folder slots beyond the folder count are made invisible first; folder fi is then drawn
        // in folderIconIds[fi], so at most two folders fit.
        for(int fi = this.folders.size(); fi < folderIconIds.length; fi++)
            view.findViewById(folderIconIds[fi]).setVisibility(View.INVISIBLE);
        for(int fi = 0; fi < this.folders.size(); fi++) {
            final View folderView = view.findViewById(folderIconIds[fi]);
            folderView.setVisibility(View.VISIBLE);

            final FolderData folder = folders.get(fi);
            folderView.setTag(folder);
            TextView nameTextView = (TextView) folderView.findViewById(Id.itemicon_folder_name);
            nameTextView.setText(folder.name);

            boolean isLoaded = getConfig().isLoaded();

            final View editCheckLayout = folderView.findViewById(Id.itemicon_folder_edit_check_layout);
            final View editCheck = folderView.findViewById(Id.itemicon_folder_edit_check);

            if (editCheck.isSelected()) {
                editCheck.setSelected(false);
            }
            if (editCheckLayout.isSelected()) {
                editCheckLayout.setSelected(false);
            }

            if (!isLoaded) {
                editCheckLayout.setVisibility(View.GONE);
                folderView.setOnClickListener(this.clickListener);
            } else {
                editCheckLayout.setVisibility(View.VISIBLE);
                editCheckLayout.setSelected(this.folders.get(fi).checkState.isSelected());
                editCheck.setSelected(this.folders.get(fi).checkState.isSelected());
                editCheckLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FolderData clicked = (FolderData) folderView.getTag();
                    	// The listener is told first, and checkedFolders then follows the folder's
                    	// state as read afterwards: a selected state is appended and an unselected
                    	// one removed.
                    	getConfig().listener.onSelectionChanged(folderView, LocalFolderItem.this, null);
                        if(!clicked.checkState.isSelected()) {
                            checkedFolders.remove(clicked.checkState);
                        } else {
                            checkedFolders.add(clicked.checkState);
                        }
                        editCheckLayout.setSelected(clicked.checkState.isSelected());
                        editCheck.setSelected(clicked.checkState.isSelected());
                    }
                });
            }

            for (int i = 0; i < rowIconIds.length; i++) {
                View iconView = folderView.findViewById(rowIconIds[i]);
                if (iconView == null)
                    continue;

                // Slot i is gone past visibleIconCount, invisible when the folder has fewer
                // previews, and otherwise shows preview i.
                if (visibleIconCount <= i) {
                    iconView.setVisibility(View.GONE);
                } else if (this.folders.get(fi).previewImages.size() <= i) {
                    iconView.setVisibility(View.INVISIBLE);
                } else {
                    final ImageData imageData = this.folders.get(fi).previewImages.get(i);
                    iconView.setVisibility(View.VISIBLE);
                    bindIcon(imageData, iconView, null);
                }

                // Hidden slots drop any tag or listener from a previous bind.
                if(iconView.getVisibility() != View.VISIBLE) {
                    iconView.setTag(null);
                    iconView.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * A folder counts as used when any child's URI, wrapped in a new UsedIcon, is found by
     * contains in the used list, so the match rests on UsedIcon's equality. With folder A holding
     * no used icon and folder B holding one, only A's children are collected.
     */
    private void collectUnusedIcons() {
        boolean used = false;

        List<UsedIcon> usedIcons = getConfig().getUsedIcons();

        for(FolderData folder : folders) {
            used = false;
            for(ImageData image : folder.checkState.getChildren()) {
                if(usedIcons.contains(new UsedIcon(image.getUri()))) {
                    used = true;
                    break;
                }
            }

            if(!used) {
                collected.addAll(folder.checkState.getChildren());
            }

            used = false;
        }

    }

    @Override
    public int getSelectedCount() {
        int result = 0;
        // Sums the children of checked folders that are still selected: checked folders of 3 and 5
        // icons give 8, and icons picked one by one through the dialog are not counted.
        for(SelectionState state : this.checkedFolders) {
            if(state.isSelected()) result += state.getChildren().size();
        }
        return result;
    }

    @Override
    public void selectAll() {
        boolean used = false;

        List<UsedIcon> usedIcons = getConfig().getUsedIcons();

        // A folder is checked and listed only if none of its children is in use and it is not
        // already selected, so repeating selectAll adds no duplicates; a folder with a used icon
        // is set unselected instead.
        for(FolderData folder : folders) {
            used = false;
            for(ImageData image : folder.checkState.getChildren()) {
                if(usedIcons.contains(new UsedIcon(image.getUri()))) {
                    used = true;
                    break;
                }
            }

            if(!used) {
                if(!folder.checkState.isSelected()) {
                    folder.checkState.setSelected(true);
                    checkedFolders.add(folder.checkState);
                }
            } else {
                folder.checkState.setSelected(false);
                used = false;
            }
        }
    }

    @Override
    public void deselectAll() {
        // Every folder is unselected and checkedFolders is emptied; the icons picked one by one in
        // selected are kept.
        for(FolderData folder : folders) {
            folder.checkState.setSelected(false);
            checkedFolders.remove(folder.checkState);
        }
        checkedFolders.clear();
    }

    @Override
    public List<ShowcaseImageData> getSelectedItems() {
        // A fresh list of the icons picked one by one, followed by the children of every checked
        // folder, so repeated calls give the same result.
        List<ShowcaseImageData> result = new ArrayList<ShowcaseImageData>(this.selected);
        if(checkedFolders.size() > 0) {
            for(SelectionState state : this.checkedFolders) {
                result.addAll(state.getChildren());
            }
        }
        return result;
    }

    @Override
    public void onRecycle(View view) {
        super.onRecycle(view);
    }

}
