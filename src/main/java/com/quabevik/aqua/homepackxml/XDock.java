/*
 * Container for the dock tag that accepts XShortcut or XFolder children and throws
 * RuntimeException for any other type.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value = "dock", version = 1)
@Children({XShortcut.class, XFolder.class})
public class XDock extends XItemContainer {

	@Override
	public void addChild(XItem child) {
		if (!(child instanceof XShortcut) && !(child instanceof XFolder))
			throw new RuntimeException();
		
		super.addChild(child);
	}

}
