/*
 * Keeps an ordered child list and plugs it into XItem's hooks. Children are written in insertion
 * order after the parent's own fields. On reading, an unmatched start tag is compared with the
 * classes in the subclass's Children annotation. The add and remove methods update the list and
 * each child's parent link together.
 */
package com.quabevik.aqua.homepackxml;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class XItemContainer extends XItem implements Iterable<XItem> {

	private List<XItem> children = new ArrayList<XItem>();
	
	/**
	 * A null child is ignored, and a child that already has a parent throws, so an item must be
	 * detached before it is added elsewhere.
	 */
	public void addChild(XItem child) {
		if(child != null) {
			if(child.getParent() != null) {
				throw new IllegalStateException("item already has a parent!");
			}
			child.setParent(this);
			children.add(child);
		}
	}
	
	public void removeChild(XItem child) {
		if(child != null) {
			child.setParent(null);
			children.remove(child);
		}
	}
	
	public void removeAllChildren() {
		for(XItem child : children) {
			child.setParent(null);
		}
		children.clear();
	}
	
	public int getChildCount() {
		return children.size();
	}
	
	public XItem getChildAt(int index) {
		return children.get(index);
	}
	
	@Override
	public Iterator<XItem> iterator() {
		return children.iterator();
	}

	@Override
	protected final void marshalChildren(Writer w, int version) throws Exception {
		for(XItem child : children) {
			child.marshal(w, version);
		}
	}

	@Override
	protected final void unmarshalChild(XmlPullParser xpp) throws Exception {
		String currentTag = xpp.getName();
		
		Class<?> clzz = getClass();
		Children ca = clzz.getAnnotation(Children.class);
		if(ca != null) {
			for (Class<?> childClzz : ca.value()) {
				Tag ct = childClzz.getAnnotation(Tag.class);
				if(ct == null) {
					throw new AssertionError();
				}
				else if(currentTag.equals(ct.value())) {
					// Needs an accessible no-arg constructor. The new child reads its own element
					// and is then passed through the overridable addChild, so a subclass's type
					// checks still apply.
					XItem t = (XItem) childClzz.newInstance();
					t.unmarshal(xpp);
					addChild(t);
					return;
				}
			}
			
			// unknown child tag: skip its content
			int eventType;
			// Example: an unknown element a holding one empty element b counts 1, then 2 at b's
			// start, 1 at b's end and 0 at a's end.
			int depth = 1;
			// Stops at the matching end tag or end of document.
			do {
				eventType = xpp.next();
				if(eventType == XmlPullParser.START_TAG) {
					depth++;
				}
				else if(eventType == XmlPullParser.END_TAG) {
					depth--;
				}
			} while(depth > 0 && eventType != XmlPullParser.END_DOCUMENT);
		}
	}
}
