package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.iconpack.IconpackModel;
import com.quabevik.aqua.launcher.app.iconpack.IconpackModelCache;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.app.service.ServiceRegionState;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows installed icon packs as list rows holding two packs each; packs cannot be edited from this
 * list.
 */
public class IconpackListFragment extends ItemIconListFragment {
    /* default */ class ItemListLoadingCallbackImpl implements ListLoadingCallback {
        /**
         * Stays null unless the loader reports an error; a null cause means the list came back
         * empty rather than failing.
         */
        private Throwable failedCause = null;

        @Override
        public List<AbsListItem> loadItems() {
            List<AbsListItem> itemList = new ArrayList<AbsListItem>();
            List<NewIconpackItem.NewIconpackItemFolder> folderArr = new ArrayList<NewIconpackItem.NewIconpackItemFolder>();
            IconpackModelCache iconpackModelCache = LauncherApplication.getInstance().getIconpackModelCache();
            for (String packageName : iconpackModelCache.getCachedModelPackageNames()) {
                IconpackModel model = iconpackModelCache.getIconpackModel(packageName);
                folderArr.add(new NewIconpackItem.NewIconpackItemFolder(model, packageName));
            }

            // Rounds up so an odd pack count still gets a row, e.g. 5 packs give 5/2 + 5%2 = 3
            // rows and 0 packs give no rows.
            int newCount = 0;
            if (folderArr.size() > 0)
                newCount = folderArr.size()/2 + folderArr.size()%2;
            for (int i = 0; i < newCount; i++) {
                // last odd group (remain one folder)
                NewIconpackItem item;
                // Only the final row of an odd count holds a single folder; every other row takes
                // folders i*2 and i*2+1, so for 5 packs the rows hold 0-1, 2-3 and 4.
                if (i == newCount-1 && folderArr.size() % 2 == 1)
                    item = new NewIconpackItem(getIconAdapter(), folderArr.get(i * 2));
                else
                    item = new NewIconpackItem(getIconAdapter(), folderArr.get(i * 2), folderArr.get(i * 2 + 1));
                itemList.add(item);
            }
            return itemList;
        }

        @Override
        public void onLoadError(Throwable t) {
            this.failedCause = t;
        }

        @Override
        public Throwable getEmptyItems() {
            return failedCause;
        }
    }

    /**
     * The list follows the installed packs: it loads again once the cache has found them and as
     * packs are added or removed.
     */
    private final IconpackModelCache.OnIconpackModelUpdateListener packsListener = new IconpackModelCache.OnIconpackModelUpdateListener() {
        @Override
        public void onInitalizeComplete() {
            if (getView() != null)
                resetAndReload();
        }

        @Override
        public void onInitalizeFailed(Throwable t) {
        }

        @Override
        public void onIconpackModelUpdated(Collection<String> packageNames) {
            onInitalizeComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LauncherApplication.getInstance().getIconpackModelCache().registerModelUpdateListener(packsListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LauncherApplication.getInstance().getIconpackModelCache().unregisterModelUpdateListener(packsListener);
        super.onDestroyView();
    }

    @Override
    protected ListLoadingCallback createLoadingCallback() {
        return new ItemListLoadingCallbackImpl();
    }

    @Override
    protected ItemIconListAdapter createAdapter(List<AbsListItem> items, ListLoadingCallback loadingCallback) {
        return new ItemIconListAdapter(getActivity(), items, NewIconpackItem.class);
    }

    @Override
    protected void setupListView(ListView listView, ListLoadingCallback loadingCallback) {
        ((ItemIconSelectActivity)getActivity()).updateActionBarStateByCurFragment();
    }

    @Override
    protected void showLoadError(Throwable t, ViewGroup emptyViewContinaer, ListLoadingCallback loadingCallback) {
        Context context = emptyViewContinaer.getContext();

        String msg = null;
        // A null cause means no icon packs were found, so an empty message is shown in place of an
        // error.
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
            // Inflated into the container so the text view lookup below finds the new layout.
            inflater.inflate(R.layout.itemicon_list_error_or_empty_view, emptyViewContinaer);

            TextView tv = (TextView)emptyViewContinaer.findViewById(R.id.itemicon_error_text);
            tv.setText(msg);
        }

        ((ItemIconSelectActivity)getActivity()).updateActionBarStateByCurFragment();
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    public IconSelectionProvider getPageConfig() {
        return null;
    }

    @Override
    protected AbsListItem.ItemIconActionListener createItemClickListener() {
        final AbsListItem.ItemIconActionListener superItemImageClickListener = super.createItemClickListener();

        return new AbsListItem.ItemIconActionListener() {
            @Override
            public void onIconClick(View itemView, AbsListItem absListItem, ImageData imageData) {
                ItemIconSelectActivity activity = (ItemIconSelectActivity)getActivity();

                if (isAdapterEmpty()) {
                    if (absListItem instanceof NewIconpackItem) {
                        // Stays true unless a child icon is in use, which cancels the toggle and
                        // leaves the selected count alone.
                        boolean toCheck = true;
                        // The folder is read from the tag of the clicked view, so each item view
                        // must carry its folder as the tag.
                        NewIconpackItem.NewIconpackItemFolder folder = (NewIconpackItem.NewIconpackItemFolder)itemView.getTag();
                        // The check is flipped before any child icon is looked at, so an in-use
                        // icon has to undo it.
                        folder.editableDatafolder.setChecked(!folder.editableDatafolder.isChecked());
                        for (ImageData data : folder.childrenIconList)
                            if (getIconAdapter().getUsedIcons().contains(new UsedIcon(data.getUri()))) {
                                // Undoes the flip: a folder that was just checked becomes
                                // unchecked again; otherwise it is set to true, since toCheck is
                                // still true here.
                                folder.editableDatafolder.setChecked(folder.editableDatafolder.isChecked() ? false : toCheck);
                                toCheck = false;
                                LauncherUtils.showShortToast(getIconAdapter().context, getString(R.string.toast_msg_currently_used_item));
                                break;
                            }
                        // Stops here so the selected count only changes after a toggle that was
                        // kept.
                        if (!toCheck) return;

                        if (folder.editableDatafolder.isChecked())
                            activity.addOneFromSelectedItemCount();
                        else
                            activity.removeOneFromSelectedItemCount();
                    }
                } else {
                    // Outside edit mode, clicks go to the parent's default listener when there is
                    // one.
                    if (superItemImageClickListener != null)
                        superItemImageClickListener.onIconClick(itemView, absListItem, imageData);
                }
            }

            @Override
            public void onTitleClick(View view, String title) { }

            @Override
            public void onTitleLongClick(View view, String title) { }
        };
    }
}
