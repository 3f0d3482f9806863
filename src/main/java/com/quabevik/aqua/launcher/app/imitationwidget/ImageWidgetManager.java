/*
 * Lets the user pick an image from the gallery, crop it to a square in CropActivity, and add the
 * cropped file to the icon manager. The add step runs on a SequentialWorkExecuter behind a
 * progress dialog, and the outcome goes to a CropResultCallback. Each activity result comes back
 * through the ActivityResultTemplate that the context must implement, with the request code and a
 * callback passed in. The order is fixed: the pick result starts the crop, and the crop result
 * starts the add work. The manager also shows the edit-app dialog, with a confirmation step before
 * a selection is passed on.
 */
package com.quabevik.aqua.launcher.app.imitationwidget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.crop.CropActivity;
import com.quabevik.aqua.launcher.app.crop.CropInfo;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialogManager;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.view.addeditview.EditAppDialog;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter.ExecuteContext;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter.WorkExecuterListener;

import java.io.File;

public class ImageWidgetManager {

    /**
     * Request codes passed to startActivityForResultTemplate with the gallery pick intent and the
     * crop intent.
     */
    private static final int PICK_IMAGE = 5555;
    private static final int CROP_IMAGE = 6666;

    private Context context;

    /**
     * onCropSuccess gets the URI the icon manager returned for the added image and the crop
     * screen's edit-app-dialog flag. onCropFailed covers a failed or cancelled pick, crop or add.
     */
    public static interface CropResultCallback {
        public void onCropSuccess(Uri croppedImageUri, boolean hasFole);
        public void onCropFailed();
    }

    /**
     * Callback for the gallery pick step, which startCropActivity chains into the crop screen.
     */
    private static interface PickImageResultCallback {
        public void onSuccess(Uri imageFileUri);
        public void onFailed();
    }

    /**
     * The context is cast to ActivityResultTemplate for every activity start and in
     * showEditAppDialog. The constructor rejects any other context up front instead of letting it
     * fail later with a ClassCastException.
     */
    public ImageWidgetManager(Context context) {
        this.context = context;

        if (!(context instanceof ActivityResultTemplate))
            throw new IllegalArgumentException("ImageWidgetManager's context must be ActivityResultTemplate's instance");
    }

    /**
     * iconType is passed through to the icon manager and selects the failure toast.
     * cropResultCallback may be null, in which case outcomes are dropped.
     */
    public void startCropActivity(final String iconType,
                                  final CropResultCallback cropResultCallback) {

        startPickImageFromGallery(new PickImageResultCallback() {
            @Override
            public void onSuccess(Uri imageFileUri) {
                // The picked image goes to CropActivity in a CropInfo with EXIF kept and an aspect
                // ratio of 1.0, which gives a square crop.
                Intent intent = new Intent(context, CropActivity.class);
                CropInfo cropInfo = new CropInfo();
                cropInfo.setUri(imageFileUri);
                cropInfo.setKeepExif(true);
                cropInfo.setAspectRatio(1.0f);
                intent.putExtra("crop_info", cropInfo);

                ActivityResultTemplate art = (ActivityResultTemplate) context;
                art.startActivityForResultTemplate(intent, CROP_IMAGE, new ActivityResultCallback() {
                    @Override
                    public void onResultOK(int requestCode, int resultCode, Intent data) {

                        // A crop is accepted only when the result is OK with a data URI, a
                        // result_type extra other than the -1 default, and a file-scheme URI,
                        // which the cleanup later deletes as a local path. Anything else falls
                        // through to onCropFailed.
                        if (Activity.RESULT_OK == resultCode && data != null && data.getData() != null) {

                            Uri uri = data.getData();
                            int resultType = data.getIntExtra("result_type", -1);
                            boolean showEditAppDialog = data.getBooleanExtra("result_show_edit_app_dialog", false);
                            if (resultType != -1 && "file".equals(uri.getScheme())) {
                                addImageAndRefreshList(uri, iconType, cropResultCallback, showEditAppDialog);
                                return;
                            }
                        }

                        if (cropResultCallback != null)
                            cropResultCallback.onCropFailed();
                    }

                    @Override
                    public void onResultCancelled(int requestCode, Intent data) {
                        if (cropResultCallback != null)
                            cropResultCallback.onCropFailed();
                    }
                });
            }

            @Override
            public void onFailed() {
                if (cropResultCallback != null)
                    cropResultCallback.onCropFailed();
            }
        });
    }

    /**
     * Opens an ACTION_PICK chooser for any image MIME type and reports the chosen URI. It reports
     * onFailed when the result is not OK, has no data URI, or is cancelled.
     */
    private void startPickImageFromGallery(final PickImageResultCallback pickImageResultCallback) {

        Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
        pickImageIntent.setType("image/*");

        ActivityResultTemplate art = (ActivityResultTemplate) context;
        art.startActivityForResultTemplate(pickImageIntent, PICK_IMAGE, new ActivityResultCallback() {
            @Override
            public void onResultOK(int requestCode, int resultCode, Intent data) {

                if (Activity.RESULT_OK == resultCode && data != null && data.getData() != null) {
                    Uri imageFileUri = data.getData();
                    pickImageResultCallback.onSuccess(imageFileUri);
                }
                else if (pickImageResultCallback != null)
                    pickImageResultCallback.onFailed();
            }

            @Override
            public void onResultCancelled(int requestCode, Intent data) {
                if (pickImageResultCallback != null)
                    pickImageResultCallback.onFailed();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog while AddNewIconWork runs on a
     * SequentialWorkExecuter. The listener is attached before startWorks is called.
     */
    private void addImageAndRefreshList(final Uri uri,
                                        final String iconType,
                                        final CropResultCallback cropResultCallback,
                                        final boolean showEditAppDialog) {
        final BuzzProgressDialog dialog = new BuzzProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading_msg));
        dialog.setCancelable(false);
        DialogUtils.safeShow(dialog);

        SequentialWorkExecuter exec = new SequentialWorkExecuter();
        exec.queueWork(new AddNewIconWork(uri, iconType));
        exec.setWorkExecuterListener(new WorkExecuterListener() {
            @Override
            public void onComplete(ExecuteContext executeContext) {
                // Looking up the result by KEY_ADDED_ICON_URI is wrapped in try, so a missing or
                // wrongly typed value turns into onCropFailed instead of an uncaught exception.
                DialogUtils.safeDismiss(dialog);

                try {
                    final Uri addedIconUri = (Uri)executeContext.getPreviousWorkResult(AddNewIconWork.KEY_ADDED_ICON_URI);
                    if (cropResultCallback != null)
                        cropResultCallback.onCropSuccess(addedIconUri, showEditAppDialog);
                }
                catch (Exception e) {
                    if (cropResultCallback != null)
                        cropResultCallback.onCropFailed();
                }
                finally {
                    // The cropped file is deleted on success and on failure alike, after the icon
                    // manager has received it.
                    removeImageFromFileUri(uri);
                }
            }

            @Override
            public void onCancel(Throwable throwable) {
                DialogUtils.safeDismiss(dialog);

                // Only the MyIcon and panel background types get a failure toast; other types fail
                // with no toast, only the callback.
                if (IconManagerConstants.TYPE_MYICON.equals(iconType)) {
                    LauncherUtils.showToast(context, context.getString(R.string.itemicon_toast_failed_add_icon));
                }
                else if (IconManagerConstants.TYPE_PANELBG.equals(iconType)) {
                    LauncherUtils.showToast(context, context.getString(R.string.itemicon_toast_failed_add_icon_bg));
                }

                removeImageFromFileUri(uri);
                if (cropResultCallback != null)
                    cropResultCallback.onCropFailed();
            }

            // Deletes only when a file exists at the URI's path; the delete result is ignored.
            private void removeImageFromFileUri(Uri uri) {
                File f = new File(uri.getPath());
                if (f.exists())
                    f.delete();
            }
        });
        exec.startWorks();
    }

    /**
     * Executor step that hands the cropped file to the icon manager and stores the new icon's URI
     * under KEY_ADDED_ICON_URI. A null return or any exception cancels the execution with that
     * error.
     */
    class AddNewIconWork implements SequentialWorkExecuter.Work {

        public static final String KEY_ADDED_ICON_URI = "added_icon_uri";

        private Uri fileUri;
        private String iconType;

        public AddNewIconWork(Uri fileUri, String iconType) {
            this.fileUri = fileUri;
            this.iconType = iconType;
        }

        @Override
        public void run(ExecuteContext executeContext) {
            try {
                final Uri addedMyIconUri = LauncherApplication.getInstance().getIconManager().addLocalMyIconByFileUri(iconType, fileUri);
                if (addedMyIconUri != null) {
                    executeContext.setResult(KEY_ADDED_ICON_URI, addedMyIconUri);
                }
                else {
                    executeContext.cancel(new UnknownError("Add icon failed"));
                }
            }
            catch (Exception e) {
                executeContext.cancel(e);
            }
        }
    };

    /**
     * Shows EditAppDialog for the shortcut. Selecting an item swaps it for a confirmation dialog
     * with the shortcut's icon and the target's title. Only OK forwards the selection to
     * onItemSelectedListener; Cancel or back shows EditAppDialog again.
     */
    public void showEditAppDialog(final ShortcutItem shortcutItem, final AllApps allApps, final BuzzDialogManager dialogManager, final EditAppDialog.OnItemSelectedListener onItemSelectedListener) {

        final EditAppDialog editAppDialog = new EditAppDialog(this.context, (ActivityResultTemplate)this.context, allApps, shortcutItem);
        editAppDialog.setOnItemSelectedListener(new EditAppDialog.OnItemSelectedListener() {

            // Blocks a second selection while a confirmation is being built. It is cleared when
            // the confirmation appears and when it is cancelled, so later selections still work.
            private boolean eventConsumed = false;

            @Override
            public void onItemSelected(final AbsItem selectedItem) {
                if (eventConsumed)
                    return;
                eventConsumed = true;

                SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(context);

                final LayoutInflater inflater = LayoutInflater.from(context);
                final View layout = inflater.inflate(R.layout.icon_select_dialog_layout, null);

                ImageView imgView = (ImageView) layout.findViewById(R.id.item_icon);
                imgView.setImageDrawable(shortcutItem.getIcon());

                TextView textView = (TextView) layout.findViewById(R.id.text);

                // Only ShortcutItem and Folder provide a title here; other item kinds leave it
                // empty in the confirmation text.
                String title = "";
                if (selectedItem instanceof ShortcutItem)
                    title = ((ShortcutItem) selectedItem).getTitle();
                else if (selectedItem instanceof Folder)
                    title = ((Folder) selectedItem).getTitle();
                // If formatting the string throws, the label is left blank rather than breaking
                // the dialog.
                try { textView.setText(context.getString(R.string.app_link_confirm_dlg_title, title)); }
                catch (Exception e) { textView.setText(""); }

                builder.setCustomView(layout);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onItemSelectedListener != null)
                            onItemSelectedListener.onItemSelected(selectedItem);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogManager.showDialog(editAppDialog);
                        eventConsumed = false;
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogManager.showDialog(editAppDialog);
                        eventConsumed = false;
                    }
                });

                BuzzAlertDialog alertDialog = builder.create();
                // EditAppDialog is dismissed only once the confirmation is on screen, not when the
                // confirmation is created.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        dialogManager.dismissDialog(editAppDialog);
                        eventConsumed = false;
                    }
                });
                dialogManager.showDialog(alertDialog);
            }
        });
        dialogManager.showDialog(editAppDialog);
    }
}
