/*
 * JPA entity for one device homepack app event kind, stored with discriminator value HAFI; it adds
 * no fields of its own, and both constructors only delegate to DeviceHomepackAppEventBase.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceHomepackAppEventBase;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("HAFI")
public class HomepackAppFakeInstalledEvent extends DeviceHomepackAppEventBase {
	private static final long serialVersionUID = 1L;

	public HomepackAppFakeInstalledEvent() {
		super();
	}
	
	public HomepackAppFakeInstalledEvent(Long homepackId, String container) {
		super(homepackId, container);
	}
}
