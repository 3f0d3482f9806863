/*
 * Plain bean for one floating setting entry, holding an id, title, summary, an update timestamp
 * and an enabled flag. The id can only be written here, because no getter is declared.
 */
package com.quabevik.aqua.launcher.app.floating.model;

public class FloatingPreference {
	private long id;
	private String title;
	private String summary;
	private long updatedAt;
	private boolean enabled;

	public void setId(long id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
