/*
 * Asynchronous icon drawable for resource icon uris. It shows the resource-error placeholder on
 * failure, does nothing on load errors and passes errors through unchanged.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;

public class ResourceIconDrawable extends AsyncIconDrawable {

	public ResourceIconDrawable(String uri, boolean scale) {
		super(uri, scale);
	}

	public ResourceIconDrawable(String uri) {
		super(uri);
	}

	@Override
	protected int getPlaceholderResId() {
		return ResourceIds.Drawable2.ic_resicon_error;
	}

	@Override
	protected void onLoadError(Throwable error) {
	}

	@Override
	protected Throwable resolveError(Throwable error) {
		// A null error stays null, whereas MyIconDrawable builds an exception in that case.
		return error;
	}

}
