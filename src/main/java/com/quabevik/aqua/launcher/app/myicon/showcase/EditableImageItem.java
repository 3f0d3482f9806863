/*
 * Declares the checked-state queries and bulk check and uncheck operations for editable image
 * lists.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import java.util.List;

public interface EditableImageItem {
    int getEditableItemCount();
    List<EditableImageData> getCheckedItems();
    int getCheckedItemCount();
    void setAllUnChecked();
    void setAllChecked();
}
