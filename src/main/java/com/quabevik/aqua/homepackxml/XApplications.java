/*
 * Container for the applications tag; addChild throws RuntimeException for any child that is not
 * an XApplication, so getChildAt's cast holds.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value = "applications", version = 1)
@Children(XApplication.class)
public class XApplications extends XItemContainer {

	@Override
	public void addChild(XItem child) {
		if (!(child instanceof XApplication))
			throw new RuntimeException();
		
		super.addChild(child);
	}
	
	@Override
	public XApplication getChildAt(int index) {
		return (XApplication) super.getChildAt(index);
	}

}
