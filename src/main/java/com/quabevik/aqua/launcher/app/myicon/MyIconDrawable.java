/*
 * Asynchronous icon drawable for my-icon uris. It shows the my-icon error placeholder when loading
 * fails and hands load errors to the loader's my-icon error handler, which classifies them.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.util.Log;

import com.quabevik.aqua.launcher.app.error.InvalidHomepackMyIconException;
import com.quabevik.aqua.launcher.app.error.InvalidLocalMyIconException;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;

public class MyIconDrawable extends AsyncIconDrawable implements MyIconErrorHandler.ErrorClassifier {

	public MyIconDrawable(String uri, boolean scale) {
		super(uri, scale);
	}

	public MyIconDrawable(String uri) {
		super(uri);
	}

	@Override
	protected int getPlaceholderResId() {
		return ResourceIds.Drawable2.ic_myicon_error;
	}

	@Override
	protected void onLoadError(Throwable t) {
		// Passes itself as the ErrorClassifier. The returned reason is only logged.
		MyIconErrorHandler.ErrorReason reason = getLoader().getMyIconErrorHandler().handleError(t, this);
		Log.d("MyIconDrawable", "onError on : " + getUri() + ", reason : " + reason);
	}

	@Override
	protected Throwable resolveError(Throwable error) {
		// When no throwable was given, one is built from the uri. The image, animatedimage and
		// transparent schemes give InvalidLocalMyIconException. Anything else gives
		// InvalidHomepackMyIconException, including a null uri or one without a scheme.
		if(error != null){
			return error;
		}else{
			String uri = getUri();
			if(MyIconUtils.isImageString(uri)){
				return new InvalidLocalMyIconException(uri);
			}else{
				return new InvalidHomepackMyIconException(uri);
			}
		}
	}

	@Override
	public String pruneListeners() {
		return getUri();
	}

	@Override
	public void onDetach() {
		reload();
	}
}
