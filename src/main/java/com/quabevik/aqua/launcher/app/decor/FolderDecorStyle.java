/*
 * Holds how folders look (shape, full-screen flag, background, text and frame colors, text shadow)
 * as a plain mutable bean. It also defines two enums: FolderType, preset color resources resolved
 * through a Context, and Shape, drawable ids paired with a preview renderer.
 * getCurrentFolderDecorStyle loads the style once through DecorPreferenceRegistry and keeps it in
 * a static field. DecorPreferenceRegistry.save does not touch that cached instance.
 */
package com.quabevik.aqua.launcher.app.decor;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.folder.preview.CircleFolderPreview;
import com.quabevik.aqua.launcher.app.view.folder.preview.DrawableFolderPreview;
import com.quabevik.aqua.launcher.app.view.folder.preview.FolderPreviewRenderer;
import com.quabevik.aqua.launcher.app.view.folder.preview.ShadowFolderPreview;
import com.quabevik.aqua.launcher.res.R;

import java.io.Serializable;

public class FolderDecorStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null on a new instance; load always sets it, since valueOf throws rather than returning
     * null.
     */
    private Shape shape;
    private boolean isFullScreen;
    /**
     * Colors are packed ARGB ints as returned by Resources.getColor, not resource ids.
     */
    private int bgColor;
    private int textColor;
    private boolean isTextShadow;
    private int frameColor;

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    public void setTextShadow(boolean isTextShadow) {
        this.isTextShadow = isTextShadow;
    }

    public boolean isTextShadow() {
        return this.isTextShadow;
    }

    /**
     * Preset color schemes; DecorPreferenceRegistry.load takes its fallback values from TYPE_6.
     */
    public enum FolderType {
        TYPE_1("A", R.color.white, R.color.white, R.color.gray_787c7c, false),
        TYPE_2("B", R.color.pink_fcc1c2, R.color.white, R.color.pink_a84e4e, false),
        TYPE_3("C", R.color.blue_9cd8e3, R.color.white, R.color.blue_106794, false),
        TYPE_4("D", R.color.navy_29678e, R.color.white, R.color.white, false),
        TYPE_5("E", R.color.yellow_f3e389, R.color.white, R.color.brown_8a5e3f, false),
        TYPE_6("F", R.color.black_B2000000, R.color.white, R.color.white, false);

        private String type;
        private int defaultBgColorRes;
        private int defaultTextColorRes;
        private boolean isDefaultTextShadow;
        private int defaultFrameColor;

        /**
         * The parameter order is background, frame, text, shadow, which differs from the field
         * order: TYPE_2 gives pink_fcc1c2 as background, white as frame and pink_a84e4e as text.
         */
        private FolderType(String type, int defaultBgColorRes, int defaultFrameColor, int defaultTextColorRes, boolean isDefaultTextShadow) {
            this.type = type;
            this.defaultBgColorRes = defaultBgColorRes;
            this.defaultFrameColor = defaultFrameColor;
            this.defaultTextColorRes = defaultTextColorRes;
            this.isDefaultTextShadow = isDefaultTextShadow;
        }

        public String getType() {
            return type;
        }

        /**
         * Resolves the stored resource id on each call; an id missing from the resources throws
         * Resources.NotFoundException.
         */
        public int getDefaultBgColor(Context context) {
            return context.getResources().getColor(defaultBgColorRes);
        }

        public int getDefaultTextColor(Context context) {
            return context.getResources().getColor(defaultTextColorRes);
        }

        public boolean isTextShadow() {
            return this.isDefaultTextShadow;
        }

        public int getDefaultFrameColor(Context context) {
            return context.getResources().getColor(defaultFrameColor);
        }
    }

    /**
     * Each constant creates its renderer once, when the enum is initialized, and getDrawHelper
     * hands that same instance to every caller. CIRCLE and TRAY pass 0 for all three drawable ids,
     * a value Android never assigns to a resource.
     */
    public enum Shape {

        ROUND_RECT("_round_rect", R.drawable.ic_folder_bg, R.drawable.ic_folder_stroke, 0, new DrawableFolderPreview()),
        CIRCLE("_circle", 0, 0, 0, new ShadowFolderPreview()),
        TRAY("_tray", 0, 0, 0, new CircleFolderPreview());

        public static final String SHAPE_KEY = "_shape";

        /**
         * A suffix that begins with an underscore, such as "_tray".
         */
        private String key;

        private int bgDrawbleId;
        private int strokeDrawableId;
        private int bottomDrawableId;

        private FolderPreviewRenderer drawHelper;

        Shape(String key, int bgDrawbleKey, int strokeDrawableKey, int bottomDrawableKey, FolderPreviewRenderer drawHelper) {
            this.key = key;
            this.bgDrawbleId = bgDrawbleKey;
            this.strokeDrawableId = strokeDrawableKey;
            this.bottomDrawableId = bottomDrawableKey;

            this.drawHelper = drawHelper;
        }

        public String getKey() {
            return key;
        }

        public int getBgDrawbleId() {
            return bgDrawbleId;
        }

        public int getStrokeDrawableId() {
            return strokeDrawableId;
        }

        public int getBottomDrawableId() {
            return bottomDrawableId;
        }

        public FolderPreviewRenderer getDrawHelper() {
            return drawHelper;
        }

    }

    /**
     * Null until the first getCurrentFolderDecorStyle call.
     */
    private static FolderDecorStyle current;

    public static final String FOLDER = "folder";

    /**
     * Synchronized on the class, so concurrent first calls load only once. It needs
     * LauncherApplication.getInstance to be available. Every caller gets the same mutable object,
     * so a setter called on it changes what all callers see.
     */
    public static synchronized FolderDecorStyle getCurrentFolderDecorStyle() {
        if(current == null)
            current = DecorPreferenceRegistry.load(LauncherApplication.getInstance());

        return current;
    }
}
