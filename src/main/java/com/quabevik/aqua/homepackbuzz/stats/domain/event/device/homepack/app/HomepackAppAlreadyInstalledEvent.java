/*
 * JPA entity for one device homepack app event kind, stored with discriminator value HAAI; it adds
 * no fields and both constructors only pass homepackId and container to
 * DeviceHomepackAppEventBase.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceHomepackAppEventBase;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("HAAI")
public class HomepackAppAlreadyInstalledEvent extends DeviceHomepackAppEventBase {
    private static final long serialVersionUID = 1L;
    
    public HomepackAppAlreadyInstalledEvent() {
        super();
    }
    
    public HomepackAppAlreadyInstalledEvent(Long homepackId, String container) {
        super(homepackId, container);
    }
}
