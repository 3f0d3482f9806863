/*
 * Declares a two-way conversion between launcher model items of type S and homepack XML items of
 * type T. Subclasses implement both directions for one pair of types.
 */
package com.quabevik.aqua.launcher.app.service;

import android.content.Context;

import com.quabevik.aqua.homepackbuzz.client.legacy.XHomepackContext;
import com.quabevik.aqua.homepackbuzz.client.legacy.XItemUriFactory;
import com.quabevik.aqua.homepackxml.XItem;
import com.quabevik.aqua.launcher.model.AbsItem;

abstract public class XItemMapper<S extends AbsItem, T extends XItem> {
	
	abstract public S createAbsItem(Context context, T xItem, XHomepackContext xHomepackContext);

	abstract public T createXItem(XItemUriFactory uriFactory, S absItem);
	
}
