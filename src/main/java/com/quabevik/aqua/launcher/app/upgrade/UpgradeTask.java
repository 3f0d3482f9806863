/*
 * One upgrade step: run applies its changes, and getVersion gives the version that decides when
 * the step runs.
 */
package com.quabevik.aqua.launcher.app.upgrade;

public interface UpgradeTask {
    void run();
    int getVersion();
}
