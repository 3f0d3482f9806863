/*
 * Maps the "panel" element: six string fields serialized under their Tag names, plus a child list
 * limited to the four classes in its Children annotation.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="panel", version=1)
@Children({XWidget.class, XShortcut.class, XFolder.class, XBuiltInWidget.class})
public class XPanel extends XItemContainer {

	@Tag(value="screenshot", version=1)
	private String screenshot; 

	@Tag(value="grid", version=1)
	private String grid; 
	
	@Tag(value="background", version=1)
	private String background; 

	// This and outmargin are written only when marshaling at version 3 or higher.
	@Tag(value="inmargin", version=3)
	private String inmargin;
	
	@Tag(value="outmargin", version=3)
	private String outmargin;
	
	// Still written at every version whenever it is non-null, despite the deprecation.
	@Deprecated
	@Tag(value="margin", version=1)
	private String margin;
	
	// Accepts the same four types the Children annotation lists, so every child created while
	// reading passes. Anything else, including null, throws RuntimeException.
	@Override
	public void addChild(XItem child) {
		if(child instanceof XWidget || child instanceof XShortcut ||
				child instanceof XFolder || child instanceof XBuiltInWidget) {
			super.addChild(child);
		} else {
			throw new RuntimeException();
		}
	}
	
	public String getScreenshot() {
		return screenshot;
	}
	
	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}
	
	public String getGrid() {
		return grid;
	}
	
	public void setGrid(String grid) {
		this.grid = grid;
	}
	
	public String getBackground() {
		return background;
	}
	
	public void setBackground(String background) {
		this.background = background;
	}
	
	// The accessor names differ in case from the field; the XML uses the Tag value, not either
	// name.
	public String getInMargin() {
		return inmargin;
	}
	
	public void setInMargin(String inMargin) {
		this.inmargin = inMargin;
	}
	
	public String getOutMargin() {
		return outmargin;
	}
	
	public void setOutMargin(String outMargin) {
		this.outmargin = outMargin;
	}
	
	@Deprecated
	public String getMargin() {
		return margin;
	}
	
	@Deprecated
	public void setMargin(String margin) {
		this.margin = margin;
	}
}
