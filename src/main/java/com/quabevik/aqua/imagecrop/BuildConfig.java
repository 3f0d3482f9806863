package com.quabevik.aqua.imagecrop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
