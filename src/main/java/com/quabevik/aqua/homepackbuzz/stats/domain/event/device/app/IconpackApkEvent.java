/*
 * Marker contract with no members beyond the app contract.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.AppEvent;

public interface IconpackApkEvent extends AppEvent
{
}
