/*
 * Lets the user pick panels from a grid of thumbnails, each with a checkbox and an optional used
 * marker, up to a limit read from resources. onFinishInflate finds the grid and done button, reads
 * the limit and attaches the adapter. setPanelThumbnails then fills the items, and taps on cells
 * reach onClick through the item stored in each cell's tag. A running selectedCount drives whether
 * the done button is enabled, and getSelectedIndexes reads back the chosen positions in grid
 * order.
 */
package com.quabevik.aqua.launcher.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.myicon.showcase.ThumbnailDrawable;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class HomepackPanelSelectView extends LinearLayout implements View.OnClickListener {
    private GridView gridView;
    private View doneButton;
    private Toast maxCountToast;
    private int maxPanelCount;
    /**
     * Must equal the number of items whose selected flag is true, because getSelectedIndexes sizes
     * its result array from it.
     */
    private int selectedCount = 0;
    private final List<PanelItem> panelItems = new ArrayList<PanelItem>();
    private final PanelAdapter adapter = new PanelAdapter();
    /**
     * Cells at positions below this value show the used marker.
     */
    private int usedPanelCount = 0;

    public HomepackPanelSelectView(Context context) {
        this(context, null);
    }
    
    public HomepackPanelSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
	public HomepackPanelSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override
	@SuppressLint("ShowToast")
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.gridView = (GridView)findViewById(ResourceIds.Id.panel_select_gridview);
        this.doneButton = findViewById(ResourceIds.Id.panel_select_done_button);
		this.maxCountToast = BuzzToast.createToast(getContext().getApplicationContext(), ResourceIds.StringIds.homepack_panel_select_max_count_reached, Toast.LENGTH_LONG);
		this.maxPanelCount = getContext().getResources().getInteger(ResourceIds.Integer.max_desktop_panel_count);
		
		setupGrid();
	}
    
    /**
     * Positions past the end are ignored, and the count only moves when the flag actually changes,
     * so repeating a call with the same value is harmless. Unlike onClick, this path does not
     * check maxPanelCount.
     */
    public void setItemSelection(int position, boolean selected) {
    	if (panelItems.size() > position) {
    		PanelItem item = panelItems.get(position);
    		if (item.selected != selected) {
    			item.selected = selected;
    			if (selected)
    				selectedCount++;
    			else 
    				selectedCount--;
    			
    			updateDoneButton();
    		}
    	}
    }

    /**
     * Only stored here; it is read the next time the adapter binds a cell.
     */
    public void setUsedPanelCount(int count) {
    	usedPanelCount = count;
    }
    
    /**
     * Replaces all items with unselected ones, one per bitmap and in the same order, then asks the
     * grid to rebind.
     */
    public void setPanelThumbnails(List<Bitmap> bitmaps) {
    	panelItems.clear();
    	for (Bitmap bitmap : bitmaps)
    		panelItems.add(new PanelItem(bitmap));
    	
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * Example: with flags [false, true, false, true] and selectedCount 2, the loop fills the array
     * as [1, 3].
     */
    public int[] getSelectedIndexes() {
    	int[] result = new int[selectedCount];
    	int s = 0;
    	for (int i = 0; i < panelItems.size(); i++) {
    		PanelItem item = panelItems.get(i);
    		if (item.selected) 
    			result[s++] = i;
    	}
    	
    	return result;
    }
    
    public View getDoneButton() {
    	return doneButton;
    }
    
    private void setupGrid() {
    	// Resetting the count before attaching the adapter makes the done button start out
    	// disabled.
    	selectedCount = 0;
    	gridView.setAdapter(adapter);
    	updateDoneButton();
    }
    
    /**
     * setEnabled is only called when the enabled state has to flip.
     */
    private void updateDoneButton() {
        if (selectedCount == 0 && doneButton.isEnabled()) 
        	doneButton.setEnabled(false);
        else if (selectedCount > 0 && !doneButton.isEnabled()) 
        	doneButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
    	// The tag is the PanelItem attached to this cell in getView.
    	PanelItem item = (PanelItem)v.getTag();
        if (item.selected) {
            selectedCount--;
            item.selected = false;
        } else {
        	// Example: with a limit of 4 and four panels already picked, a fifth tap shows the
        	// toast and returns before any state or checkbox changes, so that cell stays
        	// unchecked.
        	if (selectedCount == maxPanelCount) {
        		maxCountToast.show();
        		return;
        	} else {
        		item.selected = true;
        		selectedCount++;
        	}
        }
        // Afterwards the tapped cell's checkbox is set directly instead of rebinding the whole
        // grid.
        updateDoneButton();
        ((CheckBox)v.findViewById(ResourceIds.Id.panel_select_check)).setChecked(item.selected);
    }
    
    class PanelItem {
        boolean selected;
        Bitmap bitmap;
        
        public PanelItem(Bitmap bitmap) {
        	this.bitmap = bitmap;
        }
    }

    /**
     * Sizes a thumbnail to a third of the screen width while keeping the bitmap's aspect ratio.
     * Example: widthPixels 1080 gives 360 (integer division), and a 720x1280 bitmap gives r = 0.5,
     * so the size becomes 360x640.
     */
    class ScaledThumbnailDrawable extends ThumbnailDrawable {
        int scaledWidth;
        int scaledHeight;

        public ScaledThumbnailDrawable(Drawable drawable) {
            super(drawable);
            
            // Scale the thumbnail to a third of the screen width
            Bitmap bitmap = ((ScaledBitmapDrawable)drawable).getBitmap();
            // The cast requires a ScaledBitmapDrawable. If it has no bitmap, both sizes stay 0.
            if (bitmap != null) {
	            int iconW = bitmap.getWidth();
	            int iconH = bitmap.getHeight();
	
	            float r = (float)(getContext().getResources().getDisplayMetrics().widthPixels / 3) / iconW;
	            
	            scaledWidth = (int)(iconW * r);
	            scaledHeight = (int)(iconH * r);
            }
        }

        @Override
        protected int getDefaultWidth() {
            return scaledWidth;
        }
        @Override
        protected int getDefaultHeight() {
            return scaledHeight;
        }
    }
    
    /**
     * Binds each PanelItem to a recycled or newly inflated cell.
     */
    private class PanelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return panelItems.size();
        }

        @Override
        public Object getItem(int position) {
            return panelItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View reuseView, ViewGroup parent) {
        	PanelItem item = panelItems.get(position);
        	
            if (reuseView == null)
                reuseView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.homepack_panel_select_item, parent, false);
            
            ImageView thumbnail = (ImageView)reuseView.findViewById(ResourceIds.Id.panel_select_thumbnail);
            CheckBox checkbox = (CheckBox)reuseView.findViewById(ResourceIds.Id.panel_select_check);
            
            // The checkbox does not take taps itself, so they fall through to the cell's click
            // listener, which changes the selection.
            checkbox.setClickable(false);
            checkbox.setChecked(item.selected);
            thumbnail.setImageDrawable(new ScaledThumbnailDrawable(new ScaledBitmapDrawable(item.bitmap)));

            // The tag and listener are set on every bind because a recycled cell may still carry a
            // different item.
            reuseView.setTag(item);
            reuseView.setOnClickListener(HomepackPanelSelectView.this);
            reuseView.findViewById(ResourceIds.Id.panel_used_marker).setVisibility(position < usedPanelCount ? View.VISIBLE : View.GONE);
            
            return reuseView;
        }
    }
}
