/*
 * Item that can be matched: exposes its component and carries a label the matcher sets during
 * regrouping.
 */
package com.quabevik.aqua.launcher.appmatch;

public interface Matchable {
    
    String getComponent();
    
    void setLabel(String label);
    String getLabel();
}
