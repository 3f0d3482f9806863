/*
 * Shows up to two downloadable icon packs side by side in one list row, each with a thumbnail,
 * preview icons, and download and share buttons. Thumbnails come from a static LRU cache of
 * bitmaps keyed by URL. On a miss, a ThumbnailTask loads the screenshot on the network pool, fades
 * it in if the view still waits for that URL, and caches it. Before the config reports loaded,
 * tapping a pack opens its icon dialog and the buttons forward the pack title to the listener.
 * Once loaded, each pack has a check that toggles its KeyedImageData and adds it to or removes it
 * from the selected list.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.service.HomepackScreenshotLoader;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomepackItem extends AbsListItem implements IconSelectionProvider {

    /**
     * Per-pack data: selection is a KeyedImageData keyed by the title, and previewImages holds at
     * most the first three images.
     */
    public static class HomepackData {
        String label;
        String title;
        String thumbUrl;
        List<ImageData> images;
        List<ImageData> previewImages;
        KeyedImageData selection;

        public HomepackData(String title, String thumbUrl, String label, List<ImageData> images) {
            this.title = title;
            this.label = label;
            this.thumbUrl = thumbUrl;
            this.images = images;
            this.previewImages = new ArrayList<ImageData>();
            this.selection = new KeyedImageData(title);

            fillPreview();
        }

        private void fillPreview() {
            // Takes min(size, 3) images: with 7 images the preview gets indices 0 to 2, and with
            // none it stays empty.
            int maxCount = this.images.size() >= 3 ? 3 : this.images.size();
            for(int i = 0; i < maxCount; i++) {
                if(this.images.isEmpty()) break;
                ImageData imageData = images.get(i);
                previewImages.add(imageData);
            }
        }

        public String getTitle() {
            return this.title;
        }
    }

    /**
     * Tasks still running, keyed by thumbnail URL; entries are added in onPreExecute and removed
     * when a task finishes or is cancelled.
     */
    private Map<String, ThumbnailTask> loadingTasks = new HashMap<String, ThumbnailTask>();

    /**
     * Only two icon slots exist per pack, so at most the first two preview images are drawn even
     * though up to three are kept.
     */
    private static final int[] rowIconIds = { Id.itemicon_row_icon_0, Id.itemicon_row_icon_1 };

    private static final int[] folderIconIds = { Id.itemicon_row_folder_0, Id.itemicon_row_folder_1 };
    private int visibleIconCount = 2;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves three kinds of views, told apart by id: the buttons carry the
            // pack title as their tag, and any other view is a pack view tagged with its
            // HomepackData.
            if(v.getId() == Id.itemicon_download_btn) {
                String title = (String) v.getTag();
                // A button without a title tag does nothing and logs no event.
                if(TextUtils.isEmpty(title)) return;
                
                AnalyticsEvents.IconListEvents.logType("download.homepack");
                getConfig().listener.onDownloadClicked(v, title);
            } else if(v.getId() == Id.itemicon_share_btn) {
                String title = (String) v.getTag();
                if(TextUtils.isEmpty(title)) return;
                
                AnalyticsEvents.IconListEvents.logType("share.homepack");
                getConfig().listener.onShareClicked(v, title);
            } else {
                final HomepackData data = (HomepackData) v.getTag();
                showListDialog(data.getTitle(), null, data.images, new ItemIconDetailDialog.OnIconSelectListener() {
                    @Override
                    public void onIconApplied(ImageData imageData) {
                        getConfig().listener.onSelectionChanged(null, HomepackItem.this, imageData);
                    }
                });
            }
        }
    };

    /**
     * One selection key per pack, in constructor order; getSelectedCount, selectAll and
     * deselectAll walk this list.
     */
    protected final List<KeyedImageData> items = new ArrayList<KeyedImageData>();
    private final List<ShowcaseImageData> selected = new ArrayList<ShowcaseImageData>();

    private List<HomepackData> packs;
    private ShowcaseConfig context;

    public HomepackItem(ShowcaseConfig context, HomepackData... packs) {
        super(context);
        this.context = context;
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this.packs = Arrays.asList(packs);
        for(HomepackData pack : packs) {
            items.add(pack.selection);
        }
    }

    @Override
    public int getViewType() {
        return Layout2.itemicon_list_item_homepack_newlayout;
    }

    /**
     * There are three outcomes: a loaded bitmap is cropped to fill the view; a missing bitmap with
     * errorview set shows the error drawable fitted inside without enlarging; otherwise the view
     * is emptied while a load is pending.
     */
    private void applyThumbnail(ImageView thumbView, Bitmap bitmap, boolean errorview) {
        if(bitmap != null) {
            thumbView.setScaleType(ScaleType.CENTER_CROP);
            thumbView.setImageBitmap(bitmap);
        } else if(errorview) {
            thumbView.setScaleType(ScaleType.CENTER_INSIDE);
            thumbView.setImageResource(ResourceIds.Drawable2.homepack_errorview_icon);
        } else {
            thumbView.setImageBitmap(null);
        }
    }

    @Override
    public void bindView(View view, ViewGroup root) {
        // Pack pi is drawn in folderIconIds[pi], so at most two packs can be bound to a row.
        for(int pi = 0; pi < this.packs.size(); pi++) {
            final HomepackData pack = this.packs.get(pi);
            final View packView = view.findViewById(folderIconIds[pi]);
            packView.setVisibility(View.VISIBLE);
            packView.setTag(pack);

            final ImageView thumbView = (ImageView) packView.findViewById(Id.itemicon_folder_thumb);
            if(thumbView != null) {
                String url = pack.thumbUrl;
                if(url != null) {
                    // A cache hit is shown at once; on a miss the view is emptied first and a
                    // ThumbnailTask is started, which applies its result later.
                    Bitmap bitmap = thumbnailCache.get(url);
                    applyThumbnail(thumbView, bitmap, false);

                    if(bitmap == null) {
                        new ThumbnailTask(url, thumbView).executeOnExecutor(ThreadPools.getNetworkPool());
                    }
                }
                else {
                    // A pack without a thumbnail URL shows the error drawable and starts no load.
                    applyThumbnail(thumbView, null, true);
                }
            }

            boolean isLoaded = getConfig().isLoaded();

            final View editCheckLayout = packView.findViewById(Id.itemicon_folder_edit_check_layout);
            final View editCheck = packView.findViewById(Id.itemicon_folder_edit_check);
            final View downloadButton = packView.findViewById(Id.itemicon_download_btn);
            final View shareButton = packView.findViewById(Id.itemicon_share_btn);

            if (editCheck.isSelected()) {
                editCheck.setSelected(false);
            }
            if (editCheckLayout.isSelected()) {
                editCheckLayout.setSelected(false);
            }

            // When not loaded, the pack view and both buttons share clickListener, and the buttons
            // are tagged with the title it reads; when loaded, only the check is wired here.
            if (!isLoaded) {
                editCheckLayout.setVisibility(View.GONE);
                packView.setOnClickListener(this.clickListener);
                downloadButton.setOnClickListener(this.clickListener);
                shareButton.setOnClickListener(this.clickListener);
                
                downloadButton.setTag(pack.getTitle());
                shareButton.setTag(pack.getTitle());
            } else {
                editCheckLayout.setVisibility(View.VISIBLE);
                editCheckLayout.setSelected(pack.selection.getSelected());
                editCheck.setSelected(pack.selection.getSelected());

                editCheckLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pack is read back from the view's tag at click time, so the toggle
                        // acts on whatever pack the view was last bound to.
                        HomepackData clicked = (HomepackData) packView.getTag();
                        boolean isSelected = clicked.selection.getSelected();
                        if (isSelected) {
                            // The selected list follows the flag: a checked pack is removed and an
                            // unchecked one appended, then the flag is flipped and the listener is
                            // told with the pack view.
                            selected.remove(clicked.selection);
                        } else {
                            selected.add(clicked.selection);
                        }
                        clicked.selection.setSelected(!isSelected);
                        getConfig().listener.onSelectionChanged(packView, HomepackItem.this, null);
                        editCheckLayout.setSelected(clicked.selection.getSelected());
                        editCheck.setSelected(clicked.selection.getSelected());
                    }
                });
            }

            // Each slot is hidden past visibleIconCount, left as empty space when the pack has
            // fewer previews, and otherwise bound to the matching preview; a pack with one preview
            // shows slot 0 and an invisible slot 1.
            for (int i = 0; i < rowIconIds.length; i++) {
                View iconView = packView.findViewById(rowIconIds[i]);
                if (iconView == null)
                    continue;

                if(visibleIconCount <= i) {
                    iconView.setVisibility(View.GONE);
                } else if(pack.previewImages.size() <= i) {
                    iconView.setVisibility(View.INVISIBLE);
                } else {
                    final ImageData imageData = pack.previewImages.get(i);
                    iconView.setVisibility(View.VISIBLE);
                    bindIcon(imageData, iconView, null);
                }

                // Hidden slots drop any tag or listener from a previous bind.
                if(iconView.getVisibility() != View.VISIBLE) {
                    iconView.setTag(null);
                    iconView.setOnClickListener(null);
                }
            }
        }

        // Spare pack slots are made invisible rather than gone, which keeps the row's layout. They
        // also lose their tags and listeners, so a stale pack cannot be opened, downloaded or
        // shared; with one pack, slot 1 is cleared.
        if(this.packs.size() < folderIconIds.length) {
            for(int i = this.packs.size(); i < folderIconIds.length; i++) {
                View packView = view.findViewById(folderIconIds[i]);
                packView.setVisibility(View.INVISIBLE);
                packView.setTag(null);
                packView.setOnClickListener(null);
                
                View downloadButton = packView.findViewById(Id.itemicon_download_btn);
                View shareButton = packView.findViewById(Id.itemicon_share_btn);
                downloadButton.setOnClickListener(null);
                downloadButton.setTag(null);
                shareButton.setOnClickListener(null);
                shareButton.setTag(null);
            }
        }
    }

    @Override
    public void onRecycle(View view) {
        super.onRecycle(view);
        // A cancelled AsyncTask gets onCancelled on the main thread instead of onPostExecute, and
        // that callback removes it from loadingTasks.
        for(ThumbnailTask task : loadingTasks.values()) {
            task.cancel(true);
        }
    }

    @Override
    public int getSelectedCount() {
        int result = 0;
        // Counts the packs whose key is selected; with two packs and one checked, the result is 1.
        for (KeyedImageData item : items) {
            if (item.getSelected()) {
                result++;
            }
        }
        return result;
    }

    @Override
    public void selectAll() {
        for (KeyedImageData item : items) {
            // Only a pack that is not yet selected is appended, so no pack is listed twice.
            if (!item.getSelected()) {
                selected.add(item);
            }
            item.setSelected(true);
        }
    }

    @Override
    public void deselectAll() {
        for (KeyedImageData item : items) {
            item.setSelected(false);
        }
        selected.clear();
    }

    @Override
    public List<ShowcaseImageData> getSelectedItems() {
        // Returns the live list, which the check click handlers also change.
        return this.selected;
    }

    /**
     * Static, so every HomepackItem shares it. Its capacity is 5 * 1024 * 1024 = 5,242,880 bytes,
     * measured by each bitmap's byte count. Two 1080 x 600 ARGB_8888 bitmaps of 2,592,000 bytes
     * each fit, and a third evicts the least recently used.
     */
    static final LruCache<String, Bitmap> thumbnailCache = new LruCache<String, Bitmap>(5 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Loads one thumbnail for one ImageView; one is created per bind on a cache miss.
     */
    class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView target;

        public ThumbnailTask(String url, ImageView target) {
            this.url = url;
            this.target = target;
        }

        @Override
        protected void onPreExecute() {
            // Tagging the view with the URL marks which load it waits for; onBitmapLoaded checks
            // this tag before touching the view.
            loadingTasks.put(url, this);
            target.setTag(url);
        }

        /**
         * Runs off the main thread; any Throwable from the loader is printed and turned into a
         * null result, which later shows the error drawable.
         */
        protected Bitmap loadBitmap(Void... params) {
            Bitmap ret = null;
            try {
                Context context = getConfig().context;
                int width = measureWidth(target);

                ret = new HomepackScreenshotLoader(url, context, width).getScreenshotBitmap();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            return ret;
        }

        private int measureWidth(View target) {
            // A view not yet laid out reports width 0, so the width is raised to at least a
            // quarter of the screen; on a 1080-pixel-wide screen, 0 becomes 270.
            int width = target.getWidth();
            if (width < context.context.getResources().getDisplayMetrics().widthPixels / 4) {
                width = context.context.getResources().getDisplayMetrics().widthPixels / 4;
            }
            return width;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onCancelled() {
            loadingTasks.remove(url);
        }

        @Override
        protected void onPostExecute(Bitmap value) {
            onBitmapLoaded(value);
        }

        protected void onBitmapLoaded(Bitmap value) {
            // If the view's tag no longer equals this URL, the view now waits for a different load
            // or none, and this result is neither shown nor cached; the task still leaves
            // loadingTasks.
            String tagUrl = (String) target.getTag();
            if (tagUrl != null && tagUrl.equals(url)) {
                applyThumbnail(target, value, true);
                // Only a real bitmap is cached, so a failed URL is tried again on the next bind.
                if (value != null) {
                    thumbnailCache.put(url, value);
                }

                target.setAlpha(0f);
                target.animate().alpha(1f).start();
                // Clearing the tag marks the view as done, so a later result for the same URL will
                // not replace it.
                target.setTag(null);
            }
            loadingTasks.remove(url);
        }
    }
}
