/*
 * Declares the edits that can be made to a workspace item: replacing it, retitling it, changing or
 * resetting its icon and layout, and telling whether an edit breaks its homepack relation.
 */
package com.quabevik.aqua.launcher.app.view.itemedit;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Icon;

public interface WorkspaceItemChangePolicy {
    AbsItem changeItem(AbsItem oldItem, AbsItem selectedItem);
    AbsItem changeTitle(AbsItem oldItem, String selectedTitle, boolean isLabelShown);
    AbsItem changeIcon(AbsItem oldItem, Icon selectedItem);
    boolean isHomepackRelationReleased(AbsItem oldItem, AbsItem newItem);
    AbsItem resetItem(AbsItem oldItem);
}
