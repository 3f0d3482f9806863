package com.quabevik.aqua.launcher.referrer;

import android.content.Context;

/**
 * Posts the install referrer once (ReferrerSender, under the name the install wizard uses).
 */
public class ReferrerSendTask extends ReferrerSender {

    /**
     * Adds nothing: all behaviour comes from ReferrerSender.
     */
    public ReferrerSendTask(Context context, String referrerString) {
        super(context, referrerString);
    }
}
