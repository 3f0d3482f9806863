/*
 * Defines a store of Event objects: add one or many, read them all back, report the stored size in
 * bytes, and empty it.
 */
package com.quabevik.aqua.homepackbuzz.stats.service.client.android.repository;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.Event;

import java.util.Collection;

public interface EventRepository {
	
	public void add(Event event);
	public void add(Collection<Event> events);
	public Collection<Event> getAll();
	public long getDataSize();
	public void clear();
}
