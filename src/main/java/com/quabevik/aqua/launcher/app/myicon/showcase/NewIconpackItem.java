/*
 * Builds a launcher list row that shows one icon pack per folder slot, each with its label, an
 * edit-mode check box and up to four sample icons. The row's views come from the layout;
 * onSetupView fills them from NewIconpackItemFolder objects. Each folder's constructor turns the
 * pack model's icon names into IconpackIconImageData entries keyed by an icon-pack URI. Outside
 * edit mode, tapping a folder opens a dialog with a grid of every icon in the pack, and a detail
 * button zooms one icon in place of the grid. ImageLoadTask builds decorated thumbnails in the
 * background and uses the image view's tag URI to drop results for views that were rebound
 * meanwhile.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.iconpack.IconpackApplyHelper;
import com.quabevik.aqua.launcher.app.iconpack.IconpackModel;
import com.quabevik.aqua.launcher.app.myicon.IconDecorLayerRenderData;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.myicon.IconpackIconDrawable;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.IconDecorLayerData;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.PackageInfoData;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list item holding the folders passed to the constructor; onSetupView binds folders.get(i) to
 * the layout slot ROW_IMAGEFOLDER_IDS[i].
 */
public class NewIconpackItem extends AbsListItem {

    /**
     * Serves as each folder's visible column count, as the preview limit, and as the column count
     * of the all-icons grid.
     */
    private static final int NUMBER_OF_ICONS_IN_ICON_MODE = 4;
    /**
     * Target size for the detail zoom; converted to pixels and divided by the detail view size to
     * get the start scale.
     */
    private static final int ICON_WIDTH_IN_DP = 75;
    private static final int ICON_HEIGHT_IN_DP = 75;

    /**
     * ImageLoadTasks in flight: added in onPreExecute and removed in onCancelled or onPostExecute,
     * all on the UI thread.
     */
    private List<ImageLoadTask> loadTaskPool = new ArrayList<ImageLoadTask>();

    /**
     * Two folder slots in the row layout, indexed in the same order as the folders list.
     */
    private static final int[] ROW_IMAGEFOLDER_IDS = new int[] {
        R.id.itemicon_row_folder_0, R.id.itemicon_row_folder_1
    };
    /**
     * Four icon slots per folder; slot j shows childrenIconList.get(j) of that folder.
     */
    private static final int[] ROW_IMAGEVIEW_IDS = new int[] {
            R.id.itemicon_row_icon_0, R.id.itemicon_row_icon_1,
            R.id.itemicon_row_icon_2, R.id.itemicon_row_icon_3
    };

    private ListItemContext context;
    private List<NewIconpackItemFolder> folders;

    /**
     * One entry per folder, in constructor order, holding the same instances as each folder's
     * editableDatafolder, so check state changed through a folder is visible here.
     */
    protected final List<IconpackEditableData> editableData = new ArrayList<IconpackEditableData>();
    /**
     * Folder edit data collected from check toggles in edit mode.
     */
    private final List<EditableImageData> checkedItem = new ArrayList<EditableImageData>();

    public NewIconpackItem(ListItemContext context, NewIconpackItemFolder...folderz) {
        super(context);

        this.context = context;
        // Arrays.asList wraps the varargs array as a fixed-size list, so folders cannot be added
        // or removed later.
        this.folders = Arrays.asList(folderz);
        for(NewIconpackItemFolder folder : folders) {
            this.editableData.add(folder.editableDatafolder);
        }
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.itemicon_list_item_iconpack_newlayout;
    }

    /**
     * Rebinds a possibly recycled row: slots past folders.size() are made INVISIBLE so the row
     * keeps its layout space, and each used slot gets its label, check state and icon slots.
     */
    @Override
    public void onSetupView(View convertView, ViewGroup parent) {
        //
        // set contents of iconpack rows
        //
        for (int i = folders.size(); i < ROW_IMAGEFOLDER_IDS.length; i++)
            convertView.findViewById(ROW_IMAGEFOLDER_IDS[i]).setVisibility(View.INVISIBLE);
        for (int i = 0; i < folders.size(); i++) {
            final NewIconpackItemFolder folder = folders.get(i);

            final View folderView = convertView.findViewById(ROW_IMAGEFOLDER_IDS[i]);
            folderView.setVisibility(View.VISIBLE);
            // The folder is kept in the view's tag so folderClickListener and the check listener
            // can recover it from the clicked view.
            folderView.setTag(folder);

            TextView folderName = (TextView)folderView.findViewById(R.id.itemicon_folder_name);
            folderName.setText(folders.get(i).packageLabel);

            ListItemContext itemContext = getItemContext();
            boolean isEditMode = itemContext.isEditMode();
            final View iconpackCheckView = folderView.findViewById(R.id.itemicon_folder_edit_check_layout);
            final View iconpackCheckBox = folderView.findViewById(R.id.itemicon_folder_edit_check);
            // In normal mode the check is removed from layout and a tap on the folder opens the
            // all-icons dialog; in edit mode only the check area gets a listener.
            if(!isEditMode){
                iconpackCheckView.setVisibility(ViewGroup.GONE);
                folderView.setOnClickListener(folderClickListener);
            }else{
                iconpackCheckView.setVisibility(ViewGroup.VISIBLE);
                iconpackCheckBox.setSelected(folders.get(i).editableDatafolder.isChecked());
                iconpackCheckView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewIconpackItemFolder folder = (NewIconpackItemFolder) folderView.getTag();

                        // isChecked() is read only after this callback returns, so whatever the
                        // callback does to the flag decides whether the folder's data is added to
                        // or removed from checkedItem.
                        getItemContext().itemImageClicklistener.onItemClicked(folderView, NewIconpackItem.this, null);

                        if(!folder.editableDatafolder.isChecked()){
                            checkedItem.remove(folder.editableDatafolder);
                        }else{
                            checkedItem.add(folder.editableDatafolder);
                        }

                        // The check box is redrawn from the flag rather than flipped, so it always
                        // matches the data.
                        iconpackCheckBox.setSelected(folder.editableDatafolder.isChecked());
                    }
                });
            }

            for (int j = 0; j < ROW_IMAGEVIEW_IDS.length; j++) {
                View view = folderView.findViewById(ROW_IMAGEVIEW_IDS[j]);
                if (view != null) {
                    // A holder is created only when the slot has none; hidden slots have their tag
                    // cleared below, so they get a fresh holder when shown again.
                    if (view.getTag() == null) {
                        ItemViewHolder holder = new ItemViewHolder();
                        holder.usedMarkerView = view.findViewById(R.id.itemicon_used_marker);
                        holder.clickView = view.findViewById(R.id.itemicon_icon_selector_view);
                        holder.imageView = ((ImageView) view.findViewById(R.id.itemicon_icon_image));
                        view.setTag(holder);
                    }

                    // Slots at or past numberOfColumns are GONE, while slots within the columns
                    // but without an icon stay INVISIBLE to keep spacing. With 4 columns and 2
                    // icons, slots 0 and 1 show icons and slots 2 and 3 are blank but still take
                    // space.
                    if (folders.get(i).numberOfColumns <= j)
                        view.setVisibility(View.GONE);
                    else if (folders.get(i).childrenIconList.size() <= j)
                        view.setVisibility(View.INVISIBLE);
                    else {
                        ImageData imageData = folders.get(i).childrenIconList.get(j);
                        view.setVisibility(View.VISIBLE);
                        // A null listener here means fillIconpackImageContent leaves the slot's
                        // click view listener as it was.
                        fillIconpackImageContent((IconpackIconImageData) imageData, view, null, folders.get(i).model);
                    }

                    // Clearing the tag drops the holder so a hidden slot is treated as new at the
                    // next bind.
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setTag(null);
                        view.setOnClickListener(null);
                    }
                }
            }
        }
    }


    /**
     * Shows d, or the error icon when d is null, wrapped in a ThumbnailDrawable; with
     * doingAnimation the view fades from alpha 0 to 1, otherwise it is set fully opaque at once.
     */
    private void setDrawableToIconView(Drawable d, ImageData imageData, ImageView imageView, boolean doingAnimation) {
        Context context = imageView.getContext();

        Drawable iconDrawable = null;
        if(d != null) {
            iconDrawable = d;
        } else {
            iconDrawable = context.getResources().getDrawable(R.drawable.ic_myicon_error);
        }


        if(iconDrawable == null)
            return;

        imageView.setImageDrawable(new ThumbnailDrawable(iconDrawable));

        if (doingAnimation) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).start();
        } else {
            imageView.setAlpha(1f);
        }
    }

    /**
     * Shows the chosen icon in the detail view; a null imageData leaves the view empty since the
     * drawable is cleared first.
     */
    protected void fillIconpackDetailImageContent(IconpackIconImageData imageData, ImageView detailImageview, IconpackModel model) {

        detailImageview.setImageDrawable(null);

        if(imageData  != null) {
            String uriString = imageData.getUri();
            // The URI tag marks which icon this view currently shows.
            detailImageview.setTag(uriString);
            // Stops any running property animation, such as a fade from setDrawableToIconView,
            // before the new drawable is set.
            detailImageview.animate().cancel();

            Drawable drawable = new IconpackIconDrawable(uriString);

            detailImageview.setImageDrawable(drawable);
        }

    }

    /**
     * Binds one icon to a slot view whose tag must be an ItemViewHolder: sets the used marker, the
     * click view's data and listener, and the icon drawable.
     */
    protected void fillIconpackImageContent(IconpackIconImageData imageData, View itemView, View.OnClickListener clickListener, IconpackModel model) {
        ItemViewHolder holder = (ItemViewHolder)itemView.getTag();
        View usedMarkerView = holder.usedMarkerView;
        View clickView = holder.clickView;
        ImageView imageView = holder.imageView;

		/* for display currently used icon */
        if(getItemContext().getUsedIconUris().contains(imageData.getUri())) {
            usedMarkerView.setVisibility(View.VISIBLE);
        } else {
            usedMarkerView.setVisibility(View.INVISIBLE);
        }

        // The click view carries the image data so click handlers can read which icon was tapped.
        clickView.setTag(imageData);

        if(clickListener != null)
            clickView.setOnClickListener(clickListener);

        // Cleared first so a recycled view never shows the previous icon while the new one is set.
        imageView.setImageDrawable(null);

        if(imageData  != null) {
            String uriString = imageData.getUri();
            // ImageLoadTask compares this tag with its own URI to discard results meant for an
            // earlier binding of the view.
            imageView.setTag(uriString);
            imageView.animate().cancel();

            Drawable drawable = new IconpackIconDrawable(uriString);

            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Per-pack data for one folder: the model, its label, how many icon slots the row shows, and
     * every icon of the pack in display order.
     */
    public static class NewIconpackItemFolder {

        IconpackModel model;
        String packageName;
        String packageLabel;
        int numberOfColumns;
        List<ImageData> childrenIconList;
        List<ImageData> previewIconList;
        IconpackEditableData editableDatafolder;

        public NewIconpackItemFolder(IconpackModel model, String packageName) {
            this.model = model;
            this.packageName = packageName;
            this.packageLabel = model.getLabel();
            // Every folder starts with the full four visible columns.
            this.numberOfColumns = NUMBER_OF_ICONS_IN_ICON_MODE;
            this.childrenIconList = new ArrayList<ImageData>();
            this.previewIconList = new ArrayList<ImageData>();
            this.editableDatafolder = new IconpackEditableData(model);

            List<ImageData> iconList = new ArrayList<ImageData>();
            PackageInfoData packageInfoData = model.getPackageInfoData();
            IconDecorLayerData iconLayerData;

            // Icon order is the folder icon first when the pack defines one, then application,
            // launcher action and independent icons, in the order the model returns them.
            String folderIconName = model.getFolderIconName();
            if(folderIconName != null) {
                iconLayerData = IconpackApplyHelper.createIconDecorLayerData(model);
                iconList.add(new IconpackIconImageData(packageInfoData, folderIconName, iconLayerData));
            }

            for(String iconName : model.getApplicationIconNames()) {
                // createIconDecorLayerData is called again for each icon instead of one result
                // being shared across the icons.
                iconLayerData = IconpackApplyHelper.createIconDecorLayerData(model);
                iconList.add(new IconpackIconImageData(packageInfoData, iconName, iconLayerData));
            }

            for(String iconName : model.getLauncherActionIconNames()) {
                iconLayerData = IconpackApplyHelper.createIconDecorLayerData(model);
                iconList.add(new IconpackIconImageData(packageInfoData, iconName, iconLayerData));
            }

            for(String iconName : model.getIndependentIconNames()) {
                iconLayerData = IconpackApplyHelper.createIconDecorLayerData(model);
                iconList.add(new IconpackIconImageData(packageInfoData, iconName, iconLayerData));
            }

            // The icons are collected in a local list first and then appended in one step.
            childrenIconList.addAll(iconList);
        }

        private void getPreviewImageDataFromCurrentItem() {
            int count = 0;
            while(count < NUMBER_OF_ICONS_IN_ICON_MODE && !childrenIconList.isEmpty()) {
                ImageData previewData = childrenIconList.get(count);
                previewIconList.add(previewData);
                count++;
            }
        }
    }

    /**
     * Opens the all-icons dialog for the folder stored in the clicked view's tag at bind time.
     */
    private View.OnClickListener folderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAllIconPopups((NewIconpackItemFolder) v.getTag());
        }
    };

    /**
     * Caches a slot's child views; detailBtn is filled only for grid items in the all-icons dialog
     * and stays null for row slots.
     */
    private class ItemViewHolder {
        public View usedMarkerView;
        public View clickView;
        public ImageView imageView;
        public Button detailBtn;
    }

    /**
     * Builds and shows a dialog titled with the pack label, with a close button and the grid view
     * from getDetailView; it uses the item context's application context.
     */
    private void showAllIconPopups(NewIconpackItemFolder folder) {
        Context appContext = getItemContext().appContext;

        SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(appContext);
        builder.setTitle(folder.packageLabel);
        builder.setNegativeButton(appContext.getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });

        View dialogView = getDetailView(appContext, folder);
        builder.setView(dialogView);

        Dialog dialogs = builder.create();

        // Showing goes through DialogUtils.safeShow instead of calling show() directly.
        DialogUtils.safeShow(dialogs);

    }

    /**
     * Converts dp to pixels with the application display metrics; at density 2.0, 75 dp becomes
     * 150 px.
     */
    private float convertDpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.appContext.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Inflates the popup holding the icon grid and a hidden detail panel; a detail button in the
     * grid swaps to the panel with a zoom, and the hide button swaps back.
     */
    private View getDetailView(Context context, NewIconpackItemFolder folder) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.itemicon_allicon_grid_popup, null);

        final View detailView = dialogView.findViewById(R.id.itemicon_detail_imageview_parent);
        final ImageView detailImageView = (ImageView)dialogView.findViewById(R.id.itemicon_detail_imageview);

        GridView gridView = (GridView) dialogView.findViewById(R.id.itemicon_allicon_grid);
        gridView.setNumColumns(NUMBER_OF_ICONS_IN_ICON_MODE);

        // A final copy so the anonymous click listeners can reach the grid.
        final GridView gridViewFinal = gridView;
        GridItemAdatper adapter = new GridItemAdatper(folder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridViewFinal.setVisibility(View.INVISIBLE);
                detailView.setVisibility(View.VISIBLE);

                // The detail view's size is read at click time, right after it is made visible,
                // and is used as the divisor for the scale.
                int[] parentPos = new int[]{detailView.getWidth(), detailView.getHeight()};
                final int[] pos = new int[2];
                // pos receives the clicked button's offset inside dialogView and serves as the
                // pivot of both scale steps.
                ViewGeometryUtils.getOffsetInView(v, dialogView, pos);

                // First step snaps the image to icon size around the tapped spot: zero duration
                // and fill-after hold it there. At density 2.0 with a 600 px wide panel, the X
                // scale is 150 / 600 = 0.25.
                Animation scaleAni = new ScaleAnimation(1f, convertDpToPx(ICON_WIDTH_IN_DP) / (float) parentPos[0], 1f, convertDpToPx(ICON_HEIGHT_IN_DP) / (float) parentPos[1], pos[0], pos[1]);
                scaleAni.setFillAfter(true);
                scaleAni.setDuration(0);
                scaleAni.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Second step grows the image from that icon-size scale back to full size
                        // around the same absolute pivot over 500 ms, so it appears to expand from
                        // the tapped icon.
                        Animation scaleAni2 = new ScaleAnimation(convertDpToPx(ICON_WIDTH_IN_DP) / (float) parentPos[0], 1f, convertDpToPx(ICON_HEIGHT_IN_DP) / (float) parentPos[1], 1f, Animation.ABSOLUTE, pos[0], Animation.ABSOLUTE, pos[1]);
                        scaleAni2.setDuration(500);
                        scaleAni2.setFillAfter(true);
                        detailImageView.setAnimation(scaleAni2);
                        detailImageView.startAnimation(scaleAni2);
                    }
                });

                detailImageView.setAnimation(scaleAni);
                detailImageView.startAnimation(scaleAni);

                // v is the detail button, whose tag was set to the item's image data in
                // GridItemAdatper.getView.
                fillIconpackDetailImageContent((IconpackIconImageData) v.getTag(), detailImageView, folder.model);
            }
        });

        gridView.setAdapter(adapter);

        // Hiding the detail only swaps visibility back; the detail image keeps its last drawable
        // until another icon is opened.
        View detailButton = dialogView.findViewById(R.id.itemicon_detail_hide_btn);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridViewFinal.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.INVISIBLE);
            }
        });

        return dialogView;
    }

    /**
     * Over 500 ms fades invisibleView in from alpha 0 and visibleView out, then sets visibleView
     * to GONE when its fade ends.
     */
    private void crossFade(View invisibleView,
                           final View visibleView) {
        int duration = 500;
        invisibleView.setAlpha(0f);
        invisibleView.setVisibility(View.VISIBLE);
        // setListener(null) clears any end listener left on this view's animator by an earlier
        // call.
        invisibleView.animate().alpha(1f).setDuration(duration).setListener(null);
        visibleView.animate().alpha(0f).setDuration(duration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                visibleView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Grid adapter over the folder's childrenIconList, reading the same list object; item ids are
     * the positions.
     */
    class GridItemAdatper extends BaseAdapter {
        List<ImageData> childrenIconList;
        NewIconpackItemFolder folder;
        View.OnClickListener listener;

        public GridItemAdatper(NewIconpackItemFolder folder, View.OnClickListener listener) {
            this.childrenIconList = folder.childrenIconList;
            this.folder = folder;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return childrenIconList.size();
        }

        @Override
        public Object getItem(int position) {
            return childrenIconList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ViewGroup itemView = null;
            ItemViewHolder holder;
            // New cells are inflated with a holder in their tag; recycled cells reuse the holder
            // found there.
            if(convertView == null) {
                itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.itemicon_allicon_popup_item_icon, parent, false);
                holder = new ItemViewHolder();

                holder.usedMarkerView = itemView.findViewById(R.id.itemicon_used_marker);
                holder.clickView = itemView.findViewById(R.id.itemicon_icon_selector_view);
                holder.imageView = ((ImageView) itemView.findViewById(R.id.itemicon_icon_image));
                holder.detailBtn = (Button)itemView.findViewById(R.id.itemicon_icon_detailBtn);

                itemView.setTag(holder);
            } else {
                itemView = (ViewGroup)convertView;
                holder = (ItemViewHolder)convertView.getTag();
            }

            final ImageData imageData = childrenIconList.get(position);
            // The detail button carries the image data so the shared detail listener knows which
            // icon to zoom.
            holder.detailBtn.setTag(imageData);
            // A listener is made per bind so the tapped icon's data reaches the item context's
            // click callback.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItemContext().itemImageClicklistener.onItemClicked(v, NewIconpackItem.this, imageData);
                }
            };
            fillIconpackImageContent((IconpackIconImageData) imageData, itemView, clickListener, folder.model);
            // Every cell's detail button shares the single listener passed in by getDetailView.
            holder.detailBtn.setOnClickListener(listener);

            return itemView;
        }
    }

    /**
     * Image data for one icon-pack resource; its URI, built from the package data and resource
     * name, identifies the icon for the used marker and for stale-load checks.
     */
    public static class IconpackIconImageData extends ImageData {
        private final PackageInfoData packageInfoData;
        private final String resourceName;
        private final IconDecorLayerData iconDecorLayerData;


        public IconpackIconImageData(PackageInfoData packageInfoData, String resourceName, IconDecorLayerData iconDecorLayerData) {
            this.packageInfoData = packageInfoData;
            this.resourceName = resourceName;
            this.iconDecorLayerData = iconDecorLayerData;
            setUri(IconManager.buildIconpackUri(packageInfoData, resourceName).toString());
        }

        public PackageInfoData getPackageInfoData() {
            return packageInfoData;
        }

        public String getResourceName() {
            return resourceName;
        }

        public IconDecorLayerData getIconDecorLayerData() {return iconDecorLayerData; }
    }

    /**
     * Builds a decorated thumbnail for one icon off the UI thread and puts it into targetView if
     * the view still wants that icon.
     */
    class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {
        private IconpackIconImageData imageData;
        private ImageView targetView;
        private IconpackModel model;

        public ImageLoadTask(IconpackIconImageData imageData, ImageView targetView, IconpackModel model) {
            this.imageData = imageData;
            this.targetView = targetView;
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, as do onCancelled and onPostExecute, so
            // loadTaskPool is only changed there.
            loadTaskPool.add(this);
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            try {
                String loadingReqUri = (String)targetView.getTag();
                // A missing or different tag means the view was rebound or cleared; cancel(false)
                // makes onCancelled run instead of onPostExecute, which removes the task from the
                // pool.
                if(loadingReqUri == null || loadingReqUri.equals(imageData.getUri()) == false) {
                    cancel(false);
                    return null;
                }

                Icon.IconPackIcon icon = new Icon.IconPackIcon(imageData.getPackageInfoData(), imageData.getResourceName());
                IconDecorLayerData layerData = imageData.getIconDecorLayerData();
                IconDecorLayerRenderData renderData = null;
                // Decor render data exists only when the icon has layer data; otherwise the
                // thumbnail is built with null render data.
                if(layerData != null) {
                    renderData = new IconDecorLayerRenderData(layerData, model.getIconLayerInfo());
                }

                return new IconpackIconWithDecorThumbDrawable(icon, renderData);
            } catch(Throwable th) {
                th.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            loadTaskPool.remove(this);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // The tag is checked again on the UI thread because the view may have been rebound
            // while the drawable was being built.
            String loadingReqUri = (String)targetView.getTag();
            if(loadingReqUri != null && loadingReqUri.equals(imageData.getUri())) {
                setDrawableToIconView(drawable, imageData, targetView, true);
            }

            // The task leaves the pool whether or not its result was shown.
            loadTaskPool.remove(this);
        }
    }
}
