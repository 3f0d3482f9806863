/*
 * Maps the "workspace" element, keeping at most one desktop, one dock and one display-options
 * child in dedicated fields alongside the shared child list.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="workspace", version=1)
@Children({XDesktop.class, XDock.class, XDisplayOptions.class})
public class XWorkspace extends XItemContainer {
	
	private XDesktop desktop;
	private XDock dock;
	private XDisplayOptions displayOption;

	@Override
	public void addChild(XItem child) {
		if(child instanceof XDesktop) {
			// Replacing a child detaches the old one and appends the new one last, which changes
			// the output order. For example, children desktop and dock become dock and d2 after
			// setDesktop(d2), and re-adding the current desktop just moves it to the end.
			removeChild(this.desktop);
			this.desktop = (XDesktop)child;
		} else if(child instanceof XDock) {
			removeChild(this.dock);
			this.dock = (XDock)child;
		} else if(child instanceof XDisplayOptions) {
			removeChild(this.displayOption);
			this.displayOption = (XDisplayOptions)child;
		}
		super.addChild(child);
	}
	
	@Override
	public void removeChild(XItem child) {
		if(child == this.desktop) {
			this.desktop = null;
		} else if(child == this.dock) {
			this.dock = null;
		} else if(child == this.displayOption) {
			this.displayOption = null;
		}
		super.removeChild(child);
	}
	
	public XDesktop getDesktop() {
		return desktop;
	}

	// A null argument matches no type and the base method ignores it, so this cannot clear the
	// desktop; removeChild does that.
	public void setDesktop(XDesktop desktop) {
		this.addChild(desktop);
	}

	public XDock getDock() {
		return dock;
	}

	public void setDock(XDock dock) {
		this.addChild(dock);
	}

	public XDisplayOptions getDisplayOptions() {
		return displayOption;
	}

	public void setDisplayOptions(XDisplayOptions displayOptions) {
		this.addChild(displayOptions);
	}
}
