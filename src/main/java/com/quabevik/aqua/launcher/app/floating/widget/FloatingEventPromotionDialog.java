/*
 * Shows a frameless promotion dialog for a downloaded floating icon event and reports the user's
 * choice to the hosting activity. Its settings arrive as fragment arguments, which onCreate reads.
 * onCreateDialog then builds the content through createView, which fills the views, tints the
 * title bar and starts IconLoadTask on the network pool when an icon URI is given. The task
 * downloads the icon to a temp file, decodes it off the main thread and fades it in. The link
 * button passes the item, icon id, event type and target to the activity's OnEventActionListener
 * and then dismisses; cancelling or dismissing stops a running icon task.
 */
package com.quabevik.aqua.launcher.app.floating.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.floating.item.DownloadedFloatingIconItem;
import com.quabevik.aqua.launcher.app.floating.item.DownloadedFloatingIconItem.EventType;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.io.File;

public class FloatingEventPromotionDialog extends DialogFragment {

    private OnEventActionListener listener;

    private String dialogTitle;
    private String dialogColor;
    private String iconUri;
    private String eventTitle;
    private String eventDescription;
    private EventType eventType;
    private String eventTarget;
    private String buttonLabel;
    private String iconId;

    private DownloadedFloatingIconItem item;
    private View promotionView;
    private TextView titleView;
    private ImageView iconView;
    private TextView eventTitleView;
    private TextView eventDescriptionView;
    private Button linkButton;
    private TextView bottomTitleView;

    /**
     * Set only in onCancel, which runs for a back press or an outside touch, so it tells those
     * apart from a dismiss through the buttons.
     */
    private boolean cancelled = false;

    /**
     * Stays null when no icon URI was given, which is why onCancel and onDismiss check it before
     * cancelling.
     */
    private IconLoadTask iconLoadTask = null;

    class IconLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            // Returns early when the fragment has lost its activity or the task was cancelled
            // before it started, since creating the temp file needs a context.
            if (getActivity() == null || isCancelled())
                return null;
            Bitmap bitmap = null;
            File tempFile = FileUtils2.createTempFile(getActivity());
            try {
                // Downloads the icon into the temp file and decodes the file that the download
                // returns; progress updates are ignored. Any exception in the download or decode
                // is caught, which leaves bitmap null, so the dialog keeps its layout icon.
                bitmap = BitmapFactory.decodeFile(LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(Uri.parse(iconUri), tempFile, new ProgressListener() {
                    @Override
                    public void onProgressUpdate(long maxCount, long currentCount) {
                    }
                }).getAbsolutePath());
            } catch (Exception e) {
            }
            return bitmap;
        }
        
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (getActivity() != null) {
                // Runs on the main thread after the download. Temp files are cleared only while an
                // activity is still attached, because the helper needs a context.
                FileUtils2.clearTempFiles(getActivity());
            }
            if (bitmap != null) {
                if (iconView != null) {
                    iconView.setImageDrawable(new ScaledBitmapDrawable(bitmap));
                    // Starts fully transparent and animates to opaque, so the downloaded icon
                    // fades in over what the layout showed.
                    iconView.setAlpha(0);
                    iconView.animate().alpha(1).start();
                }
            }
        }
    }

    /**
     * Implemented by the hosting activity. eventTarget is the event link for AD events and the
     * package name for any other type.
     */
    public static interface OnEventActionListener {
        public void onEventAction(DownloadedFloatingIconItem item, String iconId, EventType eventType, String eventTarget);
    }

    @Override
    public void onAttach(Activity activity) {
        // The hosting activity must implement OnEventActionListener, or this cast throws
        // ClassCastException while the fragment attaches.
        listener = (OnEventActionListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceIds.StyleIds.Theme_FloatingEventDialog);

        // Arguments are required here. A missing bundle, or an EVENT_TYPE that is absent or not an
        // EventType name, throws.
        Bundle args = getArguments();
        dialogTitle = args.getString("dialog_title");
        dialogColor = args.getString("dialog_color");
        iconUri = args.getString("icon_uri");
        eventTitle = args.getString("event_title");
        eventDescription = args.getString("event_description");
        eventType = EventType.valueOf(args.getString("EVENT_TYPE"));
        // The key for the target depends on the type: AD reads event_link, and any other type,
        // e.g. APPS, reads event_package_name.
        if (eventType == EventType.AD) {
            eventTarget = args.getString("event_link");
        } else {
            eventTarget = args.getString("event_package_name");
        }
        iconId = args.getString("ICON_ID");
        buttonLabel = args.getString("BUTTON_LABEL");

        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(getActivity(), ResourceIds.StyleIds.Theme_FloatingEventDialog);
        // createView also starts the icon download, so the task begins while the dialog is being
        // built.
        builder.setCustomView(createView()).setCancelable(true);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for back and outside-touch cancels, before onDismiss; cancel(true) may interrupt
        // the download thread.
        cancelled = true;
        if (iconLoadTask != null)
            iconLoadTask.cancel(true);
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissing through either button does not reach onCancel, so the task is also cancelled
        // here.
        if (iconLoadTask != null)
            iconLoadTask.cancel(true);
        if (cancelled) {
        }
    }

    /**
     * Must be called before the link button is clicked, or the listener receives a null item.
     */
    public void setItem(DownloadedFloatingIconItem item) {
        this.item = item;
    }

    @SuppressLint("InflateParams")
    public View createView() {
        promotionView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.floating_icon_promotion_dialog, null, false);

        iconView = (ImageView) promotionView.findViewById(ResourceIds.Id.promotion_icon);
        titleView = (TextView) promotionView.findViewById(ResourceIds.Id.promotion_title);
        eventTitleView = (TextView) promotionView.findViewById(ResourceIds.Id.promotion_event_title);
        eventDescriptionView = (TextView) promotionView.findViewById(ResourceIds.Id.promotion_event_description);
        linkButton = (Button) promotionView.findViewById(ResourceIds.Id.promotion_link_btn);
        bottomTitleView = (TextView) promotionView.findViewById(ResourceIds.Id.promotion_bottom_title);

        // Navy from resources is the default. A dialog_color such as "#3366CC" replaces it, while
        // a string that Color.parseColor rejects keeps the default.
        int titleColor = getResources().getColor(ResourceIds.Color2.navy_2d314e);
        if (dialogColor != null) {
            try {
                titleColor = Color.parseColor(dialogColor);
            } catch (Exception e) {
            }
        }
        View titleContainer = promotionView.findViewById(ResourceIds.Id.promotion_title_container);
        Drawable titleDrawable = titleContainer.getBackground();
        // The container background may be a ShapeDrawable or a GradientDrawable; any other
        // background type is left untinted.
        if (titleDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable)titleDrawable).getPaint().setColor(titleColor);
        } else if (titleDrawable instanceof GradientDrawable) {
            ((GradientDrawable)titleDrawable).setColor(titleColor);
        }
        titleView.setText(dialogTitle);
        eventTitleView.setText(eventTitle);
        eventDescriptionView.setText(eventDescription);

        // Only APPS and AD set a guide text; other types keep the layout's text.
        if (eventType == EventType.APPS) {
            bottomTitleView.setText(ResourceIds.StringIds.floating_app_install_promotion_guide_text);
        } else if (eventType == EventType.AD) {
            bottomTitleView.setText(ResourceIds.StringIds.floating_event_page_promotion_guide_text);
        }

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the click does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onEventAction(item, iconId, eventType, eventTarget);
                    dismiss();
                }
            }
        });

        promotionView.findViewById(ResourceIds.Id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The task starts only after every view is bound, so onPostExecute finds iconView set.
        if (!TextUtils.isEmpty(iconUri)) {
            iconLoadTask = new IconLoadTask();
            iconLoadTask.executeOnExecutor(ThreadPools.getNetworkPool());
        }

        // An empty or missing label keeps the button's text from the layout.
        if (!TextUtils.isEmpty(buttonLabel)) {
            linkButton.setText(buttonLabel);
        }

        return promotionView;
    }

}
