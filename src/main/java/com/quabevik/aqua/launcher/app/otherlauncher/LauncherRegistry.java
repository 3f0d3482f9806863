/*
 * Holds the fixed set of launcher kinds the search checks, built once when the class loads; the
 * nine kinds are added in this order, which is also the order in which found launchers are listed.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter;

import java.util.ArrayList;
import java.util.List;

public class LauncherRegistry {

    public static List<AvailableLauncherWorkspaceImporter.LauncherKind> launcherKinds;

    static {
        launcherKinds = new ArrayList<AvailableLauncherWorkspaceImporter.LauncherKind>();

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
