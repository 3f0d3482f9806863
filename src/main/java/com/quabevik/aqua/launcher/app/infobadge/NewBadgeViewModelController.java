package com.quabevik.aqua.launcher.app.infobadge;

/**
 * The new badge half of the badge controllers; NewBadgeController is the one instance.
 */
public abstract class NewBadgeViewModelController extends BadgeViewModelController {
}
