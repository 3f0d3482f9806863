/*
 * Keeps a single Tag Manager ContainerHolder in one static field shared class-wide.
 */
package com.quabevik.aqua.launcher.tagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

public class ContainerHolderStore {

	private static ContainerHolder containerHolder;
	
	public static void setContainerHolder(ContainerHolder containerHolder) {
		// Each call overwrites any earlier holder; a null argument is stored unchanged.
		ContainerHolderStore.containerHolder = containerHolder;
	}
	
}
