/*
 * Notification source contract: attach before use and release after, parse raw events into
 * LSNotiData or null, and list or act on active ones.
 */
package com.quabevik.aqua.launcher.app.lockscreen.controller;

import android.content.Context;

import java.util.List;

public interface NotiProvider {
    void attach(Context context);

    void release();

    LSNotiData parse(Object source);

    void dispatch(LSNotiData data);

    List<LSNotiData> getActiveNotis();
}
