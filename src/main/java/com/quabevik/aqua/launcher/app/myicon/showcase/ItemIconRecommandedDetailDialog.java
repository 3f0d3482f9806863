/*
 * A dialog that shows one recommended icon image with a close button and passes taps on the image
 * to an OnImageClickListener. The constructor builds a BitmapCache, scaled center-crop when the
 * source equals SOURCE_CENTER_CROP and center-inside otherwise. initContent inflates the layout
 * and calls loadImage, which shows a cached bitmap at once if there is one, tags the view with its
 * ImageData and starts an ImageLoadTask on the shared thread pool. That task downloads "myicon"
 * content when needed, loads the bitmap through the icon loader, and shows it only if the view
 * still carries the same tag.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.myicon.MyIconConstants;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloadListener;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.MyIconLoader;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.res.R;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;

public class ItemIconRecommandedDetailDialog extends BuzzAlertDialog {
	private ImageScale.ScaleType scaleType = ImageScale.ScaleType.centerInside;
	private ImageView imageView;
	private OnImageClickListener listener;
	private MyIconLoader iconLoader;
	private ImageData imageData;
	private BitmapCache bitmapCache;
	private String source;
	/**
	 * Receives the ImageData of the image that was tapped.
	 */
	interface OnImageClickListener {
        void onImageClick(ImageData imageData);
    }
    
    public void setOnImageClickListener(OnImageClickListener listener) {
    	this.listener = listener;
    }
	
	public ItemIconRecommandedDetailDialog(Context context, MyIconLoader iconLoader, ImageData imageData, String source) {
		super(context, R.style.Theme_ItemIconRecommandedDetailDialog);
        
        this.imageData = imageData;
        this.source = source;
        this.iconLoader = iconLoader;
        bitmapCache = new BitmapCache(iconLoader);

        // source must be non-null here, or equals throws a NullPointerException.
        if(source.equals(MyIconConstants.SOURCE_CENTER_CROP)) {
        	scaleType = ImageScale.ScaleType.centerCrop;
        }
        bitmapCache.setScaleType(scaleType);
	}

	@Override
    protected void initContent() {
		View contentView = getLayoutInflater().inflate(R.layout.itemicon_detail_popup, null);

		imageView = (ImageView)contentView.findViewById(R.id.itemicon_detail_imageview);
		imageView.setOnClickListener(imageClickListener);
		loadImage(imageData, imageView);
		
		contentView.findViewById(R.id.itemicon_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContent(contentView);
	}
	
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
			// Reads the ImageData from the view tag set in loadImage, not from the field, so the
			// listener gets whatever data the view was last bound to.
			ImageData imageData = (ImageData)v.getTag();
			if (imageData != null && listener != null) {
				listener.onImageClick(imageData);
			}
        }
    };
	
	protected final void loadImage(ImageData imageData, ImageView imageView) {
		String uri = imageData.getUri();
		Bitmap bitmap = bitmapCache.getBitmap(uri);
		// A cache hit is shown right away without a fade. The task below still runs, and when it
		// finishes showBitmap swaps in the loaded bitmap without a fade, because the view already
		// has a drawable.
		if( bitmap != null ) {
			showBitmap(bitmap, imageView, false);
		}

		imageView.setTag(imageData);
		// Runs on the shared pool instead of AsyncTask's default serial executor.
		new ImageLoadTask(imageData, imageView, null).executeOnExecutor(ThreadPools.getExecutor());
	}
    
    /**
     * A null bitmap shows the error icon instead.
     */
    private void showBitmap(Bitmap bitmap, ImageView imageView, boolean animation) {
        Context context = imageView.getContext();
        Drawable drawable = null;

        if ( bitmap != null )
            drawable = new FastBitmapDrawable(bitmap);
        else 
            drawable = context.getResources().getDrawable(R.drawable.ic_myicon_error);

        if ( drawable != null ) {
            // fade in only when the view had no image before
            animation = animation && (imageView.getDrawable() == null);
            imageView.setImageDrawable(drawable);

            if ( animation ) {
                imageView.setAlpha(0f);
                imageView.animate().alpha(1f).start();
            } else {
                // Resets alpha so a view left mid-fade or transparent becomes fully visible.
                imageView.setAlpha(1f);
            }
        }
    }
    
    class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    	private ImageData imageData;
    	private ImageView imageView;
    	private ProgressListener progressListener;
    	private Throwable error;
    	
    	public ImageLoadTask(ImageData imageData, ImageView imageView, ProgressListener progressListener) {
    		super();
    		
    		this.imageData = imageData;
    		this.progressListener = progressListener;
    		this.imageView = imageView;
    		
    	}
    	
    	@Override
		protected Bitmap doInBackground(Void... params) {
    		return loadBitmap(params);
    	}
    	
    	@Override
    	protected void onPostExecute(Bitmap result) {
    		applyBitmap(result);
    	}
    	
    	/**
    	 * Any Throwable, including a NullPointerException from a null content type, is caught and
    	 * stored, and null is returned, so a failed load leaves the view as it was.
    	 */
    	protected Bitmap loadBitmap(Void... params) {
    		String contentType = imageData.getContentType();
    		String uri = imageData.getUri();
    		
    		try {
	    		if (contentType.equals("myicon")) {
	    			MyIconDownloader myIconDownloader = new MyIconDownloader(iconLoader, new MyIconDownloadListener());
	    			if (!myIconDownloader.isDownloaded(uri)) {
	    				// The download runs synchronously on the worker thread before the bitmap
	    				// load; from loadImage the progress listener is null.
	    				myIconDownloader.download(uri, progressListener);
	        		}
	    		}
	    		
	    		IconLoaderBase.MipmapBitmap mipmapBitmap = iconLoader.loadMipmapBitmap(uri);
	    		if (mipmapBitmap != null) {
	    			return mipmapBitmap.getBitmap();
	    		}
    		} catch (Throwable e) {
    			error = e;
    		}
    		
    		return null;
    	}
    	
    	protected void applyBitmap(Bitmap result) {
    		// skip if the view was rebound to other data meanwhile
    		if (result != null && imageData.equals(imageView.getTag())) {
        		// The fade is requested here, but showBitmap only fades when the view had no
        		// drawable yet.
        		showBitmap(result, imageView, true);
        	}
    	}
    }
}
