/*
 * Root container of the home layout, holding a Desktop and a Dock as children under the fixed ID.
 * Its public child mutators and setId throw IllegalAccessError, so children change only through
 * setDesktop and setDock, which call the parent's own add and remove. As a MatchableSource it
 * walks the whole tree with ModelTreeUtil.traverse. It turns shortcut items into Candidates or
 * marshalled component-name strings.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.appmatch.Candidate;
import com.quabevik.aqua.launcher.appmatch.Matchable;
import com.quabevik.aqua.launcher.appmatch.MatchableSource;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.util.FakeItemUtils;

import java.util.ArrayList;
import java.util.Collection;

public class Workspace extends AbsItemContainer implements MatchableSource {

	public static final long ID = -99;
	
	private Desktop desktop;
	private Dock dock;

	public Workspace(Desktop desktop, Dock dock) {
		// setId is blocked in this class, so the fixed id goes through the parent
		super.setId(ID);
		
		setDesktop(desktop);
		setDock(dock);
	}
	
	public Workspace() {
		// Gives an empty workspace, since setDesktop and setDock add nothing for null.
		this(null, null);
	}
	
	@Override
	public void setId(long id) {
		throw new IllegalAccessError();
	}
	
	public Desktop getDesktop() {
		return desktop;
	}

	public void setDesktop(Desktop desktop) {
		// The old desktop is removed first so it does not stay in the child list; the super calls
		// bypass this class's throwing overrides.
		if (this.desktop != null)
			super.removeChild(this.desktop);
		
		this.desktop = desktop;
		
		if (this.desktop != null)
			super.addChild(desktop);
	}

	public Dock getDock() {
		return dock;
	}

	public void setDock(Dock dock) {
		// Same replace-then-add order as setDesktop.
		if (this.dock != null)
			super.removeChild(this.dock);
		
		this.dock = dock;
		
		if (this.dock != null)
			super.addChild(dock);
	}

	@Override
	public Workspace newCopy() {
		// Both desktop and dock must be non-null here, or the newCopy calls throw
		// NullPointerException.
		return new Workspace(desktop.newCopy(), dock.newCopy());
	}
	
	@Override
	public void addChild(AbsItem item) {
		// Direct child mutation is blocked so that the desktop and dock fields always match the
		// child list.
		throw new IllegalAccessError();
	}
	
	@Override
	public void addChildAt(AbsItem item, int index) {
		throw new IllegalAccessError();
	}
	
	@Override
	public void removeChild(AbsItem item) {
		throw new IllegalAccessError();
	}

	@Override
	public void removeAllChildren() {
		throw new IllegalAccessError();
	}
	
	@Override
	public void removeChildAt(int index) {
		throw new IllegalAccessError();
	}

	@Override
	public Collection<Matchable> getAllMatchableItems() {
		final Collection<Matchable> matchableItems = new ArrayList<Matchable>();
		ModelTreeUtil.traverse(this, new ModelTreeUtil.OnTraverseListener() {
			
			@Override
			public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
				if (item instanceof ShortcutItem) {
					ShortcutItem shortcutItem = (ShortcutItem)item;
					
					// Each shortcut gets an order and a flags sum built from its parent type.
					int itemOrderInPanel = 0, flags = 0;
					ItemContainer itemContainer = shortcutItem.getParent();
					if (itemContainer instanceof Folder) {
	                    // Inside a folder the order comes from the panel holding that folder, or 0
	                    // otherwise, and 256 is not added.
	                    ItemContainer containerOfFolder = ((Folder) itemContainer).getParent();
	                    if(containerOfFolder instanceof Panel)
	                    	itemOrderInPanel = ((Panel)containerOfFolder).getOrder();
	                    else
	                    	itemOrderInPanel = 0;
					} else if (itemContainer instanceof Panel) {
						itemOrderInPanel = ((Panel)itemContainer).getOrder();
						// not inside a folder
						flags += 256;
                    } else {
						// Any parent other than a folder or panel also gets 256.
						flags += 256;
					}
					
                    // Example: an application shortcut whose parent is a Dock that is not a Panel
                    // gets 256 + 32 = 288 with order 0.
                    if(itemContainer instanceof Dock)
                    	flags += 32;

                    Candidate candidate = null;
					// Application shortcuts are checked first, so a shortcut that is both an
					// application and fake counts as an application. Shortcuts that are neither
					// produce no candidate.
					if (shortcutItem.isApplication()) {
						String identity = ComponentNameMapper.marshall(shortcutItem.getApplicationData().getComponentName());
						candidate = new Candidate(identity, flags, itemOrderInPanel);
					} else if (FakeItemUtils.isFakeItem(shortcutItem)) {
						// fake item
						flags += 64;

						ComponentName componentName = shortcutItem.getFakeData().getAppComponentName();
						// A fake item without a component name still yields a Candidate, with a
						// null identity.
						String identity = componentName != null ? ComponentNameMapper.marshall(componentName) : null;
						candidate = new Candidate(identity, flags, itemOrderInPanel);
					}
					
					if (candidate != null)
						matchableItems.add(candidate);
				}
			}
		});
		return matchableItems;
	}

	@Override
	public Collection<String> getAllMatchableItemsComponentNames() {
		// Same traversal as getAllMatchableItems, with no flags or order; entries whose identity
		// is null are dropped here instead of being added.
		final Collection<String> componentNames = new ArrayList<String>();
		ModelTreeUtil.traverse(this, new ModelTreeUtil.OnTraverseListener() {
			
			@Override
			public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
				if (item instanceof ShortcutItem) {
					ShortcutItem shortcutItem = (ShortcutItem)item;
					
					String identity = null;
					if (shortcutItem.isApplication()) {
						ComponentName componentName = shortcutItem.getApplicationData().getComponentName();
						identity = componentName != null ? ComponentNameMapper.marshall(componentName) : null;
					} else if (FakeItemUtils.isFakeItem(shortcutItem)) {
						ComponentName componentName = shortcutItem.getFakeData().getAppComponentName();						
						identity = componentName != null ? ComponentNameMapper.marshall(componentName) : null;
					}
					
					if (identity != null)
						componentNames.add(identity);
				}
			}
		});
		return componentNames;
	}
	
}
