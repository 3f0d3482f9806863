/*
 * A list row that shows up to four recommended icons in fixed cells. Each filled cell gets its
 * image with a click listener that passes the icon to the context's item click listener. It also
 * gets a detail button that opens ItemIconRecommandedDetailDialog for that icon, and an image
 * chosen there is passed on the same way with a null view. Cells with no icon are left INVISIBLE,
 * with tag and listener cleared.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.util.DialogUtils;

import java.util.List;

public class NewRecommandedIconRowItems extends AbsListItem {
		
	/**
	 * Four cells per row, matching the groups of four built by RecommandIconListFragment.
	 */
	private static final int[] ROW_IMAGEVIEW_IDS = new int[] { R.id.itemicon_row_icon_0, R.id.itemicon_row_icon_1, R.id.itemicon_row_icon_2, R.id.itemicon_row_icon_3 };

	private List<ImageData> iconList;

	public NewRecommandedIconRowItems(ListItemContext context, List<ImageData> rowImageDatas) {
		super(context);
		this.iconList = rowImageDatas;	
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// Acts only when the clicked view's tag is an ImageData; any other tag, or no tag, is
			// ignored.
			Object imageTag = v.getTag();
			if (imageTag instanceof ImageData) {
				ImageData imagedata = (ImageData)imageTag;
				clickItem(imagedata, v);
			}
		}
	};
	
	private void clickItem(ImageData imagedata, View itemView) {
		if(imagedata != null) {
			getItemContext().itemImageClicklistener.onItemClicked(itemView, NewRecommandedIconRowItems.this, imagedata);
		}
	}
	
	@Override
	public int getItemLayoutResId() {
		return R.layout.itemicon_list_item_recommanded_icon_row;
	}
	
	private View.OnClickListener detailImagePopupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the cell's ImageData, set on the detail button during onSetupView.
			ImageData imgData= (ImageData)v.getTag();
			showDetailIconPopup(imgData, new ItemIconRecommandedDetailDialog.OnImageItemClickListener() {
				@Override
				public void onImageItemClicked(ImageData imageData) {
					if(imageData != null) {
						getItemContext().itemImageClicklistener.onItemClicked(null, NewRecommandedIconRowItems.this, imageData);
					}
				}
			});
		}
	};

	@Override
	public void onSetupView(View convertView, ViewGroup parent) {
		// 아이템 아이콘에 따른 구현
		for (int i = 0; i < ROW_IMAGEVIEW_IDS.length; i++) {
			View view = convertView.findViewById(ROW_IMAGEVIEW_IDS[i]);
       		if (view != null) {
                // A short last row, such as 2 icons, leaves cells 2 and 3 INVISIBLE so their space
                // is kept.
                if (iconList.size() > i) {
                    ImageData imageData = iconList.get(i);
                    
                    view.setVisibility(View.VISIBLE);
                    fillImageContent(imageData, view, itemClickListener);
                    
                    //아이템 디테일 정보창을 선택하기 위한 뷰
                    Button detailButton = (Button) view.findViewById(R.id.itemicon_icon_detailBtn);
                    // The tag is set on every bind, so a recycled button always refers to the icon
                    // bound now.
                    detailButton.setTag(imageData);
					detailButton.setOnClickListener(detailImagePopupClickListener);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
                
                // Hidden cells drop their tag and click listener, so stale data from a recycled
                // view cannot be clicked.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setTag(null);
                    view.setOnClickListener(null);
                }
            }
        }
	}

	private void showDetailIconPopup(ImageData imgData, ItemIconRecommandedDetailDialog.OnImageItemClickListener itemClicklistener) {
		ListItemContext listItemContext = getItemContext();
		// The dialog is built from the context's appContext, iconManager and iconType for the one
		// icon.
		ItemIconRecommandedDetailDialog dialog = new ItemIconRecommandedDetailDialog(listItemContext.appContext, listItemContext.iconManager, imgData, listItemContext.iconType);
		dialog.setOnImageItemClickListener(itemClicklistener);
		DialogUtils.safeShow(dialog);
	}
}
