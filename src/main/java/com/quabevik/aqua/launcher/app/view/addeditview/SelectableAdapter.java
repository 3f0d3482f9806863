/*
 * Holds the selected items under a BaseAdapter. getItems hands out the live list, which
 * SearchableAdapter reads to put selections first.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

abstract public class SelectableAdapter<T> extends BaseAdapter{

	private List<T> items = new ArrayList<T>();
	
	public void add(T item) {
		items.add(item);
	}
	
	public void insert(int position, T item) {
		items.add(position, item);
	}
	
	public void addAll(int position, List<T> items) {
		this.items.addAll(position, items);
	}

	public void remove(T item) {
		items.remove(item);
	}
	
	public void clear() {
		this.items.clear();
	}
	
	public List<T> getItems() {
		return items;
	}
	
	public boolean contains(T item) {
		return items.contains(item);
	}
	
	/**
	 * Flips the box, removes one occurrence of the item and re-adds it at the end only if the box
	 * is now checked. Toggling therefore adds at most one copy, and a re-selected item moves to
	 * the end.
	 */
	public final void toggle(CheckBox cb, T item) {
		cb.setChecked(!cb.isChecked());
		
		remove(item);
		
		if (cb.isChecked())
			add(item);
	}

}
