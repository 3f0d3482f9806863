/*
 * Performs each change the item-editing dialog makes, taking the current item and returning the
 * item that replaces it.
 */
package com.quabevik.aqua.launcher.app.view.itemedit;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Icon;

public interface ItemEditor {

    AbsItem resetItem(AbsItem item);
    AbsItem replaceItem(AbsItem item, AbsItem selectedItem);
    AbsItem applyIcon(AbsItem item, Icon icon);
    AbsItem applyName(AbsItem item, String name, boolean labelShown);
    boolean canReplace(AbsItem item, AbsItem selectedItem);
}
