/*
 * Renders a row of up to three preview images for an edited panel background set; tapping it opens
 * a popup with all the images. The constructor keeps the first three background URIs as
 * previewBGList, which only decides how many cells show, while the cells draw imageDataList at the
 * same positions. A pick from the popup goes to the context's item-click listener with this item
 * and no view.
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
public class NewEditedPanelBGItem extends AbsListItem {

	private static final int NUMBER_OF_ICONS_IN_PANELBG_MODE = 3;
	private static final int NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE = 3;
	private static final int[] ROW_IMAGEVIEW_IDS = { 
		R.id.itemicon_row_icon_0,
		R.id.itemicon_row_icon_1, 
		R.id.itemicon_row_icon_2, 
	};

	/**
	 * URIs given at construction, returned as-is by getAllBGList.
	 */
	private List<String> allBGList;
	private List<ImageData> imageDataList;
	private List<String> previewBGList;
	private int numberOfColumns;

	public List<String> getAllBGList() {
		return allBGList;
	}

	public NewEditedPanelBGItem(ListItemContext context, List<String> iconUris,
			List<ImageData> editedImageDatas) {
		super(context);

		this.allBGList = iconUris;
		this.imageDataList = editedImageDatas;
		this.previewBGList = new ArrayList<String>();
		numberOfColumns = NUMBER_OF_ICONS_IN_PANELBG_MODE;
		int listCount = 0;
		// Caps the preview count: 5 URIs give listCount 3, and 2 URIs give 2.
		if (allBGList.size() >= NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE)
			listCount = NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE;
		else
			listCount = allBGList.size();

		for (int i = 0; i < listCount; i++) {
			previewBGList.add(allBGList.get(i));
		}
	}

	public int getItemLayoutResId() {
		return R.layout.itemicon_list_item_homepack_panelbg;
	}

	/**
	 * Opens the popup over every image; a null pick is dropped before the context listener is
	 * called.
	 */
	private View.OnClickListener folderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			showAllIconPopups(null, imageDataList, 
					new ItemIconDetailDialog.OnImageItemClickListener() {
						@Override
						public void onImageItemClicked(ImageData imagedata) {
							if (null != imagedata) {
								getItemContext().itemImageClicklistener.onItemClicked(null, NewEditedPanelBGItem.this, imagedata);
							}
						}
					});
		}
	};

	public void onSetupView(View convertView, ViewGroup parent) {
		View parentLayout = convertView
				.findViewById(R.id.itemicon_folder_parent_layout);
		
		// The parent layout gets the popup listener in both edit and normal mode.
		parentLayout.setOnClickListener(folderClickListener);

		boolean isEditMode = getItemContext().isEditMode();
		View localFolderCheckView = convertView.findViewById(R.id.itemicon_folder_edit_check_layout);
		View localFolderCheckBox = convertView.findViewById(R.id.itemicon_folder_edit_check);
		
		// Clears selection a recycled view may still carry; this row never selects these views
		// again.
		if (localFolderCheckBox.isSelected()) localFolderCheckBox.setSelected(false);
		if (localFolderCheckView.isSelected())localFolderCheckView.setSelected(false);
		
		// In edit mode the check layout's visibility is left unchanged here.
		if (!isEditMode) {
			localFolderCheckView.setVisibility(View.GONE);
			convertView.setOnClickListener(folderClickListener); //parent 가 아닌, 자기 자신에.
		}
		
		for (int i = 0; i < ROW_IMAGEVIEW_IDS.length; i++) {
			View view = convertView.findViewById(ROW_IMAGEVIEW_IDS[i]);
			if (view == null)
				continue;

			if (numberOfColumns <= i) {
				view.setVisibility(View.GONE);

			} else if (previewBGList.size() <= i) {
				view.setVisibility(View.INVISIBLE);

			} else {
				// Reads imageDataList at the preview index, so it needs at least as many entries
				// as the cells shown.
				ImageData imageData = imageDataList.get(i);
				view.setVisibility(View.VISIBLE);		
				fillImageContent(imageData, view, null);
			}

			// Hidden cells drop their tag and listener, so a recycled view keeps no earlier
			// content.
			if (view.getVisibility() != View.VISIBLE) {
				view.setTag(null);
				view.setOnClickListener(null);
			}
		}
	}

	public void onMovedToScrapHeap(View view) {
		super.onMovedToScrapHeap(view);
	}

}
