/*
 * Provides the icons of a folder's children as an Iterable of Drawables, in child order, skipping
 * null slots. The iterator reads the folder's child count and children on every call instead of
 * taking a snapshot. getItemIcon picks an icon by item type, and ChildAppDrawable draws an app's
 * bitmap scaled to its bounds.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;

import java.util.Iterator;

public class FolderChildrenDrawables implements Iterable<Drawable> {

    private Context context;
    private Folder folder;

    public FolderChildrenDrawables(Context context, Folder folder) {
        this.context = context;
        this.folder = folder;
    }
    
    /**
     * A fake shortcut gets a FakeAppIconDrawable built from its fake icon and fake type, and a
     * real shortcut uses its own icon. An application is expected to hold an AppIconDrawable, and
     * any other item type throws an AssertionError.
     */
    private Drawable getItemIcon(AbsItem item) {
    	
        final Drawable drawable;
        if (item instanceof ShortcutItem) {
        	ShortcutItem shortcut = (ShortcutItem)item;
        	if (shortcut.isFake()) {
        		FakeAppIconDrawable.FakeType fakeType = FakeableItemUtils.getFakeTypeFromFakeItem(context, shortcut);
        		drawable = new FakeAppIconDrawable(context, shortcut.getFakeIcon(), fakeType);
        	} else {
        		drawable = shortcut.getIcon();
        	}
        	
        } else if (item instanceof ApplicationItem) {
        	ApplicationItem app = (ApplicationItem)item;
        	// Wrapping the bitmap in a new ChildAppDrawable gives the folder preview its own
        	// bounds, alpha and color filter, separate from the app's icon drawable.
        	Bitmap bitmap = ((ApplicationData.AppIconDrawable)app.getIcon()).getBitmap();
			drawable = new ChildAppDrawable(bitmap);
        	
        } else {
            throw new AssertionError("unsupported item detected : " + item);
        }

        return drawable;
    }

    @Override
    public Iterator<Drawable> iterator() {
        return new Iterator<Drawable>() {
            // Index of the next folder slot to examine, shared by hasNext and next.
            int i = 0;

            @Override
            public boolean hasNext() {
                // Moves the cursor past null slots, so hasNext is false when only null children remain.
                while (i < folder.getChildCount() && folder.getChildAt(i) == null) {
                    i++;
                }
                return i < folder.getChildCount();
            }

            @Override
            public Drawable next() {
                AbsItem item;
                // Skips null slots.
                do {
                    // next relies on hasNext having confirmed that a non-null child remains at or
                    // after the index.
                    item = folder.getChildAt(i++);
                } while (item == null);

                return getItemIcon(item);
            }

            @Override
            public void remove() {
                // Removal is not supported.
                throw new Error();
            }
        };
    }
    
    /**
     * Draws a bitmap stretched to fill the drawable's bounds, with bitmap filtering on. A null
     * bitmap draws nothing.
     */
    public static class ChildAppDrawable extends Drawable {
    	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    	private Bitmap bmp;
    	
    	public ChildAppDrawable(Bitmap bmp) {
    		super();
    		this.bmp = bmp;
    	}

		@Override
		public void draw(Canvas canvas) {
			if (bmp != null) {
				Rect r = getBounds();
				canvas.drawBitmap(bmp, null, r, paint);
			}
		}

		@Override
		public int getOpacity() {
			// Always reports TRANSLUCENT, since the bitmap may contain transparent pixels.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			// Alpha and color filter go to the paint used in draw, so they apply to the next draw
			// call.
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
    }

}
