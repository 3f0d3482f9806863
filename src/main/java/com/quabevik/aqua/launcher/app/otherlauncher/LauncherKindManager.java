/*
 * Holds the fixed list of other-launcher kinds, built once at class load. The provider lookup
 * walks the list in this order, so its results keep the same order.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter.LauncherKind;

import java.util.ArrayList;
import java.util.List;

public class LauncherKindManager {
	
	public static List<LauncherKind> launcherKinds;
	
	static {
		launcherKinds = new ArrayList<LauncherKind>();
		launcherKinds.add(new LauncherKindTouchWiz());
		launcherKinds.add(new LauncherKindLge());
		launcherKinds.add(new LauncherKindPantech());
		launcherKinds.add(new LauncherKindLauncher2());
		launcherKinds.add(new LauncherKindNova());
		launcherKinds.add(new LauncherKindApex());
		launcherKinds.add(new LauncherKindAtom());
		launcherKinds.add(new LauncherKindLauncherPro());
		launcherKinds.add(new LauncherKindNemus());
	}
}
