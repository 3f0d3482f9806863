/*
 * Declares a source of the known app kinds and a way to group workspace items by app kind.
 */
package com.quabevik.aqua.launcher.appmatcher;

import java.util.Collection;
import java.util.Map;

public interface AppKindClient {
	Collection<String> getAllAppKinds();
	Map<String, Collection<Matchable>> getInputData(Collection<Matchable> workspaceItems);
}
