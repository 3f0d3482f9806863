/*
 * JPA entity for one device homepack event kind, stored with discriminator value HD; it adds no
 * fields, and EventsSerializedForm rebuilds it through the no-argument constructor.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceHomepackEventBase;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("HD")
public class HomepackDownloadEvent extends DeviceHomepackEventBase {
	private static final long serialVersionUID = 1L;

	public HomepackDownloadEvent() {
		super();
	}
	
	public HomepackDownloadEvent(Long homepackId) {
		super(homepackId);
	}
}
