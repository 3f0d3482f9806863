/*
 * Install contract that exposes the referrer both as a key-value map and as a single query-style
 * string.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app;

import java.util.Map;

public interface ApkInstallEvent extends ApkEvent
{
    public Map<String, String> getReferer();
    public void setReferer(Map<String, String> referer);

    public String getRefererString();
    public void setRefererString(String refererString);
}
