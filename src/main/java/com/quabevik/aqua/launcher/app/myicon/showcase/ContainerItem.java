/*
 * Represents one folder of icons as a list row: a name, up to three preview icons, and a check box
 * that selects the folder's enabled icons as a group. The constructor splits the items into
 * previews and selectable entries and wraps the selectable ones in a SelectionState. bindView
 * draws the row and wires two paths, opening the folder as a list dialog or toggling the check
 * box, and both report to the shared config listener. After each listener call the code reads the
 * new selection state and mirrors it into selectedItems, which getSelectedItems hands out as a
 * live list.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconDetailDialog.OnIconSelectListener;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

import java.util.ArrayList;
import java.util.List;

public class ContainerItem extends AbsListItem implements IconSelectionProvider {
    /**
     * Preview slots in the row layout; their count matches previewCount, so every slot the layout
     * has can show a preview.
     */
    private static final int[] ROW_ICON_IDS = new int[] {
        Id.itemicon_row_icon_0,
        Id.itemicon_row_icon_1,
        Id.itemicon_row_icon_2
    };

    private String folderName;
    private int previewCount;
    /**
     * Selection over the enabled ShowcaseImageData entries only; the check box and the select-all
     * calls read and set it.
     */
    private SelectionState selection;
    /**
     * Items that may be picked: ShowcaseImageData entries whose getEnabled is true. Plain
     * ImageData and disabled entries never enter it.
     */
    private List<ShowcaseImageData> selectableItems = new ArrayList<ShowcaseImageData>();
    /**
     * Picked items, kept in step with the selection after each listener call; returned as is by
     * getSelectedItems, so callers see later changes.
     */
    private List<ShowcaseImageData> selectedItems = new ArrayList<ShowcaseImageData>();
    private List<ImageData> items;
    private List<ImageData> previewItems;

    public ContainerItem(ShowcaseConfig config, String name, List<ImageData> items) {
        super(config);
        this.folderName = name;
        this.items = items;
        this.previewItems = new ArrayList<ImageData>();

        this.previewCount = 3;
        // Takes at most the first three items, e.g. 5 items give 3 previews and 2 items give 2.
        int previewSize = items.size() >= this.previewCount? this.previewCount: items.size();
        for (int i = 0 ; i < previewSize ; i++) {
            if (items.isEmpty())
                break;

            ImageData preview = items.get(i);
            this.previewItems.add(preview);
        }

        for (ImageData data: items) {
            if (data instanceof ShowcaseImageData) {
                ShowcaseImageData item = (ShowcaseImageData)data;
                if (item.getEnabled()) {
                    this.selectableItems.add(item);
                }
            }
        }
        this.selection = new SelectionState(selectableItems);
    }

    public SelectionState getSelection() {
        return selection;
    }

    public List<ImageData> getItems() {
        return items;
    }

    @Override
    public int getViewType() {
        return Layout2.itemicon_list_item_localfolder_panelbg;
    }

    private View.OnClickListener folderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the whole folder as a list; only an applied icon comes back to this callback.
            showListDialog(null, folderName, items, new OnIconSelectListener() {
                @Override
                public void onIconApplied(ImageData data) {
                    if (data != null) {
                        ShowcaseImageData sData = null;
                        if (data instanceof ShowcaseImageData) {
                            sData = (ShowcaseImageData)data;
                        }

                        // The selected flag is read before the listener runs so a change it makes
                        // can be seen afterwards; only a flip adds or removes the item, so
                        // repeated applies do not add it twice.
                        boolean pSelected = false;
                        if (sData != null)
                            pSelected = sData.getSelected();

                        getConfig().listener.onIconClick(null, ContainerItem.this, data);

                        if (sData != null) {
                            boolean sSelected = sData.getSelected();
                            if (sSelected != pSelected) {
                                if (sSelected) {
                                    selectedItems.add(sData);
                                } else {
                                    selectedItems.remove(sData);
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    @Override
    public void bindView(View parentView, ViewGroup parent) {
        // The folder area opens the dialog whether or not the check box is shown.
        View folderLayout = parentView.findViewById(Id.itemicon_folder_parent_layout);
        folderLayout.setOnClickListener(folderClickListener);

        TextView nameTextView = (TextView)parentView.findViewById(Id.itemicon_folder_name);
        if(nameTextView != null)
            nameTextView.setText(folderName);

        boolean loaded = getConfig().isLoaded();

        final View checkLayout = parentView.findViewById(Id.itemicon_folder_edit_check_layout);
        final View checkBox = parentView.findViewById(Id.itemicon_folder_edit_check);

        // The check views may carry state from an earlier binding, so they are cleared before the
        // new state is applied.
        if (checkBox.isSelected())
            checkBox.setSelected(false);

        if (checkLayout.isSelected())
            checkLayout.setSelected(false);

        // Until the config reports loaded, the check box is hidden and the whole row opens the
        // dialog; once loaded the check box mirrors the folder selection.
        if (!loaded) {
            checkLayout.setVisibility(View.GONE);
            parentView.setOnClickListener(folderClickListener);
        } else {
            checkLayout.setVisibility(View.VISIBLE);
            boolean selected = selection.isSelected();
            checkLayout.setSelected(selected);
            checkBox.setSelected(selected);
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the listener runs, the selection's new state decides the update: a
                    // deselected folder drops its children from selectedItems, a selected one
                    // replaces the list with every selectable item.
                    getConfig().listener.onIconClick(v, ContainerItem.this, null);
                    if (!selection.isSelected())
                        selectedItems.removeAll(selection.getChildren());
                    else {
                        selectedItems.clear();
                        selectedItems.addAll(selectableItems);
                    }

                    checkLayout.setSelected(selection.isSelected());
                    checkBox.setSelected(selection.isSelected());
                }
            });
        }

        // Slots past previewCount are GONE; slots within it but without a preview stay INVISIBLE
        // to keep the row width, e.g. 2 items leave slot 2 invisible. Hidden slots lose their tag
        // and click listener so they keep no data or handler from an earlier binding.
        for (int i = 0; i < ROW_ICON_IDS.length; i++) {
            View view = parentView.findViewById(ROW_ICON_IDS[i]);
            if (view == null) continue;

            if (previewCount <= i) {
                view.setVisibility(View.GONE);
            } else {
                if (previewItems.size() <= i) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    ImageData data = previewItems.get(i);
                    view.setVisibility(View.VISIBLE);
                    // Previews are bound with no click listener of their own.
                    bindIcon(data, view, null);
                }
            }

            if (view.getVisibility() != View.VISIBLE) {
                view.setTag(null);
                view.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onRecycle(View parentView) {
        super.onRecycle(parentView);
    }

    @Override
    public int getSelectedCount() {
        // Counts the selection's children only when the folder as a whole is selected; otherwise
        // the count is 0.
        int count = 0;
        if (selection.isSelected()) {
            count += selection.getChildren().size();
        }
        return count;
    }

    @Override
    public void selectAll() {
        // Selects the folder only when its selection has as many children as there are items; an
        // already selected folder is left as it is, and any other folder is deselected.
        boolean selectAll = selection.getChildren().size() == items.size();
        if (selectAll) {
            if (!selection.isSelected()) {
                selection.setSelected(true);
                selectedItems.clear();
                selectedItems.addAll(selectableItems);
            }
        } else
            selection.setSelected(false);
    }

    @Override
    public void deselectAll() {
        // Clears both the selection and the picked list so the two stay in step.
        selection.setSelected(false);
        selectedItems.clear();
    }

    @Override
    public List<ShowcaseImageData> getSelectedItems() {
        return selectedItems;
    }
}
