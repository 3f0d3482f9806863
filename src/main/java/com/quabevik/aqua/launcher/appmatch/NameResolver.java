/*
 * Maps a label to a kind string; a null result makes the matcher skip that label.
 */
package com.quabevik.aqua.launcher.appmatch;

public interface NameResolver {
    
    String resolve(String label);
}
