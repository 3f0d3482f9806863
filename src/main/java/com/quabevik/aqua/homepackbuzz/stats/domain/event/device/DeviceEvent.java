/*
 * Extends the common event contract with a device id and a string map of device details.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.Event;

import java.util.Map;

public interface DeviceEvent extends Event
{
    public String getDeviceId();
    public void setDeviceId(String deviceId);
    
    public Map<String, String> getDeviceInfo();
    public void setDeviceInfo(Map<String, String> deviceInfo);
}
