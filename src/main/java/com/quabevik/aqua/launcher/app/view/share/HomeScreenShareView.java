/*
 * Presents a popup over the launcher where the user picks one home-screen page, previews it over a
 * blurred backdrop, and then shares it through a chooser or saves it as a picture. show() builds a
 * popup session from the popup layer, fills a horizontal strip with half-scale captures of every
 * desktop page, and preselects the current page; setPopupLayer and setWorkspaceView must both be
 * called before show(). Tapping share or save starts a ScreenshotTask. It renders the blurred
 * backdrop plus the preview into a bitmap on the UI thread, writes a PNG in the background, then
 * opens a chooser or registers the file with the media store and offers to open it. Hiding the
 * popup cancels a running task.
 */
package com.quabevik.aqua.launcher.app.view.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.SnackBarManager;
import com.quabevik.aqua.launcher.app.homepack.WorkspaceCapture;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.FixedHorizontalScrollView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.res.R;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.SquaredImageView;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * Every button, the dim area and each screenshot item report to the single onClick below, which
 * dispatches on view id.
 */
public class HomeScreenShareView extends FrameLayout implements View.OnClickListener {

	/**
	 * Decides what ScreenshotTask does with the written PNG: hand it to a share chooser, or keep
	 * it among the pictures and register it with the media store.
	 */
	private enum TaskType {
		SHARE_IMAGE, SAVE_IMAGE
	}
	
	private SquaredImageView captureView;
	private HomeScreenShareBlurLayerView blurLayer;
	private View screenshotsPanel, dimView;
	private FixedHorizontalScrollView screenshotsScroll;
	private ViewGroup screenshotsView;
	/**
	 * Set only by showScreenshotsPanel and cleared by setScreenshotsPanelVisible; open and close
	 * check both this flag and the panel's visibility, so repeated taps do not restart the slide
	 * animations.
	 */
	private boolean screenshotsPanelOpen = false;
	private View closeButton;
	private View selectButton;
	private View screenshotsPanelClose;
	private View shareSnsButton;
	private View saveImageButton;
	private View shareContainer;
	private SnackBarManager snackbar;
	private ViewGroup snackbarContainer;
	
	private PopupLayerView popupLayer;
	/**
	 * Non-null from createPopup until onHidden clears it; isShowing relies on exactly this.
	 */
	private PopupLayerView.Popup popupSession;
	private WorkspaceView workspaceView;
	/**
	 * Stored by show() and attached to every analytics share event logged while this popup is up.
	 */
	private String source;
	
	/**
	 * Latest task; startTask reuses it while it has not finished and replaces it once it has,
	 * since an AsyncTask can run only once.
	 */
	private ScreenshotTask shareTask;
	
	public HomeScreenShareView(Context context) {
		this(context, null);
	}

	public HomeScreenShareView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HomeScreenShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	public void setPopupLayer(PopupLayerView popupLayer) {
		this.popupLayer = popupLayer;
	}
	
	public void setWorkspaceView(WorkspaceView workspaceView) {
		this.workspaceView = workspaceView;
		this.blurLayer.setWorkspaceView(workspaceView);
	}

	/**
	 * The share and save buttons use a generic item layout with icon and title children, so their
	 * image and text are filled in here rather than in XML.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.homescreen_share_view, this, true);
		
		this.closeButton = findViewById(R.id.close_button);
		this.shareContainer = findViewById(R.id.homescreen_share_container);
		this.captureView = (SquaredImageView) findViewById(R.id.homescreen_capture_view);
		this.blurLayer = (HomeScreenShareBlurLayerView) findViewById(R.id.blur_layer);
		this.selectButton = findViewById(R.id.homescreen_select_button);
		this.screenshotsPanel = findViewById(R.id.screenshots_panel);
		this.screenshotsPanelClose = findViewById(R.id.screenshots_panel_close_button);
		this.screenshotsScroll = (FixedHorizontalScrollView) findViewById(R.id.screenshots_horizontal_view);
		this.screenshotsView = (ViewGroup) findViewById(R.id.screenshots_view);
		this.dimView = findViewById(R.id.dim_view);
		this.shareSnsButton = findViewById(R.id.share_sns_button);
		this.saveImageButton = findViewById(R.id.save_image_button);
		
		ImageView sbIcon = (ImageView) shareSnsButton.findViewById(R.id.icon);
		TextView sbTitle = (TextView) shareSnsButton.findViewById(R.id.title);
		sbIcon.setImageResource(R.drawable.ic_homescreen_share_sns_button);
		sbTitle.setText(R.string.home_screen_share_sns_button_text);
		
		ImageView ibIcon = (ImageView) saveImageButton.findViewById(R.id.icon);
		TextView ibTitle = (TextView) saveImageButton.findViewById(R.id.title);
		ibIcon.setImageResource(R.drawable.ic_homescreen_save_image_button);
		ibTitle.setText(R.string.home_screen_share_save_image_button_text);
		
		shareSnsButton.invalidate();
		saveImageButton.invalidate();
		
		// The blur layer leaves a hole where the preview sits; recomputing the mask in screen
		// coordinates on every layout change keeps that hole aligned when the preview moves or
		// resizes.
		captureView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				blurLayer.setMaskRect(getHomeScreenCaptureViewMaskRect());
			}
		});
		
		snackbarContainer = (ViewGroup) findViewById(R.id.snackbar_container);
		snackbar = new SnackBarManager(getContext(), snackbarContainer, null, null);
		
		shareSnsButton.setOnClickListener(this);
		saveImageButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		screenshotsPanelClose.setOnClickListener(this);
		dimView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.close_button) {
			dismiss();
		} else if (id == R.id.screenshots_panel_close_button ||
				id == R.id.dim_view) {
			setScreenshotsPanelVisible(true);
		} else if (id == R.id.homescreen_select_button) {
			// Opening the page picker is ignored while a capture task is running.
			if (!isTaskRunning()) {
				showScreenshotsPanel();
			}
		} else if (id == R.id.share_sns_button) {
			shareSns();
		} else if (id == R.id.save_image_button) {
			saveImage();
		} else {
			// Any other click comes from a screenshot item built in populateScreenshots; it
			// becomes the selected page and the panel slides away.
			if (v instanceof HomeScreenshotItemView) {
				selectScreenshot((HomeScreenshotItemView) v);
				setScreenshotsPanelVisible(true);
			}
		}
	}
	
	public boolean isShowing() {
		return popupSession != null;
	}
	
	/**
	 * The order matters: the panel is reset without animation, insets are applied, a fresh session
	 * is created, and the strip is populated (which sets the preview drawable) before the session
	 * shows, so animateCapture finds a drawable when the enter animation starts.
	 */
	public void show(String source, PopupLayerView.PopupCallback callback) {
		this.source = source;

		setScreenshotsPanelVisible(false);
		setNavigationBarPaddingIfNeeds(popupLayer.getContentPadding());
		createPopup(callback);
		populateScreenshots();
		popupSession.show();
	}
	
	/**
	 * Only asks the session to hide; the callbacks registered in createPopup do the cleanup and
	 * clear popupSession.
	 */
	public void dismiss() {
		if (isShowing() && popupSession != null) {
			popupSession.hide();
		}
	}
	
	/**
	 * The main container takes all four insets from the popup layer, while the bottom-anchored
	 * panel and snackbar take only the bottom one.
	 */
	private void setNavigationBarPaddingIfNeeds(Rect padding) {
		shareContainer.setPadding(padding.left, padding.top, padding.right, padding.bottom);
		screenshotsPanel.setPadding(0, 0, 0, padding.bottom);
		snackbarContainer.setPadding(0, 0, 0, padding.bottom);
	}

	private void createPopup(PopupLayerView.PopupCallback callback) {
		// A new session is made on each show; the caller's callback is added before the internal
		// one, so it is notified first.
		popupSession = popupLayer.createPopup(this, true);
		popupSession.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Releasing Back while the picker is open closes only the picker and consumes the
				// key, so the popup stays up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP 
						&& screenshotsPanel.getVisibility() == VISIBLE) {
					setScreenshotsPanelVisible(true);
					return true;
				}
				
				return false;
			}
		});
		
		if (callback != null) {
			popupSession.addListener(callback);
		}
		
		popupSession.addListener(new PopupLayerView.PopupCallback() {
			@Override
			public void onHide() {
				// Runs as hiding begins. Cancelling a running task means AsyncTask skips
				// onPostExecute, so no chooser or save snackbar appears after the popup is gone.
				blurLayer.hide(false);
				setScreenshotsPanelVisible(true);
				snackbar.hide();
				
				// stop share task
				if (shareTask != null && shareTask.getStatus() == AsyncTask.Status.RUNNING) {
					shareTask.cancel(true);
				}
			}
			
			@Override
			public void onHidden() {
				// Runs once hiding is done: the picker is reset without animation and popupSession
				// is cleared, so isShowing turns false and the next show builds a new session.
				blurLayer.hide(false);
				setScreenshotsPanelVisible(false);
				snackbar.hide();
				
				popupSession = null;
			}

			@Override
			public void onShown() {
				blurLayer.show(false);
			}
		});
		
		// The keyframes 0, 0, 1 keep the popup transparent for the first half of the interpolated
		// progress before fading in over the 250 ms; the animator's start also triggers the
		// preview zoom.
		ObjectAnimator al = ObjectAnimator.ofFloat(null, View.ALPHA, 0.0f, 0.0f, 1.0f);
		al.setInterpolator(new DecelerateInterpolator());
		al.setDuration(250);
		popupSession.setEnterAnimator(al, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				animateCapture();
			}
		});
		
		ObjectAnimator el = ObjectAnimator.ofFloat(null, View.ALPHA, 1.0f, 0.0f);
		el.setInterpolator(new DecelerateInterpolator());
		el.setDuration(250);
		popupSession.setExitAnimator(el);
	}
	
	/**
	 * Captures every page synchronously on the UI thread at half scale. Each item's tag holds its
	 * page index and items are added in page order, so child position equals page index.
	 */
	private void populateScreenshots() {
		screenshotsView.removeAllViews();
		
		final float scale = 0.5f;
		// The page count comes from the workspace model held in the view's tag, while the current
		// page comes from the live desktop view.
		final Workspace workspace = (Workspace) workspaceView.getTag(); 
		final int currentPage = workspaceView.getDesktopView().getCurrentPage();
		for (int i = 0; i < workspace.getDesktop().getChildCount(); i++) {
			HomeScreenshotItemView itemView = (HomeScreenshotItemView) LayoutInflater.from(getContext()).inflate(R.layout.homescreenshot_item, screenshotsView, false);
			
			ScaledBitmapDrawable dr = new ScaledBitmapDrawable(WorkspaceCapture.capture(workspaceView, i, scale, true, false, false, false, false));
			itemView.setImageDrawable(dr);
			
			itemView.setTag(i);
			itemView.setOnClickListener(this);
			
			screenshotsView.addView(itemView);
			
			// Only the current page's item is preselected, and its capture becomes the preview
			// image.
			if (i == currentPage) {
				itemView.setSelected(true);
				this.blurLayer.setCurrentPanelIndex(currentPage);
				setHomeScreenCaptureImage(dr);
			}
		}
		
		// Posted so the scroll runs after the new children are laid out, returning the strip to
		// its left edge on every show.
		screenshotsView.post(new Runnable() {
			@Override
			public void run() {
				screenshotsScroll.fullScroll(FixedHorizontalScrollView.FOCUS_LEFT);
			}
		});
	}
	
	private void setHomeScreenCaptureImage(Drawable dr) {
		captureView.setImageDrawable(dr);
	}

	/**
	 * The selected item is found by identity among the strip's children, and its position is
	 * passed to the blur layer as the page index. The preview reuses that item's drawable, so no
	 * new capture is taken.
	 */
	private void selectScreenshot(HomeScreenshotItemView selectedView) {
		for (int i = 0; i < screenshotsView.getChildCount(); i++) {
			View itemView = screenshotsView.getChildAt(i);
			if (selectedView.equals(itemView)) {
				itemView.setSelected(true);
				setHomeScreenCaptureImage(selectedView.getDrawable());
				this.blurLayer.updatePanelIndex(i);
			} else {
				itemView.setSelected(false);
			}
		}
	}

	private void showScreenshotsPanel() {
		// Logged before the guard, so a tap is counted even when the panel is already open.
		AnalyticsEvents.ShareEvents.logShare(source, "other.screen", 0);
		if (this.screenshotsPanelOpen || this.screenshotsPanel.getVisibility() == VISIBLE)
			return;
		
		this.screenshotsPanelOpen = true;
		
		// The panel slides up from one full height of itself below its resting place while the dim
		// view fades in, both over 300 ms.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setAnimationListener(null);
		ta.setInterpolator(new DecelerateInterpolator());
		ta.setDuration(300);
		
		AlphaAnimation dima = new AlphaAnimation(0.0f, 1.0f);
		dima.setAnimationListener(null);
		dima.setInterpolator(new DecelerateInterpolator());
		dima.setDuration(300);
		
		this.screenshotsPanel.setVisibility(VISIBLE);
		this.screenshotsPanel.startAnimation(ta);
		
		this.dimView.setVisibility(VISIBLE);
		this.dimView.startAnimation(dima);
	}
	
	/**
	 * Hides the picker in both branches; the argument only chooses animation. The animated branch
	 * does nothing unless the panel was opened and is still visible. Each animation is started
	 * before the view turns GONE, so its parent can still draw it as it disappears.
	 */
	private void setScreenshotsPanelVisible(boolean animate) {
		if (animate) {
			if (!this.screenshotsPanelOpen || this.screenshotsPanel.getVisibility() == GONE)
				return;

			this.screenshotsPanelOpen = false;
			
			TranslateAnimation ta = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 1.0f);
			ta.setInterpolator(new DecelerateInterpolator());
			ta.setDuration(300);
			
			AlphaAnimation dima = new AlphaAnimation(1.0f, 0.0f);
			dima.setAnimationListener(null);
			dima.setInterpolator(new DecelerateInterpolator());
			dima.setDuration(300);
			
			this.screenshotsPanel.startAnimation(ta);
			this.screenshotsPanel.setVisibility(GONE);
			
			this.dimView.startAnimation(dima);
			this.dimView.setVisibility(GONE);
		} else {
			// set immediate
			this.screenshotsPanelOpen = false;

			this.screenshotsPanel.setVisibility(GONE);
			this.dimView.setVisibility(GONE);
		}
	}
	
	private void shareSns() {
		startTask(TaskType.SHARE_IMAGE);
	}
	
	private void saveImage() {
		startTask(TaskType.SAVE_IMAGE);
	}
	
	private void startTask(TaskType taskType) {
		// A task that is pending or running is kept. For example, tapping save while a share task
		// runs does nothing: the share task keeps its type and is not started again.
		if (shareTask == null || shareTask.getStatus() == AsyncTask.Status.FINISHED) {
			shareTask = new ScreenshotTask(taskType);			
		}
		
		if (!isTaskRunning()) {
			shareTask.executeOnExecutor(ThreadPools.getImageDecodingPool());
		}
	}
	
	private boolean isTaskRunning() {
		return shareTask != null && shareTask.getStatus() == AsyncTask.Status.RUNNING;
	}
	
	/**
	 * The chooser receives a file Uri to the PNG; if no activity can take it, a toast is shown
	 * instead.
	 */
	private void shareImage(final Uri uri) {
		AnalyticsEvents.ShareEvents.logShare(source, "SNS", blurLayer.getCurrentPageIndex((DesktopView) null));
		
		try {
			Resources resources = getContext().getResources();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.home_screen_share_action_text));
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

			getContext().startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.home_screen_share_action_title)));
		} catch (ActivityNotFoundException e) {
			LauncherUtils.showShortToast(getContext(), R.string.activity_not_found);
		}
	}

	/**
	 * Nothing opens right away. The view intent fires only when the user taps the snackbar action,
	 * using the media-store Uri when registration returned one, else the file Uri.
	 */
	private void openImage(final Uri uri) {
		AnalyticsEvents.ShareEvents.logShare(source, "image", blurLayer.getCurrentPageIndex((DesktopView) null));
		
		snackbar.showImageSave(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "image/*");
					getContext().startActivity(intent); 
				} catch (ActivityNotFoundException e) {
					LauncherUtils.showShortToast(getContext(), R.string.activity_not_found);
				}
			}
		});
	}

	private void animateCapture() {
		// Posted so the sizes read below come from a finished layout.
		this.captureView.post(new Runnable() {
			@Override
			public void run() {
				final int containerWidth = getWidth();
				final int containerHeight = getHeight();
				final int intrinsicWidth = captureView.getDrawable().getIntrinsicWidth();
				final int intrinsicHeight = captureView.getDrawable().getIntrinsicHeight();
				// These ratios are computed before the guard. Float division by a zero size yields
				// infinity rather than an exception, and the guard returns before either value is
				// used.
				final float scaleX = (float) containerWidth / intrinsicWidth;
				final float scaleY = (float) containerHeight / intrinsicHeight;
				
				if (containerWidth <= 0 || containerHeight <= 0 || intrinsicWidth <= 0 || intrinsicHeight <= 0) {
					captureView.setScaleX(1);
					captureView.setScaleY(1);
					return;
				}
				
				// Zooms the preview from filling this whole view down to its natural size. With a
				// 1080x1920 container and a 540x960 drawable, both ratios are 2.0; at animated
				// value 0.5 each scale is 1 + (2 - 1) x 0.5 = 1.5.
				final ValueAnimator va = new ValueAnimator();
				final float startValue = 1.0f, endValue = 0.0f;
				
				va.setFloatValues(startValue, endValue);
				va.setInterpolator(new DecelerateInterpolator());
				va.setDuration(500);

				va.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						// The scale is applied around the centre and set to the full ratios at
						// start, so the first frame is not drawn at 1.
						captureView.setPivotX(captureView.getWidth() * 0.5f);
						captureView.setPivotY(captureView.getHeight() * 0.5f);
						captureView.setScaleX(scaleX);
						captureView.setScaleY(scaleY);
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						// The end restores exactly 1 and drops every listener, so this one-shot
						// animator keeps no references to the view.
						captureView.setScaleX(1);
						captureView.setScaleY(1);

						va.removeAllUpdateListeners();
						va.removeAllListeners();
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float v = (Float) animation.getAnimatedValue();
						
						float sx = 1 + ((scaleX - 1) * v);
						float sy = 1 + ((scaleY - 1) * v);
						
						captureView.setScaleX(sx);
						captureView.setScaleY(sy);
					}
				});
				
				va.start();
			}
		});
	}
	
	/**
	 * Screen coordinates, not coordinates relative to this view, since both the blur mask and the
	 * backdrop crop in ScreenshotTask use this rectangle.
	 */
	private Rect getHomeScreenCaptureViewMaskRect() {
		int[] captureViewLocation = new int[2];
		captureView.getLocationOnScreen(captureViewLocation);
		final Rect maskRect = new Rect(
				captureViewLocation[0], captureViewLocation[1], 
				captureViewLocation[0] + captureView.getWidth(), captureViewLocation[1] + captureView.getHeight());
		return maskRect;
	}
	
	/**
	 * Rendering happens in onPreExecute on the UI thread because it reads live views. Only PNG
	 * encoding and the file write run on the image-decoding pool, and onPostExecute dispatches on
	 * the task type.
	 */
	class ScreenshotTask extends AsyncTask<Void, Void, Uri> {

		private final String saveSubDir = File.separator + "BuzzLauncher";
		private final String fileNamePrefix = "ScreenShot_";
		/**
		 * The share copy goes to a fixed folder under the external storage root, while saved
		 * images go to a subfolder of the pictures directory.
		 */
		private final String shareDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "buzz_launcher" + File.separator + "share_homescreenshots";
		private final String tempFileName = "temp_screenshot";
		
		private TaskType type;
		/**
		 * These are set on the UI thread in onPreExecute and then read by doInBackground.
		 */
		private File outputFile = null;
		private String fileName = null;
		private Bitmap bitmap = null;
		
		public ScreenshotTask(TaskType type) {
			this.type = type;
		}
		
		@Override
		protected void onPreExecute() {
			this.fileName = buildFileName();
			// No file means no bitmap, so doInBackground returns null and the failure toast is
			// shown.
			this.outputFile = createOutputFile(fileName);

			if (this.outputFile != null) {
				try {
					// The bitmap is exactly the preview's size. Translating by minus the mask's
					// screen origin crops the backdrop to the preview: with the preview at screen
					// (60, 300), that point lands at bitmap (0, 0). Translating back lets the
					// preview draw on top from the origin.
					this.bitmap = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
	
					Rect maskRect = getHomeScreenCaptureViewMaskRect();
					float maskLeft = maskRect.left, maskTop = maskRect.top;
					canvas.translate(-maskLeft, -maskTop);
					blurLayer.drawBlurBackground(canvas);
					
					canvas.translate(maskLeft, maskTop);
					captureView.draw(canvas);
				} catch (Exception e) {}
			}
		}

		/**
		 * Returns a file Uri once the PNG is written; any exception, or a missing bitmap or file
		 * from the UI step, yields null.
		 */
		protected Uri doInBackground(Void... params) {
			if (this.bitmap != null && this.outputFile != null) {
				try {
					FileOutputStream fos = new FileOutputStream(outputFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					
					this.bitmap.recycle();
					
					// succeeded
					return Uri.fromFile(outputFile);
				} catch (Exception e) {
				}
			}
			
			// failed
			return null;
		}

		/**
		 * This is skipped when the task was cancelled on hide. Saved images are registered first
		 * so that openImage can use a media-store Uri.
		 */
		protected void onPostExecute(Uri imageUri) {
			if (imageUri != null) {
				if(this.type == TaskType.SHARE_IMAGE) {
					shareImage(imageUri);
				} else if (this.type == TaskType.SAVE_IMAGE) {
					imageUri = registerInMediaStore(imageUri, this.outputFile, this.fileName);
					openImage(imageUri);
				}
			} else {
				LauncherUtils.showShortToast(getContext(), R.string.toast_image_save_failed);
			}
		}
		
		/**
		 * Shares reuse one fixed name, so each share overwrites the previous temporary image.
		 * Saves combine a timestamp with a random UUID, so two saves in the same second still get
		 * distinct names.
		 */
		private String buildFileName() {
			if (type == TaskType.SHARE_IMAGE) {
				return tempFileName;
			} else if (type == TaskType.SAVE_IMAGE) {
				String timestamp = DateFormat.format("yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis()).toString();
				String id = UUID.randomUUID().toString();
				return String.format(Locale.US, "%s_%s_%ss", fileNamePrefix, timestamp, id);
			}
			
			return null;
		}
		
		/**
		 * For either type, the folder is created if needed and checked again afterwards; null
		 * means it could not be made and the task reports failure.
		 */
		private File createOutputFile(String fileName) {
			if (type == TaskType.SHARE_IMAGE) {
				File shareDir = new File(shareDirPath);
				if (!shareDir.exists()) {
					shareDir.mkdirs();
				}
				if (!shareDir.exists()) {
					return null;
				}
				
				// A .nomedia file tells Android media scanners to skip the folder, which keeps
				// temporary share images out of gallery apps. Failure to create it is ignored and
				// the image is still written.
				File noMedia = new File(shareDir, ".nomedia");
				if (!noMedia.exists()) {
					try {
						noMedia.createNewFile();
					} catch (IOException e) {
					}
				}
				
				return new File(shareDir, new StringBuilder(fileName).append(".png").toString());
			} else if (type == TaskType.SAVE_IMAGE) {
				File picturesDir = FileUtils2.getPicturesDirectory();
				if (picturesDir == null || !picturesDir.exists()) {
					return null;
				}
				
				File outputDir = new File(picturesDir.getPath(), saveSubDir);
				if (!outputDir.exists()) 
					outputDir.mkdirs();
				
				if (!outputDir.exists()) {
					return null;
				}
				
				return new File(outputDir, new StringBuilder(fileName).append(".png").toString());
			}
			
			return null;
		}
		
		/**
		 * Inserts a media row whose DATA column points at the saved file. The content Uri is
		 * returned on success, otherwise the given file Uri.
		 */
		private Uri registerInMediaStore(Uri defaultValue, File inputFile, String title) {
			try {
				ContentResolver cr = getContext().getContentResolver();

				ContentValues values = new ContentValues();
				// The media store's date columns are in seconds since the epoch, hence the
				// division by 1000.
				int dateAdded = (int) (System.currentTimeMillis() / 1000);
				values.put(MediaStore.Images.Media.TITLE, title);
				values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
				values.put(MediaStore.Images.ImageColumns.SIZE, inputFile.length());
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"));

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateAdded);
				}
				values.put(MediaStore.Images.ImageColumns.DATA, inputFile.getAbsolutePath());

				Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (uri != null) {
					return uri;
				}
			} catch (Exception e) {
			} finally {
				// request a media scan of the file in every case
				try {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, defaultValue);
					getContext().sendBroadcast(mediaScanIntent);
				} catch (Exception e2) {
					getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
				}
			}
			
			return defaultValue;
		}
		
	}
	
}
