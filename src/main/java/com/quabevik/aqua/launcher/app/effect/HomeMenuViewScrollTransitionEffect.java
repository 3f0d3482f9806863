package com.quabevik.aqua.launcher.app.effect;

import com.quabevik.aqua.launcher.view.PagedView;

/**
 * Groups scroll transition effects under one type; adds no members.
 */
public interface HomeMenuViewScrollTransitionEffect
        extends
            PagedView.ScrollTransitionEffect {

}
