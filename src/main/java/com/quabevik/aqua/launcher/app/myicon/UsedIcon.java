/*
 * Serializable wrapper around an icon URI string, with equality based only on that string.
 */
package com.quabevik.aqua.launcher.app.myicon;

import java.io.Serializable;

public class UsedIcon implements Serializable {

	private static final long serialVersionUID = -6302742728814236624L;
	private String uriString = null;
	
	public UsedIcon() {
	}

	public UsedIcon(String uriString) {
		this.uriString = uriString;
	}

	public void setIconUriString(String uri) {
		uriString = uri;
	}

	public String getIconUriString() {
		return uriString;
	}

	/**
	 * A null string on either side is never equal, not even to the same instance. A non-UsedIcon
	 * argument gives false through the caught ClassCastException. Only equals is overridden, so
	 * lookups based on equals, such as List.contains, match by URI string.
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (uriString == null || obj == null)
			return isEqual;

		try {
			String iconUriString = ((UsedIcon) obj).getIconUriString();
			if (iconUriString != null) {
				if (uriString.equals(iconUriString)) {
					isEqual = true;
				}
			}
		} catch (ClassCastException e) { }
		return isEqual;
	}
}
