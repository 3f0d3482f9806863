/*
 * Contract for one migration step: the version code it belongs to and the work to run.
 */
package com.quabevik.aqua.launcher.app.version;

public interface VersionUpdateData {
    public void update();
    public int getVersion();
}
