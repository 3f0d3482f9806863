/*
 * Provides the shared persistence logic for launcher items and leaves the storage itself to
 * subclasses through five abstract hooks: create an output record, open a record set, insert,
 * update, and delete by id. The constructor registers the item classes with a mapper set, which
 * gives each class an integer discriminator and copies fields between items and records. Reads go
 * through a fluent query object that collects filters, opens a record set, and builds one item per
 * row. Saves choose insert or update from the item's id. A weak map remembers each item's last
 * known order so that an order-only save can be skipped when the order has not changed.
 */
package com.quabevik.aqua.launcher.model.dao;

import android.content.Context;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.LoaderContext;
import com.quabevik.aqua.launcher.model.LoaderListener;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.mapper.AllItemMappers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseItemDao implements ItemDao {
	private final Context context;
	/**
	 * Shared with subclasses; it maps each registered entity class to a discriminator and reads or
	 * writes item fields through records.
	 */
	protected final AllItemMappers mappers;

	public BaseItemDao(Context context, ApplicationDataCache applicationDataCache) {
		this.context = context;
		mappers = new AllItemMappers();
		mappers.setContext(context);
		mappers.setApplicationDataCache(applicationDataCache);
		// Registers the entity classes so each one gets the discriminator used on insert, in type
		// filters and when creating items during a load.
		mappers.addEntityClasses(AbsItem.class,
								 ApplicationItem.class,
								 AppWidgetItem.class,
								 CellItem.class,
								 Desktop.class,
								 Dock.class,
								 Folder.class,
								 Panel.class,
                                 ShortcutItem.class
				);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * load calls getId and getDiscriminator right after each next(), so both must describe the row
	 * that next() just returned; getCount gives the total number of rows, used for progress and
	 * count().
	 */
	public static interface RecordSet extends Iterator<InputRecord> {
		long getId();
		int getDiscriminator();
		int getCount();
		void close();
	}

	/**
	 * Holds the filter settings until a terminal call; id and discriminator stay null unless set
	 * and are passed on as null, and ordering defaults to the "order" field, ascending.
	 */
	private class QueryImpl implements ItemDao.Query {
		private Long id = null;
		private Integer discriminator = null;
		private Map<String, String> matchParams = new HashMap<String, String>();
		private String orderBy = "order";
		private boolean ascending = true;

		public Query id(long id) {
			this.id = id;
			return this;
		}

		public Query type(Class<?> entityClass) {
			// Filters by the discriminator the mappers assigned to the class, so the class must be
			// one of those registered in the constructor.
			this.discriminator = mappers.getDiscriminatorForClass(entityClass);
			return this;
		}

		public Query containerId(long containerId) {
			return matches("containerId", containerId);
		}

		public Query matches(String fieldName, Object value) {
			// Values are stored as their toString text, so a null value throws
			// NullPointerException; matching the same field twice keeps only the last value.
			matchParams.put(fieldName, value.toString());
			return this;
		}

		public Query orderBy(String fieldName) {
			orderBy = fieldName;
			return this;
		}

		public Query ascending() {
			ascending = true;
			return this;
		}

		public Query descending() {
			ascending = false;
			return this;
		}

		/**
		 * Opens a new record set from the current settings on each call, so load, list and count
		 * each run their own query.
		 */
		private RecordSet openRecordSet() {
			return BaseItemDao.this.openRecordSet(id, discriminator, matchParams, orderBy, ascending);
		}

		/**
		 * Sets the progress maximum to the row count and advances progress by one per row. Each
		 * row becomes a new item chosen by its discriminator, gets its row id, has the requested
		 * fields read, has its order cached, and is passed to the listener. The loop stops early
		 * only if the listener cancelled the context.
		 */
		public <T extends AbsItem> void load(LoaderListener<T> loaderListener, String... fields) {
			LoaderContext loaderContext = new LoaderContext();
			RecordSet rs = openRecordSet();
			loaderContext.setProgressMax(rs.getCount());
			while (rs.hasNext()) {
				InputRecord record = rs.next();
				loaderContext.progress(1);
				T item = (T) mappers.newItemInstance(rs.getDiscriminator());
				item.setId(rs.getId());
				mappers.read(item, record, fields);
				// Caching the order as loaded lets a later save(item, "order") skip the write when
				// the order is unchanged.
				updateOrderCaches(item);
				loaderListener.onLoadItem(loaderContext, item);
				// Cancellation is checked after the item is delivered, so the item during which it
				// happened still reaches the listener.
				if (loaderContext.isCancelled()) break;
			}
			rs.close();
		}

		/**
		 * Runs load with a listener that appends each item, so the list keeps record-set order and
		 * uses the same field selection.
		 */
		public <T extends AbsItem> List<T> list(String... fields) {
			final List<T> items = new ArrayList<T>();
			load(new LoaderListener<T>() {
				public void onLoadItem(LoaderContext context, T item) {
					items.add(item);
				}
			}, fields);
			return items;
		}

		/**
		 * Uses only getCount of a fresh record set and closes it without reading any rows.
		 */
		public int count() {
			RecordSet rs = openRecordSet();
			int count = rs.getCount();
			rs.close();
			return count;
		}
	}

	/**
	 * Each call returns a fresh query, so filters set on one query never carry over to the next.
	 */
	public final Query query() {
		return new QueryImpl();
	}

	/**
	 * An id of -1 marks an item not yet stored; delete sets it back to -1, so a later save inserts
	 * the item again.
	 */
	protected boolean isInsertion(AbsItem item) {
		return item.getId() == -1L;
	}

    private WeakHashMap<AbsItem, Integer> orderCaches = new WeakHashMap<AbsItem, Integer>();

	/**
	 * A null item is ignored. On insertion, the new id from the subclass is stored on the item
	 * before the order cache is refreshed.
	 */
	public final void save(AbsItem item, String... fields) {
		if (item == null) return;

		OutputRecord record = newOutputRecord();
		boolean isUpdateCache = false;
		if (isInsertion(item)) {
			int discriminator = mappers.getDiscriminatorForClass(item.getClass());
			// Inserts always write every field; the fields argument only limits updates.
			mappers.write(item, record);
			long id = insert(discriminator, record);
			item.setId(id);
			isUpdateCache = true;
		} else {
            // 변경이 없으면 update 하지 않는다
            if (fields.length == 1 && fields[0].equals("order")) {
                // Example: an item loaded with order 3 and saved with save(item, "order") while
                // still at 3 returns here with no write. An uncached item gives -1, so it is
                // written unless its own order is -1.
                int cachedOrder = getCachedOrder(item);
                if (item.getOrder() == cachedOrder)
                    return;
            }
			long id = item.getId();
			mappers.write(item, record, fields);
			update(id, record);
            // An update with no field names refreshes the cache, as does any field list that
            // contains "order"; other partial updates leave the cached order unchanged.
            if (fields.length == 0) {
                isUpdateCache = true;
            } else {
                for (String field: fields) {
                    if (field.equals("order")) {
                        isUpdateCache = true;
                        break;
                    }
                }
            }
		}

		if (isUpdateCache)
			updateOrderCaches(item);
	}

	/**
	 * Throws IllegalStateException for an item with id -1 and puts its class, parent and container
	 * id in the message; after deletion the id is reset to -1.
	 */
	public final void delete(AbsItem item) {
		long id = item.getId();
		if (id == -1L) {
			throw new IllegalStateException("illegalItems class : " + item.getClass() + " parent : " + item.getParent() + " containerId : " + item.getContainerId());
		}
		delete(id);
		item.setId(-1L);
	}

    /**
     * Records the item's current order as the last value known to be stored for that item object.
     */
    private synchronized void updateOrderCaches(AbsItem item) {
		int order = item.getOrder();
        orderCaches.put(item, order);
	}

    /**
     * Returns -1 when no order is cached for the item, which load and save otherwise fill in.
     */
    private int getCachedOrder(AbsItem item) {
        Integer val;
        val = orderCaches.get(item);
        return val != null ? val : -1;
    }

	protected abstract OutputRecord newOutputRecord();
	/**
	 * id and discriminator are null when the query did not set them; matchParams maps field names
	 * to their toString values.
	 */
	protected abstract RecordSet openRecordSet(Long id, Integer discriminator, Map<String, String> matchParams, String orderBy, boolean ascending);
	protected abstract long insert(int discriminator, OutputRecord record);
	protected abstract void update(long id, OutputRecord record);
	protected abstract void delete(long id);
}
