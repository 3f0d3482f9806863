/*
 * Builds one list row that shows up to two local icon folders, each with its name and up to four
 * preview icons. Edit state is kept per folder: each NewLocalFolderIconItemFolder wraps its
 * checkable icons in a LocalFolderEditableData. The row records checked folders in
 * checkedFolderItem, and the count and getCheckedItems expand those folders into their icons.
 * Folders that hold any icon reported by getUsedIcons are left out of editableItem and forced
 * unchecked by setAllChecked. Outside edit mode a folder click opens a popup of all its icons, and
 * taps there update checkedItems for editable icons.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewLocalFolderIconItem extends AbsListItem implements EditableImageItem {
    /**
     * Number of leading icons a folder copies into its preview, one per preview view in a slot.
     */
    private static final int NUMBER_OF_ICONS_IN_ICON_MODE = 4;
    private static final int[] ROW_IMAGEVIEW_IDS = new int[] { R.id.itemicon_row_icon_0, R.id.itemicon_row_icon_1, R.id.itemicon_row_icon_2, R.id.itemicon_row_icon_3};
    private AbsListItem.ListItemContext context;
    private int numberOfColumns = ROW_IMAGEVIEW_IDS.length;
    private List<NewLocalFolderIconItemFolder> folders;
    /**
     * Checkable icons of folders that contain no used icon, filled once by fillEditableItem; its
     * size is the editable count.
     */
    private List<EditableImageData> editableItem = new ArrayList<EditableImageData>();
    /**
     * Individual checked icons, added by popup taps and by getCheckedItems.
     */
    private List<EditableImageData> checkedItems = new ArrayList<EditableImageData>();
    /**
     * Folder entries checked through the slot check control or setAllChecked.
     */
    private List<LocalFolderEditableData> checkedFolderItem = new ArrayList<LocalFolderEditableData>();

   /**
    * onSetupView indexes these slot ids by folder position, so an item holds at most two folders.
    */
   private static final int[] ROW_IMAGEFOLDER_IDS = new int[] {
        R.id.itemicon_row_folder_0, R.id.itemicon_row_folder_1
   };

    public static class NewLocalFolderIconItemFolder {
        String folderName;
        List<ImageData> allIconImageData;
        List<ImageData> previewImageData;
        List<EditableImageData> editableImageData;
        LocalFolderEditableData editableDatafolder;

        public NewLocalFolderIconItemFolder(String fName, List<ImageData> fImageData) {
            folderName = fName;
            allIconImageData = fImageData;
            previewImageData = new ArrayList<ImageData>();
            editableImageData = new ArrayList<EditableImageData>();


            // The editable list is filled before it is handed to LocalFolderEditableData, so the
            // folder entry is built over all of the folder's checkable icons.
            getPreviewImageDataFromCurrentItem();
            getEditableImageDatasFromCurrentItem();

            editableDatafolder = new LocalFolderEditableData(editableImageData);

        }

        /**
         * Takes the first min(4, size) icons without removing them; e.g. six icons preview indices
         * 0 to 3.
         */
        private void getPreviewImageDataFromCurrentItem() {
            int iconListSize = 0;
            if (allIconImageData.size() >= NUMBER_OF_ICONS_IN_ICON_MODE) {
                iconListSize = NUMBER_OF_ICONS_IN_ICON_MODE;
            } else {
                iconListSize = allIconImageData.size();
            }

            for (int i = 0; i < iconListSize && !allIconImageData.isEmpty(); i++) {
                ImageData movedData = allIconImageData.get(i);
                previewImageData.add(movedData);
            }
        }

        /**
         * Keeps only icons that are EditableImageData instances, in list order; other icons are
         * shown but can never be checked.
         */
        private void getEditableImageDatasFromCurrentItem() {
            for(ImageData data : allIconImageData) {
                if(data instanceof EditableImageData) {
                    EditableImageData editableData = (EditableImageData)data;
                    editableImageData.add(editableData);
                }

            }
        }
    }

    /**
     * The folder comes from the slot's tag set in onSetupView; the popup is titled with the folder
     * name, and taps go through performItemImageClick so check changes are recorded.
     */
    private View.OnClickListener folderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewLocalFolderIconItemFolder folder = (NewLocalFolderIconItemFolder)v.getTag();
            showAllIconPopups(folder.folderName, folder.allIconImageData, new ItemIconDetailDialog.OnImageItemClickListener() {
                @Override
                public void onImageItemClicked(ImageData imageData) {
                    performItemImageClick(imageData);
                }
            });
        }
    };
    public NewLocalFolderIconItem(AbsListItem.ListItemContext context, NewLocalFolderIconItemFolder... folders) {
        super(context);
        this.context = context;
        this.folders = Arrays.asList(folders);

        // Runs after folders is set, since it walks every folder's checkable icons.
        fillEditableItem();
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.itemicon_list_item_localfolder_newlayout;
    }

    /**
     * The check state is read before and after notifying the listener, which may toggle it; only a
     * real change adds to or removes from checkedItems. A non-editable icon is forwarded and
     * nothing is recorded.
     */
    private void performItemImageClick(ImageData imageData) {
        if (imageData != null) {
            EditableImageData editableData = null;
            if (imageData instanceof EditableImageData)
                editableData = (EditableImageData)imageData;

            boolean prevCheckState = false;
            if (editableData != null)
                prevCheckState = editableData.isChecked();

            getItemContext().itemImageClicklistener.onItemClicked(null, this, imageData);

            if (editableData == null)
                return;

            boolean checkState = editableData.isChecked();
            if (checkState != prevCheckState) {
                if (checkState) {
                    checkedItems.add(editableData);
                } else {
                    checkedItems.remove(editableData);
                }
            }
        }
    }    

        @Override
        public void onSetupView(View convertView, ViewGroup parent) {
            // Unused folder slots are hidden first, then each folder's slot is bound with its
            // name, edit control and previews.
            for (int i = folders.size(); i < ROW_IMAGEFOLDER_IDS.length; i++) {
                convertView.findViewById(ROW_IMAGEFOLDER_IDS[i]).setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < folders.size(); i++) {
                final View folderView = convertView.findViewById(ROW_IMAGEFOLDER_IDS[i]);
                folderView.setVisibility(View.VISIBLE);

                final NewLocalFolderIconItemFolder folder = folders.get(i);
                folderView.setTag(folder);

                TextView name = (TextView)folderView.findViewById(R.id.itemicon_folder_name);
                name.setText(folder.folderName);

            final ListItemContext itemContext = getItemContext();
            boolean isEditMode = itemContext.isEditMode();

            final View localFolderCheckView = folderView.findViewById(R.id.itemicon_folder_edit_check_layout);
            final View localFolderCheckBox = folderView.findViewById(R.id.itemicon_folder_edit_check);
            // Clears selection left over from another item before the folder's own state is
            // applied.
            if(localFolderCheckBox.isSelected()) localFolderCheckBox.setSelected(false);
            if(localFolderCheckView.isSelected()) localFolderCheckView.setSelected(false);

            if(!isEditMode) {
                localFolderCheckView.setVisibility(View.GONE);
                folderView.setOnClickListener(folderClickListener);
            }
            else {
                localFolderCheckView.setVisibility(View.VISIBLE);
                localFolderCheckView.setSelected(folders.get(i).editableDatafolder.isChecked());
                localFolderCheckBox.setSelected(folders.get(i).editableDatafolder.isChecked());
                localFolderCheckView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check state is not flipped here: the listener is notified first, and
                        // checkedFolderItem and the visuals then follow whatever state the folder
                        // entry has afterwards.
                        NewLocalFolderIconItemFolder folder = (NewLocalFolderIconItemFolder)folderView.getTag();
                        getItemContext().itemImageClicklistener.onItemClicked(folderView, NewLocalFolderIconItem.this, null);
                        if(!folder.editableDatafolder.isChecked())
                            checkedFolderItem.remove(folder.editableDatafolder);
                        else
                            checkedFolderItem.add(folder.editableDatafolder);                       
                        localFolderCheckView.setSelected(folder.editableDatafolder.isChecked());
                        localFolderCheckBox.setSelected(folder.editableDatafolder.isChecked());
                    }
                });

            }
            // Example: two preview icons show positions 0 and 1 and leave 2 and 3 INVISIBLE; views
            // left not visible lose their tag and listener.
            for (int j = 0; j < ROW_IMAGEVIEW_IDS.length; j++) {
                View view = folderView.findViewById(ROW_IMAGEVIEW_IDS[j]);
                if (view != null) {
                    if (numberOfColumns <= j) {
                        view.setVisibility(View.GONE);
                    } else if (folders.get(i).previewImageData.size() <= j) {
                        view.setVisibility(View.INVISIBLE);
                    } else {                        
                        ImageData imageData = folders.get(i).previewImageData.get(j);
                        view.setVisibility(View.VISIBLE);
                        fillImageContent(imageData, view, null);
                    }

                    if (view.getVisibility() != View.VISIBLE) {
                        view.setTag(null);
                        view.setOnClickListener(null);
                    }
                }
            }
        }
    }

        /**
         * This item starts no background loads, so only the base behaviour runs.
         */
        @Override
        public void onMovedToScrapHeap(View view) {
            super.onMovedToScrapHeap(view);
        }

    /**
     * A folder is skipped as a whole when any of its checkable icons matches a UsedIcon by URI
     * (through contains, so by equals); isUsedItem is reset so the next folder is judged on its
     * own. Example: folder A with three unused icons and folder B with one used icon give an
     * editable count of 3.
     */
    private void fillEditableItem() {
        List<UsedIcon> usedIcons = getItemContext().getUsedIcons();
        boolean isUsedItem = false;
        for(NewLocalFolderIconItemFolder folder : folders) {
            for(ImageData data : folder.editableDatafolder.getAllCheckableImageData()) {
                UsedIcon icon = new UsedIcon(data.getUri());
                if(usedIcons.contains(icon)) {
                    isUsedItem = true;
                    break;
                }
            }

            if(!isUsedItem) {
                editableItem.addAll(folder.editableDatafolder.getAllCheckableImageData());
            }

            else isUsedItem = false;
        }
    }   

    @Override
    public int getEditableItemCount() {
        return editableItem.size();
    }

    /**
     * Expands checked folders into their icons: two checked folders of 3 and 5 icons count 8, and
     * a listed folder that is no longer checked adds nothing.
     */
    @Override
    public int getCheckedItemCount() {
        int count = 0;

        for(LocalFolderEditableData folderData : checkedFolderItem) {
            if(folderData.isChecked())
                count += folderData.getAllCheckableImageData().size();
        }

        return count;
    }

    /**
     * Uses the same used-icon test as fillEditableItem: such folders are forced unchecked, and the
     * others are checked and listed only if they were unchecked, so no folder is listed twice.
     */
    @Override
    public void setAllChecked() {
        List<UsedIcon> usedIcons = getItemContext().getUsedIcons();
        boolean isUsedItem = false;
        for(NewLocalFolderIconItemFolder folder : folders) {
            for(ImageData data : folder.editableDatafolder.getAllCheckableImageData()) {
                UsedIcon icon = new UsedIcon(data.getUri());
                if(usedIcons.contains(icon)) {
                    isUsedItem = true;
                    break;
                }
            }
            if(!isUsedItem) {
                if(folder.editableDatafolder.isChecked() == false) {
                    folder.editableDatafolder.setChecked(true);
                    checkedFolderItem.add(folder.editableDatafolder);
                }
            }
            else {
                folder.editableDatafolder.setChecked(false);
                isUsedItem = false;
            }
        }      
    }

    @Override
    public void setAllUnChecked() {
        // Every folder entry is unchecked and checkedFolderItem ends empty, so getCheckedItemCount
        // then returns 0.
        for(NewLocalFolderIconItemFolder folder : folders) {
            folder.editableDatafolder.setChecked(false);
            checkedFolderItem.remove(folder.editableDatafolder);           
        }
        checkedFolderItem.clear();
    }

    @Override
    public List<EditableImageData> getCheckedItems() {
        // Appends every call without clearing first, adding only icons that are not already in
        // checkedItems.
        if(checkedFolderItem.size() > 0) {
            // Icons are appended folder by folder, in the order the folders were checked.
            for(LocalFolderEditableData data : checkedFolderItem) {
                for(EditableImageData item : data.getAllCheckableImageData()) {
                    if(!checkedItems.contains(item))
                        checkedItems.add(item);
                }
            }
        }       
        return checkedItems;
    }
}
