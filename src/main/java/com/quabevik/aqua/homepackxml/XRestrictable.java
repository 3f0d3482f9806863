/*
 * Maps the "restrictable" element, which exists from version 13 on. It holds at most one services
 * child and one items child, each also kept in a field for direct access.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="restrictable",version=13)
@Children({XRestrictableServices.class, XRestrictableItems.class})
public class XRestrictable extends XItemContainer {

	private XRestrictableServices services;
	private XRestrictableItems items;

	@Override
	public void addChild(XItem child) {
		if(child instanceof XRestrictableServices) {
			// Runs before the field is reassigned, because removeChild finds the old child by
			// comparing it with this field. A null argument throws, since it matches neither type.
			removeChild(this.services);
			this.services = (XRestrictableServices)child;
			super.addChild(child);
		} else if(child instanceof XRestrictableItems) {
			removeChild(this.items);
			this.items = (XRestrictableItems)child;
			super.addChild(child);
		} else {
			throw new RuntimeException();
		}
	}
	
	@Override
	public void removeChild(XItem child) {
		if(child == this.services) {
			this.services = null;
		} else if(child == this.items) {
			this.items = null;
		}
		super.removeChild(child);
	}
	
	public XRestrictableServices getServices() {
		return services;
	}

	public void setServices(XRestrictableServices services) {
		addChild(services);
	}
	
	public XRestrictableItems getItems() {
		return items;
	}

	public void setItems(XRestrictableItems items) {
		addChild(items);
	}
}
