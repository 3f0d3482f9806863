/*
 * Declares the item store used by the launcher model. A fluent Query narrows results by id, entity
 * type, container or any named field and sets the ordering. It then loads items to a listener,
 * returns them as a list, or counts them. save, delete and clear act outside queries.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.LoaderListener;

import java.util.List;

public interface ItemDao {

	/**
	 * Setter methods return the query for chaining; load, list and count are the terminal calls
	 * that run it.
	 */
	static interface Query {
		Query id(long id);
		Query type(Class<?> entityClass);
		Query containerId(long containerId);
		Query matches(String fieldName, Object value);
		Query orderBy(String fieldName);
		Query ascending();
		Query descending();
		<T extends AbsItem> void load(LoaderListener<T> loaderListener, String... fields);
		<T extends AbsItem> List<T> list(String... fields);
		int count();
	}

	Query query();
	void save(AbsItem item, String... fields);
	void delete(AbsItem item);
	void clear();
}
