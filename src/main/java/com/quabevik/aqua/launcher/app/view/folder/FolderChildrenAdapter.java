/*
 * Feeds a folder's children to an adapter view during a drag. The adapter presents a virtual list
 * that hides the dragged item's origin slot and inserts an empty slot at the drop position. The
 * drag setters call notifyDataSetChanged only when an index changes. getCount and getItem map
 * virtual positions back to folder child indexes. getView renders real items as icon-label views,
 * and the drop slot as a hidden view or the drag outline bitmap. The iterator walks the same
 * virtual list and yields icons of real items.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.IconBinder;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.Iterator;

public class FolderChildrenAdapter extends BaseAdapter implements Iterable<Drawable> {

	private Context context;
	private Folder folder;
	
	/**
	 * -1 when nothing is dragged from this folder; otherwise the folder child index left out of
	 * the virtual list.
	 */
	private int dragOriginIndex = -1;
	/**
	 * -1 when there is no drop slot; otherwise the virtual position that getItem answers with
	 * null.
	 */
	private int dropPosition = -1;
	private Bitmap draggingOutlineBitmap;
	
	public FolderChildrenAdapter(Context context, Folder folder) {
		this.context = context;
		this.folder = folder;
	}
	
	public void setDragAndDropIndexes(int dragOriginIndex, int dropPosition) {
		if (this.dragOriginIndex != dragOriginIndex || this.dropPosition != dropPosition) {
			this.dragOriginIndex = dragOriginIndex;
			this.dropPosition = dropPosition;
			notifyDataSetChanged();
		}
	}
	
	public void setDragOriginIndex(int dragOriginIndex) {
		if (this.dragOriginIndex != dragOriginIndex) {
			this.dragOriginIndex = dragOriginIndex;
			notifyDataSetChanged();
		}
	}
	
	public int getDragOriginIndex() {
		return dragOriginIndex;
	}
	
	/**
	 * The outline bitmap is replaced only together with a position change; a new bitmap for the
	 * same position is ignored.
	 */
	public void setDropPosition(int dropPosition, Bitmap draggingOutlineBitmap) {
		if (this.dropPosition != dropPosition) {
			this.dropPosition = dropPosition;
			this.draggingOutlineBitmap = draggingOutlineBitmap;
			notifyDataSetChanged();
		}
	}
	
	public int getDropPosition() {
		return dropPosition;
	}
	
	@Override
	public int getCount() {
		int count = folder.getChildCount();
		// Example: 5 children, dragging index 1 and dropping at 3 gives 5 - 1 + 1 = 5 positions.
		if (dragOriginIndex != -1) --count;
		if (dropPosition != -1) ++count;
		
		return count;
	}

	@Override
	public AbsItem getItem(int position) {
		AbsItem item = null;

		if (dropPosition != position) {
			int index = position;
			// Positions from the drop slot onward shift back one, then indexes at or past the
			// origin skip it; with drop 3 and origin 1, positions 0,1,2,4 map to children 0,2,3,4
			// and child 1 is hidden.
			if (dropPosition != -1 && (position >= dropPosition)) {
				--index;
			}
			if (dragOriginIndex != -1 && index >= dragOriginIndex) {
				++index;
			}
			
			// When the mapped index cannot be read, both indexes and both counts are reported and
			// null is returned, so that position renders like the drop slot.
			try{
				item = folder.getChildAt(index);				
			} catch (Exception e) {
				String errMsg = String.format("[dropPosition:%d]", dropPosition); 
				errMsg += String.format("[dragOriginIndex:%d]", dragOriginIndex);
				errMsg += String.format("[folder childCount:%d]", folder.getChildCount());
				errMsg += String.format("[adapter count:%d]", getCount());
				LauncherApplication.getInstance().sendErrorReport(
						errMsg, e);
			}		
		}
		
		return item;
	}

	@Override
	public long getItemId(int position) {
		AbsItem item = getItem(position);
		// -1 covers the drop slot and any position getItem could not resolve.
		return item != null ? item.getId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconLabelView iconLabelView;

		// Only icon-label views are recycled, because the drop slot may have returned a plain
		// ImageView.
		if (convertView != null && convertView instanceof IconLabelView) {
			iconLabelView = (IconLabelView) convertView;
		} else {
			iconLabelView = (IconLabelView) LayoutInflater.from(context).inflate(R.layout.folder_detail_item, parent, false);
		}
		parent.setTag(folder);
		
		AbsItem item = getItem(position);
		
		if (item != null) {
			iconLabelView.setUseDecorStyle(false);
			iconLabelView.setVisibility(View.VISIBLE);
			iconLabelView.setText(getItemTitle(item));
			iconLabelView.setIcon(getItemIcon(item));
			iconLabelView.setIconScaleMode(IconLabelView.IconScaleMode.FIXED);
			iconLabelView.setTag(item);
			
			// Text colour multiplies into the paint; the shadow is cleared explicitly in the other
			// branch because a recycled view may still carry one from an earlier bind.
			int color = FolderDecorStyle.getCurrentFolderDecorStyle().getTextColor();
			boolean isShadow = FolderDecorStyle.getCurrentFolderDecorStyle().isTextShadow();
            iconLabelView.getPaint().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            if(isShadow){
            	Resources r = context.getResources();
    			iconLabelView.getPaint().setShadowLayer(2, 1, 1, r.getColor(R.color.text_simple_shadow_color));
            }else{
            	iconLabelView.getPaint().setShadowLayer(0, 0, 0, 0);
            }
		} else {
			// The hidden view keeps the slot empty; with an outline bitmap a fresh ImageView over
			// the dim drop-cell background takes its place.
			iconLabelView.setVisibility(View.INVISIBLE);
			if (draggingOutlineBitmap != null) {
				ImageView v = new ImageView(context);
				v.setBackgroundResource(R.drawable.desktoppanel_dropcell_dim);
				v.setImageBitmap(draggingOutlineBitmap);
				return v;
			}
		}
		
		return iconLabelView;
	}
	
	/**
	 * Fake shortcuts get a generated drawable only when IconBinder reports that no candidate icon
	 * is needed; any item that is neither shortcut nor application raises AssertionError.
	 */
	private Drawable getItemIcon(AbsItem item) {
		Drawable icon = null;
		if (item instanceof ShortcutItem) {
			ShortcutItem shortcutItem = (ShortcutItem) item;
			if (!IconBinder.needsCandidateIcon(context, shortcutItem) && shortcutItem.isFake()) {
				FakeAppIconDrawable.FakeType fakeType = FakeableItemUtils.getFakeTypeFromFakeItem(context, shortcutItem);
				icon = new FakeAppIconDrawable(context, shortcutItem.getFakeIcon(), fakeType);
			} else {
				icon = shortcutItem.getIcon();
			}
		} else if (item instanceof ApplicationItem) {
			ApplicationItem applicationItem = (ApplicationItem) item;
			icon = applicationItem.getIcon();
		} else {
			throw new AssertionError("unsupported item detected : " + item);
		}
		
		return icon;
	}
	
	private String getItemTitle(AbsItem item) {
		String title = null;
		if (item instanceof ShortcutItem) {
			ShortcutItem shortcutItem = (ShortcutItem) item;
			title = shortcutItem.getTitle();
		} else if (item instanceof ApplicationItem) {
			ApplicationItem applicationItem = (ApplicationItem) item;
			title = applicationItem.getTitle();
		} else {
			throw new AssertionError("unsupported item detected : " + item);
		}
		
		return title;
	}
	
	/**
	 * Returns null for anything that is not a ShortcutItem.
	 */
	private String getItemScaleMode(AbsItem item) {
		String scaleMode = null;
		if (item instanceof ShortcutItem) {
			ShortcutItem shortcutItem = (ShortcutItem) item;
			scaleMode = shortcutItem.getScaleMode();
		}
		
		return scaleMode;
	}
	
	/**
	 * Iterates icons of real items only, skipping the null drop slot. hasNext() steps over the
	 * slot, so it is false when only the slot remains.
	 */
	public Iterator<Drawable> iterator() {
		return new Iterator<Drawable>() {
			int i = 0;
			
			public boolean hasNext() {
				if (i == dropPosition) ++i;
				return i < getCount();
			}

			public Drawable next() {
				AbsItem item;
				while ((item = getItem(i++)) == null);
				return getItemIcon(item);
			}

			public void remove() {
				// The iterator is read-only; removal throws.
				throw new Error();
			}
		};
	}
	
	
}
