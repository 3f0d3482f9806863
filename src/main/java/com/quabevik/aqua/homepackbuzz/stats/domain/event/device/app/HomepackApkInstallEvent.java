/*
 * Install entity stored under discriminator HAPKI that links an install to a homepack. It reuses
 * the referrer handling of ApkInstallEventBase and adds a homepack_id column. Each constructor
 * accepts the referrer in string or map form and sets the id afterwards.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("HAPKI")
public class HomepackApkInstallEvent extends ApkInstallEventBase implements HomepackApkEvent 
{
    private static final long serialVersionUID = 2L;

    @Column(name = "homepack_id")
    private Long homepackId;
    
    public HomepackApkInstallEvent()
    {
    }

    /**
     * The referrer string is parsed into the map before the homepack id is set.
     */
    public HomepackApkInstallEvent(String packageName, String versionName, String refererString, Long homepackId)
    {
        super(packageName, versionName, refererString);
        setHomepackId(homepackId);
    }

    public HomepackApkInstallEvent(String packageName, String versionName, Map<String, String> referer, Long homepackId)
    {
        super(packageName, versionName, referer);
        setHomepackId(homepackId);
    }
    
    public Long getHomepackId()
    {
        return homepackId;
    }

    public void setHomepackId(Long homepackId)
    {
        this.homepackId = homepackId;
    }

}
