/*
 * Lets the user crop a picture into a decorated icon. The image named by a CropInfo extra is
 * decoded off the main thread and shown in a crop view, with a rectangle centred at the requested
 * aspect. On OK, the chosen region is rotated and scaled, multiplied by a masking image and
 * covered with the selected overlay frame. The result is written as a PNG, and its file URI is
 * returned as the activity result. The overlay choice lives in the OverlayIcon enum's mutable
 * isChecked flags, which the adapter resets and which the shape list click handler and the save
 * step both read. readCropInfo must succeed before initViews, because the crop view setup reads
 * cropInfo.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.crop.CropInfo;
import com.quabevik.aqua.launcher.app.crop.CropRectLayer;
import com.quabevik.aqua.launcher.app.crop.LauncherCropView;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 오버레이 이미지 적용 크롭화면
 */
public class FloatingIconCropActivity extends AbsSettingsActivity {
    /**
     * Crop settings parsed from the launching intent; they are null-checked once in readCropInfo
     * and used unguarded afterwards.
     */
    private CropInfo cropInfo;
    private LauncherCropView cropView;
    private FixedGridAdapterView shapeListView;
    /**
     * Kept so onDestroy can cancel a load that is still in progress.
     */
    private LoadImageTask loadTask;
    private BuzzProgressDialog progressDialog;
    private BaseAdapter adapter;
    
    /**
     * The full decoded source image; it stays null until loading finishes, which is why the OK
     * button and confirmCrop ignore taps before then.
     */
    private Bitmap bitmap;
    private BitmapDrawable maskDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.floating_icon_crop_activity);
        
        // readCropInfo returns true when the activity cannot proceed (no intent, no crop_info
        // extra or no URI), so the activity closes before any view touches cropInfo.
        if (readCropInfo()) {
            finish();
            return;
        }

        initViews();
        startLoadImage(cropInfo.getUri());
    }

    private boolean readCropInfo() {
        Intent intent = getIntent();
        if (intent == null)
            return true;

        cropInfo = intent.getParcelableExtra("crop_info");
        if (cropInfo == null || cropInfo.getUri() == null)
            return true;

        // When a crop rectangle is present, the stored URI loses its query string; the loader
        // strips the query again in any case.
        if (cropInfo.hasCropRect()) {
            Uri uri = cropInfo.getUri();
            cropInfo.setUri(uri.buildUpon().clearQuery().build());
        }

        return false;
    }

    private void startLoadImage(Uri cameraUri) {
        loadTask = new LoadImageTask();
        // Decoding runs on the shared image decoding pool instead of AsyncTask's default serial
        // executor.
        loadTask.executeOnExecutor(ThreadPools.getImageDecodingPool(), cameraUri);
    }

    private void initViews() {
        setupActionBar();
        setupCropView();
        setupShapeList();
        
        // Loaded once here and reused as the MULTIPLY mask for every save.
        maskDrawable = (BitmapDrawable)getResources().getDrawable(ResourceIds.Drawable2.masking_image);
    }
    
    private void setupActionBar() {
        View customWidget = LayoutInflater.from(this).inflate(ResourceIds.Layout2.floating_icon_crop_action_bar, null, false);
        customWidget.findViewById(ResourceIds.Id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null)
                    confirmCrop();
            }
        });
        setCustomWidget(customWidget);
    }

    private void setupCropView() {
        final Resources resources = getResources();
        
        cropView = (LauncherCropView)findViewById(ResourceIds.Id.crop_view);
        
        cropView.setHorizontalGripDrawable(resources.getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip), 
                resources.getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip_pressed));
        cropView.setVerticalGripDrawable(resources.getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip), 
                resources.getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip_pressed));
        cropView.setResizingRectDrawable(resources.getDrawable(ResourceIds.Drawable2.ic_crop_resizingrect_oval), 
                resources.getDrawable(ResourceIds.Drawable2.ic_crop_resizingrect_oval_pressed));
        cropView.setDimShape(CropRectLayer.CropDimShape.Oval);
        cropView.setStatusBarInfo(cropInfo.isGridVisible(), cropInfo.isShowMask());
        cropView.setNavagationBarShown(cropInfo.isRoundCrop());
        cropView.setFixedAspect(cropInfo.isFixedAspect());

        cropView.setGridCellAspect(cropInfo.getAspectRatio());
    }
    
    private void setupShapeList() {
        shapeListView = (FixedGridAdapterView)findViewById(ResourceIds.Id.shape_list_view);
        shapeListView.setOnListItemClickListener(new FixedGridAdapterView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Makes the selection exclusive: only the constant whose ordinal equals the tapped
                // position keeps isChecked, so list positions must match enum ordinals.
                for(OverlayIcon overlayIcon: OverlayIcon.values()) {
                    if(overlayIcon.ordinal() == position)
                        overlayIcon.isChecked = true;
                    else overlayIcon.isChecked = false;
                }
                // Redraws the rows so the check mark moves to the new choice.
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new FloatingIconCropActivity.OverlayIconAdapter(this);
        shapeListView.setListAdapter(adapter);
    }

    private void finishWithResult(Uri uri) {
        // A null URI from a failed save finishes without setResult, so the caller receives the
        // default cancelled result.
        if (uri != null) {
            Intent dataExtra = new Intent();
            dataExtra.setData(uri);
            setResult(RESULT_OK, dataExtra);
        }
        finish();
    }

    private Uri saveCroppedImage(Rect cropRect, float rotation) {
        Matrix rotateScaleMatrix = new Matrix();
        // Rescaling uses one uniform factor, the smaller of the two axis ratios, so the image fits
        // inside the output size without distortion. Example: a 200x100 crop with output 100x100
        // gives scaleX 0.5 and scaleY 1.0, so scale is 0.5 and the result is 100x50.
        boolean shouldRescale = cropRect.width() != cropInfo.getOutputWidth() || cropRect.height() != cropInfo.getOutputHeight();
        if (shouldRescale) {
            float scaleX = (float) cropInfo.getOutputWidth() / (float) cropRect.width();
            float scaleY = (float) cropInfo.getOutputHeight() / (float) cropRect.height();
            float scale = Math.min(scaleX, scaleY);
            rotateScaleMatrix.setScale(scale, scale);
        }

        // preRotate places the rotation before the scale, so the source region is rotated first
        // and then scaled.
        if (rotation != 0f)
            rotateScaleMatrix.preRotate(rotation);
        
        // Falls back to the first overlay if no constant is checked.
        OverlayIcon selectedOverlayIcon = OverlayIcon.TYPE_1;
        
        for(OverlayIcon overlayIcon: OverlayIcon.values()) {
            if(overlayIcon.isChecked) {
                selectedOverlayIcon = overlayIcon; 
                break;
            }
        }

        Uri resultUri = null;
        try {
            Paint paint = new Paint();
            BitmapDrawable overlayDrawable = (BitmapDrawable)getResources().getDrawable(selectedOverlayIcon.overlayResId);

            Bitmap maskingBitmap = maskDrawable.getBitmap();
            Bitmap overlayBitmap = overlayDrawable.getBitmap();
            // Cuts the crop rectangle, given in source bitmap pixels, out of the source with the
            // combined matrix and with filtering on.
            Bitmap targetBitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), rotateScaleMatrix, true);
            
            // MULTIPLY 시 엠보싱을 주려면 마스킹을 비트맵으로 줘야한다.
            if (!targetBitmap.isMutable()) {
                // Canvas needs a mutable bitmap, so an immutable result is copied as ARGB_8888 and
                // the original is recycled.
                Bitmap mutableCroppedBitmap = targetBitmap.copy(Bitmap.Config.ARGB_8888, true);
                targetBitmap.recycle();
                targetBitmap = mutableCroppedBitmap;
            }
            
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            Canvas canvas = new Canvas(targetBitmap);
            // The mask and the overlay are both drawn unscaled at the top-left corner. MULTIPLY
            // darkens the cropped pixels by the mask's tones, then SRC_OVER paints the frame on
            // top.
            canvas.drawBitmap(maskingBitmap, 0, 0, paint);
            
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(overlayBitmap, 0, 0, paint);
            
            // Marks the bitmap as carrying alpha so the PNG keeps transparency.
            targetBitmap.setHasAlpha(true);
            
            FileOutputStream stream;
            File filePath;
            // Random names are retried until one does not exist in the target directory, so no
            // earlier file is overwritten.
            do {
                filePath = new File(cropInfo.getTargetPath(), UUID.randomUUID().toString());
            } while (filePath.exists());

            stream = new FileOutputStream(filePath);
            targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();

            resultUri = Uri.fromFile(filePath);
        } catch (Exception e) {
            // Any failure while decoding resources, drawing or writing the file is reported and
            // leaves resultUri null.
            LauncherApplication.getInstance().reportError(e);
        }
        return resultUri;
    }

    private void confirmCrop() {
        if (bitmap != null) {
            Rect cropRect = cropView.getCropRect();
            float rotation = cropView.getImageRotateDegree();
            Uri croppedImageUri = saveCroppedImage(cropRect, rotation);
            finishWithResult(croppedImageUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel(false) does not interrupt a running decode, but a cancelled task does not run
        // onPostExecute, so showImage is not reached after destruction.
        if (loadTask != null)
            loadTask.cancel(false);

        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showImage(Bitmap imageBitmap) {
        this.bitmap = imageBitmap;
        cropView.setImage(new ScaledBitmapDrawable(imageBitmap));

        int bitmapWidth = imageBitmap.getWidth();
        int bitmapHeight = imageBitmap.getHeight();

        int aspectWidth = cropInfo.getAspectX();
        int aspectHeight = cropInfo.getAspectY();

        // With grid, mask and round crop all enabled, the target height grows by the navigation
        // bar height. A height of -1, meaning no aspect, is left as is.
        if (cropInfo.isGridVisible() && cropInfo.isShowMask() && cropInfo.isRoundCrop() && aspectHeight != -1)
            aspectHeight += LauncherUtils.getNavigationBarHeight(this);

        float widthFactor = 1.0f;
        float heightFactor = 1.0f;

        // Picks the largest centred rectangle of the wanted aspect, as fractions of the image.
        // Example: a 1000x500 image with aspect 1:1 has imageRatio 2 and desiredRatio 1, so
        // widthFactor becomes 0.5, giving x from 0.25 to 0.75 and y from 0 to 1. If either aspect
        // value is -1, the whole image is selected.
        if (aspectWidth != -1 && aspectHeight != -1) {
            float imageRatio = (float) bitmapWidth / (float) bitmapHeight;
            float desiredRatio = (float) aspectWidth / (float) aspectHeight;
            if (desiredRatio > imageRatio) {
                heightFactor = imageRatio / desiredRatio;
            } else {
                widthFactor = desiredRatio / imageRatio;
            }
        }

        float x = (1 - widthFactor) / 2f;
        float y = (1 - heightFactor) / 2f;
        float x2 = x + widthFactor;
        float y2 = y + heightFactor;

        cropView.setCropRectByFactor(x, y, x2, y2);
    }
    
    /**
     * Overlay choices: iconResId is the preview shown in the list, and overlayResId is the frame
     * drawn onto the saved image. isChecked is mutable state held by the enum constants
     * themselves, not by an activity instance.
     */
    enum OverlayIcon {
        TYPE_1(ResourceIds.Drawable2.btn_effect_preview_icon_01, ResourceIds.Drawable2.btn_effect_frame_90x90_crop_01, true),
        TYPE_2(ResourceIds.Drawable2.btn_effect_preview_icon_02, ResourceIds.Drawable2.btn_effect_frame_90x90_crop_02, false),
        TYPE_3(ResourceIds.Drawable2.btn_effect_preview_icon_03, ResourceIds.Drawable2.btn_effect_frame_90x90_crop_03, false),
        TYPE_4(ResourceIds.Drawable2.btn_effect_preview_icon_04, ResourceIds.Drawable2.btn_effect_frame_90x90_crop_04, false);
        
        int iconResId = -1;
        int overlayResId = -1;
        boolean isChecked = false;
        
        OverlayIcon(int iconResId, int overlayResId, boolean isChecked){
            this.iconResId = iconResId;
            this.overlayResId = overlayResId;
            this.isChecked = isChecked;
        }
    }
    
    /**
     * OverlayIconAdapter.
     */
    class OverlayIconAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private OverlayIcon[] overlayIconArray;

        /**
         * Resets the selection so the first overlay is checked whenever a new adapter is built,
         * replacing any state left in the enum by an earlier screen.
         */
        public OverlayIconAdapter(Context context) {
            this.context = context;
            overlayIconArray = OverlayIcon.values();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for(OverlayIcon overlayIcon : overlayIconArray) {
                if(overlayIcon.ordinal() == 0)
                    overlayIcon.isChecked = true;
                else overlayIcon.isChecked = false;
            }
    
        }
    
        public int getCount() {
            return overlayIconArray.length;
        }
    
        public OverlayIcon getIcon(int position) {
            return overlayIconArray[position];
        }
    
        @Override
        public Object getItem(int position) {
            return getIcon(position);
        }
    
        @Override
        public long getItemId(int position) {
            return position;
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView = null;
    
            // Inflates a row only when none is recycled, and caches its two image views in a
            // ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIds.Layout2.floating_crop_item_view, null);
    
                ViewHolder holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(ResourceIds.Id.icon);
                holder.checkView = (ImageView) convertView.findViewById(ResourceIds.Id.check);
                convertView.setTag(holder);
            }
    
            resultView = convertView;
    
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ImageView iconView = holder.iconView;
            ImageView checkView = holder.checkView;
    
            OverlayIcon info = getIcon(position);
            
            iconView.setImageDrawable(context.getResources().getDrawable(info.iconResId));
            // Only the checked overlay shows its check mark.
            checkView.setVisibility(info.isChecked ? View.VISIBLE : View.GONE);
    
            return resultView;
        }
    
        class ViewHolder {
            ImageView iconView;
            ImageView checkView;
        }
    } //end of class OverlayIconAdapter

    /**
     * <code>AsyncTask</code> for loading a bitmap from a uri.
     */
    class LoadImageTask extends AsyncTask<Uri, Object, Bitmap> {
        @Override
        protected Bitmap doInBackground(Uri... params) {
            return loadBitmapFromUris(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onBitmapLoaded(result);
        }
        
        protected Bitmap loadBitmapFromUris(Uri... params) {
            Bitmap imageBitmap = null;

            Uri uri = params[0].buildUpon().clearQuery().build();
            imageBitmap = loadBitmapFromUri(uri);

            return imageBitmap;
        }

        private Bitmap loadBitmapFromUri(Uri uri) {
            String filePath = null;
            int rotation = 0;

            Cursor cursor = null;
            String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.MIME_TYPE };

            // Asks the media provider for the file path and stored orientation; the first row
            // found supplies both.
            cursor = getContentResolver().query(uri, proj, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                filePath = cursor.getString(0);
                rotation = cursor.getInt(1);
            } else {
                // for the case of file
                if (uri.getScheme().equals("file")) {
                    filePath = uri.getPath();
                    if (new File(filePath).exists()) {
                        try {
                            // EXIF orientation maps to 90, 180 or 270 degrees; any other value,
                            // including flips, leaves rotation at 0.
                            ExifInterface exif = new ExifInterface(filePath);
                            int rotationValue = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            if (rotationValue == ExifInterface.ORIENTATION_ROTATE_90)
                                rotation = 90;
                            else if (rotationValue == ExifInterface.ORIENTATION_ROTATE_180)
                                rotation = 180;
                            else if (rotationValue == ExifInterface.ORIENTATION_ROTATE_270)
                                rotation = 270;
                        } catch (IOException e) {
                            Log.w("FloatingIconCropActivity", e);
                            // An unreadable EXIF header drops the path, so nothing is decoded and
                            // the load counts as failed.
                            filePath = null;
                        }
                    }
                }
            }

            if (cursor != null)
                cursor.close();

            Bitmap bitmap = null;
            try {
                // Any decode error, including running out of memory, yields null, which
                // onBitmapLoaded treats as a failed import.
                if (filePath != null)
                    bitmap = BitmapUtils.decodeScaledFile(new File(filePath), rotation);
            } catch (Throwable e) {
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before decoding; onBitmapLoaded and onDestroy both dismiss
            // the dialog created here.
            if (!isCancelled()) {
                progressDialog = new BuzzProgressDialog(FloatingIconCropActivity.this);
                progressDialog.setProgressMessage(getString(ResourceIds.StringIds.loading_msg));
                progressDialog.show();
            }
        }

        protected void onBitmapLoaded(Bitmap imageBitmap) {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            
            // A null result shows a toast and closes the screen; otherwise the image is handed to
            // the crop view.
            if (imageBitmap == null) {
                LauncherUtils.showLongToast(FloatingIconCropActivity.this, ResourceIds.StringIds.itemicon_toast_failed_import_photo);
                FloatingIconCropActivity.this.finish();
            } else {
                showImage(imageBitmap);
            }
        }
    }
}
