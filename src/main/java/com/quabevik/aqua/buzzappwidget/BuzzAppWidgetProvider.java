/*
 * Marks an abstract, empty subclass of AbsBuzzConfigDataProvider as deprecated, adding no
 * behaviour.
 */
package com.quabevik.aqua.buzzappwidget;

import android.content.buzz.AbsBuzzConfigDataProvider;

@Deprecated
public abstract class BuzzAppWidgetProvider extends AbsBuzzConfigDataProvider {
}
