/*
 * Container for the desktop tag that accepts only XPanel children and throws RuntimeException
 * otherwise; getChildAt returns the children typed.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value = "desktop", version = 1)
@Children(XPanel.class)
public class XDesktop extends XItemContainer {

	@Override
	public void addChild(XItem child) {
		if (!(child instanceof XPanel))
			throw new RuntimeException();
		
		super.addChild(child);
	}
	
	@Override
	public XPanel getChildAt(int index) {
		return (XPanel) super.getChildAt(index);
	}

}
