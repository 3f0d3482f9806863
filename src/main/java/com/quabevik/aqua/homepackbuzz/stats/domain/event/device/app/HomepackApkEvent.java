/*
 * Adds its own homepack id to the app contract, rather than extending HomepackEvent.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.AppEvent;

public interface HomepackApkEvent extends AppEvent
{
    public Long getHomepackId();
    public void setHomepackId(Long homepackId);
}
