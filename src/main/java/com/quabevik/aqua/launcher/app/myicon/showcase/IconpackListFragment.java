/*
 * Lists the cached icon packs, two per row, inside the icon selection activity, and handles taps
 * on them. The loading callback turns every package name in the application's IconpackModelCache
 * into a folder and pairs the folders into NewIconpackItem rows. When loading fails, an error or
 * empty view is inflated with a message that depends on the cause and the service region. In edit
 * mode a tap toggles a folder's check state and updates the activity's selected count; otherwise
 * the base class's listener handles it.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.iconpack.IconpackModel;
import com.quabevik.aqua.launcher.app.iconpack.IconpackModelCache;
import com.quabevik.aqua.launcher.app.service.ServiceRegionState;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.ArrayList;
import java.util.List;

public class IconpackListFragment extends ItemIconListFragment {
    /* default */ class ItemListLoadingCallbackImpl implements ItemListLoadingCallback {
        /**
         * Starts null and is only changed through setFailedCause.
         */
        private Throwable failedCause = null;

        @Override
        public List<AbsListItem> getItemList() {
            List<AbsListItem> itemList = new ArrayList<AbsListItem>();
            List<NewIconpackItem.NewIconpackItemFolder> folderArr = new ArrayList<NewIconpackItem.NewIconpackItemFolder>();
            IconpackModelCache iconpackModelCache = LauncherApplication.getInstance().getIconpackModelCache();
            for (String packageName : iconpackModelCache.getCachedModelPackageNames()) {
                IconpackModel model = iconpackModelCache.getIconpackModel(packageName);
                folderArr.add(new NewIconpackItem.NewIconpackItemFolder(model, packageName));
            }

            int newCount = 0;
            if (folderArr.size() > 0)
                newCount = folderArr.size()/2 + folderArr.size()%2;
            for (int i = 0; i < newCount; i++) {
                // last odd group (remain one folder)
                NewIconpackItem item;
                // With an odd count only the last row holds a single folder: with 5 folders, rows
                // 0 and 1 take indices 0-1 and 2-3, and row 2 takes index 4 alone.
                if (i == newCount-1 && folderArr.size() % 2 == 1)
                    item = new NewIconpackItem(getItemContext(), folderArr.get(i * 2));
                else
                    item = new NewIconpackItem(getItemContext(), folderArr.get(i * 2), folderArr.get(i * 2 + 1));
                itemList.add(item);
            }
            return itemList;
        }

        @Override
        public void setFailedCause(Throwable t) {
            this.failedCause = t;
        }

        @Override
        public Throwable getFailedCause() {
            return failedCause;
        }
    }

    @Override
    protected ItemListLoadingCallback getItemListLoadingCallback() {
        return new ItemListLoadingCallbackImpl();
    }

    @Override
    protected ListItemAdatper createItemAdatper(List<AbsListItem> items, ItemListLoadingCallback loadingCallback) {
        return new ListItemAdatper(getActivity(), items, NewIconpackItem.class);
    }

    @Override
    protected void onLoadingComplete(ListView listView, ItemListLoadingCallback loadingCallback) {
        ((ItemIconSelectActivity)getActivity()).updateActionBarStateByCurFragment();
    }

    @Override
    protected void onLoadingFailed(Throwable t, ViewGroup emptyViewContinaer, ItemListLoadingCallback loadingCallback) {
        Context context = emptyViewContinaer.getContext();

        String msg = null;
        // A null cause is treated as an empty result rather than an error, and the wording depends
        // on whether the current service region is REGION_1.
        if (t == null) {
            if (ServiceRegionState.isCurrentRegion(ServiceRegionState.Region.REGION_1))
                msg = getString(R.string.itemicon_select_no_iconpacks_cn);
            else
                msg = getString(R.string.itemicon_select_no_iconpacks);
        } else {
            t.printStackTrace();
            msg = getString(R.string.error_msg_unknown);
        }

        if (msg != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout is attached to the container, so the following findViewById finds its
            // text view inside that container.
            inflater.inflate(R.layout.itemicon_list_error_or_empty_view, emptyViewContinaer);

            TextView tv = (TextView)emptyViewContinaer.findViewById(R.id.itemicon_error_text);
            tv.setText(msg);
        }

        ((ItemIconSelectActivity)getActivity()).updateActionBarStateByCurFragment();
    }

    @Override
    public boolean isEditable() {
        // This list can never enter editing, so getListEditableItem also has no item to return.
        return false;
    }

    @Override
    public void setEditMode(boolean editMode) {
        super.setEditMode(editMode);
    }

    @Override
    public EditableImageItem getListEditableItem() {
        return null;
    }

    @Override
    protected AbsListItem.OnItemImageClickListener createDefaultItemClickListener() {
        // The base listener is captured now so that taps outside edit mode can still be passed on
        // to it.
        final AbsListItem.OnItemImageClickListener superItemImageClickListener = super.createDefaultItemClickListener();

        return new AbsListItem.OnItemImageClickListener() {
            @Override
            public void onItemClicked(View itemView, AbsListItem absListItem, ImageData imageData) {
                ItemIconSelectActivity activity = (ItemIconSelectActivity)getActivity();

                if (isEditMode()) {
                    if (absListItem instanceof NewIconpackItem) {
                        boolean toCheck = true;
                        // The folder comes from the tapped view's tag, not from absListItem,
                        // because one row holds up to two folders.
                        NewIconpackItem.NewIconpackItemFolder folder = (NewIconpackItem.NewIconpackItemFolder)itemView.getTag();
                        // The check is toggled first, then undone below if the pack has an icon in
                        // use.
                        folder.editableDatafolder.setChecked(!folder.editableDatafolder.isChecked());
                        for (ImageData data : folder.childrenIconList)
                            if (getItemContext().getUsedIconUris().contains(data.getUri())) {
                                // This undoes the toggle either way: a folder just checked goes
                                // back to unchecked, and a folder just unchecked (isChecked false)
                                // is set back to true.
                                folder.editableDatafolder.setChecked(folder.editableDatafolder.isChecked() ? false : toCheck);
                                toCheck = false;
                                LauncherUtils.showToastShort(getItemContext().appContext, getString(R.string.toast_msg_currently_used_item));
                                break;
                            }
                        // When an in-use icon was found, the selected count must stay as it was,
                        // so the method stops here.
                        if (!toCheck) return;

                        if (folder.editableDatafolder.isChecked())
                            activity.addOneFromSelectedItemCount();
                        else
                            activity.removeOneFromSelectedItemCount();
                    }
                } else {
                    if (superItemImageClickListener != null)
                        superItemImageClickListener.onItemClicked(itemView, absListItem, imageData);
                }
            }
        };
    }
}
