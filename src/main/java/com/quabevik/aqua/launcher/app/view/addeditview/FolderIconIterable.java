/*
 * Turns a Folder's children into icon Drawables lazily, one per non-null child, in child order.
 * The iterator keeps a position into the live folder. hasNext skips null slots, and next also
 * skips them on its own before building the icon through createIcon. Fake shortcuts get a
 * FakeAppIconDrawable, real shortcuts their static icon, and application items a
 * BitmapWrapperDrawable around their icon bitmap.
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
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;

import java.util.Iterator;

public class FolderIconIterable implements Iterable<Drawable> {

	private Context context;
	private Folder folder;

	public FolderIconIterable(Context context, Folder folder) {
		this.context = context;
		this.folder = folder;
	}
	
	/**
	 * Chooses the drawable by item type; an item that is neither a ShortcutItem nor an
	 * ApplicationItem throws AssertionError instead of returning null.
	 */
	private Drawable createIcon(AbsItem item) {
		Drawable drawable = null;
		if (item instanceof ShortcutItem) {
			ShortcutItem shortcutItem = ((ShortcutItem)item);
			if (shortcutItem.isFake()) {
				FakeAppIconDrawable.FakeType type = FakeItemUtils.getFakeType(context, shortcutItem);
				drawable = new FakeAppIconDrawable(context, shortcutItem.getFakeIcon(), type);
			} else {
				drawable = shortcutItem.getIconWithoutAnimation();
			}
		} else if (item instanceof ApplicationItem) {
			ApplicationItem shortcutItem = ((ApplicationItem)item);

			Bitmap bitmap = null;
			// getIcon must return an AppIconDrawable for this cast. A null icon falls back to a
			// wrapper around the error resource, so getBitmap is called on a non-null icon.
			ApplicationData.AppIconDrawable icon = (ApplicationData.AppIconDrawable)shortcutItem.getIcon();
			if (icon == null) {
				icon = new ApplicationData.AppIconDrawable(context, context.getResources().getDrawable(ResourceIds.Drawable2.ic_resicon_error));
			}
			bitmap = icon.getBitmap();

			drawable = new BitmapWrapperDrawable(bitmap);
		}
		else {
			throw new AssertionError("unsupported item detected : " + item);
		}
		return drawable;
	}

	@Override
	public Iterator<Drawable> iterator() {
		return new Iterator<Drawable>() {

			int position = 0;

			@Override
			public Drawable next() {
				return nextDrawable();
			}

			@Override
			public boolean hasNext() {
				// Moves position past null slots, so the result tells whether a real child
				// remains. The folder is read live, so children changed during iteration change
				// the result.
				while (position < folder.getChildCount() && folder.getChildAt(position) == null) {
					position++;
				}
				return position < folder.getChildCount();
			}

			// Skips null slots itself, so calling next without hasNext still lands on the next
			// real child.
			public Drawable nextDrawable() {
				AbsItem item;
				do {
					item = folder.getChildAt(position++);
				} while(item == null);
				return createIcon(item);
			}

			@Override
			public void remove() {
				throw new Error();
			}

		};
	}

	/**
	 * Draws a bitmap stretched to the drawable's bounds with bitmap filtering. Alpha and color
	 * filter go to its Paint, and a null bitmap draws nothing.
	 */
	public static class BitmapWrapperDrawable extends Drawable {

		private Bitmap bitmap;
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		public BitmapWrapperDrawable(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void draw(Canvas canvas) {
			if (bitmap != null) {
				Rect bounds = getBounds();
				canvas.drawBitmap(bitmap, null, bounds, paint);
			}
		}

		@Override
		public int getOpacity() {
			// Reported as TRANSLUCENT whatever the bitmap contains.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

	}

}
