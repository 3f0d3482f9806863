package com.quabevik.aqua.launcher.view;

/**
 * A drawable that can load its content again, e.g. after the file behind it was replaced.
 */
public interface ReloadableDrawable {

    /**
     * Implementations read their content again. The interface sets no rule about which thread may
     * call this.
     */
    void reload();
}
