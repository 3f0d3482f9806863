/*
 * Mapped superclass for device events that name both a homepack and an app. It extends
 * DeviceEventBase directly, not DeviceAppEventBase. It therefore declares its own package_name
 * column and accessors, which mirror that class instead of being inherited from it.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.HomepackAppEvent;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class DeviceHomepackAppEventBase extends DeviceEventBase implements HomepackAppEvent
{
    private static final long serialVersionUID = 1L;

    @Column(name = "homepack_id")
    private Long homepackId;
    
    @Column(name = "package_name")
    private String packageName;

    protected DeviceHomepackAppEventBase()
    {
        super();
    }
    
    /**
     * Sets only these two fields. The device and base fields stay at their defaults until the
     * inherited setters fill them.
     */
    protected DeviceHomepackAppEventBase(Long homepackId, String packageName)
    {
        this.homepackId = homepackId;
        this.packageName = packageName;
    }
    
    public Long getHomepackId()
    {
        return homepackId;
    }
    
    public void setHomepackId(Long homepackId)
    {
        this.homepackId = homepackId;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }
    
    @Override
    public String toString()
    {
        // Adds the inherited device id after the homepack and package name. Null values print as
        // the text null.
        return String.format("%s(homepack=%s, app=%s, DeviceId=%s)",
                getClass().getSimpleName().toString(), homepackId, packageName, getDeviceId());
    }

}
