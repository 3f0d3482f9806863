/*
 * Concrete entity for an APK apply event linked to a homepack, stored under discriminator HAPKA.
 * It adds a homepack_id column to the package and version values passed to ApkEventBase.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("HAPKA")
public class HomepackApkApplyEvent extends ApkEventBase implements HomepackApkEvent
{
    private static final long serialVersionUID = 2L;

    @Column(name = "homepack_id")
    private Long homepackId;
    
    public HomepackApkApplyEvent()
    {
    }

    /**
     * The homepack id is set only after the superclass constructor has run.
     */
    public HomepackApkApplyEvent(String packageName, String versionName, Long homepackId)
    {
        super(packageName, versionName);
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
