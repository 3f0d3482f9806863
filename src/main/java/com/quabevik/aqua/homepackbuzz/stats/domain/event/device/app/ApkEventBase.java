/*
 * A mapped superclass that adds a version_name column to the columns that DeviceAppEventBase and
 * EventBase contribute. Concrete APK event entities extend it.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceAppEventBase;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * A device event about an APK: its package name and version name.
 */
@MappedSuperclass
public abstract class ApkEventBase extends DeviceAppEventBase implements ApkEvent
{
    private static final long serialVersionUID = 1L;

    @Column(name = "version_name")
    private String versionName;

    /**
     * The no-argument constructor the JPA provider uses to create subclasses when loading rows.
     * versionName stays null until the stored value is set.
     */
    protected ApkEventBase()
    {
    }

    /**
     * Hands packageName to the DeviceAppEventBase constructor and keeps versionName here.
     */
    protected ApkEventBase(String packageName, String versionName)
    {
        super(packageName);
        this.versionName = versionName;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }
}
