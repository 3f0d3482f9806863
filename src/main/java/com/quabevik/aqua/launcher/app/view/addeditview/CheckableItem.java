/*
 * Pairs a value with a title, which may be null, and a checked flag that defaults to true.
 * SearchableAdapter matches against the title and uses the flag to decide which entries are shown.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

public class CheckableItem<T> {

	private String title;
	private T value;
	private boolean checked = true;
	
	public CheckableItem(T value) {
		this(null, value);
	}
	
	public CheckableItem(String title, T value) {
		this(title, value, true);
	}
	
	public CheckableItem(String title, T value, boolean checked) {
		this.title = title;
		this.value = value;
		this.checked = checked;
	}
	
	public String getTitle() {
		return title;
	}
	
	public T getValue() {
		return value;
	}
	
	public boolean isChecked() {
		return this.checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
