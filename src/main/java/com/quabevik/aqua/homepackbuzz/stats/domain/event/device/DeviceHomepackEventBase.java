/*
 * Mapped superclass for device events tied to one homepack. It adds a homepack_id column to the
 * inherited device and base fields.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.HomepackEvent;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class DeviceHomepackEventBase extends DeviceEventBase implements HomepackEvent
{
    private static final long serialVersionUID = 1L;

    @Column(name = "homepack_id")
    private Long homepackId;
    
    protected DeviceHomepackEventBase()
    {
        super();
    }
    
    /**
     * Sets only the homepack id. Every inherited field stays at its default until set.
     */
    protected DeviceHomepackEventBase(Long homepackId)
    {
        this.homepackId = homepackId;
    }
    
    @Override
    public Long getHomepackId()
    {
        return homepackId;
    }
    
    @Override
    public void setHomepackId(Long homepackId)
    {
        this.homepackId = homepackId;
    }

    @Override
    public String toString()
    {
        // For example, homepack 7 on device d1 prints SimpleName(homepack=7, DeviceId=d1), with
        // the runtime class name first.
        return String.format("%s(homepack=%s, DeviceId=%s)",
                getClass().getSimpleName().toString(), homepackId, getDeviceId());
    }

}
