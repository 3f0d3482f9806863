package com.quabevik.aqua.launcher.app.homepack;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.R;
import com.quabevik.aqua.launcher.app.myicon.MyIconCopyrightListPopupView;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The form shown before a homepack upload: the panel screenshots, the description, whether the
 * homepack is public, and how many images and my icons it carries (their copyright is the
 * uploader's; a tap on that line lists the my icons another user holds the copyright of). The
 * typed description is kept as a draft until discardDraft, so a cancelled or failed upload does
 * not lose it.
 */
public class HomepackUploadFormPanel extends Dialog {

    public interface UploadListener {
        void onUpload(String description, long[] categoryIds, long boardId, long statusId, boolean isPublic);
    }

    /**
     * The file and key names locate saved drafts; renaming either loses drafts already stored.
     */
    private static final String PREFS_NAME = "homepack_upload_form";
    private static final String KEY_DRAFT_DESCRIPTION = "draft_description";

    private final SharedPreferences prefs;
    private final EditText descriptionEdit;
    private final CheckBox publicCheck;
    private final LinearLayout screenshotsLayout;
    private final TextView copyrightText;
    private final PopupLayerView popupLayer;
    private Set<Uri> copyrightImages;
    private Set<Uri> copyrightMyIcons;
    private UploadListener listener;

    public HomepackUploadFormPanel(Context context) {
        super(context);
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        setTitle(R.string.preview_upload);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        screenshotsLayout = new LinearLayout(context);
        screenshotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        HorizontalScrollView screenshotsScroll = new HorizontalScrollView(context);
        screenshotsScroll.addView(screenshotsLayout);
        root.addView(screenshotsScroll);

        descriptionEdit = new EditText(context);
        descriptionEdit.setHint(R.string.homepack_upload_form_description_hint);
        // The last draft is restored each time the form is built. It is empty when no draft
        // exists.
        descriptionEdit.setText(prefs.getString(KEY_DRAFT_DESCRIPTION, ""));
        root.addView(descriptionEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        publicCheck = new CheckBox(context);
        publicCheck.setText(R.string.homepack_upload_form_public);
        // A homepack is public unless the user unticks this.
        publicCheck.setChecked(true);
        root.addView(publicCheck);

        copyrightText = new TextView(context);
        copyrightText.setVisibility(View.GONE);
        copyrightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The line becomes visible only after setCopyrightUris, so both sets are non-null
                // when it is tapped.
                MyIconCopyrightListPopupView.show(popupLayer, copyrightImages, copyrightMyIcons, null);
            }
        });
        root.addView(copyrightText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button uploadButton = new Button(context);
        uploadButton.setText(R.string.preview_upload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description = descriptionEdit.getText().toString();
                // The draft is saved on upload too, so a failed upload keeps the text. The caller
                // clears it with discardDraft once the upload succeeds.
                saveDraft();
                // The listener gets the values before the dismissal wakes the uploader.
                if (listener != null)
                    listener.onUpload(description, new long[0], 0, 0, publicCheck.isChecked());
                dismiss();
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(uploadButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);
        // The copyright list opens over the form.
        FrameLayout content = new FrameLayout(context);
        content.addView(scrollView);
        // Added after the scroll view and at full size, so the popup layer draws above the form.
        popupLayer = new PopupLayerView(context);
        content.addView(popupLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a thumbnail of each screenshot file, in order. Files that cannot be decoded are
     * skipped.
     */
    public void setScreenshots(List<File> screenshots) {
        // Clearing first makes a second call replace the thumbnails instead of appending. A null
        // list leaves the row empty.
        screenshotsLayout.removeAllViews();
        if (screenshots == null)
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The image is decoded at a quarter of its width and height (1/16 of the pixels), for
        // example 1080x1920 to 270x480.
        options.inSampleSize = 4;
        for (File file : screenshots) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null)
                continue;
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(bitmap);
            imageView.setAdjustViewBounds(true);
            screenshotsLayout.addView(imageView);
        }
    }

    /**
     * images are the user's own pictures, myIcons the my icons used; either may be null.
     */
    public void setCopyrightUris(Set<Uri> images, Set<Uri> myIcons) {
        // Null is replaced by an empty set, so the counts and the popup always get a set.
        copyrightImages = images == null ? Collections.<Uri>emptySet() : images;
        copyrightMyIcons = myIcons == null ? Collections.<Uri>emptySet() : myIcons;
        int imageCount = copyrightImages.size();
        int myIconCount = copyrightMyIcons.size();
        if (imageCount + myIconCount == 0) {
            copyrightText.setVisibility(View.GONE);
        } else {
            // The format takes the image count first and the my icon count second.
            copyrightText.setText(getContext().getString(R.string.homepack_upload_form_copyright, imageCount, myIconCount));
            copyrightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dialog calls cancel() on the back key and on outside touches as well, so the draft is saved
     * on every way out but upload.
     */
    @Override
    public void cancel() {
        saveDraft();
        super.cancel();
    }

    public void discardDraft() {
        // apply() writes asynchronously; the removal is visible in prefs at once.
        prefs.edit().remove(KEY_DRAFT_DESCRIPTION).apply();
    }

    private void saveDraft() {
        prefs.edit().putString(KEY_DRAFT_DESCRIPTION, descriptionEdit.getText().toString()).apply();
    }
}
