/*
 * JPA entity for one device homepack app event kind, stored with discriminator value HAF; it adds
 * no fields, and both constructors only delegate to DeviceHomepackAppEventBase.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceHomepackAppEventBase;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("HAF")
public class HomepackAppFakedEvent extends DeviceHomepackAppEventBase {
	private static final long serialVersionUID = 1L;

	public HomepackAppFakedEvent() {
		super();
	}
	
	public HomepackAppFakedEvent(Long homepackId, String container) {
		super(homepackId, container);
	}
}
