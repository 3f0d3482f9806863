/*
 * Base for transaction control around DAO work: subclasses implement begin, commit and rollback,
 * and can use the Android context passed at construction.
 */
package com.quabevik.aqua.launcher.model.dao;

import android.content.Context;

public abstract class DaoTransactionManager {
    protected Context context;

    public DaoTransactionManager(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }
    
    public abstract void begin();
    public abstract void commit();
    public abstract void rollback();
}
