/*
 * Folder-level image entry that wraps a list of editable image entries, passing null to its parent
 * and returning the same list it was given.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import java.util.List;

public class LocalFolderEditableData extends EditableImageData{
    private List<EditableImageData> allCheckableImageData;

    public LocalFolderEditableData(List<EditableImageData> editableImageData) {
        super(null);
        allCheckableImageData = editableImageData;
    }

    public List<EditableImageData> getAllCheckableImageData() {
        return allCheckableImageData;
    }
}
