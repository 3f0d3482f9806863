/*
 * Renders a homepack panel background row with three preview cells and treats the whole homepack
 * as one checkable entry in edit mode. Outside edit mode, tapping the parent layout opens a popup
 * of all images, and picks go to the context's listener. In edit mode, the folder check layout
 * toggles checkedFolderItem through setAllChecked or setAllUnChecked, notifies the listener with a
 * null image, and redraws the check state. The editable and checked counts come from
 * checkedFolderItem alone, not from the per-image lists.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 랜처에서 관리되는 홈팩의 새로 만들기 홈팩 관련 아이템 
 *
 */
public class NewHomePackPanelBGItem extends AbsListItem implements EditableImageItem {

	private static final int NUMBER_OF_ICONS_IN_PANELBG_MODE = 3;
	private static final int NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE = 3;
	private static final int[] ROW_IMAGEVIEW_IDS = { 
		R.id.itemicon_row_icon_0,
		R.id.itemicon_row_icon_1, 
		R.id.itemicon_row_icon_2, 
	};

	private String homepackID;
	private List<String> allBGList;
	private List<ImageData> imageDataList;
	private List<String> previewBGList;
	private int numberOfColumns;
	
	/**
	 * Stands for the whole homepack, built from homepackID; its checked flag is what
	 * getCheckedItemCount reports.
	 */
	private HomepackEditableData checkedFolderItem;
	
	private List<EditableImageData> editableItem = new ArrayList<EditableImageData>();
	/**
	 * Holds checkedFolderItem after setAllChecked and is emptied by setAllUnChecked;
	 * getCheckedItems returns this list itself.
	 */
	private List<EditableImageData> checkedItems = new ArrayList<EditableImageData>();

	public String getHomepackId() {
		return homepackID;
	}
	
	public NewHomePackPanelBGItem(ListItemContext context, String homePackId, List<String> iconUris, List<ImageData> imageDatas) {
		super(context);
		
		homepackID = homePackId;
		allBGList=iconUris;
		imageDataList=imageDatas;
		
		previewBGList = new ArrayList<String>();
		checkedFolderItem = new HomepackEditableData(homepackID);
		
		numberOfColumns=NUMBER_OF_ICONS_IN_PANELBG_MODE;
        int listCount = 0;
    	// Caps the preview count: 5 URIs give 3, and 1 URI gives 1.
    	if (allBGList.size() >= NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE) listCount = NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE;
    	else listCount = allBGList.size();    	
		
    	for( int i=0; i<listCount; i++ ) {
    		previewBGList.add(allBGList.get(i));
    	}
    	
    	for (ImageData data : imageDataList) {
			if ((data instanceof EditableImageData)) {
				EditableImageData eData = (EditableImageData) data;
				if (eData.isEditable()) 
					editableItem.add(eData);				
			}
		}
	}
	
	private View.OnClickListener folderClickListener = new View.OnClickListener() {
		public void onClick(View v) {			
			showAllIconPopups(null, imageDataList, 
					new ItemIconDetailDialog.OnImageItemClickListener() {
						@Override
						public void onImageItemClicked(ImageData imagedata) {
							performItemImageClick(imagedata);
						}
					});
		}
	};
	
	/**
	 * A null pick from the popup is dropped; otherwise the listener gets this item and no view.
	 */
	private void performItemImageClick(ImageData imagedata) {
		if (null != imagedata) {				
			getItemContext().itemImageClicklistener.onItemClicked(null, NewHomePackPanelBGItem.this, imagedata);
		}
	}
	
	public int getItemLayoutResId() {
		return R.layout.itemicon_list_item_homepack_panelbg;
	}
	
	public void onSetupView(View convertView, ViewGroup parent) {
		View parentLayout = convertView.findViewById(R.id.itemicon_folder_parent_layout);

		boolean isEditMode = getItemContext().isEditMode();
		View localFolderCheckView = convertView.findViewById(R.id.itemicon_folder_edit_check_layout);
		View localFolderCheckBox = convertView.findViewById(R.id.itemicon_folder_edit_check);
		
		if (localFolderCheckBox.isSelected()) localFolderCheckBox.setSelected(false);
		if (localFolderCheckView.isSelected())localFolderCheckView.setSelected(false);
		
		if (!isEditMode) {
			localFolderCheckView.setVisibility(View.GONE);
			parentLayout.setOnClickListener(folderClickListener);
		}
		else {
			localFolderCheckView.setVisibility(View.VISIBLE);

			// Shows the stored check state, so a recycled row matches this homepack.
			localFolderCheckView.setSelected(checkedFolderItem.isChecked());
			localFolderCheckBox.setSelected(checkedFolderItem.isChecked());
			
			localFolderCheckView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// Acts as a toggle: if the homepack is checked a tap unchecks it, otherwise it
					// checks it. The listener is called only after the state has changed, with a
					// null image, and then both check views are redrawn from checkedFolderItem.
					boolean hasChecked = getCheckedItemCount() > 0;
					if (hasChecked) setAllUnChecked(); else setAllChecked();
					
			    	getItemContext().itemImageClicklistener.onItemClicked(v, NewHomePackPanelBGItem.this, null);
					
					localFolderCheckView.setSelected(checkedFolderItem.isChecked());
					localFolderCheckBox.setSelected(checkedFolderItem.isChecked());
				}
			});
		}
		
		for( int i=0; i<ROW_IMAGEVIEW_IDS.length; i++ ) {
			View view = convertView.findViewById(ROW_IMAGEVIEW_IDS[i]);
			if (view == null) continue;
			
			if (numberOfColumns <= i) {
				view.setVisibility(View.GONE);
			}
			else if( previewBGList.size() <= i ) {
				view.setVisibility(View.INVISIBLE);
			}
			else {
				// Reads imageDataList at the preview index, so it needs at least as many entries
				// as the cells shown.
				ImageData imageData=imageDataList.get(i);
				view.setVisibility(View.VISIBLE);
				// The cell is made non-clickable and bound with no listener, so it does not take
				// taps itself.
				view.setClickable(false);
				fillImageContent(imageData, view, null);
			}
			
			// Hidden cells drop their tag and listener, so a recycled view keeps no earlier
			// content.
			if( view.getVisibility() != View.VISIBLE ) {
				view.setTag(null);
				view.setOnClickListener(null);
			}
		}
	}

	@Override
	public int getEditableItemCount() {
		// Always 1, since the homepack as a whole is the only editable unit this row reports.
		return 1;
	}

	@Override
	public int getCheckedItemCount() {
		return checkedFolderItem.isChecked() ? 1 : 0;
	}
	
	@Override
	public void setAllChecked() {
		// Sets the folder flag first, because getCheckedItemCount reads only that flag, not the
		// list.
		checkedFolderItem.setChecked(true);
		checkedItems.add(checkedFolderItem);
	}

	@Override
	public void setAllUnChecked() {
		checkedFolderItem.setChecked(false);
		checkedItems.clear();
	}

	@Override
	public List<EditableImageData> getCheckedItems() {
		return checkedItems;
	}	
}
