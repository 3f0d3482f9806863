/*
 * Helpers for workspace editing that turn the system wallpaper into a panel background icon, copy
 * a neighbouring panel's background, and apply a chosen background to selected panels. Two
 * AsyncTasks run the slow steps off the main thread. PanelBgMyIconTasks chains getWallpaperBitmap
 * into generatePanelBgMyIcon, and SelectedPanelBgChangeTasks updates and saves panel backgrounds.
 * Each task reports to its listener interface from onPostExecute, which Android runs on the main
 * thread.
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
import com.quabevik.aqua.launcher.app.homepack.works.WallpaperMockPanelBgIcon;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.view.DesktopPanelsPreview;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.util.WallpaperUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WorkspaceEditUtil {
    /**
     * A BitmapDrawable's own bitmap is returned directly. Any other drawable is drawn at its
     * intrinsic size into a new ARGB_8888 bitmap. forgetLoadedWallpaper then drops the manager's
     * cached wallpaper drawable.
     */
    public static Bitmap getWallpaperBitmap(final WallpaperManager wallpaperManager) {
        Bitmap wallpaper;

        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        int height = wallpaperDrawable.getIntrinsicHeight();
        int width = wallpaperDrawable.getIntrinsicWidth();
        if (wallpaperDrawable instanceof BitmapDrawable)
            wallpaper = ((BitmapDrawable)wallpaperDrawable).getBitmap();
        else {
            // render a non-bitmap drawable onto a new bitmap
            wallpaper = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(wallpaper);
            wallpaperDrawable.setBounds(0, 0, width, height);
            wallpaperDrawable.draw(canvas);
        }
        wallpaperManager.forgetLoadedWallpaper();
        return wallpaper;
    }

    /**
     * Fills size with the dimensions computed from the wallpaper bitmap and renders a
     * WallpaperMockPanelBgIcon for the target dimensions. Its bitmap is stored as a local
     * panel-background MyIcon. Returns the stored icon's Uri, or null if writing it fails with an
     * IOException.
     */
    public static Uri generatePanelBgMyIcon(final Bitmap wallpager, final int target_width, final int target_height, int id) {
        int[] size = new int[2];
        WallpaperUtils.computeWallpaperSize(LauncherApplication.getInstance(), wallpager.getWidth(), wallpager.getHeight(), size);
        WallpaperMockPanelBgIcon icon = new WallpaperMockPanelBgIcon(wallpager, target_width, target_height, size[0], size[1], 0.5f);
        icon.setId(id);

        IconManager iconManager = LauncherApplication.getInstance().getIconManager();
        Bitmap bitmap = icon.getBitmap();
        Uri wallpaperUri = null;
        try {
            wallpaperUri = iconManager.addLocalMyIconFromBitmap(IconManagerConstants.TYPE_PANELBG, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wallpaperUri;
    }

    /**
     * Copies a background into dstPanel from another panel of the same desktop and reports whether
     * one was found. A panel at index n > 0 looks only at index n - 1. For index 2, only panel 1
     * is checked, and if panel 1 has no background nothing is copied. The first panel instead
     * scans forward from index 1 until it finds a panel with a background or runs out of panels. A
     * panel not in the desktop (index -1) copies nothing.
     */
    public static boolean doCopyPanelBg(final Desktop desktop, final Panel dstPanel) {
        boolean isCopied = false;
        int curPanelIndex = desktop.indexOfChild(dstPanel);
        if (curPanelIndex > 0) {
            curPanelIndex-=1;
            isCopied = copyPanelBg(desktop, dstPanel, curPanelIndex);
        } else if (curPanelIndex == 0){
            int srcPanelIndex = curPanelIndex;
            do {
                if (isCopied)
                    break;

                if (++srcPanelIndex >= desktop.getChildCount())
                    break;

                isCopied = copyPanelBg(desktop, dstPanel, srcPanelIndex);
            }while(true);
        }
        return isCopied;
    }

    /**
     * Shares the source panel's Icon reference with dstPanel. Nothing is saved here.
     */
    private static boolean copyPanelBg(final Desktop desktop, final Panel dstPanel, int srcPanelIndex) {
        Panel srcPanel = (Panel) desktop.getChildAt(srcPanelIndex);
        Icon background = srcPanel.getBackground();
        if (background == null)
            return false;
        dstPanel.setBackground(background);
        return true;
    }

    /**
     * Builds the panel-background icon from the current wallpaper on a worker thread, always with
     * id 0. The resulting Uri, which may be null, is passed to the listener.
     */
    public static class PanelBgMyIconTasks extends AsyncTask<Void, Void, Uri> {
        private Context context;
        private int targetWidth;
        private int targetHeight;
        private PanelBgMyIconListener listener;

        public PanelBgMyIconTasks(Context context, int targetWidth, int targetHeight, PanelBgMyIconListener listener) {
            this.context = context;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            this.listener = listener;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            final Bitmap wallpaper = getWallpaperBitmap(wallpaperManager);
            return generatePanelBgMyIcon(wallpaper, targetWidth, targetHeight, 0);
        }

        @Override
        protected void onPostExecute(Uri wallpaperUri) {
            listener.onComplete(wallpaperUri);
        }
    }

    /**
     * Applies backgroundInfo to the panels whose indices appear in panelIndices and returns the
     * indices of all the other panels. Example: four panels with panelIndices {1, 3} yield [0, 2].
     */
    public static class SelectedPanelBgChangeTasks extends AsyncTask<Void, Void, List<Integer>> {
        private WorkspaceView workspaceView;
        private int[] panelIndices;
        private DesktopPanelsPreview.BackgroundInfo backgroundInfo;
        private SelectedPanelBgChangeListener listener;

        public SelectedPanelBgChangeTasks(WorkspaceView workspaceView, final int[] panelIndices, final DesktopPanelsPreview.BackgroundInfo backgroundInfo, SelectedPanelBgChangeListener listener) {
            this.workspaceView = workspaceView;
            this.panelIndices = panelIndices;
            this.backgroundInfo = backgroundInfo;
            this.listener = listener;
        }

        @Override
        protected List<Integer> doInBackground(final Void... voids) {
            List<Integer> unChangedPanelIndex = new ArrayList<Integer>();
            try {
                DesktopView desktopView = workspaceView.getDesktopView();
                Desktop desktop = (Desktop) desktopView.getTag();
                // Each desktop index is matched by a linear scan of panelIndices. Entries in
                // panelIndices at or beyond the panel count are never reached.
                for (int panelIndex = 0; panelIndex < desktop.getChildCount(); panelIndex++) {
                    boolean isFindIndex = false;
                    for (int selectedPanelIndex : panelIndices) {
                        if(panelIndex == selectedPanelIndex) {
                            isFindIndex = true;
                            break;
                        }
                    }
                    if (isFindIndex) {
                        Panel panel = (Panel) desktop.getChildAt(panelIndex);
                        Uri iconUri = backgroundInfo.getImageUri();
                        int type = backgroundInfo.isCustom() ? 1 : 0;
                        Icon prevIcon = panel.getBackground();
                        Uri prevIconUri = prevIcon instanceof Icon.MyIcon ? ((Icon.MyIcon) prevIcon).getUri() : null;
                        // A selected panel is rewritten only when the new Uri is non-null and
                        // differs from the Uri of its current MyIcon background, or when the
                        // background is custom. A custom selection is therefore reapplied even
                        // with the same Uri. The source label is 'image' for local icons, 'myicon'
                        // for homepack icons, and left unset otherwise.
                        if ((iconUri != null && !iconUri.equals(prevIconUri)) || backgroundInfo.isCustom()) {
                            Icon icon = IconUtils.createIconByUri(iconUri);
                            // Only MyIcon backgrounds are accepted. A null icon passes this check
                            // and is stored as the background.
                            if (icon != null && !(icon instanceof Icon.MyIcon))
                                throw new IllegalArgumentException("PanelBg should be MyIcon");
                            BackgroundSourceInfo backgroundSourceInfo = new BackgroundSourceInfo();
                            backgroundSourceInfo.setType(type);
                            if (IconUtils.isLocalIcon(iconUri)) {
                                backgroundSourceInfo.setSource("image");
                            } else if (IconUtils.isHomepackMyIcon(iconUri)) {
                                backgroundSourceInfo.setSource("myicon");
                            }
                            backgroundSourceInfo.setExtraInfo(backgroundInfo.getKey());

                            panel.setBackgroundSourceInfo(backgroundSourceInfo);
                            panel.setBackground(icon);
                            // Each changed panel is saved at once, limited to its two background
                            // fields.
                            LauncherApplication.getInstance().getItemDao().save(panel, "background", "backgroundSourceInfo");
                        }
                    } else {
                        unChangedPanelIndex.add(panelIndex);
                    }
                }
            } catch (Exception e){}
            return unChangedPanelIndex;
        }

        @Override
        protected void onPostExecute(List<Integer> unChangedPanelIndex) {
            listener.onComplete(unChangedPanelIndex);
        }
    }

    public interface PanelBgMyIconListener {
        void onComplete(Uri wallpaperUri);
    }

    public interface SelectedPanelBgChangeListener {
        void onComplete(List<Integer> unChangedPanelIndex);
    }
}
