/*
 * Joins the paged-view scroll effect and the panel background effect into one type, so one object
 * serves both.
 */
package com.quabevik.aqua.launcher.app.effect;

import com.quabevik.aqua.launcher.app.view.DesktopMultiPanelBgView;
import com.quabevik.aqua.launcher.view.PagedView;

public interface DesktopViewScrollTransitionEffect extends PagedView.ScrollTransitionEffect, DesktopMultiPanelBgView.PanelBgEffect {
}
