/*
 * IOException whose message compares two sizes, e.g. "require size : 500 / disk free space : 200".
 */
package com.quabevik.aqua.homepackbuzz.client.error;

import java.io.IOException;

public class NotEnoughStorageSpaceException extends IOException {

	private static final long serialVersionUID = 1L;

	public NotEnoughStorageSpaceException(long requiredSize, long freeSpace) {
		super("require size : " + requiredSize + " / disk free space : " + freeSpace);
	}

}
