/*
 * A list row for one local folder of panel background images: it shows the folder name, up to
 * three preview images and, in edit mode, one check mark for the whole folder. The constructor
 * puts the first three images of the given list into the preview list. It collects the editable
 * entries into editableItem, which backs a single LocalFolderEditableData holding the folder's
 * checked state. Clicking the row opens a popup of all images. Clicks on an image or on the check
 * view go to the context's itemImageClicklistener, and checkedItems is then brought in line with
 * the checked state that follows.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;

import java.util.ArrayList;
import java.util.List;

public class NewLocalFolderPanelBGItem extends AbsListItem implements EditableImageItem {
	
	/**
	 * Cell view ids in column order; onSetupView fills them by index, so the position of each id
	 * here is its column.
	 */
	private static final int[] ROW_IMAGEVIEW_IDS = new int[] { R.id.itemicon_row_icon_0, R.id.itemicon_row_icon_1, R.id.itemicon_row_icon_2 };
	/**
	 * Copied into numberOfColumns; cells at or past this index are set to GONE, which with the
	 * value 3 matches the three ids above.
	 */
	private final static int NUMBER_OF_ICONS_IN_PANELBG_MODE = 3; 
	private final static int NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE = 3;

	private String folderName;
	private List<ImageData> previewBGList;
	private List<ImageData> allBGList;
    private LocalFolderEditableData editableData;
    
    /**
     * Editable entries from the whole background list, not only the previews; the same list object
     * is handed to LocalFolderEditableData.
     */
    private List<EditableImageData> editableItem = new ArrayList<EditableImageData>();
    /**
     * Entries currently counted as checked; the click handlers and the bulk check methods change
     * it, and getCheckedItems returns this list itself.
     */
    private List<EditableImageData> checkedItems = new ArrayList<EditableImageData>();

    private int numberOfColumns;

    
    public NewLocalFolderPanelBGItem(ListItemContext context, String folderName, List<ImageData> panelBGList) {
		super(context);
		this.folderName = folderName;
		this.allBGList = panelBGList;
        this.previewBGList = new ArrayList<ImageData>();
        this.numberOfColumns = NUMBER_OF_ICONS_IN_PANELBG_MODE;
        
        int bgListSize;
        // Caps the preview at three: five images give 3 previews, two give 2, an empty list gives
        // 0.
        if (allBGList.size() >= NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE) {
        	bgListSize = NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE;
        } else {
        	bgListSize = allBGList.size();
        }

         // The preview list holds the same ImageData references as allBGList, not copies.
         for (int i = 0; i < bgListSize && !allBGList.isEmpty(); i++) {
        	 ImageData movedData = allBGList.get(i);
        	 previewBGList.add(movedData);
       	 }
        
        
        // Scans every image, so editable entries past the third are collected too.
        for(ImageData data : allBGList) {
        	if(data instanceof EditableImageData) {
        		EditableImageData editableData = (EditableImageData)data;
        		if(editableData.isEditable())
        			editableItem.add(editableData);
        	}
        }
        // Built only after the scan, so it receives the full editable list.
        editableData = new LocalFolderEditableData(editableItem);
	}
	
	public LocalFolderEditableData getEditableData() {
		return editableData;
	}

	public List<ImageData> getAllBGList() {
		return allBGList;
	}
		
	@Override
	public int getItemLayoutResId() {
		return R.layout.itemicon_list_item_localfolder_panelbg;
	}
	
	@Override
    public void onSetupView(final View convertView, ViewGroup parent) {
        // The folder's parent layout opens the all-images popup in both modes.
        View parentLayout = convertView.findViewById(R.id.itemicon_folder_parent_layout);
		parentLayout.setOnClickListener(folderClickListener);
		
		TextView tv = (TextView) convertView.findViewById(R.id.itemicon_folder_name);
		if (tv != null) {
			tv.setText(folderName);
		}
		final ListItemContext itemContext = getItemContext();
        boolean isEditMode = itemContext.isEditMode();
        final View localFolderCheckView = convertView.findViewById(R.id.itemicon_folder_edit_check_layout);
        final View localFolderCheckBox = convertView.findViewById(R.id.itemicon_folder_edit_check);
        // Views are recycled, so selection left from an earlier bind is cleared before this item's
        // state is applied.
        if(localFolderCheckBox.isSelected())
        	localFolderCheckBox.setSelected(false);
        if(localFolderCheckView.isSelected())
        	localFolderCheckView.setSelected(false);

        // Outside edit mode the check area is hidden and a click on the row itself also opens the
        // popup.
        if(!isEditMode) {
        	localFolderCheckView.setVisibility(View.GONE);
        	convertView.setOnClickListener(folderClickListener);
        } else {
        	localFolderCheckView.setVisibility(View.VISIBLE);
        	localFolderCheckView.setSelected(editableData.isChecked());
        	localFolderCheckBox.setSelected(editableData.isChecked());

        	localFolderCheckView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The context listener runs first; the branches below read
					// editableData.isChecked() after it returns, so they follow whatever state it
					// left.
					getItemContext().itemImageClicklistener.onItemClicked(v, NewLocalFolderPanelBGItem.this, null);

					if(!editableData.isChecked()) {
						checkedItems.removeAll(editableData.getAllCheckableImageData());
					} else {
						// Removing before adding avoids duplicates: with checkedItems [a] and
						// editableItem [a, b], removeAll leaves [] and addAll gives [a, b].
						checkedItems.removeAll(editableItem);
						checkedItems.addAll(editableItem);
					}

		        	localFolderCheckView.setSelected(editableData.isChecked());
		        	localFolderCheckBox.setSelected(editableData.isChecked());
				}
			});
        }
		
        // 아이템 아이콘에 따른 구현
		for (int i = 0; i < ROW_IMAGEVIEW_IDS.length; i++) {
			View view = convertView.findViewById(ROW_IMAGEVIEW_IDS[i]);
       		if (view != null) {
                // A cell inside the column count but without a preview stays INVISIBLE, so it
                // keeps its space; with 2 previews, cell 2 is INVISIBLE.
                if (numberOfColumns <= i) {
                	view.setVisibility(View.GONE);
                } else if (previewBGList.size() <= i) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    ImageData imageData = previewBGList.get(i);
                    view.setVisibility(View.VISIBLE);
                    
                    // A null listener is passed, so preview cells get no click handler of their
                    // own here.
                    fillImageContent(imageData, view, null);
                }
                // Hidden cells lose their tag and listener, so a recycled view keeps nothing from
                // an earlier bind.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setTag(null);
                    view.setOnClickListener(null);
                }
            }
        }
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		super.onMovedToScrapHeap(view);
	}

	private View.OnClickListener folderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            showAllIconPopups(folderName, allBGList, new ItemIconDetailDialog.OnImageItemClickListener() {
				
				@Override
				public void onImageItemClicked(ImageData imageData) {
					if(imageData != null) {
						
						EditableImageData editableData = null;
						if(imageData instanceof EditableImageData)
							editableData = (EditableImageData)imageData;
						
						// The state before the listener runs is captured so that a change made by
						// the listener can be detected.
						boolean isChecked = false;
						if(editableData != null) 
							isChecked = editableData.isChecked();
						
						getItemContext().itemImageClicklistener.onItemClicked(null, NewLocalFolderPanelBGItem.this, imageData);
						
						if(editableData != null) {
							boolean itemState = editableData.isChecked();
							// Only a change moves the entry: false to true adds it to
							// checkedItems, true to false removes it.
							if(itemState != isChecked) {
								if(itemState)
									checkedItems.add(editableData);
								else
									checkedItems.remove(editableData);
							}
						}

					}
				}
			});
		}
	};

	@Override
	public int getEditableItemCount() {
		return editableItem.size();
	}

	@Override
	public int getCheckedItemCount() {
		int cnt = 0;
		// All or nothing: the count is 0, or the full checkable count when the folder is checked.
		if(editableData.isChecked())
			cnt += editableData.getAllCheckableImageData().size();
		return cnt;
	}

	@Override
	public void setAllChecked() {
		// True when the checkable count differs from the image count; for example, 4 images with 3
		// checkable gives true, and the folder is unchecked instead of checked.
		boolean isUsedItem = editableData.getAllCheckableImageData().size() != allBGList.size();

		if(!isUsedItem) {
			// If the folder is already checked, nothing changes and checkedItems is left as it is.
			if(!editableData.isChecked()) {
				editableData.setChecked(true);
				checkedItems.clear();
				checkedItems.addAll(editableItem);
			}
			
		} else {
			editableData.setChecked(false);
		}
	}

	@Override
	public void setAllUnChecked() {
		editableData.setChecked(false);
		checkedItems.clear();
	}

	@Override
	public List<EditableImageData> getCheckedItems() {
		return checkedItems;
	}
	
}
