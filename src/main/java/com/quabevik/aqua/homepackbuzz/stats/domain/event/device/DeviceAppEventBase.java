/*
 * Mapped superclass for device events about one app. It adds a package_name column to the device
 * fields it inherits. Its mapping is copied into each entity subclass, and it has no table of its
 * own.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.AppEvent;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class DeviceAppEventBase extends DeviceEventBase implements AppEvent
{
    private static final long serialVersionUID = 1L;
    
    @Column(name = "package_name")
    private String packageName;
    
    protected DeviceAppEventBase()
    {
    }
    
    protected DeviceAppEventBase(String packageName)
    {
        this.packageName = packageName;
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
        // getClass() resolves to the runtime subclass, so each concrete event prints its own
        // simple name before app=.
        return String.format("%s(app=%s)", getClass().getSimpleName().toString(), packageName);
    }
}
