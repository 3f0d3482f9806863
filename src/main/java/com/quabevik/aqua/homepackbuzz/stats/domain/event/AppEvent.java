/*
 * Extends the common event contract with a package-name property.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event;

public interface AppEvent extends Event
{
    public String getPackageName();
    public void setPackageName(String packageName);
}
