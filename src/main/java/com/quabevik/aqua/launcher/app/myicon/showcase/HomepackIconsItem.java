/*
 * Shows one homepack as an expandable list row: a header with its description, a screenshot
 * thumbnail and a row of preview icons, plus a grid of the remaining icons that appears when the
 * row is expanded. The constructor splits the icon list once into preview and child lists, and the
 * group and child setup callbacks build views from those lists. Screenshots load on a background
 * task into a static byte-sized cache shared by every instance, and each task checks the view's
 * tag so a recycled view never shows a stale image. In edit mode the whole homepack is a single
 * checkable unit held in one HomepackEditableData.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.service.HomepackScreenshotLoader;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;

import java.util.ArrayList;
import java.util.List;

public class HomepackIconsItem extends ItemIconListFragment.ExpandableItem implements EditableImageItem {

    /**
     * Preview slots in the group layout; only three exist, so in icon mode the fourth column is
     * never used for previews.
     */
    private static final int[] ROW_IMAGEVIEW_IDS = new int [] { 
        R.id.itemicon_row_icon_0,
        R.id.itemicon_row_icon_1,
        R.id.itemicon_row_icon_2
    };
    private static final int NUMBER_OF_ICONS_IN_ICON_MODE = 4;
    private static final int NUMBER_OF_PREVIEW_ICONS_IN_ICON_MODE = 3;
    private static final int NUMBER_OF_ICONS_IN_PANELBG_MODE = 3;
    private static final int NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE = 3;
    
    /**
     * Five MiB, measured in bitmap bytes because sizeOf below returns each bitmap's byte count.
     */
    private static final int BITMAP_CACHE_SIZE = 5*1024*1024;

    /**
     * Snapshot of the full list taken before the preview items are removed, so it keeps every
     * icon.
     */
    private List<ImageData> allIconList;
    private List<ImageData> previewIconList;
    private List<ImageData> childrenIconList;
    private View homepackCheckBox;
    private String homepackId;
    private String screenshotId;
    private String homepackDesc;
    /**
     * Holds only the most recently started screenshot task, so that scrapping the row can cancel
     * it; the task clears this field when it finishes or is cancelled.
     */
    private HomepackScreenshotLoadTask homepackScreenshotLoadTask;
    private String iconType;
    private int numberOfColumns;
    /**
     * Filled only by setAllChecked and emptied by setAllUnChceked; the checked count is read from
     * editableData instead.
     */
    private final List<EditableImageData> checkedItems = new ArrayList<EditableImageData>();
    private HomepackEditableData editableData;
    private View expandIndictor;

    
    /**
     * Consumes the caller's list: the first previewItemCount entries are removed from it, and the
     * entries left behind become the children. For example, ten icons in icon mode give three
     * previews and seven children, while allIconList keeps all ten. With three icons or fewer the
     * child list is empty and the row cannot expand.
     */
    public HomepackIconsItem(AbsListItem.ListItemContext itemContext, String homepackId, String screenshotId, String homepackDesc, String iconType, List<ImageData> list) {
        super(itemContext);
        editableData = new HomepackEditableData(homepackId);
        this.homepackId = homepackId;
        this.homepackDesc = homepackDesc;
        this.screenshotId = screenshotId;
        this.iconType = iconType;
        final int previewItemCount;
        if (iconType.equals(IconManager.TYPE_MYICON)) {
            numberOfColumns = NUMBER_OF_ICONS_IN_ICON_MODE;
            previewItemCount = NUMBER_OF_PREVIEW_ICONS_IN_ICON_MODE;
        } else {
            numberOfColumns = NUMBER_OF_ICONS_IN_PANELBG_MODE;
            previewItemCount = NUMBER_OF_PREVIEW_ICONS_IN_PANELBG_MODE;
        }
        
        // Copied before the loop below removes entries from list.
        this.allIconList = new ArrayList<ImageData>(list);
        
        previewIconList = new ArrayList<ImageData>();
        childrenIconList = new ArrayList<ImageData>();

        // Stops early on a short list, so previewIconList may hold fewer entries than
        // previewItemCount.
        for (int i=0; i<previewItemCount && !list.isEmpty(); i++) {
            ImageData movedData = list.remove(0);
            previewIconList.add(movedData);
        }
        
        childrenIconList.addAll(list);
    }

    public List<ImageData> getAllIconList() {
        return this.allIconList;
    }
    
    @Override
    public boolean isExpandable() {
        return !childrenIconList.isEmpty();
    }

    // Screenshot cache, sized by the byte count of the cached bitmaps
    final static LruCache<String, Bitmap> sHomepackScrBitmapCache = 
            new LruCache<String, Bitmap>(BITMAP_CACHE_SIZE) {

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
        
    };
    /**
     * Called each time the group view is bound, so every listener, visibility and clickable flag
     * is reset on both branches, because a recycled view may still carry the other mode's setup.
     * Outside edit mode the description area toggles expansion and preview icons forward clicks;
     * in edit mode the whole container acts as one checkbox.
     */
    @Override
    protected void onSetupGroupView(ViewGroup groupContainer) {
        TextView tv = (TextView) groupContainer.findViewById(R.id.itemicon_folder_name);
        tv.setText(homepackDesc);

        final AbsListItem.ListItemContext context = getItemContext();
        final boolean isEditMode = context.isEditMode();
        final boolean isChecked = editableData.isChecked();
        
        expandIndictor = groupContainer.findViewById(R.id.itemicon_folder_expand_indicator);
        homepackCheckBox = groupContainer.findViewById(R.id.itemicon_folder_edit_check);
        View folderDescContainer = groupContainer.findViewById(R.id.itemicon_folder_desc_container);
        if (!isEditMode) {
            expandIndictor.setVisibility(View.VISIBLE);
            homepackCheckBox.setVisibility(View.GONE);
            updateExpandIndicator();
            folderDescContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setExpand(!isExpanded());
                }
            });
            groupContainer.setOnClickListener(null);
            groupContainer.setClickable(false);
            expandIndictor.setClickable(true);
            folderDescContainer.setClickable(true);
        } else {
            expandIndictor.setVisibility(View.GONE);
            homepackCheckBox.setVisibility(View.VISIBLE);
            homepackCheckBox.setSelected(isChecked);
            folderDescContainer.setOnClickListener(null);
            groupContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null image tells the listener that the homepack itself was clicked; the
                    // checkbox then shows whatever checked state the listener left in
                    // editableData.
                    getItemContext().itemImageClicklistener.onItemClicked(v, HomepackIconsItem.this, null);
                    boolean isChecked = editableData.isChecked();
                    homepackCheckBox.setSelected(isChecked);
                }
            });
            groupContainer.setClickable(true);
            expandIndictor.setClickable(false);
            folderDescContainer.setClickable(false);
        }

        ImageView thumbView = (ImageView)groupContainer.findViewById(R.id.itemicon_folder_thumb);
        if (thumbView != null) {
            // A cache hit is shown right away; on a miss the view is cleared to null at once, so
            // an old image on a recycled view disappears while the load runs.
            Bitmap bitmap = sHomepackScrBitmapCache.get(screenshotId);
            thumbView.setTag(screenshotId);
            thumbView.setImageBitmap(bitmap);
            if (bitmap == null) {
                new HomepackScreenshotLoadTask(screenshotId, thumbView).executeOnExecutor(getThreadPoolExecutor());
            }
        } 

        // Each slot has three outcomes: slots beyond the column count are GONE, slots within it
        // but without a preview are INVISIBLE so they still take up their width, and the rest show
        // a preview. For example, two previews in panel-background mode leave slot 2 INVISIBLE.
        for (int i=0; i<ROW_IMAGEVIEW_IDS.length; i++) {
            View itemView = groupContainer.findViewById(ROW_IMAGEVIEW_IDS[i]);
            if (itemView != null) {
                if (numberOfColumns <= i) {
                    itemView.setVisibility(View.GONE);
                } else if (previewIconList.size() <= i) {
                    itemView.setVisibility(View.INVISIBLE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    ImageData imageData = previewIconList.get(i);
                    View.OnClickListener clickListener = null;
                    // In edit mode a null listener goes to fillImageContent, so preview icons do
                    // not react on their own and the container's click handles the row.
                    if (!isEditMode) {
                        final ImageData imageData_ = imageData;
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getItemContext().itemImageClicklistener.onItemClicked(v, HomepackIconsItem.this, imageData_);
                            }
                        };
                    }
                    fillImageContent(imageData, itemView, clickListener);
                }
            }
        }
    }

    /**
     * Loads one screenshot off the UI thread. The view's tag records which screenshot the view
     * currently wants, and the result is dropped if that has changed.
     */
    class HomepackScreenshotLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String screenshotId;
        private ImageView targetView;

        public HomepackScreenshotLoadTask(String screenshotId, ImageView targetView) {
            this.screenshotId = screenshotId;
            this.targetView = targetView;
        }
        
        @Override
        protected void onPreExecute() {
            homepackScreenshotLoadTask = this;
            targetView.setTag(screenshotId);
        }
        
        @Override
        protected Bitmap doInBackground(Void... params) {
            // Any failure, including a Throwable from the loader, is printed and turned into a
            // null result, which onPostExecute ignores.
            Bitmap outBitmap = null;
            try { 
                Context appContext = getItemContext().appContext;
                // The target view's current width is passed to the loader along with the
                // screenshot id.
                outBitmap = new HomepackScreenshotLoader(appContext, screenshotId, targetView.getWidth()).getScreenshotBitmap();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            
            return outBitmap;
        }
        
        @Override
        protected void onCancelled() {
            homepackScreenshotLoadTask = null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Only apply the result if the view still wants this screenshot
            String reqId = (String) targetView.getTag();
            if (reqId != null && reqId.equals(screenshotId)) {
                if (bitmap != null) {
                    // Only successful loads are cached, so a failed screenshot is retried the next
                    // time the group is bound.
                    sHomepackScrBitmapCache.put(screenshotId, bitmap);
                    targetView.setImageBitmap(bitmap);
                    // Starting from transparent fades the newly loaded thumbnail in.
                    targetView.setAlpha(0.0f);
                    targetView.animate().alpha(1.0f).start();
                }
            }
            homepackScreenshotLoadTask = null;
        }
    }

    /**
     * The children grid shows only the icons left after the previews were taken, with the same
     * column count as the preview row.
     */
    @Override
    protected void onSetupChildrenView(ViewGroup childContainer) {
        GridView gridView = (GridView) childContainer.findViewById(R.id.itemicon_grid);
        gridView.setNumColumns(numberOfColumns);
        gridView.setAdapter(new GridItemAdatper(childrenIconList));
    }

    @Override
    protected int getGroupLayoutResId() {
        return iconType.equals(IconManager.TYPE_MYICON)? R.layout.itemicon_list_item_homepack_group 
                : R.layout.itemicon_list_item_localfolder_panelbg_group;
    }

    @Override
    protected int getChildLayoutResId() {
        return R.layout.itemicon_list_item_localfolder_children;
    }

    /**
     * Backs the children grid with the list handed in; it stores the reference rather than a copy.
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
            // Inflates a new cell only when there is no recycled view, choosing the icon or
            // panel-background cell layout by the same type test used elsewhere.
            if (convertView == null) {
                int resId = iconType.equals(IconManager.TYPE_MYICON)? R.layout.itemicon_list_item_icon : R.layout.itemicon_list_item_panelbg;
                itemView = (ViewGroup)LayoutInflater.from(context).inflate(resId, parent, false);
            } else {
                itemView = (ViewGroup)convertView;
            }

            final ImageData imageData = childrenIconList.get(position);
            View.OnClickListener clickListener = null;
            // Edit mode is checked on every bind, so cells bound while editing get no click
            // listener.
            boolean isEditMode = getItemContext().isEditMode();
            if (!isEditMode) {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getItemContext().itemImageClicklistener.onItemClicked(v, HomepackIconsItem.this, imageData);
                    }
                };
            }
            fillImageContent(imageData, itemView, clickListener);
            
            return itemView;
        }
    }
    
    /**
     * Cancelling without interrupt lets a running load finish, but onPostExecute is then skipped,
     * so a scrapped view is not updated. Clearing the adapters releases the grid's hold on the
     * icon list.
     */
    @Override
    protected void onMovedToScrapHeap(ViewGroup groupContainer,
            ViewGroup childContainer) {
        
        if (homepackScreenshotLoadTask != null) {
            homepackScreenshotLoadTask.cancel(false);
        }
        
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
     * Hidden when there are no children; otherwise the selected state marks expanded against
     * collapsed.
     */
    private void updateExpandIndicator() {
        expandIndictor.setVisibility(isExpandable()? View.VISIBLE : View.GONE);
        if (isExpandable()) {
            if (isExpanded()) {
                expandIndictor.setSelected(true);
            } else {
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
        // The homepack is edited as one unit, so there is always exactly one editable item.
        return 1;
    }

    @Override
    public int getCheckedItemCount() {
        // Derived from the single flag, giving 0 or 1.
        return editableData.isChecked()?1:0;
    }

    @Override
    public void setAllChecked() {
        editableData.setChecked(true);
        checkedItems.add(editableData);
    }

    @Override
    public void setAllUnChceked() {
        editableData.setChecked(false);
        checkedItems.clear();
    }

    @Override
    public List<EditableImageData> getCheckedItems() {
        return checkedItems;
    }
}
