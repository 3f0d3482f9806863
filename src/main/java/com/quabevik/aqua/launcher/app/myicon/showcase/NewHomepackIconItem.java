/*
 * Builds one list row that shows up to two homepacks side by side, each with a thumbnail fetched
 * over the network and up to two preview icons. onSetupView binds each NewHomepackIconFolder to
 * its slot. A cached thumbnail is drawn at once; otherwise a HomepackScreenshotLoadTask fetches it
 * on the network executor and draws it only if the view still carries that URL as its tag. Outside
 * edit mode a slot click opens a popup of all the homepack's icons. In edit mode a check control
 * toggles the folder's HomepackEditableData and mirrors it in checkedItem, which the
 * EditableImageItem methods count, set and clear.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.service.HomepackScreenshotLoader;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHomepackIconItem extends AbsListItem implements EditableImageItem {
    /**
     * Budget for sHomepackScrBitmapCache, counted in bytes because sizeOf reports each bitmap's
     * byte count rather than one unit per entry.
     */
    private static final int CACHED_BITMAP_BYTE_COUNT = 5 * 1024 * 1024; // 5MB 
    /**
     * Caps how many leading icons a folder copies into its preview list; only as many as
     * ROW_IMAGEVIEW_IDS holds are drawn.
     */
    private static final int NUMBER_OF_ICONS_IN_ICON_MODE = 3;
    private static final int NUMBER_OF_PREVIEW_ICONS_IN_ICON_MODE = 2;

    /**
     * Folder slot ids in one row; onSetupView indexes this array by folder position, so an item
     * must hold no more folders than it has entries.
     */
    private static final int[] ROW_IMAGEFOLDER_IDS = new int[] {
        R.id.itemicon_row_folder_0, R.id.itemicon_row_folder_1
    };

    private static final int[] ROW_IMAGEVIEW_IDS = new int[] {
        R.id.itemicon_row_icon_0, R.id.itemicon_row_icon_1
    };

    private AbsListItem.ListItemContext context;
    /**
     * Preview positions at or beyond this value are set to GONE in onSetupView.
     */
    private int numberOfColumns = ROW_IMAGEFOLDER_IDS.length;
    private List<NewHomepackIconFolder> folders;
    /**
     * One entry per folder, in the order the folders were passed in; the count and check methods
     * work over this list.
     */
    protected final List<HomepackEditableData> editableData = new ArrayList<HomepackEditableData>();

    private final List<EditableImageData> checkedItem = new ArrayList<EditableImageData>();

    /**
     * Pending thumbnail loads keyed by URL, so onMovedToScrapHeap can cancel whatever is still
     * running; a second load of the same URL replaces the earlier entry.
     */
    private Map<String, HomepackScreenshotLoadTask> homepackScreenshotLoadTasks =
            new HashMap<String, HomepackScreenshotLoadTask>();

    /**
     * Static, so thumbnails are shared by every homepack item and outlive row rebinding. Example:
     * a 540x960 ARGB_8888 bitmap takes 2,073,600 bytes, so two fit in the budget and putting a
     * third evicts the least recently used one.
     */
    static final LruCache<String, Bitmap> sHomepackScrBitmapCache =
            new LruCache<String, Bitmap>(CACHED_BITMAP_BYTE_COUNT) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static class NewHomepackIconFolder {
        String homepackID;
        String thumbnailUrl;
        String homepackDesc;
        List<ImageData> allIconList;
        List<ImageData> previewIconList;
        HomepackEditableData editableDatafolder;

        public NewHomepackIconFolder(String id,
                                    String homepackThumbnailUrl,
                                    String homepackDescription,
                                    List<ImageData> imageDatas) {
            homepackID = id;
            homepackDesc = homepackDescription;
            thumbnailUrl = homepackThumbnailUrl;
            allIconList = imageDatas;
            previewIconList = new ArrayList<ImageData>();

            // Created once per folder and keyed by the homepack id, so the check state stays on
            // the folder object across rebinds of the row.
            editableDatafolder = new HomepackEditableData(id);

            getPreviewImageDataFromCurrentItem();
        }

        /**
         * Copies the first min(3, size) icons without removing them from allIconList; e.g. five
         * icons give a preview of indices 0 to 2, and an empty list gives an empty preview.
         */
        private void getPreviewImageDataFromCurrentItem() {
            int iconListSize = 0;
            if (allIconList.size() >= NUMBER_OF_ICONS_IN_ICON_MODE) {
                iconListSize = NUMBER_OF_ICONS_IN_ICON_MODE;
            } else {
                iconListSize = allIconList.size();
            }

            for (int i = 0; i < iconListSize && !allIconList.isEmpty(); i++) {
                ImageData movedData = allIconList.get(i);
                previewIconList.add(movedData);
            }
        }
    }

    /**
     * Shared by all slots: the tag that onSetupView puts on the clicked view tells which folder to
     * open, and each icon tap is forwarded with a null view.
     */
    private View.OnClickListener folderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewHomepackIconFolder folder = (NewHomepackIconFolder)v.getTag();
            showAllIconPopups(null, folder.allIconList, new ItemIconDetailDialog.OnImageItemClickListener() {
                @Override
                public void onImageItemClicked(ImageData imageData) {
                    getItemContext().itemImageClicklistener.onItemClicked(null, NewHomepackIconItem.this, imageData);
                }
            });
        }
    };

    /**
     * Each folder's edit entry is collected here, once, so the check methods see every folder even
     * before any view is bound.
     */
    public NewHomepackIconItem(ListItemContext context, NewHomepackIconFolder... folders) {
        super(context);
        this.context = context;
        this.folders = Arrays.asList(folders);

        for(NewHomepackIconFolder folder : this.folders) {
            editableData.add(folder.editableDatafolder);
        }
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.itemicon_list_item_homepack_newlayout;
    }

    /**
     * A null bitmap shows the error drawable when fillError is set (missing URL or failed load)
     * and otherwise just clears the view, so a rebound view does not keep another homepack's
     * thumbnail while its load runs.
     */
    private void setHomepackThumbnailBitmap(ImageView imageView, Bitmap thumbnailBitmap, boolean fillError) {
        if (thumbnailBitmap != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(thumbnailBitmap);
        } else {
            if (fillError) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.homepack_errorview_icon);
            } else
                imageView.setImageBitmap(null);
        }
    }

        @Override
        public void onSetupView(View convertView, ViewGroup parent) {
            for (int i = 0; i < folders.size(); i++) {
                final NewHomepackIconFolder iconFolder = folders.get(i);
                final View folderView = convertView.findViewById(ROW_IMAGEFOLDER_IDS[i]);
                folderView.setVisibility(View.VISIBLE);
                folderView.setTag(iconFolder);
                ImageView thumbnailView = (ImageView)folderView.findViewById(R.id.itemicon_folder_thumb);
                if (thumbnailView != null) {
                    String thumbnailUrl = iconFolder.thumbnailUrl;
                    if (thumbnailUrl != null) {
                        // A cache hit is drawn directly and starts no task; on a miss the view is
                        // cleared first and a load is started.
                        Bitmap cachedThumbBitmap = sHomepackScrBitmapCache.get(thumbnailUrl);
                        setHomepackThumbnailBitmap(thumbnailView, cachedThumbBitmap, false);

                        if (cachedThumbBitmap == null) {
                            HomepackScreenshotLoadTask task = new HomepackScreenshotLoadTask(thumbnailUrl, thumbnailView);
                            task.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
                        }
                    } else
                        setHomepackThumbnailBitmap(thumbnailView, null, true);
                }

            final ListItemContext itemContext = getItemContext();
            boolean isEditMode = itemContext.isEditMode();

            final View homepackCheckView = folderView.findViewById(R.id.itemicon_folder_edit_check_layout);
            final View homepackCheckBox = folderView.findViewById(R.id.itemicon_folder_edit_check);
            // The row view may come from another item, so leftover selection is reset before the
            // current check state is applied.
            if(homepackCheckBox.isSelected()) homepackCheckBox.setSelected(false);
            if(homepackCheckView.isSelected()) homepackCheckView.setSelected(false);

            if(!isEditMode) {
                homepackCheckView.setVisibility(View.GONE);
                folderView.setOnClickListener(folderClickListener);
            }
            else {
                homepackCheckView.setVisibility(View.VISIBLE);
                homepackCheckView.setSelected(iconFolder.editableDatafolder.isChecked());
                homepackCheckBox.setSelected(iconFolder.editableDatafolder.isChecked());
                homepackCheckView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // checkedItem is updated from the state before the toggle, so an entry is
                        // added once when it becomes checked and removed when it becomes
                        // unchecked; the listener is told next, and the visuals are refreshed
                        // last.
                        NewHomepackIconFolder folder = (NewHomepackIconFolder)folderView.getTag();
                        boolean prevCheckState = folder.editableDatafolder.isChecked();
                        if(prevCheckState)
                            checkedItem.remove(folder.editableDatafolder);
                        else
                            checkedItem.add(folder.editableDatafolder);

                        folder.editableDatafolder.setChecked(!prevCheckState);
                        getItemContext().itemImageClicklistener.onItemClicked(folderView, NewHomepackIconItem.this, null);
                        homepackCheckView.setSelected(folder.editableDatafolder.isChecked());
                        homepackCheckBox.setSelected(folder.editableDatafolder.isChecked());
                    }
                });
           }

                // Example: with a one-icon preview, position 0 is shown and position 1 is
                // INVISIBLE, keeping its space; any view left not visible loses its tag and
                // listener.
                for (int j = 0; j < ROW_IMAGEVIEW_IDS.length; j++) {
                    View view = folderView.findViewById(ROW_IMAGEVIEW_IDS[j]);
                    if (view != null) {
                        if (numberOfColumns <= j) {
                            view.setVisibility(View.GONE);
                        } else if (iconFolder.previewIconList.size() <= j) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            ImageData imageData = iconFolder.previewIconList.get(j);
                            view.setVisibility(View.VISIBLE);
                            fillImageContent(imageData, view, null);
                        }
                        if (view.getVisibility() != View.VISIBLE) {
                            view.setTag(null);
                            view.setOnClickListener(null);
                        }   // end if
                    }   // end if
                }   // end for
            }   // end for

        // With one folder, the second slot is hidden and stripped of its tag and listener, so it
        // cannot open the previous row's homepack.
        if (folders.size() < ROW_IMAGEFOLDER_IDS.length) {
            for (int i = folders.size(); i < ROW_IMAGEFOLDER_IDS.length; i++) {
                View view = convertView.findViewById(ROW_IMAGEFOLDER_IDS[i]);
                view.setVisibility(View.INVISIBLE);
                view.setTag(null);
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * A cancelled task skips onPostExecute and removes itself from the map in onCancelled.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        super.onMovedToScrapHeap(view);

        for (HomepackScreenshotLoadTask task : homepackScreenshotLoadTasks.values()) {
            task.cancel(true);
        }
    }

    /**
     * The target view's tag acts as the request id: onPreExecute sets it to the URL, and only a
     * view still tagged with that URL gets the result.
     */
    class HomepackScreenshotLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String thumbnailUrl;
        private ImageView targetView;

        public HomepackScreenshotLoadTask(String thumbnailUrl, ImageView targetView) {
            this.thumbnailUrl = thumbnailUrl;
            this.targetView = targetView;
        }

        @Override
        protected void onPreExecute() {
            homepackScreenshotLoadTasks.put(thumbnailUrl, this);
            targetView.setTag(thumbnailUrl);
        }

        /**
         * Any failure, errors included, is caught and becomes a null result, which onPostExecute
         * shows as the error drawable.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap res = null;
            try {
                ListItemContext itemContext = getItemContext();
                Context appContext = itemContext.appContext;
                int width = getAvailableViewWidth(targetView);
                HomepackScreenshotLoader loader = new HomepackScreenshotLoader(thumbnailUrl, appContext, width);
                res = loader.getScreenshotBitmap();

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return res;
        }

        /**
         * Never asks for less than a quarter of the screen width; e.g. a view not yet laid out
         * reports 0, so on a 1080-pixel-wide screen the loader gets 270.
         */
        private int getAvailableViewWidth(View view) {
            int width = view.getWidth();
            int defaultWidth = context.appContext.getResources().getDisplayMetrics().widthPixels / 4;
            if (width < defaultWidth)
                width = defaultWidth;
            return width;
        }

        @Override
        protected void onCancelled() {
            homepackScreenshotLoadTasks.remove(thumbnailUrl);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // If the view was rebound since, its tag no longer matches and the result is neither
            // drawn nor cached, though the map entry is still removed.
            String reqId = (String)targetView.getTag();
            if (reqId != null && reqId.equals(thumbnailUrl)) {
                setHomepackThumbnailBitmap(targetView, result, true);

                // Only successful results are cached, so a failed URL is tried again the next time
                // the slot is bound.
                if (result != null)
                    sHomepackScrBitmapCache.put(thumbnailUrl, result);

                targetView.setAlpha(0.f);
                targetView.animate().alpha(1.f).start();

                targetView.setTag(null);
            }

            homepackScreenshotLoadTasks.remove(thumbnailUrl);
        }
    }

    @Override
    public int getEditableItemCount() {
        return editableData.size();
    }

    @Override
    public int getCheckedItemCount() {
        int count = 0;
        for(HomepackEditableData data : this.editableData) {
            if(data.isChecked())
                count++;
        }

        return count;
    }

    /**
     * Only entries not yet checked are added, so checkedItem gets no duplicates.
     */
    @Override
    public void setAllChecked() {
        for(HomepackEditableData data : this.editableData) {
            if(!data.isChecked()) {
                data.setChecked(true);
                checkedItem.add(data);
            }
        }
    }

    @Override
    public void setAllUnChecked() {
        for(HomepackEditableData data : this.editableData) {
            data.setChecked(false);
        }
        checkedItem.clear();
    }

    @Override
    public List<EditableImageData> getCheckedItems() {
        // Returns the live list, so callers see later changes to it.
        return checkedItem;
    }
}
