/*
 * Turns an image the user picks into a saved launcher icon, and shows the dialog that links a
 * shortcut to another item. pickImageAndCrop chains three steps: a system ACTION_PICK activity for
 * an image, a CropActivity asked for a square crop, and a background WorkQueue task that saves the
 * cropped file through MyIconManager. Each step hands its result to the next through
 * ActivityResultCallback objects run by the hosting TemplateActivity, and a cancel or bad result
 * at any step is reported to ResultCallback.onCancel. showEditAppDialog layers a confirmation
 * dialog over EditAppDialog and returns to it when the confirmation is cancelled.
 */
package com.quabevik.aqua.launcher.app.imagewidget;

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
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.crop.CropActivity;
import com.quabevik.aqua.launcher.app.crop.CropInfo;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.DialogManager;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconSelectActivity;
import com.quabevik.aqua.launcher.app.view.addeditview.EditAppDialog;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.File;

public class ImageWidgetManager {
	/**
	 * Must be a TemplateActivity; every launch casts it to start activities for results.
	 */
	private Context context;

	public ImageWidgetManager(Context context) {
		this.context = context;
		// Checked in the constructor, so a wrong context fails at once rather than at the first
		// pick.
		if (!(context instanceof TemplateActivity)) {
			throw new IllegalArgumentException("ImageWidgetManager's context must be ActivityResultTemplate's instance");
		}
	}
	
	/**
	 * Gets either the saved icon's URI together with the crop screen's request to show the
	 * edit-app dialog, or a single cancel for a failure at any step.
	 */
	public interface ResultCallback {
		public void onResult(Uri addedIconUri, boolean showEditAppDialog);
		public void onCancel();
	}

	/**
	 * Starts the pick, crop and save chain and returns at once; the outcome arrives later through
	 * callback, and iconKind is passed to the save step and chooses the failure toast.
	 */
	public void pickImageAndCrop(final String iconKind, final ResultCallback callback) {
        pickImage(new PickerCallback() {
            @Override
            public void onPicked(Uri uri) {
                Intent intent = new Intent(context, CropActivity.class);
                // Asks for a square crop (aspect ratio 1) of the picked image that keeps its EXIF
                // data, passed as the crop_info extra.
                CropInfo cropInfo = new CropInfo();
                cropInfo.setUri(uri);
                cropInfo.setKeepExif(true);
                cropInfo.setAspectRatio(1f);
                intent.putExtra("crop_info", cropInfo);
                ((TemplateActivity) context).startActivityForResultTemplate(intent, 6666, new ActivityResultCallback() {

                    @Override
                    public void onResultOK(int requestCode, int resultCode, Intent intent) {
                        // -1 is Activity.RESULT_OK; any other code, or a result with no data URI,
                        // counts as a cancel.
                        if (-1 != resultCode || null == intent || null == intent.getData()) {
                            if (null != callback) callback.onCancel();
                        } else {
                            Uri uri = intent.getData();
                            // result_type defaults to -1 when the crop screen leaves it out, and
                            // -1 is treated as no result.
                            final int mResultType = intent.getIntExtra("result_type", -1);
                            int mResultTargetType = intent.getIntExtra("result_target_type", -1);
                            boolean showEditAppDialog = intent.getBooleanExtra("result_show_edit_app_dialog", false);
                            // Only a file-scheme URI with a result type goes on to saving;
                            // addIconFromUri later deletes it as a local file through its path.
                            // Example: a content URI, or result_type -1, ends in onCancel.
                            if (-1 != mResultType && "file".equals(uri.getScheme())) {
                                // A result_target_type of 1 makes the save step try the
                                // animated-image save first.
                                boolean useAlternativeSource = (mResultTargetType == 1);
                                addIconFromUri(uri, iconKind, useAlternativeSource, callback, showEditAppDialog);
                            } else {
                                if (null != callback) callback.onCancel();
                            }
                        }
                    }
                    @Override
                    public void onResultCancelled(int requestCode,Intent intent) {
                        if (null != callback) callback.onCancel();
                    }
                });
            }
            // A cancel in the picker is passed on, so the caller hears about that exit from the
            // chain as well.
            public void onCancel() {
                if (null != callback) callback.onCancel();
            }
        });
    }

    private interface PickerCallback {
        void onPicked(Uri uri);
        void onCancel();
    }

    /**
     * Opens the system picker filtered to image MIME types and passes on the chosen URI, or a
     * cancel for a result that is not OK or has no data.
     */
    private void pickImage(final PickerCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        ((TemplateActivity) context).startActivityForResultTemplate(intent, 5555, new ActivityResultCallback() {
            @Override
            public void onResultOK(int requestCode, int resultCode, Intent data) {
                if (-1 != resultCode || null == data || null == data.getData()) {
                    if (null != callback) callback.onCancel();
                    return;
                }
                Uri uri = data.getData();
                callback.onPicked(uri);
            }
            @Override
            public void onResultCancelled(int requestCode,Intent intent) {
                if (null != callback) callback.onCancel();
            }
        });
    }

    /**
     * Runs the save on a WorkQueue behind a progress dialog; the listener dismisses the dialog and
     * deletes the file behind uri on both success and failure.
     */
    private void addIconFromUri(final Uri uri, final String iconKind, final boolean useAlternativeSource, final ResultCallback callback, final boolean showEditAppDialog) {
        final BuzzProgressDialog progressDialog = new BuzzProgressDialog(context);
        progressDialog.setMessage(context.getString(StringIds.loading_msg));
        // Not cancelable, so the user cannot back out while the save runs; only the queue listener
        // dismisses it.
        progressDialog.setCancelable(false);
        DialogUtils.showQuietly(progressDialog);

        final WorkQueue workQueue = new WorkQueue();
        workQueue.addWork(new IconAddTask(uri, useAlternativeSource, iconKind));
        workQueue.setListener(new WorkQueue.CompletionListener() {
            @Override
            public void onComplete(WorkQueue.WorkContext workContext) {
                DialogUtils.dismissQuietly(progressDialog);
                try {
                	// A stored value of another type fails the cast and ends in onCancel; an
                	// exception thrown by onResult itself also becomes onCancel.
                	Uri addedIconUri = (Uri)workContext.get(IconAddTask.KEY_ADDED_ICON_URI);
                    callback.onResult(addedIconUri, showEditAppDialog);
                } catch (Exception e) {
                    callback.onCancel();
                } finally {
                    // In finally, so the cropped file is removed even when onResult throws.
                    deleteFile(uri);
                }
            }

            @Override
            public void onCancel(Throwable reason) {
                DialogUtils.dismissQuietly(progressDialog);
                // The toast depends on iconKind; any other kind shows no toast but still cancels.
                if (MyIconUris.imageType.equals(iconKind)) {
                    LauncherUtils.showShortToast(context, context.getString(StringIds.itemicon_toast_failed_add_icon));
                } else if (MyIconUris.myIconType.equals(iconKind)) {
                    LauncherUtils.showShortToast(context, context.getString(StringIds.itemicon_toast_failed_add_icon_bg));
                }
                deleteFile(uri);
                callback.onCancel();
            }

            private void deleteFile(Uri uri) {
                // Treating the URI path as a local file holds because only file-scheme URIs from
                // the crop result reach this method.
                File temp = new File(uri.getPath());
                if (temp.exists()) {
                    temp.delete();
                }
            }
        });
        workQueue.start();
    }
    
    /**
     * Background work item that saves the image and puts the new icon URI in the work context
     * under KEY_ADDED_ICON_URI, or fails the context.
     */
    class IconAddTask implements WorkQueue.Work {
    	public static final String KEY_ADDED_ICON_URI = "added_icon_uri";
    	
        private Uri iconUri;
        private String iconKind;
        private boolean useAlternativeSource;

        public IconAddTask(Uri uri, boolean useAlternativeSource, String iconKind) {
            this.iconUri = uri;
            this.iconKind = iconKind;
            this.useAlternativeSource = useAlternativeSource;
        }

        public void run(WorkQueue.WorkContext workContext) {
            try {
        		MyIconManager myIconManager = LauncherApplication.getInstance().getMyIconManager();
        		
                Uri iconAddedUri = null;
                // Example: with useAlternativeSource true, if saveAnimatedImageFromUri returns
                // null, saveBitmapFromUri runs next as a fallback.
                if (useAlternativeSource) {
                    iconAddedUri = myIconManager.saveAnimatedImageFromUri(iconKind, iconUri);
                }
                if (null == iconAddedUri) {
                    iconAddedUri = myIconManager.saveBitmapFromUri(iconKind, iconUri);
                }
                // Two null saves are reported through fail instead of storing a null URI.
                if (null == iconAddedUri) {
                    workContext.fail(new UnknownError("Add icon failed"));
                } else {
                    workContext.put(KEY_ADDED_ICON_URI, iconAddedUri);
                }
            } catch (Exception e) {
                workContext.fail(e);
            }
        }
    }

	/**
	 * Shows EditAppDialog for the shortcut; choosing an item opens a confirmation dialog with the
	 * shortcut's icon and the chosen item's title, and only OK hands the item to listener.
	 */
	public void showEditAppDialog(final ShortcutItem shortcutItem, AllApps allApps, final DialogManager dialogManager, 
			final EditAppDialog.OnItemChosenListener listener) {
		final EditAppDialog editAppDialog = new EditAppDialog(context, 
				((TemplateActivity) context), allApps, shortcutItem);
       
		editAppDialog.setOnItemChosenListener(new EditAppDialog.OnItemChosenListener() {
       	// Set on the first choice and cleared when the confirmation is shown, cancelled or closed
       	// with Cancel, so it only blocks repeat choices made before the confirmation appears.
       	private boolean dialogShown = false;
        	
			public void onItemChosen(final AbsItem item) {
				if (dialogShown)
					return;
				dialogShown = true;

				OnceAlertDialogBuilder dialogBuilder = new OnceAlertDialogBuilder(context);
				View dialogView = LayoutInflater.from(context).inflate(
						Layout.icon_select_dialog_layout, 
						null);

				ImageView imgItemIcon = (ImageView) dialogView.findViewById(Id.item_icon);
				imgItemIcon.setImageDrawable(shortcutItem.getIcon());

				TextView txtSelectMsg = (TextView) dialogView.findViewById(Id.text);
				// Items that are neither ShortcutItem nor Folder keep an empty title.
				String title = "";
				if (item instanceof ShortcutItem) {
					ShortcutItem selectShortcutItem = (ShortcutItem) item;
					title = selectShortcutItem.getTitle();
				} else if (item instanceof Folder) {
					Folder selectFolderItem = (Folder) item;
					title = selectFolderItem.getTitle();
				}

				// If formatting the message fails, the text is left empty instead of stopping the
				// dialog.
				try {
					txtSelectMsg.setText(context.getString(StringIds.app_link_confirm_dlg_title, title));
				} catch (Exception e) {
					txtSelectMsg.setText("");
				}

				dialogBuilder.setCustomView(dialogView);
				// OK forwards the item without showing EditAppDialog again; with a null listener
				// OK passes nothing on.
				dialogBuilder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onItemChosen(item);
						}
					}
				});
				// Cancelling by back or an outside touch shows EditAppDialog again, just as the
				// Cancel button below does.
				dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialogManager.show(editAppDialog);
						dialogShown = false;
					}
				});
				dialogBuilder.setNegativeButton(StringIds.cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogManager.show(editAppDialog);
						dialogShown = false;
					}
				});
				BuzzAlertDialog alertDialog = dialogBuilder.create();
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						dialogManager.canShow(editAppDialog);
						dialogShown = false;
					}
                });
				dialogManager.show(alertDialog);
			}

		});
		// Only EditAppDialog is shown here; the confirmation is built later, from its chosen-item
		// listener.
		dialogManager.show(editAppDialog);
	}
}
