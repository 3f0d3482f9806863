/*
 * Unchecked exception with two constructors, one wrapping a cause and one taking only a message;
 * neither takes both.
 */
package com.quabevik.aqua.launcher.app.error.homepackexport;

public class HomepackXmlFileWriteException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public HomepackXmlFileWriteException(Throwable throwable) {
		super(throwable);
	}

	public HomepackXmlFileWriteException(String message) {
		super(message);
	}
}
