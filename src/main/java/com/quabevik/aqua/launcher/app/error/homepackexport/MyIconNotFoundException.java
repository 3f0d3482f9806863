/*
 * Unchecked exception whose message is fixed text followed by the icon URI; a null URI prints as
 * null.
 */
package com.quabevik.aqua.launcher.app.error.homepackexport;

public class MyIconNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public MyIconNotFoundException(String iconUri) {
		super("icon uri is " + iconUri);
	}
}
