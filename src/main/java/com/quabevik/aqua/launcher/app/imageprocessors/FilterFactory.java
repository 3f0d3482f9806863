/*
 * Turns theme wizard template entries into image filters and runs them as a FilterChain. Each
 * entry is a type string plus positional string parameters. FilterType resolves the type,
 * createFilter builds a filter from parsed parameters with defaults, and buildChain sets the
 * stroke-only mode on every filter. applyTemplate filters a loaded picture with full effects.
 * createFilteredBitmap runs the chain in stroke-only mode on a blank transparent bitmap and
 * shrinks a large result to about 400 KB.
 */
package com.quabevik.aqua.launcher.app.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse.MethodData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.BaseFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.BlurFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.CircleBlurFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.CircleDrawFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.CircleTiltShiftFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.GrayscaleFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.LinearTiltShiftFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.MergeFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.OverlayFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.RectangleDrawFilter;
import com.quabevik.aqua.launcher.app.imageprocessors.filters.TransparentCircleFilter;
import com.quabevik.aqua.launcher.app.themewizard.ThemeWizardActivity;

import java.io.IOException;
import java.util.List;

public class FilterFactory {

    /**
     * Decodes the image at the URI through the application's content resolver. On IOException it
     * prints the trace and returns null, which applyTemplate hands straight back.
     */
    public static Bitmap loadBitmap(Uri selectedImageUri) {
        Bitmap selectedBitmap = null;
        try {
            selectedBitmap = MediaStore.Images.Media.getBitmap(LauncherApplication.getInstance().getContentResolver(), selectedImageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return selectedBitmap;
    }

    /**
     * Builds the chain with stroke-only off, so each filter draws its full effect on the picture.
     * A null input returns null before any filter is built.
     */
    public static Bitmap applyTemplate(Bitmap bitmap, List<MethodData> methodDatas, ThemeWizardActivity activity) {
        if (bitmap == null) {
            return null;
        }
        FilterChain chain = buildChain(methodDatas, activity, false);
        return chain.apply(bitmap);
    }

    /**
     * creates a filtered bitmap.
     * 내부적으로 모든 FilterType은 투명한 Bitmap에 적용됨.
     * 주의 : 400KB가 넘는 Bitmap은 scale되어 리턴됨
     * @param width
     * @param height
     * @param methodDatas
     * @return
     */
    public static Bitmap createFilteredBitmap(int width, int height, List<MethodData> methodDatas, ThemeWizardActivity activity) {
        // Stroke-only is on here, so filters that check the flag draw only outlines and guide
        // rings.
        FilterChain filterChain = buildChain(methodDatas, activity, true);
        // With no usable entries nothing would be drawn, so null is returned without allocating
        // the canvas.
        if (filterChain.getFilterCount() == 0) {
            return null;
        }

        // The canvas starts fully transparent, so only what the filters draw is visible in the
        // result.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap = filterChain.apply(bitmap);
        if (bitmap != null) {
            int imageByteSize = bitmap.getByteCount();
            // The cap is 409,600 bytes. Byte count grows with area, so both sides are scaled by
            // the square root of the ratio. For example, a 1080x1920 ARGB_8888 result is 8,294,400
            // bytes, giving a scale of 640/2880 ≈ 0.222 and a size of 240x426, about 408,960
            // bytes.
            final int MAX_BYTE_COUNT = 400 * 1024;
            if (imageByteSize > MAX_BYTE_COUNT) {
                float scaleX = (float) (Math.sqrt(MAX_BYTE_COUNT) / Math.sqrt(imageByteSize));
                float scaleY = scaleX;
                bitmap = scaleBitmap(bitmap, (int) (bitmap.getWidth() * scaleX), (int) (bitmap.getHeight() * scaleY));
            }
        }

        return bitmap;
    }

    /**
     * Resizes through a scaling matrix with filtering turned on (the final true argument) and
     * returns the new bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float scaleX = (float) targetWidth / (float) bitmapWidth;
        float scaleY = (float) targetHeight / (float) bitmapHeight;
        // If either axis already has its target size, the input comes back unchanged even when the
        // other axis differs. For example, 400x300 to 400x150 gives scaleX 1.0, so no resize
        // happens.
        if (scaleX == 1.0f || scaleY == 1.0f)
            return bitmap;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * Creates one filter per entry in list order and skips entries that yield no filter. The flag
     * is written to BaseFilter's static field, so it applies to every filter at once. Apply this
     * chain before building another with the other value.
     */
    private static FilterChain buildChain(List<MethodData> methodDatas, ThemeWizardActivity activity, boolean strokeOnly) {
        FilterChain chain = new FilterChain();
        for (MethodData methodData : methodDatas) {
            ImageFilter newFilter = createFilter(methodData, activity);
            if (newFilter != null) {
                newFilter.setStrokeOnly(strokeOnly);
                chain.addFilter(newFilter);
            }
        }
        return chain;
    }

    /**
     * Parameters are read by position. One that is missing or fails to parse takes the default
     * written beside it. Returns null for types without a filter, and for a merge whose resource
     * bitmap is null.
     */
    private static ImageFilter createFilter(MethodData methodData, ThemeWizardActivity activity) {
        BaseFilter filter = null;

        FilterType index = FilterType.getType(methodData.getType());
        List<String> parameters = methodData.getParams();
        switch (index) {
            case BLUR:
                // The radius is parameter 0, default 1; BlurFilter converts it with dpToPx and
                // caps it at 25.
                filter = new BlurFilter(
                        parseInt(getParam(parameters, 0), 1));
                break;
            case OVERLAY:
                // Parameter 1 is the opacity given to scaleColorAlpha, which multiplies it by 255.
                filter = new OverlayFilter(
                        parseInt(getParam(parameters, 0), 0xffffff),
                        parseFloat(getParam(parameters, 1), 255));
                break;
            case CIRCLE_BLUR:
                filter = new CircleBlurFilter(
                        parseBoolean(getParam(parameters, 0), true),
                        parseInt(getParam(parameters, 1), 1),
                        parseFloat(getParam(parameters, 2), 0.3f), // size (ratio)
                        parseFloat(getParam(parameters, 3), 0.5f), // centerX (ratio)
                        parseFloat(getParam(parameters, 4), 0.5f), // centerY (ratio)
                        parseInt(getParam(parameters, 5), 0), // thickness (dp)
                        parseInt(getParam(parameters, 6), 0xffffff), // outline color
                        parseFloat(getParam(parameters, 7), 0.0f) // outline opacity
                );
                break;
            case GRAYSCALE:
                filter = new GrayscaleFilter();
                break;
            case RECTANGLE_DRAW:
                filter = new RectangleDrawFilter(
                        parseFloat(getParam(parameters, 0), 1.0f), // width (ratio)
                        parseFloat(getParam(parameters, 1), 1.0f),  // height (ratio)
                        parseFloat(getParam(parameters, 2), 0.0f), // move X (ratio)
                        parseFloat(getParam(parameters, 3), 1.0f), // move Y (ratio)
                        parseInt(getParam(parameters, 4), 0), // thickness (dp)
                        parseInt(getParam(parameters, 5), 0xffffff), // outline color
                        parseFloat(getParam(parameters, 6), 0.0f), // outline opacity
                        parseInt(getParam(parameters, 7), 0xffffff), // fill color
                        parseFloat(getParam(parameters, 8), 0.0f) // fill opacity
                );
                break;
            case CIRCLE_DRAW:
                // The radius ratio is multiplied by the shorter side without halving, so the
                // default 0.5 gives a circle as wide as that side.
                filter = new CircleDrawFilter(
                        parseFloat(getParam(parameters, 0), 0.5f), // radius (ratio)
                        parseFloat(getParam(parameters, 1), 0.5f), // centerX (ratio)
                        parseFloat(getParam(parameters, 2), 0.5f), // centerY (ratio)
                        parseInt(getParam(parameters, 3), 0), // border width (dp)
                        parseInt(getParam(parameters, 4), 0xffffff), // border color
                        parseFloat(getParam(parameters, 5), 0.0f), // border opacity
                        parseInt(getParam(parameters, 6), 0xffffff), // fill color
                        parseFloat(getParam(parameters, 7), 0.0f) // fill opacity
                );
                break;
            case TRANSPARENT_CIRCLE:
                // The parameters, in order, are: inverted (default false), radius ratio, center X
                // and Y ratios, stroke width in dp, stroke color and stroke opacity.
                filter = new TransparentCircleFilter(
                        parseBoolean(getParam(parameters, 0), false),
                        parseFloat(getParam(parameters, 1), 0.5f),
                        parseFloat(getParam(parameters, 2), 0.5f),
                        parseFloat(getParam(parameters, 3), 0.5f),
                        parseInt(getParam(parameters, 4), 0),
                        parseInt(getParam(parameters, 5), 0xffffff),
                        parseFloat(getParam(parameters, 6), 0.0f)
                );
                break;
            case MERGE:
                // Parameter 0 is not read. Parameter 1 is the resource id passed to the activity,
                // and parameter 2 is the opacity. A null bitmap leaves filter null, so the entry
                // is dropped.
                final Bitmap bitmap = activity.getResourceBitmap(parseInt(getParam(parameters, 1), 0));
                if (bitmap != null) filter = new MergeFilter(bitmap, parseFloat(getParam(parameters, 2), 1));
                break;
            case LINEAR_TILT_SHIFT:
                filter = new LinearTiltShiftFilter(
                        parseFloat(getParam(parameters, 0), 0.0f),
                        parseFloat(getParam(parameters, 1), 0.0f),
                        parseFloat(getParam(parameters, 2), 0.0f),
                        parseFloat(getParam(parameters, 3), 1.0f),
                        parseBoolean(getParam(parameters, 4), true),
                        parseInt(getParam(parameters, 5), 2)
                );
                break;
            case CIRCLE_TILT_SHIFT:
                filter = new CircleTiltShiftFilter(
                        parseFloat(getParam(parameters, 0), 0.5f),
                        parseFloat(getParam(parameters, 1), 0.5f),
                        parseFloat(getParam(parameters, 2), 0.5f),
                        parseBoolean(getParam(parameters, 3), true),
                        parseInt(getParam(parameters, 4), 2)
                );
                break;
            default:
                break;
            // UNDEFINED or CROPPED_IMAGE or IMAGE
        }

        return filter;
    }

    /**
     * Returns parameter 1 of the first MERGE entry, the same id createFilter passes to
     * getResourceBitmap. It returns -1 when there is no MERGE entry, and 0 when the id does not
     * parse.
     */
    public static int getMergeResId(List<MethodData> methodDatas) {
        int index = -1;
        for (MethodData methodData : methodDatas) {
            FilterType filterType = FilterType.getType(methodData.getType());
            List<String> parameters = methodData.getParams();
            switch (filterType) {
                case MERGE:
                    index = parseInt(getParam(parameters, 1), 0);
                    return index;
                default:
                    break;
            }
        }
        return index;
    }

    /**
     * An index past the end yields an empty string, so the parse helpers fall back to their
     * defaults instead of the list throwing.
     */
    private static String getParam(List<String> params, int index) {
        return index >= params.size() ? "" : params.get(index);
    }

    private static float parseFloat(String paramValue, float defaultValue) {
        try {
            return new Float(paramValue).floatValue();
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    /**
     * Text containing '#' is read as hexadecimal after every '#' is removed, so "#ff8800" gives
     * 0xff8800; other text is read as decimal. Text that does not parse returns the default.
     */
    private static int parseInt(String paramValue, int defaultValue) {
        try {
            if (paramValue.contains("#")) {
                return Integer.valueOf(paramValue.replace("#", ""), 16);
            }
            return new Integer(paramValue).intValue();
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    /**
     * Empty text returns the default. Any other text is true only when it equals "true" ignoring
     * case, so "yes" gives false, not the default.
     */
    private static boolean parseBoolean(String paramValue, boolean defaultValue) {
        try {
            if (paramValue.isEmpty()) {
                return defaultValue;
            }
            return new Boolean(paramValue).booleanValue();
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

}
