/*
 * Combines the background and scroll transition contracts, so one object can fill both page effect
 * roles.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import com.quabevik.aqua.launcher.app.view.DesktopMultiPanelBgView;
import com.quabevik.aqua.launcher.view.PagedView;

public interface PageEffect extends DesktopMultiPanelBgView.BgTransitionEffect, PagedView.ScrollTransitionEffect {
}
