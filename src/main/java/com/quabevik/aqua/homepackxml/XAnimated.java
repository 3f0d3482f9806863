/*
 * Container for the animated tag that holds only XAnimatedIcon children; addChild throws
 * RuntimeException for anything else, which is why getChildAt's cast holds.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value = "animated", version = 14)
@Children(XAnimatedIcon.class)
public class XAnimated extends XItemContainer {

    @Override
    public void addChild(XItem child) {
        if (!(child instanceof XAnimatedIcon))
            throw new RuntimeException();

        super.addChild(child);
    }

    @Override
    public XAnimatedIcon getChildAt(int index) {
        return (XAnimatedIcon)super.getChildAt(index);
    }
}
