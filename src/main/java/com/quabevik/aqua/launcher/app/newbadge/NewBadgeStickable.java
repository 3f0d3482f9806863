/*
 * Contract for views that load badge state and report whether to show a badge.
 */
package com.quabevik.aqua.launcher.app.newbadge;

public interface NewBadgeStickable {
    void resolvePrefs();
    boolean willShowNewBadge();
}
