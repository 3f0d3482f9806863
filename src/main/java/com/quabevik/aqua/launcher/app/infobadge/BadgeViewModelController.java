package com.quabevik.aqua.launcher.app.infobadge;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.floating.model.FloatingItemContainer;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ShortcutItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the badge items shown in each kind of container and the views that show them. The
 * subclass decides an item's badge state (applyBadge); whenever that state changes, the views
 * registered for the item's container are told with the changed items, on the main thread. A
 * folder shows the sum of its children's badges.
 */
public abstract class BadgeViewModelController {

	public enum ContainerType {
		AllApps, Desktop, Dock, FavoriteApps, FloatingFavoriteApps;

		/**
		 * The kind of container the item is shown in, found by walking up its parents; null for an
		 * item outside these trees (hidden apps, an item not attached yet).
		 */
		public static ContainerType getItemContainerType(AbsItem item) {
			AbsItem current = item;
			while (current != null) {
				if (current instanceof Dock)
					return Dock;
				if (current instanceof Desktop)
					return Desktop;
				if (current instanceof AllApps)
					return AllApps;
				if (current instanceof FavoriteApps)
					return FavoriteApps;
				if (current instanceof FloatingItemContainer)
					return FloatingFavoriteApps;
				current = (AbsItem) current.getParent();
			}
			return null;
		}
	}

	public interface BadgeListener {
		void onBadgesChanged(List<BadgeItem> items);
	}

	public interface BadgeUpdateListener {
		void onBadgeUpdated(List<BadgeItem> items);
	}

	private final Map<ContainerType, Set<AbsItem>> items = new EnumMap<ContainerType, Set<AbsItem>>(ContainerType.class);
	private final Map<ContainerType, List<Object>> listeners = new EnumMap<ContainerType, List<Object>>(ContainerType.class);
	private final Handler handler = new Handler(Looper.getMainLooper());

	protected BadgeViewModelController() {
		for (ContainerType type : ContainerType.values()) {
			items.put(type, new LinkedHashSet<AbsItem>());
			listeners.put(type, new ArrayList<Object>());
		}
	}

	/**
	 * Sets the item's badge state from the store; returns true when it changed.
	 */
	protected abstract boolean applyBadge(BadgeItem item);

	/**
	 * Takes the item's badge away; returns true when it changed.
	 */
	protected abstract boolean clearBadge(BadgeItem item);

	/**
	 * Sets a folder's badge from its children; returns true when it changed.
	 */
	protected abstract boolean applyFolderBadge(Folder folder);

	protected static ComponentName getComponentName(BadgeItem item) {
		if (item instanceof ApplicationItem)
			return ((ApplicationItem) item).getComponentName();
		if (item instanceof ShortcutItem)
			return ((ShortcutItem) item).getComponentName();
		return null;
	}

	// ---- items

	public void addItem(ContainerType type, AbsItem item) {
		if (type == null || item == null)
			return;
		List<BadgeItem> changed = new ArrayList<BadgeItem>();
		track(type, item, changed);
		notifyChanged(type, changed);
	}

	public void addItem(ContainerType type, Iterable<AbsItem> items) {
		if (type == null)
			return;
		List<BadgeItem> changed = new ArrayList<BadgeItem>();
		for (AbsItem item : items)
			track(type, item, changed);
		notifyChanged(type, changed);
	}

	public void removeItem(ContainerType type, AbsItem item) {
		if (type == null || item == null)
			return;
		List<BadgeItem> changed = new ArrayList<BadgeItem>();
		untrack(type, item, false, changed);
		notifyChanged(type, changed);
	}

	public void removeItem(ContainerType type, Iterable<AbsItem> items) {
		if (type == null)
			return;
		List<BadgeItem> changed = new ArrayList<BadgeItem>();
		for (AbsItem item : items)
			untrack(type, item, false, changed);
		notifyChanged(type, changed);
	}

	/**
	 * Like removeItem, and the item's badge is taken away too (the item is being deleted).
	 */
	protected void clearItem(ContainerType type, AbsItem item) {
		List<BadgeItem> changed = new ArrayList<BadgeItem>();
		if (type == null) {
			if (item instanceof BadgeItem && clearBadge((BadgeItem) item))
				changed.add((BadgeItem) item);
			return;
		}
		untrack(type, item, true, changed);
		notifyChanged(type, changed);
	}

	/**
	 * The item left fromContainer (of kind fromType) and is now in a container of kind toType.
	 */
	public void moveItem(ContainerType fromType, ItemContainer fromContainer, ContainerType toType, AbsItem item) {
		if (item == null)
			return;
		List<BadgeItem> fromChanged = new ArrayList<BadgeItem>();
		if (fromType != null)
			untrack(fromType, item, false, fromChanged);
		updateFolder(fromContainer, fromChanged);
		if (fromType != null)
			notifyChanged(fromType, fromChanged);
		addItem(toType, item);
	}

	public void moveItem(ContainerType fromType, ItemContainer fromContainer, ContainerType toType, Iterable<AbsItem> items) {
		List<BadgeItem> fromChanged = new ArrayList<BadgeItem>();
		if (fromType != null) {
			for (AbsItem item : items)
				untrack(fromType, item, false, fromChanged);
		}
		updateFolder(fromContainer, fromChanged);
		if (fromType != null)
			notifyChanged(fromType, fromChanged);
		addItem(toType, items);
	}

	public void onItemAdded(ContainerType type, AbsItem item) {
		addItem(type, item);
	}

	public void onItemRemoved(ContainerType type, AbsItem item) {
		removeItem(type, item);
	}

	public void onItemMoved(ContainerType fromType, ItemContainer fromContainer, ContainerType toType, AbsItem item) {
		moveItem(fromType, fromContainer, toType, item);
	}

	public void onItemMoved(ContainerType fromType, ItemContainer fromContainer, ContainerType toType, Iterable<AbsItem> items) {
		moveItem(fromType, fromContainer, toType, items);
	}

	public void onItemsMoved(ContainerType fromType, ItemContainer fromContainer, ContainerType toType, Iterable<AbsItem> items) {
		moveItem(fromType, fromContainer, toType, items);
	}

	public void notifyItemAdded(ContainerType type, AbsItem item) {
		addItem(type, item);
	}

	public void notifyItemsAdded(ContainerType type, Iterable<AbsItem> items) {
		addItem(type, items);
	}

	public void updateItemBadge(ContainerType type, AbsItem item) {
		addItem(type, item);
	}

	/**
	 * Reads the badge state of every item of the app again, in every container.
	 */
	public void updateComponent(ComponentName component) {
		if (component == null)
			return;
		LauncherApplication application = LauncherApplication.getInstance();
		findItems(application.getWorkspace(), component);
		findItems(application.getAllApps(), component);
		for (ContainerType type : ContainerType.values()) {
			List<BadgeItem> changed = new ArrayList<BadgeItem>();
			List<AbsItem> tracked;
			synchronized (items) {
				tracked = new ArrayList<AbsItem>(items.get(type));
			}
			for (AbsItem item : tracked) {
				if (component.equals(getComponentName((BadgeItem) item)) && applyBadge((BadgeItem) item)) {
					changed.add((BadgeItem) item);
					updateFolder(item.getParent(), changed);
				}
			}
			notifyChanged(type, changed);
		}
	}

	/**
	 * Tracks the items of the app found in the model tree under root, so that they show its badge
	 * even when no view reported them yet.
	 */
	private void findItems(AbsItem root, ComponentName component) {
		if (root instanceof ItemContainer) {
			for (AbsItem child : ((ItemContainer) root).children())
				findItems(child, component);
		} else if (root instanceof BadgeItem && component.equals(getComponentName((BadgeItem) root))) {
			ContainerType type = ContainerType.getItemContainerType(root);
			if (type != null) {
				synchronized (items) {
					items.get(type).add(root);
				}
			}
		}
	}

	/**
	 * Reads the badge state of every item of the container again.
	 */
	public void updateContainer(ItemContainer container) {
		ContainerType type = ContainerType.getItemContainerType((AbsItem) container);
		if (type == null)
			return;
		List<BadgeItem> changed = new ArrayList<BadgeItem>();
		for (AbsItem item : container.children())
			track(type, item, changed);
		notifyChanged(type, changed);
	}

	public boolean isTracked(ContainerType type, AbsItem item) {
		synchronized (items) {
			return items.get(type).contains(item);
		}
	}

	private void track(ContainerType type, AbsItem item, List<BadgeItem> changed) {
		if (item instanceof Folder) {
			for (AbsItem child : ((Folder) item).children())
				track(type, child, changed);
			updateFolder((Folder) item, changed);
			return;
		}
		if (!(item instanceof BadgeItem))
			return;
		synchronized (items) {
			items.get(type).add(item);
		}
		if (applyBadge((BadgeItem) item))
			changed.add((BadgeItem) item);
		updateFolder(item.getParent(), changed);
	}

	private void untrack(ContainerType type, AbsItem item, boolean clear, List<BadgeItem> changed) {
		if (item instanceof Folder) {
			for (AbsItem child : ((Folder) item).children())
				untrack(type, child, clear, changed);
			return;
		}
		synchronized (items) {
			items.get(type).remove(item);
		}
		if (clear && item instanceof BadgeItem && clearBadge((BadgeItem) item))
			changed.add((BadgeItem) item);
	}

	private void updateFolder(ItemContainer container, List<BadgeItem> changed) {
		if (container instanceof Folder && applyFolderBadge((Folder) container) && !changed.contains(container))
			changed.add((Folder) container);
	}

	// ---- listeners

	public void addBadgeListener(ContainerType type, BadgeListener listener) {
		addListener(type, listener);
	}

	public void removeBadgeListener(ContainerType type, BadgeListener listener) {
		removeListener(type, listener);
	}

	public void register(ContainerType type, BadgeListener listener) {
		addListener(type, listener);
	}

	public void unregister(ContainerType type, BadgeListener listener) {
		removeListener(type, listener);
	}

	public void registerContainer(ContainerType type, BadgeListener listener) {
		addListener(type, listener);
	}

	public void unregisterContainer(ContainerType type, BadgeListener listener) {
		removeListener(type, listener);
	}

	public void registerContainer(ContainerType type, BadgeUpdateListener listener) {
		addListener(type, listener);
	}

	public void unregisterContainer(ContainerType type, BadgeUpdateListener listener) {
		removeListener(type, listener);
	}

	public void addOnBadgeUpdateListener(ContainerType type, BadgeUpdateListener listener) {
		addListener(type, listener);
	}

	public void removeOnBadgeUpdateListener(ContainerType type, BadgeUpdateListener listener) {
		removeListener(type, listener);
	}

	public void addOnBadgeUpdateListener(ContainerType type, BadgeListener listener) {
		addListener(type, listener);
	}

	public void removeOnBadgeUpdateListener(ContainerType type, BadgeListener listener) {
		removeListener(type, listener);
	}

	private void addListener(ContainerType type, Object listener) {
		if (listener == null)
			return;
		synchronized (listeners) {
			List<Object> list = listeners.get(type);
			if (!list.contains(listener))
				list.add(listener);
		}
	}

	private void removeListener(ContainerType type, Object listener) {
		synchronized (listeners) {
			listeners.get(type).remove(listener);
		}
	}

	private void notifyChanged(final ContainerType type, final List<BadgeItem> changed) {
		if (type == null || changed.isEmpty())
			return;
		final List<Object> targets;
		synchronized (listeners) {
			targets = new ArrayList<Object>(listeners.get(type));
		}
		if (targets.isEmpty())
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Object listener : targets) {
					if (listener instanceof BadgeListener)
						((BadgeListener) listener).onBadgesChanged(changed);
					if (listener instanceof BadgeUpdateListener)
						((BadgeUpdateListener) listener).onBadgeUpdated(changed);
				}
			}
		});
	}
}
