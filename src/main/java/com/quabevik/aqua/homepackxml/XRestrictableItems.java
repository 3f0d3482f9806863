/*
 * Container for the "items" element that accepts only XRestrictableItem children, which lets
 * getChildAt cast each child to that type.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="items",version=13)
@Children({XRestrictableItem.class})
public class XRestrictableItems extends XItemContainer {

	@Override
	public void addChild(XItem child) {
		if(child instanceof XRestrictableItem) {
			super.addChild(child);
		} else {
			throw new RuntimeException();
		}
	}
	
	@Override
	public XRestrictableItem getChildAt(int index) {
		return (XRestrictableItem)super.getChildAt(index);
	}
}
