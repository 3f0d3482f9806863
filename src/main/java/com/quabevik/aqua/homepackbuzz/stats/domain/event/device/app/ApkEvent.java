/*
 * Extends the app contract with a version-name string for the package.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.AppEvent;

public interface ApkEvent extends AppEvent
{
    public String getVersionName();
    public void setVersionName(String versionName);
}
