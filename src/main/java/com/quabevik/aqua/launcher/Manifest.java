/*
 * Holds the fully qualified C2D_MESSAGE permission name as a string constant for code to
 * reference.
 */
package com.quabevik.aqua.launcher;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.quabevik.aqua.launcher.permission.C2D_MESSAGE";
    }
}
