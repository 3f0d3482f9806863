/*
 * Simple XML root that PreferenceValueKeeper writes to persistant_prefs.xml and
 * restorePersistantPrefValues reads back: a creation-date string plus the list of saved preference
 * entries.
 */
package com.quabevik.aqua.launcher.app.backup;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class PersistentPrefsValues {

	@Element
	private String dateCreated;
	@ElementList
	private List<PrefValueEntry> prefValues;

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public List<PrefValueEntry> getPrefValues() {
		return prefValues;
	}

	public void setPrefValues(List<PrefValueEntry> prefValues) {
		this.prefValues = prefValues;
	}

}
