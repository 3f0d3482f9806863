/*
 * Names PagedView's scroll-transition contract for this package without adding members.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import com.quabevik.aqua.launcher.view.PagedView;

public interface TransitionEffect extends PagedView.ScrollTransitionEffect {
}
