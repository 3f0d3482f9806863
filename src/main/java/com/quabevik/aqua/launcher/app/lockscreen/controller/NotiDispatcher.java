/*
 * Connects a notification provider to the lock screen. It builds NotificationListenerProvider when
 * LockScreenUtils.isJellyBeanMr2OrLater() is true and AccessibilityNotiProvider otherwise. Raw
 * events arrive through the LockScreenNotificationCallback methods, the provider parses them, and
 * each result is posted as a Handler message, so Listener.onMessage runs on the thread that called
 * init. Messages use what 1 for a posted notification and 2 for a removed one. init must run
 * before events arrive, and release undoes it.
 */
package com.quabevik.aqua.launcher.app.lockscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quabevik.aqua.launcher.app.lockscreen.service.LockScreenNotificationCallback;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NotiDispatcher implements Handler.Callback, LockScreenNotificationCallback {
    public static interface Listener {
        public void onMessage(int what, LSNotiData data);
    }

    private Context context;
    private Handler handler;
    private Listener callback;
    private final String extraKey = "extra_lsnotidata";
    private NotiProvider provider;
    /**
     * The provider receives this same list object as its ongoingPackages, so filling it in init
     * and clearing it in release changes which ongoing notifications the provider marks.
     */
    private List<String> mediaButtonPackages = new ArrayList<String>();

    public NotiDispatcher() {
        if (LockScreenUtils.isJellyBeanMr2OrLater()) {
            provider = new NotificationListenerProvider(this, mediaButtonPackages);
        } else {
            provider = new AccessibilityNotiProvider(this, mediaButtonPackages);
        }
    }

    private void loadMediaReceivers() {
        PackageManager pm = context.getPackageManager();
        // Every package with a receiver for ACTION_MEDIA_BUTTON is added; a package with several
        // receivers appears more than once, and the provider's loop stops at the first match.
        List<ResolveInfo> mediaReceivers = pm.queryBroadcastReceivers(new Intent(Intent.ACTION_MEDIA_BUTTON), 0);
        if (mediaReceivers != null) {
            for (int i = 0; i < mediaReceivers.size(); i++) {
                ResolveInfo ri = mediaReceivers.get(i);
                mediaButtonPackages.add(ri.activityInfo.packageName);
            }
        }
    }

    public void init(Context context, Listener callback) {
        this.context = context;
        this.callback = callback;
        // The Handler binds to the calling thread's Looper, so init must be called on a thread
        // that has one.
        handler = new Handler(this);
        loadMediaReceivers();
        provider.attach(context);
    }

    public void release() {
        if (handler != null) {
            // Drops pending posted and removed messages, so no callback fires for them after
            // release.
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        mediaButtonPackages.clear();
        provider.release();
    }

    public List<LSNotiData> getActiveNotis() {
        return provider.getActiveNotis();
    }

    public void dispatch(LSNotiData data) {
        provider.dispatch(data);
    }

    @Override
    public void onPosted(Object source) {
        LSNotiData data = provider.parse(source);
        if (data != null) {
            postMessage(false, data);
        }
    }

    @Override
    public void onRemoved(Object source) {
        LSNotiData data = provider.parse(source);
        if (data != null) {
            if (handler != null) {
                postMessage(true, data);
            }
        }
    }

    private void postMessage(boolean removed, LSNotiData data) {
        Message message = Message.obtain(handler);
        message.what = removed ? 2 : 1;
        Bundle extras = new Bundle();
        extras.putParcelable(extraKey, data);
        message.setData(extras);
        handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int msgId = msg.what;
        boolean handled = false;
        switch (msgId) {
            case 1:
            case 2:
                Bundle extras = msg.getData();
                if (extras != null) {
                    // The Listener gets the what code unchanged and tells posts from removals by 1
                    // or 2.
                    LSNotiData data = extras.getParcelable(extraKey);
                    if (this.callback != null) {
                        this.callback.onMessage(msgId, data);
                    }
                }
                handled = true;
                break;
        }
        return handled;
    }
}
