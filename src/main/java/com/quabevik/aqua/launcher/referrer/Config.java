package com.quabevik.aqua.launcher.referrer;

import java.util.Map;

/**
 * The parsed install referrer as the install wizard reads it: a Referrer under the names its
 * callers use.
 */
public class Config extends Referrer {

    public Config(String referrer) {
        super(referrer);
    }

    /**
     * The package name is the homepack APK name.
     */
    public String getPackageName() {
        return getHomepackAPKName();
    }

    /**
     * getParams and toMap both return getReferrerValues().
     */
    public Map<String, String> getParams() {
        return getReferrerValues();
    }

    public Map<String, String> toMap() {
        return getReferrerValues();
    }

    public String getReferrer() {
        return getReferrerString();
    }
}
