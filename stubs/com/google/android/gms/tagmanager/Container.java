// A stand-in for a Tag Manager container: holds no values, so every string value is "".
package com.google.android.gms.tagmanager;

public class Container {

    Container() {
    }

    public String getString(String key) {
        return "";
    }
}
