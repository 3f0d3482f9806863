/*
 * Shows a list of ImageData as a grid of thumbnails inside a dialog. setupContent picks four
 * columns for the image type and three otherwise, installs IconListAdapter, and hooks a recycler
 * listener that cancels thumbnail loads for cells leaving the screen; onStop cancels all remaining
 * loads. Each cell is bound by bindItemView. It marks icons found in either used list, badges
 * animated ones, shows the selected state of showcase data, and stores the ImageData in the
 * selector view's tag so a tap can hand it to the select listener.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StyleIds;

import java.util.List;

public class ItemIconListDialog extends BuzzAlertDialog {
    private GridView gridView;
    /**
     * The adapter reads this list directly, so its size and order define the grid cells.
     */
    private List<ImageData> images;
    private String iconType;
    /**
     * Both used lists are searched for every cell that has a used marker, so neither may be null
     * then.
     */
    private List<UsedIcon> usedIcons;
    private List<UsedIcon> otherUsedIcons;
    private MyIconManager iconManager;
    private ThumbnailLoader imageLoader;
    private IconListAdapter adapter;
    private ThumbnailDrawable.DrawType drawType = ThumbnailDrawable.DrawType.centerInside;
    private OnIconSelectListener onIconSelectListener;
    private OnDetailClickListener onDetailClickListener;
    private String detailUrl;
    /**
     * Gets the ImageData from the tapped selector view's tag, which bindItemView sets for each
     * cell; nothing happens without data or listener.
     */
    private View.OnClickListener appliedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageData data = (ImageData)v.getTag();
            if (data != null && onIconSelectListener != null)
                onIconSelectListener.onIconSelected(data);
        }
    };
    
    public ItemIconListDialog(Context context, MyIconManager iconManager, String detailUrl, List<ImageData> images, List<UsedIcon> usedIcons, List<UsedIcon> otherUsedIcons, String iconType) {
        super(context, StyleIds.Theme_ItemIconListDialog);
        
        this.images = images;
        this.iconType = iconType;
        this.usedIcons = usedIcons;
        this.otherUsedIcons = otherUsedIcons;
        this.iconManager = iconManager;
        this.detailUrl = detailUrl;
        // The loader is created here and shared by all cells; its draw type becomes centerCrop for
        // the my-icon type.
        imageLoader = new ThumbnailLoader(iconManager);

        if (iconType.equals(MyIconUris.myIconType))
            drawType = ThumbnailDrawable.DrawType.centerCrop;
        imageLoader.setDrawType(drawType);
    }
    
    public void setOnIconSelectedListener(OnIconSelectListener onIconSelectListener) {
        this.onIconSelectListener = onIconSelectListener;
    }
    
    public void setOnHomepackClickListener(OnDetailClickListener onDetailClickListener) {
        this.onDetailClickListener = onDetailClickListener;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops thumbnail loads that were still pending when the dialog stopped.
        imageLoader.cancelAll();
    }
    
    @Override
    protected void setupContent() {
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(Layout2.itemicon_allicon_grid_popup, null);
        
        View detailButton = root.findViewById(Id.itemicon_homepackbuzz_detail_view);
        if (TextUtils.isEmpty(detailUrl)) {
            detailButton.setVisibility(View.GONE);
        } else {
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDetailClickListener != null)
                        onDetailClickListener.onHomepackClick(v, detailUrl);
                  }
            });
        }
        
        gridView = (GridView)root.findViewById(Id.itemicon_allicon_grid);
        // Column count matches the cell layout chosen in getView: image-type icons use the icon
        // layout in four columns, others the panel layout in three.
        if (iconType.equals(MyIconUris.imageType)) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }
        
        adapter = new IconListAdapter(images);

        // When a cell is scrapped during scrolling, the URI last bound to its selector view is
        // cancelled, so off-screen cells stop loading. Cells without a holder tag or bound data
        // are skipped.
        gridView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view.getTag() instanceof ItemViewHolder) {
                    ItemViewHolder holder = (ItemViewHolder)view.getTag();
                    if (holder.selectorView.getTag() instanceof ImageData) {
                        ImageData data = (ImageData)holder.selectorView.getTag();
                        imageLoader.cancelLoad(data.getUri());
                    }
                }
            }
        });

        gridView.setAdapter(adapter);
        
        root.findViewById(Id.itemicon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCustomView(root);
    }
    
    /**
     * Filled when a cell is inflated. The recycler listener reads selectorView from it, while
     * bindItemView looks its views up again by ID.
     */
    private class ItemViewHolder {
        View usedMarker;
        View animatedBadge;
        View selectorView;
        ImageView iconImage;
    }
    
    class IconListAdapter extends BaseAdapter {
        List<ImageData> items;
        
        public IconListAdapter(List<ImageData> items) {
            this.items = items;
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as IDs, so IDs follow list order rather than item identity.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup iconItemContainer;
            ItemViewHolder viewHolder;
            Context context = parent.getContext();
            
            // Only new cells are inflated and given a holder; recycled cells keep the holder and
            // layout from their first inflation.
            if (convertView == null) {
                int layout = iconType.equals(MyIconUris.imageType) ? Layout2.itemicon_allicon_popup_item_icon : Layout2.itemicon_allicon_popup_item_panelbg;
                iconItemContainer = (ViewGroup)LayoutInflater.from(context).inflate(layout, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.usedMarker = iconItemContainer.findViewById(Id.itemicon_used_marker);
                viewHolder.animatedBadge = iconItemContainer.findViewById(Id.itemicon_animated_badge);
                viewHolder.selectorView = iconItemContainer.findViewById(Id.itemicon_icon_selector_view);
                viewHolder.iconImage = (ImageView)iconItemContainer.findViewById(Id.itemicon_icon_image);
                
                iconItemContainer.setTag(viewHolder);
            } else {
                iconItemContainer = (ViewGroup)convertView;
            }
            
            ImageData item = items.get(position);
            bindItemView(item, iconItemContainer);
            return iconItemContainer;
        }
    }
    
    /**
     * Sets each part of the cell anew, since recycled cells still carry the previous item's state.
     */
    private void bindItemView(ImageData item, ViewGroup iconItemContainer) {
        View usedMarker = iconItemContainer.findViewById(Id.itemicon_used_marker);
        if (usedMarker != null) {
            // Membership is tested with a UsedIcon built from the item's URI, so contains depends
            // on UsedIcon equality. An unused icon's marker is INVISIBLE, keeping its space,
            // whereas a missing badge below is GONE.
            UsedIcon icon = new UsedIcon(item.getUri());
            if (usedIcons.contains(icon) || otherUsedIcons.contains(icon))
                usedMarker.setVisibility(View.VISIBLE);
            else
                usedMarker.setVisibility(View.INVISIBLE);
        }
        
        View animatedBadgeView = iconItemContainer.findViewById(Id.itemicon_animated_badge);
        if (!TextUtils.isEmpty(item.getAnimatedUri())) {
            animatedBadgeView.setVisibility(View.VISIBLE);
        } else {
            animatedBadgeView.setVisibility(View.GONE);
        }
        
        // Only ShowcaseImageData that is both enabled and selected shows as selected; every other
        // item is set unselected, clearing a recycled cell's old state.
        boolean selectedState = false;
        View selectorView = iconItemContainer.findViewById(Id.itemicon_icon_selector_view);
        selectorView.setTag(item);
        selectorView.setOnClickListener(appliedClickListener);
        if (item instanceof ShowcaseImageData) {
            ShowcaseImageData showcaseImageData = (ShowcaseImageData)item;
            if (showcaseImageData.getEnabled() && showcaseImageData.getSelected())
                selectedState = true;
        }
        selectorView.setSelected(selectedState);
        
        ImageView iconImage = (ImageView)iconItemContainer.findViewById(Id.itemicon_icon_image);
        // The constructor always creates the loader, so this call runs for each bound cell.
        if (imageLoader != null)
            imageLoader.load(item, iconImage);
    }
    
    interface OnIconSelectListener {
        void onIconSelected(ImageData item);
    }
    
    interface OnDetailClickListener {
        void onHomepackClick(View v, String detailUrl);
    }
}
