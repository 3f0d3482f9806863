/*
 * Helpers for desktop panel backgrounds: they produce a cropped image from the current system
 * wallpaper, apply a chosen background to selected panels, and copy a neighbor's background onto a
 * panel. The two AsyncTask subclasses do their work in doInBackground and hand the result to a
 * callback from onPostExecute. BackgroundGenerateTask goes through getWallpaperBitmap and then
 * saveCroppedWallpaper, which stores the image through the application's MyIconManager and returns
 * its Uri. ApplyPanelBackgroundTask writes each changed panel's background and source info, then
 * saves those two fields through the application's item DAO.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackBackgroundDrawable;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.DesktopPanelsPreview;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.util.WallpaperUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PanelBackgroundUtils {

    /**
     * Captures the current wallpaper, crops it to width by height with a shift step of 0, and
     * reports the saved image's Uri, which is null when saving failed.
     */
    public static class BackgroundGenerateTask extends AsyncTask<Void, Void, Uri> {
        private Context context;
        private int width;
        private int height;
        private BackgroundGenerateCallback callback;

        public BackgroundGenerateTask(Context context, int width, int height, BackgroundGenerateCallback callback) {
            this.context = context;
            this.width = width;
            this.height = height;
            this.callback = callback;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return createWallpaperUri();
        }

        @Override
        protected void onPostExecute(Uri uri) {
            notifyResult(uri);
        }

        /**
         * Runs on the background thread, so the wallpaper is both read by getWallpaperBitmap and
         * written by saveCroppedWallpaper off the main thread.
         */
        protected Uri createWallpaperUri() {
            Bitmap bitmap = getWallpaperBitmap(WallpaperManager.getInstance(context));
            return PanelBackgroundUtils.saveCroppedWallpaper(bitmap, width, height, 0);
        }

        /**
         * Called from onPostExecute; callback must be non-null, and uri may be null.
         */
        protected void notifyResult(Uri uri) {
            callback.onUriReady(uri);
        }
    }

    public interface BackgroundGenerateCallback {
        void onUriReady(Uri uri);
    }

    /**
     * Applies backgroundSource to the panels whose indexes are in targetIndexes and reports the
     * indexes of all other panels to the callback.
     */
    public static class ApplyPanelBackgroundTask extends AsyncTask<Void, Void, List<Integer>> {

        private WorkspaceView workspaceView;
        private int[] targetIndexes;
        private DesktopPanelsPreview.BackgroundInfo backgroundSource;
        private PanelIndexCallback callback;

        public ApplyPanelBackgroundTask(WorkspaceView workspaceView, int[] targetIndexes, DesktopPanelsPreview.BackgroundInfo backgroundSource, PanelIndexCallback callback) {
            this.workspaceView = workspaceView;
            this.targetIndexes = targetIndexes;
            this.backgroundSource = backgroundSource;
            this.callback = callback;
        }

        @Override
        protected List<Integer> doInBackground(Void... params) {
            return applyBackgrounds();
        }

        @Override
        protected void onPostExecute(List<Integer> indexes) {
            notifyResult(indexes);
        }

        /**
         * Walks every panel of the desktop shown by workspaceView. Example: with four panels and
         * targetIndexes {0, 2}, panels 0 and 2 are considered for update and the result is [1, 3].
         * A target panel is rewritten only when the source Uri is non-null and differs from the
         * panel's current MyIcon Uri, or when the source is custom; an unchanged non-custom source
         * is skipped.
         */
        protected List<Integer> applyBackgrounds() {
            List<Integer> newPanelIndexes = new ArrayList<>();
            try {
                Desktop desktop = (Desktop) workspaceView.getDesktopView().getTag();
                int panelCount = desktop.getChildCount();
                for (int i = 0; i < panelCount; i++) {
                    boolean isNewPanel = true;
                    // Linear search of targetIndexes; a duplicate index in it has no extra effect.
                    for (int index : targetIndexes) {
                        if (i == index) {
                            isNewPanel = false;
                            break;
                        }
                    }

                    if (isNewPanel) {
                        newPanelIndexes.add(i);
                        continue;
                    }

                    Panel panel = (Panel) desktop.getChildAt(i);

                    Uri imageUri = backgroundSource.getImageUri();
                    // Type 1 marks a custom source and 0 any other; it is stored in the
                    // BackgroundSourceInfo below.
                    int type = backgroundSource.isCustom() ? 1 : 0;

                    Icon original = panel.getBackground();
                    // A null or non-MyIcon background counts as having no Uri, so any non-null
                    // source Uri differs from it.
                    Uri originalUri = original instanceof Icon.MyIcon ? ((Icon.MyIcon)original).getUri() : null;
                    if ((imageUri != null && !imageUri.equals(originalUri)) || backgroundSource.isCustom()) {
                        Icon background = MyIconUtils.iconFromUri(imageUri);
						// A null icon from iconFromUri is accepted and stored as the panel
						// background; any other non-MyIcon icon throws.
						if (background == null || background instanceof Icon.MyIcon) {
							BackgroundSourceInfo bi = new BackgroundSourceInfo();
							bi.setType(type);

							// If the Uri is neither an image nor a MyIcon Uri, the source string
							// is left unset.
							if (MyIconUtils.isImageUri(imageUri)) {
								bi.setSource("image");
							} else if (MyIconUtils.isMyIconUri(imageUri)) {
								bi.setSource("myicon");
							}

							bi.setExtraInfo(backgroundSource.getKey());

							panel.setBackgroundSourceInfo(bi);
							panel.setBackground(background);

							// Only the background and backgroundSourceInfo fields are written.
							LauncherApplication.getInstance().getItemDao().save(panel, "background", "backgroundSourceInfo");
						} else throw new IllegalArgumentException("PanelBg should be MyIcon");
					}
                }

            } catch (Exception e) {
            }

            // Any exception, including the IllegalArgumentException above, ends the loop without
            // being reported; the indexes gathered before it are still returned, and panels after
            // it are neither updated nor listed.
            return newPanelIndexes;
        }

        protected void notifyResult(List<Integer> indexes) {
            callback.onPanelIndexes(indexes);
        }
    }

    public static interface PanelIndexCallback {
        void onPanelIndexes(List<Integer> indexes);
    }

    /**
     * A BitmapDrawable's own bitmap is used directly; any other drawable is drawn into a new
     * ARGB_8888 bitmap sized to its intrinsic width and height.
     */
    public static Bitmap getWallpaperBitmap(WallpaperManager wpm) {
        Drawable drawable = wpm.getDrawable();

        final int drawableHeight = drawable.getIntrinsicHeight();
        final int drawableWidth = drawable.getIntrinsicWidth();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap() :
                Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
        if (! (drawable instanceof BitmapDrawable)) {
            final Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }

        // Releases the manager's reference to the loaded wallpaper once the bitmap has been taken
        // from it.
        wpm.forgetLoadedWallpaper();
        return bitmap;
    }

    /**
     * computeWallpaperSize fills outSize with the wallpaper width at [0] and height at [1] for
     * this bitmap. Those sizes, the requested width and height, and offsetShiftStep (set as the
     * drawable's tag) are handed to HomepackBackgroundDrawable, whose bitmap is saved as a
     * MyIcon-type image. On IOException the stack trace is printed and null is returned.
     */
    public static Uri saveCroppedWallpaper(Bitmap bitmap, int width, int height, int offsetShiftStep) {
        int[] outSize = new int[2];
        WallpaperUtils.computeWallpaperSize(LauncherApplication.getInstance(), bitmap.getWidth(), bitmap.getHeight(), outSize);
        HomepackBackgroundDrawable backgroundDrawable = new HomepackBackgroundDrawable(bitmap, width, height, outSize[0], outSize[1], 0.5f);
        backgroundDrawable.setTag(offsetShiftStep);

        MyIconManager myIconManager = LauncherApplication.getInstance().getMyIconManager();
        Bitmap backgroundBitmap = backgroundDrawable.getBitmap();
        Uri imageUri = null;
        try {
            imageUri = myIconManager.saveBitmap(MyIconUris.myIconType, backgroundBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imageUri;
    }

    /**
     * Gives panel a background taken from another panel of the same desktop and returns whether
     * one was found. A panel with a left neighbor looks only at that neighbor, and if it has no
     * background nothing is inherited. The first panel scans to the right and takes the first
     * non-null background: if panels 1 and 2 have none and panel 3 has one, panel 0 gets the
     * background of 3. A panel not in the desktop (index -1) gets nothing. Only the in-memory
     * panel changes; nothing is saved here.
     */
    public static boolean inheritNeighborBackground(Desktop desktop, Panel panel) {
        boolean inherited = false;
        int index = desktop.indexOfChild(panel);

        if (index > 0) {
            //find background from left
            inherited = inheritBackgroundFrom(desktop, panel, index - 1);
        } else if (index == 0) {
            index++;
            while (!inherited && index < desktop.getChildCount()) {
                //find background from right
                inherited = inheritBackgroundFrom(desktop, panel, index);
                index++;
            }
        }

        return inherited;
    }

    /**
     * Passes neighbor i's Icon to panel.setBackground when it is non-null; i must be a valid child
     * index.
     */
    private static boolean inheritBackgroundFrom(Desktop desktop, Panel panel, int i) {
        Panel neighborPanel = (Panel) desktop.getChildAt(i);
        Icon bg = neighborPanel.getBackground();
        if (bg != null) {
            panel.setBackground(bg);
            return true;
        }

        return false;
    }
}
