/*
 * Backs one row of a selectable icon grid in a list, binding up to four icon slots from its items
 * and hiding the columns beyond its column count. Clicks on an icon or its check box go to
 * toggleItem, which hands the click to the config listener and then compares the item's selected
 * flag before and after that call. A change in the flag adds the item to selectedItems or removes
 * it. selectAll and deselectAll set the flags directly, so they must stay in step with
 * selectedItems. The list built by the loader passes ShowcaseImageData items to this row, and the
 * cast in bindView relies on that.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconGridRowItem extends AbsListItem implements IconSelectionProvider, ItemLabelProvider {
	
	private String folderName;
	
	private List<ImageData> items;
	private int columnCount;
	
	/**
	 * Fixed at construction to the ShowcaseImageData items whose enabled flag was true then;
	 * selectAll copies exactly this list, so disabled icons are never bulk-selected.
	 */
	private List<ShowcaseImageData> selectableItems = new ArrayList<ShowcaseImageData>();
	private List<ShowcaseImageData> selectedItems = new ArrayList<ShowcaseImageData>();
	
	/**
	 * bindView walks all four slots; a row with three columns hides slot 3.
	 */
	private static final int[] rowIconIds = new int[]{
		R.id.itemicon_row_icon_0, 
		R.id.itemicon_row_icon_1, 
		R.id.itemicon_row_icon_2, 
		R.id.itemicon_row_icon_3
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View view) {	
			// Check-box views carry a map tag, set in bindView, holding the inner check view and
			// the data; plain icon views carry the ImageData itself. The inner check is cleared
			// first and set again only if the item ends up newly selected.
			if (view.getTag() instanceof Map) {
				HashMap<?,?> tagWithChk = (HashMap<?,?>) view.getTag();
				View checkView = (View) tagWithChk.get("CheckView");
				ImageData data = (ImageData) tagWithChk.get("ImageData");
				checkView.setSelected(false);
				toggleItem(data, view, checkView, true);
			} else if(view.getTag() instanceof ImageData) {				
				ImageData data = (ImageData) view.getTag();				
				toggleItem(data, view, null, false);
			}
		}
	};

	public IconGridRowItem(ShowcaseConfig config, String folderName, List<ImageData> items) {
		super(config);
		this.items = items;
		this.folderName = folderName;		
		this.columnCount = getIconsPerRow(folderName);
		
		for (ImageData imageData : items) {
			if (imageData instanceof ShowcaseImageData) {
				ShowcaseImageData dataWithEnabled = (ShowcaseImageData) imageData;
				if (dataWithEnabled.getEnabled())
					selectableItems.add(dataWithEnabled);
			}
		}
	}
	
	public static int getIconsPerRow(String folderName) {
		// Calls equals on folderName, so it must not be null; the imageType folder gets four
		// columns, any other gets three.
		return folderName.equals(MyIconUris.imageType) ? 4 : 3;
	}
	
	private void toggleItem(ImageData imageData, View view, View checkImage, boolean isCheckBox) {
		if (imageData != null) {
			final ShowcaseImageData data = 
				(imageData instanceof ShowcaseImageData) ? (ShowcaseImageData) imageData : null;
			boolean wasSelected = false;
			if (data != null) {
				wasSelected = data.getSelected();
			}
			
			// This method never flips the selected flag itself; it relies on the listener to do so
			// and only reads the flag before and after this call.
			getConfig().listener.onIconClick(view, IconGridRowItem.this, imageData);
			
			if (data != null) {
				boolean isSelected = data.getSelected();
				// selectedItems changes only on a real state change, so a click the listener
				// ignores (such as on a disabled icon) adds nothing, and no item is added twice.
				if (isSelected != wasSelected) {
					if(isSelected) {
						selectedItems.add(data);	
	
						if (isCheckBox) {
							checkImage.setSelected(isSelected);
						}
					} else {
						selectedItems.remove(data);
					}
				}
			}
		}
	}

	@Override
	public int getViewType() {
		return folderName.equals(MyIconUris.imageType)
				? R.layout.itemicon_list_item_rootfolder 
				: R.layout.itemicon_list_item_rootfolder_panelbg;
	}

	@Override
	public void bindView(View view, ViewGroup root) {
		for (int i=0; i<rowIconIds.length; ++i) {
			final View iconLayout = view.findViewById(rowIconIds[i]);
			if (iconLayout != null) {
				// Example with columnCount 3 and two items: slots 0 and 1 are bound, slot 2 is
				// INVISIBLE so the spacing is kept, and slot 3 is GONE.
				if (columnCount <= i) {
					// the column is disabled
					iconLayout.setVisibility(View.GONE);
				} else if (items.size() <= i) {
					// no icon for this column
					iconLayout.setVisibility(View.INVISIBLE);
				} else {
					View checkImage = iconLayout.findViewById(R.id.itemicon_icon_edit_check_layout);
					View inLayoutCheck = iconLayout.findViewById(R.id.itemicon_icon_edit_check);
					final ImageData imageData = items.get(i);
					
					if (checkImage != null) {
						HashMap<String, Object> tagWithCheck = new HashMap<>();
						tagWithCheck.put("CheckView", inLayoutCheck);
						tagWithCheck.put("ImageData", imageData);

						checkImage.setTag(tagWithCheck);
					}
					iconLayout.setVisibility(View.VISIBLE);
					
					bindIcon(imageData, iconLayout, clickListener);

					// Before loading finishes, check boxes are hidden and cannot be clicked; once
					// loaded, the cast assumes every bound item is a ShowcaseImageData.
					if (getConfig().isLoaded()) {
						if (checkImage != null) {							
							checkImage.setVisibility(View.VISIBLE);	
							
							ShowcaseImageData data = (ShowcaseImageData) imageData;
							checkImage.setSelected(data.getSelected());
							inLayoutCheck.setSelected(data.getSelected());
							
							checkImage.setOnClickListener(clickListener);
						}					
					} else {
						if (checkImage != null) {
							checkImage.setVisibility(View.GONE);
							checkImage.setOnClickListener(null);
						}						
					}
				}
				
				// Slots that are not shown drop their tag and listener so a recycled view cannot
				// report clicks for a previous row's data.
				if (iconLayout.getVisibility() != View.VISIBLE) {
					iconLayout.setTag(null);
					iconLayout.setOnClickListener(null);
				}
			}
		}
	}

	
	@Override
	public void onRecycle(View recycleView) {
		super.onRecycle(recycleView);
	}

	@Override
	public int getSelectedCount() {
		return selectedItems.size();
	}

	@Override
	public void selectAll() {
		// Clearing first replaces rather than appends, so items already selected are not listed
		// twice.
		selectedItems.clear();
		selectedItems.addAll(selectableItems);
		for (ShowcaseImageData item : selectedItems) {
			item.setSelected(true);
		}
	}

	@Override
	public void deselectAll() {
		for (ShowcaseImageData item : selectedItems) {
			item.setSelected(false);
		}
		selectedItems.clear();
	}
	
	@Override
	public List<ShowcaseImageData> getSelectedItems() {
		// Hands out the live list, so callers see later selection changes and can alter it.
		return selectedItems;
	}

	@Override
	public String getName() {
		return folderName;
	}

	@Override
	public String getLabel(ImageData data) {
		return null;
	}
}
