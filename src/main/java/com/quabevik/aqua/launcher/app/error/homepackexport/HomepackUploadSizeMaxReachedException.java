package com.quabevik.aqua.launcher.app.error.homepackexport;

/**
 * Thrown by the uploader before any network work when the counted files exceed the limit.
 * Carries the counted size, the app widget data size, the largest image, the largest animated
 * image and the limit, in bytes.
 */
public class HomepackUploadSizeMaxReachedException extends RuntimeException {
	/**
	 * The UID is fixed, so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 1;

	private long uploadSize;
	private long appWidgetDataSize;
	private long imageMaxSize;
	private long animatedImageMaxSize;
	private long maxSize;

	public HomepackUploadSizeMaxReachedException(long uploadSize, long appWidgetDataSize, long imageMaxSize, long animatedImageMaxSize, long maxSize) {
		// The message carries all five sizes, in bytes, so a log shows which part made the upload
		// too large.
		super("upload size " + uploadSize + " (app widget data " + appWidgetDataSize + ", largest image " + imageMaxSize
				+ ", largest animated image " + animatedImageMaxSize + ") exceeds " + maxSize);
		this.uploadSize = uploadSize;
		this.appWidgetDataSize = appWidgetDataSize;
		this.imageMaxSize = imageMaxSize;
		this.animatedImageMaxSize = animatedImageMaxSize;
		this.maxSize = maxSize;
	}
}
