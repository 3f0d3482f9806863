/*
 * Shows one local folder of icons as an expandable list row: a header with the folder name and up
 * to four preview icons, and a grid of the remaining icons when expanded. The constructor collects
 * every editable icon once and then splits the list into previews and children. A single click
 * listener serves both the previews and the grid cells; it hands each click to the context's
 * listener and keeps checkedItems in step with the icons' checked flags. The bulk check and
 * uncheck methods act on the same lists, so checkedItems always holds the icons whose flags are
 * set.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;

import java.util.ArrayList;
import java.util.List;

public class LocalFolderIconItem extends ItemIconListFragment.ExpandableItem implements EditableImageItem {
    private static final int[] ROW_IMAGEVIEW_IDS = new int [] { 
        R.id.itemicon_row_icon_0,
        R.id.itemicon_row_icon_1,
        R.id.itemicon_row_icon_2,
        R.id.itemicon_row_icon_3
    };

    private static final int NUMBER_OF_ICONS_IN_ICON_MODE = 4;
    private static final int NUMBER_OF_PREVIEW_ICONS_IN_ICON_MODE = 4;
    private static final int NUMBER_OF_ICONS_IN_PANELBG_MODE = 3;
    private static final int NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE = 3;

    private List<ImageData> previewIconList;
    private List<ImageData> childrenIconList;
    /**
     * Every editable icon in the folder, both previews and children; this is the set that
     * setAllChecked marks.
     */
    private List<EditableImageData> editableItem;
    private List<EditableImageData> checkedItems;
    private String folderName;
    private String iconType;
    private int numberOfColumns;
    private View expandIndictor;

    /**
     * Shared by preview and grid icons; it finds its ImageData in the clicked view's tag, so views
     * with a null tag are ignored. The checked flag is read before and after the outer listener
     * runs, and checkedItems changes only when that flag actually flipped, which keeps the list
     * free of duplicates.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageData imageData = (ImageData) v.getTag();
            if (imageData != null) {
                EditableImageData editableData = null;
                if (imageData instanceof EditableImageData) {
                    editableData = (EditableImageData) imageData;
                }
                boolean previousCheckedState = false;
                if (editableData != null) {
                    previousCheckedState = editableData.isChecked();
                }
                getItemContext().itemImageClicklistener.onItemClicked(v, LocalFolderIconItem.this, imageData);
                if (editableData != null) {
                    boolean newState = editableData.isChecked();
                    if (newState != previousCheckedState) {
                        if (newState) {
                            checkedItems.add(editableData);
                        } else {
                            checkedItems.remove(editableData);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Consumes the caller's list: the leading preview entries are removed from it and what remains
     * becomes the children.
     */
    public LocalFolderIconItem(AbsListItem.ListItemContext itemContext, String folderName, String iconType, List<ImageData> list) {
        super(itemContext);
        this.editableItem = new ArrayList<EditableImageData>();
        this.checkedItems = new ArrayList<EditableImageData>();
        
        this.folderName = folderName;
        this.iconType = iconType;
        
        final int previewItemCount;
        if (iconType.equals(IconManager.TYPE_MYICON)) {
            numberOfColumns = NUMBER_OF_ICONS_IN_ICON_MODE;
            previewItemCount = NUMBER_OF_PREVIEW_ICONS_IN_ICON_MODE;
        } else {
            numberOfColumns = NUMBER_OF_ICONS_IN_PANELBG_MODE;
            previewItemCount = NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE;
        }
        
        this.previewIconList = new ArrayList<ImageData>();
        this.childrenIconList = new ArrayList<ImageData>();

        
        // Runs before the preview split so that icons moved into previewIconList are still counted
        // as editable.
        for(ImageData imageData: list) {
            if (imageData instanceof EditableImageData) {
                EditableImageData editableData = (EditableImageData) imageData;
                if (editableData.isEditable()) {
                    editableItem.add(editableData);
                }
            }
        }
        
        // For example, six icons in icon mode give four previews and two children; with four icons
        // or fewer the row cannot expand.
        for (int i=0; i<previewItemCount && !list.isEmpty(); i++) {
            ImageData movedData = list.remove(0);
            previewIconList.add(movedData);
        }

        this.childrenIconList.addAll(list);
    }

    @Override
    public boolean isExpandable() {
        return !childrenIconList.isEmpty();
    }

    @Override
    protected void onSetupGroupView(ViewGroup groupContainer) {
        TextView tv = (TextView)groupContainer.findViewById(R.id.itemicon_folder_name);
        tv.setText(folderName);
        
        expandIndictor = groupContainer.findViewById(R.id.itemicon_folder_expand_indicator);
        updateExpandIndicator();
        
        View folderDescContainer = groupContainer.findViewById(R.id.itemicon_folder_desc_container);
        folderDescContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setExpand(!isExpanded());
            }
        });

        // The four preview slots each end up GONE (beyond the column count), INVISIBLE (no icon
        // left) or VISIBLE. In panel-background mode, with three columns, slot 3 is always GONE.
        for (int i=0; i<ROW_IMAGEVIEW_IDS.length; i++) {
            View view = groupContainer.findViewById(ROW_IMAGEVIEW_IDS[i]);
            if (view != null) {
                if (numberOfColumns <= i) {
                    view.setVisibility(View.GONE);
                } else if (previewIconList.size() <= i) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    ImageData imageData = previewIconList.get(i);
                    view.setVisibility(View.VISIBLE);
                    fillImageContent(imageData, view, itemClickListener);
                }
                
                // Clearing the tag and listener on hidden slots keeps a recycled view from sending
                // clicks for an icon this folder no longer shows there.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setTag(null);
                    view.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    protected void onSetupChildrenView(ViewGroup childContainer) {
        GridView gridView = (GridView) childContainer.findViewById(R.id.itemicon_grid);
        gridView.getAdapter();
        gridView.setNumColumns(numberOfColumns);
        // Multiple choice lets several grid icons be selected at once while editing.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        gridView.setAdapter(new GridItemAdatper(childrenIconList));
    }

    @Override
    protected int getGroupLayoutResId() {
        return iconType.equals(IconManager.TYPE_MYICON)? R.layout.itemicon_list_item_localfolder_group 
                : R.layout.itemicon_list_item_localfolder_panelbg_group;
    }

    @Override
    protected int getChildLayoutResId() {
        return R.layout.itemicon_list_item_localfolder_children;
    }

    /**
     * Backs the children grid with the list reference handed in; every cell uses the shared
     * itemClickListener.
     */
    class GridItemAdatper extends BaseAdapter {
        List<ImageData> childrenIconList;

        public GridItemAdatper(List<ImageData> iconList) {
            childrenIconList = iconList;
        }
        
        @Override
        public int getCount() {
            return childrenIconList.size();
        }

        @Override
        public Object getItem(int position) {
            return childrenIconList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            ViewGroup itemView;
            if (convertView == null) {
                int resId = iconType.equals(IconManager.TYPE_MYICON)? R.layout.itemicon_list_item_icon : R.layout.itemicon_list_item_panelbg;
                itemView = (ViewGroup)LayoutInflater.from(context).inflate(resId, parent, false);
            } else {
                itemView = (ViewGroup)convertView;
            }
            
            ImageData imageData = childrenIconList.get(position);
            fillImageContent(imageData, itemView, itemClickListener);
            
            return itemView;
        }
    }
    
    @Override
    protected void onMovedToScrapHeap(ViewGroup groupContainer,
            ViewGroup childContainer) {
        
        GridView previewGridView = (GridView) groupContainer.findViewById(R.id.itemicon_grid);
        if (previewGridView != null) {
            previewGridView.setAdapter(null);
        }
        
        GridView gridView = (GridView) childContainer.findViewById(R.id.itemicon_grid);
        if (gridView != null) {
            gridView.setAdapter(null);
        }
    }
    
    /**
     * Hidden when there are no children; otherwise the selected state shows which way the arrow
     * points.
     */
    private void updateExpandIndicator() {
        expandIndictor.setVisibility(isExpandable()? View.VISIBLE : View.GONE);
        if (isExpandable()) {
            if (isExpanded()) {
                // show up_indicator
                expandIndictor.setSelected(true);
            } else {
                // show down_indicator
                expandIndictor.setSelected(false);
            }
        }
    }
        
    @Override
    protected void onExpand() {
        updateExpandIndicator();
    }

    @Override
    protected void onCollapse() {
        updateExpandIndicator();
    }

    @Override
    public int getEditableItemCount() {
       // Counts editable icons across both previews and children.
       return editableItem.size();
    }

    @Override
    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    @Override
    public void setAllChecked() {
        // Clearing first means calling this twice does not add the icons twice.
        checkedItems.clear();
        checkedItems.addAll(editableItem);
        for (EditableImageData editableImageData : checkedItems) {
            editableImageData.setChecked(true);
        }
    }

    
    @Override
    public void setAllUnChceked() {
        // Flags are cleared before the list is emptied, since the list is the only record of which
        // icons were checked.
        for (EditableImageData editableImageData : checkedItems) {
            editableImageData.setChecked(false);
        }
        checkedItems.clear();
    }
    
    @Override
    public List<EditableImageData> getCheckedItems() {
        // Returns the live list, so later check changes show up in it.
        return checkedItems;
    }
}
