/*
 * Install entity stored under discriminator IAPKI and tagged by the IconpackApkEvent marker. It
 * adds no fields of its own. Its constructors only pass the package, the version and the referrer,
 * as a string or a map, to ApkInstallEventBase.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app;

import java.util.Map;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("IAPKI")
public class IconpackApkInstallEvent extends ApkInstallEventBase implements IconpackApkEvent
{
    private static final long serialVersionUID = 1L;

    public IconpackApkInstallEvent()
    {
    }
    
    public IconpackApkInstallEvent(String packageName, String versionName, String refererString)
    {
        super(packageName, versionName, refererString);
    }

    public IconpackApkInstallEvent(String packageName, String versionName, Map<String, String> referer)
    {
        super(packageName, versionName, referer);
    }
}
