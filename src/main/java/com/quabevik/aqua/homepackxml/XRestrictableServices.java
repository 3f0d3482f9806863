/*
 * Container for the "services" element that accepts only XRestrictableService children, which lets
 * getChildAt cast each child to that type.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="services",version=13)
@Children({XRestrictableService.class})
public class XRestrictableServices extends XItemContainer {

	@Override
	public void addChild(XItem child) {
		if(child instanceof XRestrictableService) {
			super.addChild(child);
		} else {
			throw new RuntimeException();
		}
	}
	
	@Override
	public XRestrictableService getChildAt(int index) {
		return (XRestrictableService)super.getChildAt(index);
	}
}
