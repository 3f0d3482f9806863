/*
 * Mapped superclass that adds device fields on top of EventBase. Subclasses inherit both the
 * device_id column and the device-info map.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.EventBase;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class DeviceEventBase extends EventBase implements DeviceEvent
{
    private static final long serialVersionUID = 1L;
    
    @Column(name = "device_id")
    private String deviceId;

    /**
     * Each map entry is stored as a row in event_device_info, linked by event_id, with the key in
     * _key and the value in _value. The field starts as an empty, insertion-ordered map rather
     * than null.
     */
    @ElementCollection
    @CollectionTable(name = "event_device_info", joinColumns=@JoinColumn(name="event_id"))
    @MapKeyColumn(name="_key")
    @Column(name = "_value")
    private Map<String, String> deviceInfo = new LinkedHashMap<String, String>();

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }
    
    /**
     * Returns the live map, not a copy, so changes the caller makes are seen by the entity itself.
     */
    public Map<String, String> getDeviceInfo()
    {
        return deviceInfo;
    }

    public void setDeviceInfo(Map<String, String> deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }
    
}
