/*
 * Holds the settings for one image crop: where the image comes from and goes to, aspect and output
 * size, display options, an optional crop rectangle with angle, and output flags. It travels
 * between Android components as a Parcelable. The no-argument constructor sets defaults and plain
 * setters change them. writeToParcel and the Parcel constructor must list the fields in the same
 * order and with the same encodings. The nested CropRect is itself Parcelable and is written
 * inside the parent's parcel.
 */
package com.quabevik.aqua.launcher.app.crop;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CropInfo implements Parcelable {
    private Uri uri;
    private String sourcePath;
    private String targetPath;
    private boolean fixedAspect;
    private int aspectX;
    private int aspectY;
    private int outputWidth;
    private int outputHeight;
    private boolean zoomEnabled;
    private float aspectRatio;
    private boolean gridVisible;
    private boolean showMask;
    private boolean roundCrop;
    private CropRect cropRect;
    private String outputFormat;
    private boolean keepExif;
    private boolean mirrored;
    private boolean useOriginal;

    /**
     * Both overrides delegate to the helper methods below, so the framework's unparcelling ends in
     * the Parcel constructor.
     */
    public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {
        @Override
        public CropInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public CropInfo[] newArray(int size) {
            return newCropInfoArray(size);
        }

        public CropInfo readFromParcel(Parcel in) {
            return new CropInfo(in);
        }

        public CropInfo[] newCropInfoArray(int size) {
            return new CropInfo[size];
        }
    };

    /**
     * Crop rectangle plus rotation angle, with public fields. Its parcel form is four ints
     * followed by one float, in the order left, top, right, bottom, angle.
     */
    public static class CropRect implements Parcelable{
        public int left;
        public int top;
        public int right;
        public int bottom;
        public float angle;

        /**
         * Reads in exactly the order writeToParcel writes; swapping any two reads would shift
         * every later value.
         */
        public CropRect(Parcel in) {
            this.left = in.readInt();
            this.top = in.readInt();
            this.right = in.readInt();
            this.bottom = in.readInt();
            this.angle = in.readFloat();
        }
        
        public CropRect(int left, int top, int right, int bottom, float angle){
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.angle = angle;
        }

        public static final Creator<CropRect> CREATOR = new Creator<CropRect>() {
            @Override
            public CropRect createFromParcel(Parcel in) {
                return readFromParcel(in);
            }

            @Override
            public CropRect[] newArray(int size) {
                return newCropRectArray(size);
            }

            public CropRect readFromParcel(Parcel in) {
                return new CropRect(in);
            }

            public CropRect[] newCropRectArray(int size) {
                return new CropRect[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(left);
            dest.writeInt(top);
            dest.writeInt(right);
            dest.writeInt(bottom);
            dest.writeFloat(angle);
        }
    }

    /**
     * Defaults for a fresh crop: no source, no target, no crop rectangle and every flag off.
     */
    public CropInfo() {
        uri = null;
        sourcePath = null;
        targetPath = null;
        fixedAspect = false;
        // Both aspect components start at -1 and stay there until a setter changes them.
        aspectX = -1;
        aspectY = -1;
        // Default output size is 1080 wide by 1920 high.
        outputWidth = 1080;
        outputHeight = 1920;
        zoomEnabled = false;
        // The ratio starts at 1 and is stored on its own; nothing here derives it from aspectX and
        // aspectY.
        aspectRatio = 1f;
        gridVisible = false;
        showMask = false;
        roundCrop = false;
        cropRect = null;
        outputFormat = null;
        keepExif = false;
        mirrored = false;
        useOriginal = false;
        
    }

    /**
     * Rebuilds an instance in the same field order writeToParcel uses. Booleans arrive as ints,
     * and only the value 1 reads as true. uri and cropRect may come back null, because
     * writeParcelable records a null marker for a null value.
     */
    public CropInfo(Parcel in) {
        uri = in.readParcelable(CropInfo.class.getClassLoader());
        sourcePath = in.readString();
        targetPath = in.readString();
        fixedAspect = in.readInt() == 1;
        aspectX = in.readInt();
        aspectY = in.readInt();
        outputWidth = in.readInt();
        outputHeight = in.readInt();
        zoomEnabled = in.readInt() == 1;
        aspectRatio = in.readFloat();
        gridVisible = in.readInt() == 1;
        showMask = in.readInt() == 1;
        roundCrop = in.readInt() == 1;
        // Uses CropInfo's class loader to resolve the nested CropRect class, which sits in the
        // same package.
        cropRect = in.readParcelable(CropInfo.class.getClassLoader());
        outputFormat = in.readString();
        keepExif = in.readInt() == 1;
        mirrored = in.readInt() == 1;
        useOriginal = in.readInt() == 1;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public boolean isFixedAspect() {
        return fixedAspect;
    }

    public void setFixedAspect(boolean fixedAspect) {
        this.fixedAspect = fixedAspect;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    public boolean isShowMask() {
        return showMask;
    }
    
    public void setShowMask( boolean showMask ) {
        this.showMask = showMask;
    }

    public boolean isRoundCrop() {
        return roundCrop;
    }
    
    public void setRoundCrop( boolean roundCrop ) {
        this.roundCrop = roundCrop;
    }

    /**
     * Returns the live object rather than a copy, so changing its public fields changes this
     * CropInfo. Returns null until setCropRect has been called.
     */
    public CropRect getCropRect() {
        return cropRect;
    }
    
    /**
     * Builds a fresh CropRect on every call. No method here sets it back to null, so hasCropRect
     * stays true from then on.
     */
    public void setCropRect( int left, int top, int right, int bottom, float angle) {
        this.cropRect = new CropRect( left, top, right, bottom, angle );
    }
    
    public boolean hasCropRect() {
        return cropRect != null;
    }
    
    public void setOutputFormat( String format ) {
        this.outputFormat = format;
    }

    public String getOutputFormat() {
        return outputFormat;
    }
    
    public void setKeepExif( boolean keepExif ) {
        this.keepExif = keepExif;
    }

    public boolean isKeepExif() {
        return keepExif;
    }
    
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMirrored() {
        return mirrored;
    }
    
    public void setUseOriginal(boolean useOriginal) {
        this.useOriginal = useOriginal;
    }

    public boolean isUseOriginal() {
        return useOriginal;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor reads back. A field added or
     * moved must change both places in the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(sourcePath);
        dest.writeString(targetPath);
        // Each boolean is written as 1 or 0 so the reader can test it with == 1.
        dest.writeInt(fixedAspect ? 1 : 0);
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(outputWidth);
        dest.writeInt(outputHeight);
        dest.writeInt(zoomEnabled ? 1 : 0);
        dest.writeFloat(aspectRatio);
        dest.writeInt(gridVisible ? 1 : 0);
        dest.writeInt(showMask ? 1 : 0);
        dest.writeInt(roundCrop ? 1 : 0);
        // cropRect may be null at this point, since hasCropRect guards readers and not this write.
        dest.writeParcelable(cropRect, flags);
        dest.writeString(outputFormat);
        dest.writeInt(keepExif ? 1 : 0);
        dest.writeInt(mirrored ? 1 : 0);
        dest.writeInt(useOriginal ? 1 : 0);
    }
}
