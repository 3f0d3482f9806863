package com.quabevik.aqua.launcher.model;

/**
 * Receives each loaded item together with the LoaderContext of that load.
 */
public interface LoaderListener<T extends Object> {
    /**
     * @param context loading context
     * @param item loaded item
     */
    void onLoadItem(LoaderContext context, T item);
}
