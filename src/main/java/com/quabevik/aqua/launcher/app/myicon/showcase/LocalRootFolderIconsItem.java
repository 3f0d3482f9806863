/*
 * Renders one list row of up to four image cells for a root folder (three unless the type is
 * TYPE_MYICON) and tracks which editable images the user has checked. The constructor collects the
 * editable entries of iconList. onSetupView binds each cell and, in edit mode, a check overlay
 * whose tag carries its check view and image. The shared click listener sends taps to clickItem,
 * which lets the context's item-click listener flip an item's checked flag and then copies any
 * change into checkedItems; the select-all and clear methods also rewrite that list.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 랜처에서 관리되는 홈팩의 Editable Root 폴더 아이템
 *
 */
public class LocalRootFolderIconsItem extends AbsListItem implements EditableImageItem {
	
	/**
	 * Keys of the tag map that onSetupView puts on a check overlay and the click listener reads
	 * back.
	 */
	private static final String KEY_FOR_MAP_CHECKVIEW = "CheckView";
	private static final String KEY_FOR_MAP_IMAGEDATA = "ImageData";

	/**
	 * Cells per row: the icon type shows all four ROW_IMAGEVIEW_IDS, while every other type hides
	 * the fourth.
	 */
	private static final int NUMBER_OF_ICONS_IN_ICON_MODE = 4; 
	private static final int NUMBER_OF_ICONS_IN_PANELBG_MODE = 3;
    
    private static final int[] ROW_IMAGEVIEW_IDS = {
    	R.id.itemicon_row_icon_0,
    	R.id.itemicon_row_icon_1,
    	R.id.itemicon_row_icon_2,
    	R.id.itemicon_row_icon_3,
    };
    
    /**
     * Editable entries of iconList, fixed at construction; setAllChecked copies them into
     * checkedItems.
     */
    private List<EditableImageData> editableItem = new ArrayList<EditableImageData>();
    /**
     * Entries now counted as checked, kept in step by clickItem, setAllChecked and
     * setAllUnChecked; getCheckedItems returns this list itself.
     */
    private List<EditableImageData> checkedItems = new ArrayList<EditableImageData>();
    private String iconType;
		
	private List<ImageData> iconList;
	private int numberOfColumns;
	
	public LocalRootFolderIconsItem(ListItemContext itemContext, String iconType, List<ImageData> iconList) {
		super(itemContext);
		this.iconList = iconList;
		this.iconType = iconType;
		
		// iconType must not be null here, because getNumberOfIconsByIconType calls equals on it.
		numberOfColumns = getNumberOfIconsByIconType(iconType);
		for (ImageData imagedata : iconList) {
			if (imagedata instanceof EditableImageData) {
				EditableImageData eItem = (EditableImageData) imagedata;
				if (eItem.isEditable()) editableItem.add(eItem);
			}
		}
	}

	/**
	 * Returns 4 only for TYPE_MYICON; any other type string yields 3.
	 */
	public static int getNumberOfIconsByIconType(String iconType) {
		return iconType.equals(IconManagerConstants.TYPE_MYICON) ? NUMBER_OF_ICONS_IN_ICON_MODE : NUMBER_OF_ICONS_IN_PANELBG_MODE;
	}
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
		@Override
        public void onClick(View v) {
        	// A map tag means the tap came from a check overlay bound in onSetupView. The check
        	// view is cleared first and selected again only if clickItem finds the item became
        	// checked. Tags of any other kind are ignored.
        	if (v.getTag() instanceof Map<?, ?>){
        		HashMap<String, Object> hshVal = (HashMap<String, Object>) v.getTag();        		
        		View checkView = (View) hshVal.get(KEY_FOR_MAP_CHECKVIEW);
        		ImageData imagedata = (ImageData) hshVal.get(KEY_FOR_MAP_IMAGEDATA);
        		
        		checkView.setSelected(false);
        		clickItem(imagedata, v, checkView, true);
        	}
        	else if (v.getTag() instanceof ImageData) {
        		ImageData imagedata = (ImageData) v.getTag();        		
        		clickItem(imagedata, v, null, false);
        	}
        }
    };
    
    /**
     * Reads the checked flag before and after the context listener runs, so checkedItems changes
     * only when that listener flipped it. For example, an unchecked item the listener checks is
     * added and, in icon mode, its check view is selected; a non-editable ImageData reaches the
     * listener with no list change.
     */
    private void clickItem(ImageData imagedata, View itemView, View checkView, boolean isIconMode) {
		if (null != imagedata) {
			
			EditableImageData eitem = null;
			if (imagedata instanceof EditableImageData) {
				eitem = (EditableImageData) imagedata;
			}
			
			boolean before = false;
			if (null != eitem)
				before = eitem.isChecked();
			
			getItemContext().itemImageClicklistener.onItemClicked(itemView, this, imagedata);
			
    		if (null != eitem) {    			
				boolean nowChecked = eitem.isChecked();
				if (nowChecked != before) {
					if (nowChecked) {						
						checkedItems.add(eitem);
						// Only the overlay path passes a check view; on the plain ImageData path
						// checkView is null and isIconMode is false.
						if (isIconMode) checkView.setSelected(nowChecked);
					}
					else {
						checkedItems.remove(eitem);
					}
				}
    		}
    	}
    }

	public int getItemLayoutResId() {
		return this.iconType.equals(IconManagerConstants.TYPE_MYICON) ? R.layout.itemicon_list_item_rootfolder : R.layout.itemicon_list_item_rootfolder_panelbg;
	}

	public void onSetupView(View convertView, ViewGroup parent) {
		// Cells past numberOfColumns are GONE. Cells with no matching image are INVISIBLE, so they
		// keep their space. The rest are bound to iconList in order.
		for (int i = 0; i<ROW_IMAGEVIEW_IDS.length; i++) {
            View view = convertView.findViewById(ROW_IMAGEVIEW_IDS[i]);
            if (view == null)
                continue;

            if (numberOfColumns <= i) {
                view.setVisibility(View.GONE);
                
            } else if (iconList.size() <= i) {
                view.setVisibility(View.INVISIBLE);
                
            } else {
            	View CheckLayout = view.findViewById(R.id.itemicon_icon_edit_check_layout);
            	View CheckView = view.findViewById(R.id.itemicon_icon_edit_check);
            	
            	ImageData imageData = iconList.get(i);
                
            	// The tag map is rebuilt on each bind, so a recycled view points at this row's
            	// image.
            	if (null != CheckLayout) {
            		Map<String, Object> hsh = new HashMap<String, Object>();
            		hsh.put(KEY_FOR_MAP_CHECKVIEW, CheckView);
            		hsh.put(KEY_FOR_MAP_IMAGEDATA, imageData);            		
            		CheckLayout.setTag(hsh);            		
            	}
            	
            	view.setVisibility(View.VISIBLE);
              
                fillImageContent(imageData, view, itemClickListener);
                
                if (getItemContext().isEditMode()) {
                	if (null!=CheckLayout) {
                		CheckLayout.setVisibility(View.VISIBLE);
                		// In edit mode, an image shown with a check overlay must be an
                		// EditableImageData for this cast to hold.
                		EditableImageData data = (EditableImageData) imageData;                		
                		CheckLayout.setSelected(data.isChecked());
                		CheckView.setSelected(data.isChecked());
                		
                		CheckLayout.setOnClickListener(itemClickListener);
                	}
                }
                else {                	
                	if (null!=CheckLayout) {
                		CheckLayout.setVisibility(View.GONE);
                		CheckLayout.setOnClickListener(null);
                	}
                }
            }
            
            // Hidden cells lose their tag and listener, so a recycled view keeps no earlier image.
            if (view.getVisibility() != View.VISIBLE) {
                view.setTag(null);
                view.setOnClickListener(null);
            }
        }
	}

	public void onMovedToScrapHeap(View view) {
		super.onMovedToScrapHeap(view);
	}

	@Override
	public int getEditableItemCount() {
		return editableItem.size();
	}

	@Override
	public int getCheckedItemCount() {
		return checkedItems.size();
	}

	/**
	 * Rebuilds checkedItems from editableItem rather than appending to it, so repeated calls leave
	 * no duplicates.
	 */
	@Override
	public void setAllChecked() {
		checkedItems.clear();
		checkedItems.addAll(editableItem);
		
		for (EditableImageData item : checkedItems) {
			item.setChecked(true);
		}
	}

	@Override
	public void setAllUnChecked() {
		// Clears the flag only on items listed as checked, then empties the list.
		for (EditableImageData item : checkedItems) {
			item.setChecked(false);
		}
		
		checkedItems.clear();
	}

	@Override
	public List<EditableImageData> getCheckedItems() {
		return checkedItems;
	}
}
