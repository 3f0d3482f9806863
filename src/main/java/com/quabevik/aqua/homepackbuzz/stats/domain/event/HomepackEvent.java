/*
 * Extends the common event contract with a nullable Long homepack id.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event;

public interface HomepackEvent extends Event
{
    public Long getHomepackId();
    public void setHomepackId(Long homepackId);
}
