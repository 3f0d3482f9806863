/*
 * Builds a folder icon as one drawable: a background plus up to four child icons taken from the
 * folder's contents. The folder, its icons and its background are set through setFolder or
 * setFolderIcons. Icons are copied, and this object becomes the Drawable.Callback of the
 * background and of each child, so their invalidations are forwarded through invalidateSelf. At
 * draw time the current FolderDecorStyle's shape helper paints the background and icons, unless
 * MyIconUtils reports a custom icon for the folder, in which case only the background drawable
 * itself is drawn.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.myicon.ResourceIconDrawable;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.app.view.addeditview.FolderIconIterable;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;
import com.quabevik.aqua.launcher.view.CallbackDrawableTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FolderIconDrawable extends Drawable implements Drawable.Callback {
    /**
     * Shared by all instances and computed once, by the first instance, as 4 dp in pixels; e.g. at
     * density 2.0 it becomes 8. The value -1 means not yet computed.
     */
    private static int borderWidth = -1;

    private Context context;
    private Folder folder;
    private Drawable background;
    private List<Drawable> childDrawables = new ArrayList<Drawable>();
    /**
     * Starts fully opaque (0xFF) and is applied to the background and icons at draw time.
     */
    private int alpha;
    private Paint paint = new Paint();
    private Rect padding = new Rect();
    private ColorFilter colorFilter;
    private boolean ignoreBackground;
    /**
     * Shape of the decor style from the last draw that got past the empty-bounds check; null
     * before that.
     */
    private FolderDecorStyle.Shape shape;

    private final List<Drawable> attachedDrawables = new ArrayList<Drawable>();

    public FolderIconDrawable(Context context) {
        this.context = context;

        alpha = 0xFF;

        initDimensions();
    }
    
    /**
     * Rebinds an existing folder-icon drawable to a folder instead of creating a new one. A
     * CallbackDrawableTask is unwrapped through pruneListeners, and the result is used when it is
     * a FolderIconDrawable. Returns false when none was found, so the caller must build a new
     * drawable.
     */
    public static boolean applyToFolder(Drawable source, Folder folder) {
        FolderIconDrawable ret = null;
        if (source instanceof FolderIconDrawable) {
            ret = (FolderIconDrawable) source;
        } else if (source instanceof CallbackDrawableTask) {
            Drawable drawable = ((CallbackDrawableTask) source).pruneListeners();
            if (drawable instanceof FolderIconDrawable) {
                ret = (FolderIconDrawable) drawable;
            }
        }
        if (ret != null) {
            ret.setFolder(folder);
            return true;
        }
        return false;
    }

    public FolderIconDrawable(Context context, Folder folder) {
        this(context);
        setFolder(folder);
    }

    private void initDimensions() {
        if (borderWidth == -1) {
            borderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        }
    }

    public void setIgnoreBackground(boolean ignoreBackground) {
        this.ignoreBackground = ignoreBackground;
    }

    public void setFolder(Folder folder) {
        setFolderIcons(folder, new FolderIconIterable(context, folder));
    }

    /**
     * The folder is stored first, and the background is taken from the folder's own background
     * icon drawable after the children are loaded.
     */
    public synchronized void setFolderIcons(Folder folder, Iterable<Drawable> iterable) {
        this.folder = folder;

        setIcons(iterable);
        setBackground(folder.getBgIconDrawable());
    }

    public void setIcons(Iterable<Drawable> iterable) {
        loadIcons(iterable.iterator());
    }

    /**
     * Only the first four drawables from the iterator are taken; e.g. an iterator with 7 icons
     * leaves 3 unread. The list is cleared first, so an empty iterator leaves no icons.
     */
    public synchronized void loadIcons(Iterator<Drawable> iterator) {
        childDrawables.clear();
        while (iterator.hasNext() && childDrawables.size() < 4) {
            Drawable childDrawable = iterator.next();
            childDrawable = copyIcon(childDrawable);
            childDrawables.add(childDrawable);
        }
        attachChildren(childDrawables);

        invalidateSelf();
    }

    /**
     * Copies icons so this drawable can set callbacks on them without taking them over from their
     * current owner, since an Android Drawable holds a single callback. Async icons are recreated
     * from their URI. Fake app icons wrap a recursive copy of their inner icon as a download-app
     * type with the badge hidden. App icons are cloned, and any other drawable is returned as is
     * and shared.
     */
    private Drawable copyIcon(Drawable orgDrawable) {
        Drawable copiedDrawable = orgDrawable;
        if (orgDrawable instanceof AsyncIconDrawable) {
            AsyncIconDrawable asyncIconDrawable = (AsyncIconDrawable) orgDrawable;
            if (asyncIconDrawable instanceof MyIconDrawable) {
                copiedDrawable = new MyIconDrawable(((MyIconDrawable) asyncIconDrawable).getUri(), false);
            } else if (asyncIconDrawable instanceof ResourceIconDrawable) {
                copiedDrawable = new ResourceIconDrawable(((ResourceIconDrawable) asyncIconDrawable).getUri(), false);
            }
        } else if (orgDrawable instanceof FakeAppIconDrawable) {
            FakeAppIconDrawable orgFakeAppIconDrawable = (FakeAppIconDrawable) orgDrawable;
            Drawable orgIcon = orgFakeAppIconDrawable.getDrawable();
            Drawable copiedIcon = copyIcon(orgIcon);
            copiedDrawable = new FakeAppIconDrawable(context, copiedIcon, FakeAppIconDrawable.FakeType.DownloadApp);
            ((FakeAppIconDrawable) copiedDrawable).setShowBadge(false);
        } else if (orgDrawable instanceof ApplicationData.AppIconDrawable) {
            ApplicationData.AppIconDrawable appIconDrawable = (ApplicationData.AppIconDrawable) orgDrawable;
            copiedDrawable = (Drawable) appIconDrawable.clone();
        }
        
        return copiedDrawable;
    }

    public int getIconCount() {
        return childDrawables.size();
    }

    /**
     * Passing the same instance does nothing. The old background's callback is cleared only if it
     * still points here, so a drawable since attached elsewhere keeps its owner.
     */
    public void setBackground(Drawable background) {
        if (this.background != background) {
            if (this.background != null && this.background.getCallback() == this) {
                this.background.setCallback(null);
            }

            this.background = background;

            if (this.background != null) {
                this.background.setCallback(this);
            }

            invalidateSelf();
        }
    }

    public Drawable getBackground() {
        return background;
    }

    @Override
    public int getIntrinsicWidth() {
        // Without a background the Drawable default of -1 applies, meaning no intrinsic size.
        if (background != null)
            return background.getIntrinsicWidth();
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (background != null)
            return background.getIntrinsicHeight();
        return super.getIntrinsicHeight();
    }

    /**
     * Detaches the previous children the same way as the background, then attaches every non-null
     * new child; nulls are skipped and not tracked.
     */
    private void attachChildren(List<Drawable> children) {
        for (Drawable attachedDrawable : attachedDrawables) {
            if (attachedDrawable.getCallback() == this) {
                attachedDrawable.setCallback(null);
            }
        }
        attachedDrawables.clear();

        if (children != null) {
            for (Drawable drawable : children) {
                if (drawable == null) {
                    continue;
                }
                drawable.setCallback(this);
                attachedDrawables.add(drawable);
            }
        }
    }

    /**
     * True when the folder has no custom icon; then the decor shape helper draws both the
     * background and the child icons.
     */
    private boolean useDrawHelper() {
        return !MyIconUtils.hasCustomIcon(folder);
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        // Read once, so all background handling within this draw uses one value.
        final boolean ignoreBackground = this.ignoreBackground;
        if (background instanceof AsyncIconDrawable && !ignoreBackground) {
            AsyncIconDrawable asyncDrawable = (AsyncIconDrawable) background;
            // An async background with no content is asked to reload; this draw goes on without
            // waiting for it.
            if (!asyncDrawable.hasContent()) {
                asyncDrawable.reload();
            }
        }

        boolean useDrawHelper = useDrawHelper();

        Rect bounds = getBounds();

        int width = bounds.width();
        int height = bounds.height();
        // With empty bounds nothing is drawn and a redraw is requested, so the icon appears once
        // real bounds are set.
        if (width <= 0 || height <= 0) {
            invalidateSelf();
            return;
        }

        canvas.save();
        // Drawing then happens in local coordinates from (0,0) to (width,height), and the
        // save/restore pair undoes the translation.
        canvas.translate(bounds.left, bounds.top);

        FolderDecorStyle decorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();
        shape = decorStyle.getShape();

        padding.setEmpty();
        if (background != null && !ignoreBackground) {
            background.getPadding(padding);
            // Bounds and alpha are set on the background in both branches, but the color filter
            // only reaches it when it is drawn directly.
            background.setBounds(0, 0, width, height);
            background.setAlpha(alpha);
            if (useDrawHelper) {
                paint.setAntiAlias(true);
                decorStyle.getShape().getDrawHelper().drawBackground(canvas, width, height, alpha);
            } else {
                background.setColorFilter(colorFilter);
                background.draw(canvas);
            }
        }
        
        // With a custom icon the child icons are not drawn here; the background drawable alone
        // stands for the folder.
        if (useDrawHelper) {
            decorStyle.getShape().getDrawHelper().drawIcons(canvas, width, height, alpha, childDrawables, colorFilter);
        }

        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
    }

    public FolderDecorStyle.Shape getShape() {
        return shape;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    /**
     * Scheduling requests from attached drawables are ignored; only invalidations are forwarded.
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // nop
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // nop
    }

}
