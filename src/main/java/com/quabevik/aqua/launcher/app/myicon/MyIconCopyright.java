/*
 * Pairs a prohibited-icon record from the client API with the local icon URI it applies to; the
 * record itself is passed to the base class constructor.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.homepackbuzz.client.api.response.ProhibitedMyicon;

public class MyIconCopyright {
	public static class ExtendedProhibitedMyicon extends ProhibitedMyicon {
		private String iconUri;
		
		public ExtendedProhibitedMyicon(ProhibitedMyicon prohibitedMyicon, String iconUri) {
			super(prohibitedMyicon);
			
			setIconUri(iconUri);
		}
		
		public String getIconUri() {
			return iconUri;
		}

		public void setIconUri(String iconUri) {
			this.iconUri = iconUri;
		}
	}
}
