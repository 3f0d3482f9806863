/*
 * A container that accepts only XIconPack children and returns its children already cast to
 * XIconPack.
 */
package com.quabevik.aqua.homepackxml;

@Children(XIconPack.class)
@Tag(value = "iconpacks", version = 5)
public class XIconPacks extends XItemContainer {
	
	@Override
	public void addChild(XItem child) {
		// Any other child type is rejected with an unchecked exception before it reaches the base
		// container.
		if (!(child instanceof XIconPack))
			throw new RuntimeException();
			
		super.addChild(child);
	}

	public XIconPack getChildAt(int index) {
		return (XIconPack)super.getChildAt(index);
	}
}
