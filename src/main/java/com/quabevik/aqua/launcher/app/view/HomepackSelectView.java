/*
 * Shows a paged, zoomed carousel of default homepacks to pick from, followed by optional import
 * and Homepackbuzz pages. setList fills the pager. Each server-supplied homepack gets a page whose
 * first screenshot is downloaded on a network executor. When the server list is empty, a bundled
 * asset screenshot is loaded instead and inserted as page 0. defaultHomepacks is kept in the order
 * of the homepack pages, so the centre page index, tracked through the pager's listener, picks the
 * selected entry. The title follows the centre page's tag, and the hint arrows fade out on first
 * touch.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.effect.SideZoomOutSlideEffect;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.view.PagedView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomepackSelectView extends LinearLayout {
    private PagedView pagedView;
    /**
     * Holds one entry per homepack page, in the same order as those pages at the front of the
     * pager; the import and Homepackbuzz pages have no entry.
     */
    private List<DefaultHomepack> defaultHomepacks = new ArrayList<DefaultHomepack>();
    private OnHomepackSelectedListener listener;

    private RelativeLayout arrows;
    private LinearLayout bottom;

    /**
     * Set by the first touch or the delayed hide, so the arrows fade out only once.
     */
    private boolean isTouched;
    private TextView title;
    /**
     * The pager's centre page, reused as an index into defaultHomepacks.
     */
    private int currentHomepackIndex;
    private View titleArea;
    private int topHeight;
    private int statusBarHeight;

    public HomepackSelectView(Context context) {
        super(context);
        setupViews();
    }

    public interface OnHomepackSelectedListener {
        void onHomepackSelected(String homepackId);
        void onLocalHomepackSelected();
        void onImportOtherSelected();
        void onHomepackBuzzSelected();
    }

    public void setOnHomepackSelectedListener(OnHomepackSelectedListener listener) {
        this.listener = listener;
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.homepack_select_view, this, true);
        pagedView = (PagedView)findViewById(R.id.homepacks);
        pagedView.setTouchSlopY(500);
        pagedView.setScrollTransitionEffect(new SideZoomOutSlideEffect());
        // The index follows every scroll and page-count change, while the title is refreshed only
        // when a scroll settles.
        pagedView.addOnPageChangeListener(new PagedView.OnPageSwitchListener() {
            @Override
            public void onScrollStart(PagedView pagedView) {
            }

            @Override
            public void onScrollEnd(PagedView pagedView) {
                setTitleChange();
            }

            @Override
            public void onScrollChanged(PagedView pagedView, int scrollX, int maxScrollX) {
                setCurrentHomepackIndex(pagedView.getVisibleCenterPage());
            }

            @Override
            public void onPageCountChanged(PagedView pagedView, int pageCount) {
                setCurrentHomepackIndex(pagedView.getVisibleCenterPage());
            }
        });

        arrows = (RelativeLayout)findViewById(R.id.arrows);
        titleArea = findViewById(R.id.title_area);
        title = (TextView)findViewById(R.id.title);

        // The title area height comes from its layout params because layout has not run yet;
        // onLayout combines it with the status bar height to place the zoom pivot.
        topHeight = titleArea.getLayoutParams().height;
        statusBarHeight = LauncherApplication.getInstance().getStatusBarHeight();
    }

    public void setList(List<CountryDefaultHomepackResponse> resList) {
        setList(resList, false);
    }

    public void setList(List<CountryDefaultHomepackResponse> resList,
                        boolean isImportOther) {

        // A null or empty server list falls back to one bundled homepack from assets, which is
        // added at page 0 later, once its task finishes.
        if(resList != null && resList.size() > 0) {

            for (CountryDefaultHomepackResponse res : resList) {
                // Every response must carry screenshot ids; only the first id is loaded below, so
                // an empty id list would make get(0) throw.
                if (res.getScreenshotIds() == null) {
                    throw new IllegalArgumentException();
                }

                DefaultHomepack homepack = new DefaultHomepack(String.valueOf(res.getHomepackId()), res.getScreenshotIds());
                defaultHomepacks.add(homepack);

                DefaultHomepackView dhpView = new DefaultHomepackView(getContext());
                // The tag carries the homepack id for the click handler, and setTitleChange treats
                // any tag other than import or homepackbuzz as a homepack page.
                dhpView.setTag(String.valueOf(res.getHomepackId()));
                ImageLoaderTask task = new ImageLoaderTask(homepack, homepack.screenShotIdList.get(0), dhpView);
                task.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());

                dhpView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String homepackId = (String)v.getTag();
                        if(homepackId != null && listener != null) {
                            listener.onHomepackSelected(homepackId);
                        }
                    }
                });
                pagedView.addView(dhpView);
            }
        }
        else {
            DefaultLocalHomepackScreenShot screenShot = new DefaultLocalHomepackScreenShot(getContext());
            screenShot.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
        }

        if(isImportOther) {
            View importOtherView = LayoutInflater.from(getContext()).inflate(R.layout.installwizard_goto_importother, null);
            importOtherView.setTag("import");
            importOtherView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler and the Homepackbuzz one call the listener without a null
                    // check, so a listener must be set before these pages can be tapped.
                    listener.onImportOtherSelected();
                }
            });
            pagedView.addView(importOtherView);
        }
        View homepackbuzzView = LayoutInflater.from(getContext()).inflate(R.layout.installwizard_goto_homepackbuzz, null);
        homepackbuzzView.setTag("homepackbuzz");
        homepackbuzzView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHomepackBuzzSelected();
            }
        });
        pagedView.addView(homepackbuzzView);

        // Starts on the middle page: three homepacks plus import and Homepackbuzz make five pages,
        // and (5-1)/2 = 2; four pages give 1.
        pagedView.setCurrentPage((pagedView.getChildCount()-1)/2);
        // set defaultHomepackIndex
        int defaultIndex = pagedView.getVisibleCenterPage();
        setCurrentHomepackIndex(defaultIndex);
        setTitleChange();

        // The arrows start transparent and fade in each time a list is set.
        arrows.setAlpha(0);
        arrows.animate().alpha(1).start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pages are scaled to 0.6 around pivot y = height - topHeight - statusBarHeight, so 1920,
        // 300 and 75 give 1545. Both values are set before super.onLayout so the pager lays out
        // with them.
        pagedView.setPivotY(getHeight() - topHeight - statusBarHeight);
        pagedView.setLayoutScale(0.6f);
        super.onLayout(changed, l, t, r, b);
    }

    class DefaultLocalHomepackScreenShot extends AsyncTask<Void, Void, Bitmap> {
        private final String DEFAULT_HOMEPACK_DIR = "homepack";
        private final String HOMEPACK_PATH_DELIMITER = "_";
        private Context context;
        private long screenshotId;

        public DefaultLocalHomepackScreenShot(Context context) {
            this.context = context;
        }

        /**
         * Prefers a country folder at the asset root, such as homepack_jp for country JP, and
         * falls back to the plain homepack folder when that name is not listed.
         */
        private String findHomepackAssetFolderPath() {
            String defaultCountry = LauncherApplication.getInstance().getCountry();
            String path = DEFAULT_HOMEPACK_DIR;

            path += HOMEPACK_PATH_DELIMITER + defaultCountry.toLowerCase(Locale.ENGLISH);
            if(isExistInAssetRoot(path)) {
                return path;
            }
            else {
                return DEFAULT_HOMEPACK_DIR;
            }
        }

        private boolean isExistInAssetRoot(String testPath) {
            try {
                // A listing failure counts as absent, so the plain folder is used.
                String[] filelist = context.getAssets().list("");
                return Arrays.asList(filelist).contains(testPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            AssetManager assetManager = context.getAssets();

            String path = findHomepackAssetFolderPath();
            String path2 = null;
            try {
                // Starting at Long.MAX_VALUE lets the first matching file win the smaller-id
                // comparison.
                screenshotId = Long.MAX_VALUE;
                String[] screenshotLists = assetManager.list(path);
                if (screenshotLists != null) {
                    for (String screenshot : screenshotLists) {
                        if (screenshot.startsWith("screenshot")) {
                            // Every non-digit is stripped to get the id, so screenshot3.png (3)
                            // beats screenshot10.png (10). A matching name with no digits would
                            // make Long.valueOf throw NumberFormatException, which is not caught
                            // here.
                            long currentId = Long.valueOf(screenshot.replaceAll("\\D", ""));
                            if (screenshotId > currentId) {
                                screenshotId = currentId;
                                path2 = screenshot;
                            }
                        }
                    }

                    InputStream io;
                    // If no file starts with screenshot, path2 is still null, so opening path/null
                    // fails with an IOException and the result is a null bitmap.
                    io = assetManager.open(path + File.separator + path2);
                    return BitmapFactory.decodeStream(io);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread. The entry keeps the chosen id, still Long.MAX_VALUE when none
            // was found, and caches the bitmap under it so the screenshot list can return it.
            List<Long> screenshotIdList = new ArrayList<Long>();
            screenshotIdList.add(Long.valueOf(screenshotId));
            DefaultHomepack defaultHomepack = new DefaultHomepack(null, screenshotIdList);
            defaultHomepack.setScreenshotBitmap(screenshotId, bitmap);
            // Inserting at index 0 in both the list and the pager keeps homepack entries aligned
            // with their pages; the pager is then recentred because its page count grew.
            defaultHomepacks.add(0, defaultHomepack);

            DefaultHomepackView dhpView = new DefaultHomepackView(getContext());
            if(bitmap == null) {
                View errorView = LayoutInflater.from(getContext()).inflate(R.layout.homepack_screenshot_errorview, null);
                dhpView.addView(errorView);
            }
            else {
                dhpView.setScreenShot(bitmap);
            }

            dhpView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onLocalHomepackSelected();
                }
            });

            dhpView.hideProgress();

            pagedView.addView(dhpView, 0);
            pagedView.setCurrentPage((pagedView.getChildCount()-1)/2);
            // set defaultHomepackIndex
            int defaultIndex = pagedView.getVisibleCenterPage();
            setCurrentHomepackIndex(defaultIndex);

            setTitleChange();
        }
    }

    private class ImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {
        private DefaultHomepack defaultHomepack;
        private long id;
        private DefaultHomepackView defaultHomepackView;
        private Throwable errorCause;

        public ImageLoaderTask(DefaultHomepack defaultHomepack, long id, DefaultHomepackView defaultHomepackView) {
            this.defaultHomepack = defaultHomepack;
            this.id = id;
            this.defaultHomepackView = defaultHomepackView;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            try {
                bitmap = defaultHomepack.getScreenshotBitmap(id);
                // A bitmap already cached on the homepack skips the download.
                if(bitmap == null) {
                    // Requests half the page's width; before layout that width is 0, so the screen
                    // width times the layout scale is used, for example 1080 px at 0.6 gives 648.
                    int w = defaultHomepackView.getWidth()/2;
                    w = w == 0 ? (int)(getResources().getDisplayMetrics().widthPixels * pagedView.getLayoutScale()) : w;

                    File file = FileUtils2.createTempFile(getContext());

                    // The width goes out as a size parameter such as w=648, and the downloaded
                    // temp file is decoded and then deleted.
                    String reqSize = "w="+w;
                    LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadScreenshotFile(String.valueOf(id), reqSize, file, null);

                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    file.delete();
                }
            }
            catch(Throwable t) {
                // Any failure, including an OutOfMemoryError while decoding, is kept for
                // onPostExecute and yields a null bitmap.
                errorCause = t;
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread: the page gets either the screenshot or an error view, and the
            // result, even null, is cached under its id.
            defaultHomepackView.hideProgress();
            if(bitmap == null) {
                View errorView = LayoutInflater.from(getContext()).inflate(R.layout.homepack_screenshot_errorview, null);
                defaultHomepackView.addView(errorView);
            }
            else {
                defaultHomepackView.setScreenShot(bitmap);
            }
            defaultHomepack.setScreenshotBitmap(id, bitmap);


            // Only an out-of-memory failure produces a toast; other errors just leave the error
            // view.
            if(bitmap == null) {
                if(errorCause != null) {
                    String errorMessage = null;
                    if(errorCause instanceof OutOfMemoryError) {
                        errorMessage = getContext().getString(R.string.error_msg_outofmemory);
                    }

                    if(errorMessage != null)
                        LauncherUtils.showToast(getContext().getApplicationContext(), errorMessage);
                }
            }
        }
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch reaching this layout hides the arrows before normal interception runs.
        hideArrows();
        return super.onInterceptTouchEvent(ev);
    }

    private void hideArrows() {
        if(!isTouched) {
            arrows.animate().alpha(0).start();
            isTouched = true;
        }
    }

    public void hideArrowsDelayed() {
        // Hides the arrows one second later unless a touch already did.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideArrows();
            }
        }, 1000);
    }

    public String getSelectedHomepackId() {
        // When the centre page is the import or Homepackbuzz page, the index is past the list's
        // end and get throws IndexOutOfBoundsException; the bundled local entry gives a null id.
        DefaultHomepack homepack = defaultHomepacks.get(currentHomepackIndex);

        return homepack.homepackId;
    }

    private void setCurrentHomepackIndex(int index) {
        this.currentHomepackIndex = index;
    }

    public List<Bitmap> getSelectedHomepackScreenshots() {
        List<Bitmap> bitmapList = null;
        try {
            // Here the same out-of-range index is caught, so those pages give null instead of a
            // list.
            DefaultHomepack homepack = defaultHomepacks.get(currentHomepackIndex);
            bitmapList = homepack.getScreenshotBitmaps();
        }
        catch(IndexOutOfBoundsException e) {}

        return bitmapList;
    }

    private void setTitleChange() {
        int current = pagedView.getVisibleCenterPage();
        View currentView = pagedView.getChildAt(current);
        // Tags decide the title: import and homepackbuzz pages get their own text, and homepack
        // pages, tagged with an id or untagged, get the default one.
        if("import".equals(currentView.getTag())) {
            title.setText(R.string.homepack_install_wizard_title_1);
        }
        else if("homepackbuzz".equals(currentView.getTag())) {
            title.setText(R.string.homepack_install_wizard_title_2);
        }
        else {
            title.setText(R.string.homepack_install_wizard_title_0);
        }
    }

    /**
     * Caches screenshot bitmaps by id for one homepack; a null homepackId marks the bundled local
     * one.
     */
    private class DefaultHomepack {
        Map<Long, Bitmap> screenshotBitmaps = new HashMap<Long, Bitmap>();
        String homepackId;
        List<Long> screenShotIdList = new ArrayList<Long>();

        public DefaultHomepack(String homepackId, List<Long> screenShotIdList) {
            this.homepackId = homepackId;
            this.screenShotIdList = screenShotIdList;
        }

        public void setScreenshotBitmap(long screenshotId, Bitmap bitmap) {
            screenshotBitmaps.put(screenshotId, bitmap);
        }

        public Bitmap getScreenshotBitmap(long screenShotId) {
            return screenshotBitmaps.get(screenShotId);
        }

        /**
         * Bitmaps come back in id-list order, with null for any id never loaded; setList requests
         * only the first id of each server homepack.
         */
        public List<Bitmap> getScreenshotBitmaps() {
            List<Bitmap> resultList = new ArrayList<Bitmap>();
            for (Long id : screenShotIdList) {
                resultList.add(screenshotBitmaps.get(id));
            }
            return resultList;
        }
    }
}
