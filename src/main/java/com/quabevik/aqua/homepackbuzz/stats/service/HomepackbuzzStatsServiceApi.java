/*
 * Contract for submitting statistics events to the stats service, one at a time or as a batch.
 */
package com.quabevik.aqua.homepackbuzz.stats.service;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.Event;

import java.util.Collection;

public interface HomepackbuzzStatsServiceApi {

    public void addEvent(Event event);

    public void addEvents(Collection<Event> events);

}
