/*
 * Unchecked exception created either from a cause or from a message, never both together.
 */
package com.quabevik.aqua.launcher.app.error.homepackexport;

public class DeviceInfoWriteException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public DeviceInfoWriteException(Throwable throwable) {
		super(throwable);
	}

	public DeviceInfoWriteException(String message) {
		super(message);
	}
}
