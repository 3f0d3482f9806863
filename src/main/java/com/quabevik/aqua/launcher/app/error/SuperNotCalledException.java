/*
 * Unchecked exception that can only be built with a message.
 */
package com.quabevik.aqua.launcher.app.error;

public class SuperNotCalledException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public SuperNotCalledException(String msg) {
		super(msg);
	}
}
