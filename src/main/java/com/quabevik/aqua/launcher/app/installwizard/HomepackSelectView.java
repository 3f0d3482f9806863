/*
 * Shows a two-column list of country default homepacks and, when one is tapped, a full-size paged
 * preview of its screenshots with page arrows and an apply/cancel button group. setList wraps the
 * responses in an adapter that pairs them into rows. A tapped cell stores its list index and
 * response, then rebuilds the preview pages. ImageLoaderTask decodes each screenshot on the
 * network executor and applies it only if the target view's tag still holds the same URL. Touches
 * outside the button group and page scrolls slide the button group's main container down, and it
 * slides back up after a short delay. The OK button reports the stored index and id, so the
 * listener must be set and a homepack tapped first.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.effect.DesktopTransitionTypes;
import com.quabevik.aqua.launcher.app.service.HomepackScreenshotLoader;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HomepackSelectView extends FrameLayout {
	private PagedView homepackPagedView;
	private RelativeLayout arrows;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private ListView homepackList;
	private View buttonGroup;
	/**
	 * Reused by every ACTION_DOWN so no Rect is allocated per touch; holds the button group's
	 * bounds mapped into this view's coordinates.
	 */
	private Rect hitRect = new Rect();
	private CountryDefaultHomepackResponse homepackRes;
	/**
	 * Index in the original response list: row * 2 for a left cell, row * 2 + 1 for a right cell.
	 */
	private int homepackPositionInList;
	private View homepackPreview;
	private OnHomepackSelectedListener homepackSelectedListener;
	private View titleArea;
	private View coachmarkArea;
	private View coachmarkCloseBtn;
	private View previewInfo;
	private View scrollHelper;
	private ValueAnimator scrollHelpAnimator;
	
	/**
	 * Set only by an ACTION_DOWN outside the button group, so only those gestures bring the
	 * overlay back on release.
	 */
	private boolean previewAreaTouchDetected = false;
	
	/**
	 * Moves the main container down by its own height, which puts it just below its laid-out
	 * position.
	 */
	private Runnable hideOverlayUIRunnable = new Runnable() {
		@Override
		public void run() {
			View mainContainer = buttonGroup.findViewById(R.id.main_container);
			mainContainer.animate().translationY(mainContainer.getHeight()).start();
		}
		
	};
	private Runnable showOverlayUIRunnable = new Runnable() {
		@Override
		public void run() {
			View mainContainer = buttonGroup.findViewById(R.id.main_container);
			mainContainer.animate().translationY(0).start();
		}
	};
	
	/**
	 * Of these callbacks, the shown code invokes only onHomepackSelected.
	 */
	public interface OnHomepackSelectedListener {
		void onLocalHomepackSelected();
		void onHomepackSelected(int positionInList, String homepackId);
		void onHomepackBuzzSelected();
		void onImportOtherSelected();
	}
	
	public void setOnHomepackSelectedListener(OnHomepackSelectedListener listener){
		homepackSelectedListener = listener;
	}
	
	public HomepackSelectView(Context context) {
		super(context);
		setupViews();
	}
	
	private void setupViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.homepack_select_view, this, true);
		
		titleArea = findViewById(R.id.title_area);

		coachmarkArea = findViewById(R.id.coachmark_area);
		coachmarkCloseBtn = findViewById(R.id.coachmark_close);
		// scrollHelper is assigned a few lines below, but the click can only fire after setupViews
		// returns, so the field is set by then. Closing the coachmark swaps it for the scroll
		// helper, which fades in from alpha 0 to 1.
		coachmarkCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				coachmarkArea.setVisibility(View.GONE);
				scrollHelper.setVisibility(View.VISIBLE);
				scrollHelper.setAlpha(0.0f);
				scrollHelper.animate().alpha(1.0f).start();
			}
		});
		scrollHelper = findViewById(R.id.scroll_helper);
		
		homepackList = (ListView) findViewById(R.id.default_homepack_list);
		ViewGroup header = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.homepack_select_list_header, homepackList, false);
		// The header is added as not selectable.
		homepackList.addHeaderView(header, null, false);
		homepackList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The first finger drag on the list fades the scroll hint out and stops any
				// running hint animation.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL){
					if (scrollHelpAnimator != null) scrollHelpAnimator.cancel();
					scrollHelper.animate().alpha(0.0f).start();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		ViewGroup footer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.default_homepack_list_row_last, homepackList, false);
		homepackList.addFooterView(footer, null, false);
		// Tapping the footer scrolls the list back to its top.
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homepackList.smoothScrollToPosition(0);				
			}
		});
		
		homepackPreview = findViewById(R.id.preview_group);
		homepackPagedView = (PagedView) findViewById(R.id.pages);
		homepackPagedView.setLayoutScale(1.0f);
		homepackPagedView.setUseMatrixForLayoutScale(false);
		homepackPagedView.setScrollTransitionEffect(DesktopTransitionTypes.getEffectByType(0));
		homepackPagedView.setPageIndicatorView((PageIndicatorView)findViewById(R.id.indicator));
		arrows = (RelativeLayout) findViewById(R.id.arrows);
		leftArrow = (ImageView) findViewById(R.id.arrow_left);
		rightArrow = (ImageView) findViewById(R.id.arrow_right);
		
		buttonGroup = (ViewGroup) findViewById(R.id.homepack_apply_button_groups);
		
		View cancelView = findViewById(R.id.cancel);
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBackPressed();
			}
		});
		
		View okView = findViewById(R.id.finish);
		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses homepackRes and homepackPositionInList as stored by the last cell tap; the
				// id is passed as a decimal string.
				homepackSelectedListener.onHomepackSelected(homepackPositionInList, String.valueOf(homepackRes.getHomepackId()));
			}
		});
		
		// The overlay is scheduled to hide when paging starts; when paging ends it is scheduled to
		// reappear and the arrows are refreshed for the new page.
		homepackPagedView.addScrollListener(new PagedView.PageScrollListener() {
			
			@Override
			public void onScrollStarted(PagedView view) {
				reserveHideOverlay();
			}
			
			@Override
			public void onPagesChanged(PagedView view, int count) {
			}
			
			@Override
			public void onScrollEnded(PagedView view) {
				reserveShowOverlay();
				updateArrows();
			}
			
			@Override
			public void onScrolled(PagedView view, int scrollPosition, int maximumScroll) {
			}
		});
	}
	
	/**
	 * Stores the selection first so the OK button reports it, then rebuilds the preview.
	 */
	private void onHomepackListItemSelected(int position, CountryDefaultHomepackResponse homepackRes){
		homepackPositionInList = position;
		this.homepackRes = homepackRes;
		showPreivewWithScreenShot(homepackRes);
	}
	
	/**
	 * Records the selection without opening the preview.
	 */
	private void onLocalHompepackSelected(int position, CountryDefaultHomepackResponse homepackRes){
		homepackPositionInList = position;
		this.homepackRes = homepackRes;
	}
	
	/**
	 * Rebuilds every page: one DefaultHomepackView per screenshot URL, tagged with that URL so its
	 * loader can check it on completion. Each full-size load is kept in imageLoadRunningTasks so
	 * handleBackPressed can cancel it.
	 */
	private void showPreivewWithScreenShot(CountryDefaultHomepackResponse res){
		homepackPreview.setVisibility(View.VISIBLE);
		homepackPagedView.removeAllViews();
		
		for (String url : res.getScreenshotUrls()){
			DefaultHomepackView homepackView = new DefaultHomepackView(getContext());
			
			homepackView.setTag(url);
			homepackPagedView.addView(homepackView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			ImageLoaderTask task = new ImageLoaderTask(url, homepackView, false);
			task.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
			imageLoadRunningTasks.add(task);
		}
		
		// After the reset to page 0, arrows are shown only for two or more pages. The left arrow
		// is hidden on the first page and the right arrow on the last.
		homepackPagedView.setCurrentPage(0);
		arrows.setVisibility(View.GONE);
		
		if(homepackPagedView.getChildCount() > 1) {
			arrows.setVisibility(View.VISIBLE);
			// Centres the arrows vertically; for a 1000 px tall view and an 80 px arrow the offset
			// is 500 - 40 = 460.
			int padding = (getHeight() / 2) - (leftArrow.getHeight() / 2);
			leftArrow.setTranslationX(0);
			leftArrow.setTranslationY(padding);
			rightArrow.setTranslationX(0);
			rightArrow.setTranslationY(padding);
			// Cancels any fade still running from updateArrows so the alpha reset to 1 below is
			// not overwritten.
			leftArrow.animate().cancel();
			rightArrow.animate().cancel();
			leftArrow.setAlpha(1.0f);
			rightArrow.setAlpha(1.0f);

			if(homepackPagedView.getCurrentPage() <= 0) {
				leftArrow.setVisibility(View.GONE);
			}else{
				leftArrow.setVisibility(View.VISIBLE);
			}

			if(homepackPagedView.getCurrentPage() >= homepackPagedView.getChildCount() - 1) {
				rightArrow.setVisibility(View.GONE);
			}else{
				rightArrow.setVisibility(View.VISIBLE);
			}
		}
} 

	/**
	 * Rows are built from pairs of responses, so each row holds up to two homepacks.
	 */
	public void setList(final List<CountryDefaultHomepackResponse> homepackResponse) {
		homepackList.setAdapter(new DefaultHomepackAdapter(homepackResponse));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();

		if(action == MotionEvent.ACTION_DOWN){
			int x = (int)ev.getX();
			int y = (int)ev.getY();

			// getHitRect gives bounds in the parent's coordinates; they are mapped into this view
			// so they can be compared with the event's x and y.
			buttonGroup.getHitRect(hitRect);
			ViewGeometryUtils.mapRectInView((View)buttonGroup.getParent(), this, hitRect);
			
			// A press inside the button group leaves the overlay alone; any other press marks the
			// gesture and schedules a hide.
			if(!hitRect.contains(x, y)){
				previewAreaTouchDetected = true;
				reserveHideOverlay();
			}
				
		}else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
			if(previewAreaTouchDetected){
				// While pages are still scrolling, the show is left to onScrollEnded instead.
				if(!homepackPagedView.isScrollInProgress()){
					reserveShowOverlay();
				}
				
				previewAreaTouchDetected = false;
			}
		}
		
		// Never intercepts by itself; this method only watches the gesture and defers to the
		// superclass.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Fades an arrow only when its visibility has to change for the current page, so repeated
	 * calls on the same page start no animation.
	 */
	private void updateArrows() {
		if(homepackPagedView.getChildCount() > 1) {
			int curPos = homepackPagedView.getCurrentPage();
			if(curPos <= 0) {
				if(leftArrow.getVisibility() == View.VISIBLE) {
					visibilityAnimation(leftArrow, View.GONE);
				}
			} else if(leftArrow.getVisibility() == View.GONE) {
				visibilityAnimation(leftArrow, View.VISIBLE);
			}

			if(curPos >= homepackPagedView.getChildCount() - 1) {
				if(rightArrow.getVisibility() == View.VISIBLE) {
					visibilityAnimation(rightArrow, View.GONE);
				}
			} else {
				if(rightArrow.getVisibility() == View.GONE) {
					visibilityAnimation(rightArrow, View.VISIBLE);
				}
			}
		} 
	}

	private void visibilityAnimation(final View v, final int visibility) {
		// Only 1 or 0 is produced, which is passed to alpha() as fully opaque or fully
		// transparent.
		int alpha = visibility == View.VISIBLE ? 1 : 0;

		// VISIBLE is applied when the animation starts so the fade-in can be seen, and GONE only
		// when it ends so the fade-out plays. A new listener is set on every call.
		v.animate().alpha(alpha)
		.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (visibility == View.VISIBLE) {
					v.setVisibility(visibility);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (visibility == View.GONE) {
					v.setVisibility(visibility);
				}
			}
		}).start();
	}

	/**
	 * Clearing both pending runnables first means only the latest request runs. Show waits 150 ms
	 * and hide 50 ms.
	 */
	private void reserveShowOverlay(){
		removeCallbacks(hideOverlayUIRunnable);
		removeCallbacks(showOverlayUIRunnable);
		postDelayed(showOverlayUIRunnable, 150);
	}
	
	private void reserveHideOverlay(){
		removeCallbacks(hideOverlayUIRunnable);
		removeCallbacks(showOverlayUIRunnable);
		postDelayed(hideOverlayUIRunnable, 50);
	}
	
	/**
	 * Holds only preview-page loads; thumbnail loads started by the adapter are not added.
	 */
	private final List<ImageLoaderTask> imageLoadRunningTasks = new ArrayList<ImageLoaderTask>();
	
	private void cancelRunningTasks(){
		for (ImageLoaderTask task : imageLoadRunningTasks)
			task.cancel(true);
		imageLoadRunningTasks.clear();
	}
	
	/**
	 * Returns true when the back press was used to close the preview, and false so the caller can
	 * handle it otherwise.
	 */
	public boolean handleBackPressed(){
		if (homepackPreview.getVisibility() == View.VISIBLE){
			homepackPreview.setVisibility(View.INVISIBLE);
			cancelRunningTasks();
			return true;
		}
		
		return false;
	}
	
	public void clearListAdapter(){
		if (homepackList != null)
			homepackList.setAdapter(null);
	}
	
	/**
	 * Decodes one screenshot bundled in the app assets for the current country.
	 */
	class DefaultLoadLocalHomepackScreenShotTask extends AsyncTask<Void, Void, Bitmap> {
		private final String DEFAULT_HOMEPACK_DIR = "homepack";
		private final String HOMEPACK_PATH_DELIMITER = "_";

		private long screenshotId;
		private Context context;

		public DefaultLoadLocalHomepackScreenShotTask(Context context){
			this.context = context;
		}

		/**
		 * Builds e.g. "homepack_kr" for country code "KR" and falls back to "homepack" when no
		 * such folder is at the asset root. Locale.ENGLISH keeps the lowercasing independent of
		 * the device language.
		 */
		private String findHomepackAssetFolderPath() {
			String countryCode = LauncherApplication.getInstance().getCountryCode();
			String homepackAssetDirPath = DEFAULT_HOMEPACK_DIR;
			homepackAssetDirPath += HOMEPACK_PATH_DELIMITER + countryCode.toLowerCase(Locale.ENGLISH);

			if(!isExistInAssetRoot(homepackAssetDirPath)) {
				homepackAssetDirPath = DEFAULT_HOMEPACK_DIR;
			}

			return homepackAssetDirPath;
		}

		/**
		 * Lists the asset root; an IOException counts as not found.
		 */
		private boolean isExistInAssetRoot(String testPath) {
			String[] filelists;
			try {
				filelists = context.getAssets().list("");
				return Arrays.asList(filelists).contains(testPath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			AssetManager am = context.getAssets();
			String homepackDirWithoutSeparator = findHomepackAssetFolderPath();
			String dirToScan = homepackDirWithoutSeparator;
			String mostRecentlyScreenShotId = null;

			try {
				String[] files = null;
				// Starting at Long.MAX_VALUE makes the first screenshot file win. The loop keeps
				// the file whose digits form the smallest number, e.g. screenshot3.png wins over
				// screenshot12.png because 3 < 12.
				screenshotId = Long.MAX_VALUE;

				files = am.list(dirToScan);
	
				if(files != null) {
					for(String fileName : files) {
						if(fileName.startsWith("screenshot")) {
							// Strips every non-digit so only the number in the file name is
							// compared.
							long newScreenShotId = Long.valueOf(fileName.replaceAll("\\D", ""));
	
							if(screenshotId > newScreenShotId) {
								mostRecentlyScreenShotId = fileName;
								screenshotId = newScreenShotId;
							}
						}
					}
	
					String sceenShotUrl = dirToScan + File.separator + mostRecentlyScreenShotId;				
					InputStream is = am.open(sceenShotUrl);			
					return BitmapFactory.decodeStream(is);					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached when listing the folder returns null or when listing or opening throws an
			// IOException.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			List<Long> screenshotIds = new ArrayList<Long>();
			screenshotIds.add(screenshotId);

			DefaultHomepackView defaultHomepackView = new DefaultHomepackView(getContext());
			
			// A null bitmap gets the error layout in place of a screenshot.
			if(result == null) {
				View errroView = LayoutInflater.from(getContext()).inflate(R.layout.homepack_screenshot_errorview, null);
				defaultHomepackView.addView(errroView);
			} else {
				defaultHomepackView.setScreenShot(result);
			}
			
			defaultHomepackView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
				}
			});
		}
	}

	/**
	 * Loads one remote screenshot through HomepackScreenshotLoader; the thumbnail flag only
	 * switches the view's overlay.
	 */
	private class ImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {
		private String url;
		private Throwable errorCause;
		private DefaultHomepackView defaultHomepackView;

		public ImageLoaderTask(String url, DefaultHomepackView defaultHomepackView, boolean thumbnail) {
			this.url = url;
			this.defaultHomepackView = defaultHomepackView;
			defaultHomepackView.setEnableOverlay(thumbnail);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				// The target width is 70% of the screen; a 1080 px wide display gives 756 px.
				int screenWidth = (int)(getResources().getDisplayMetrics().widthPixels * 0.7f);
				HomepackScreenshotLoader loader = new HomepackScreenshotLoader(url, getContext(), screenWidth);
				bitmap = loader.getScreenshotBitmap();
			} catch (Throwable t) {
				t.printStackTrace();
				errorCause = t;
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			String scrUrl = (String)defaultHomepackView.getTag();
			// Views are reused by list recycling and preview rebuilds; if the tag now names
			// another URL, this result is dropped.
			if (url.equals(scrUrl)) {
				defaultHomepackView.setScreenShot(result);

				if(result==null) {
					defaultHomepackView.showErrorView();
				}

				// Only an OutOfMemoryError produces a toast; other failures just show the error
				// view.
				if (result == null && errorCause != null){
					String castErrorMessage = null;
					if (errorCause instanceof OutOfMemoryError){
						castErrorMessage = getContext().getString(R.string.error_msg_outofmemory);
					}

					if (castErrorMessage != null)
						LauncherUtils.showToast(getContext().getApplicationContext(), castErrorMessage);
				}
			}
		}
	}
	
	/**
	 * Pairs responses into rows: items 0 and 1 form row 0, items 2 and 3 form row 1, and so on.
	 * With 5 responses there are 3 rows and the last row has no right item.
	 */
	class DefaultHomepackAdapter extends BaseAdapter {	
		private List<DefaultHomepackPackage> homepackPackageList = new ArrayList<HomepackSelectView.DefaultHomepackAdapter.DefaultHomepackPackage>();
		
		public DefaultHomepackAdapter(List<CountryDefaultHomepackResponse> homepackList) {
			DefaultHomepackPackage homepackPackage = null;

			for(int i=0; i<homepackList.size(); i++) {
				CountryDefaultHomepackResponse res = homepackList.get(i);	
				
				// An even index always comes before its odd partner, so homepackPackage is set
				// before the odd branch uses it.
				if(i % 2 == 0) {
					homepackPackage = new DefaultHomepackPackage();
					homepackPackage.lhsRes = res;
					homepackPackageList.add(homepackPackage);
				} else {
					homepackPackage.rhsRes = res;
				}
			}
		}

		@Override
		public int getCount() {
			return homepackPackageList.size();
		}

		@Override
		public DefaultHomepackPackage getItem(int position){
			return homepackPackageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The last row is given its own view type, so rows are recycled only within their
			// type.
			return this.getCount() - 1 == position ? 1 : 0;			
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			
			// A recycled row is reused as is; both cells are reset below.
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.default_homepack_list_row, parent, false);
			}

			DefaultHomepackView leftHomepackView = (DefaultHomepackView) convertView.findViewById(R.id.item_0);			
			DefaultHomepackView rightHomepackView = (DefaultHomepackView) convertView.findViewById(R.id.item_1);

			DefaultHomepackPackage homepackPackage = getItem(position);

			if(homepackPackage.lhsRes != null) {
				final CountryDefaultHomepackResponse homepackRes = homepackPackage.lhsRes;
				// The cell shows the homepack's first screenshot, so each response needs at least
				// one URL.
				final String scrUrl = homepackRes.getScreenshotUrls().get(0);
				
				leftHomepackView.setVisibility(View.VISIBLE);
				leftHomepackView.setTag(scrUrl);
				// Clears the previous bitmap of a recycled cell before its new image loads.
				leftHomepackView.setScreenShot(null);
				leftHomepackView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Converts the row back to a list index; the left cell of row 2 gives
							// 4.
							onHomepackListItemSelected(position * 2, homepackRes);
						}
					});
				
				ImageLoaderTask task = new ImageLoaderTask(scrUrl, leftHomepackView, true);
				task.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
			} else {
				leftHomepackView.setVisibility(View.INVISIBLE);
			}

			if (homepackPackage.rhsRes != null) {
				final CountryDefaultHomepackResponse homepackRes = homepackPackage.rhsRes;
				final String scrUrl = homepackRes.getScreenshotUrls().get(0);
				
				rightHomepackView.setVisibility(View.VISIBLE);
				rightHomepackView.setTag(scrUrl);
				rightHomepackView.setScreenShot(null);
				rightHomepackView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The right cell of row 2 gives 2 * 2 + 1 = 5.
							onHomepackListItemSelected(position * 2 + 1, homepackRes);
						}
					});
				
				ImageLoaderTask task = new ImageLoaderTask(scrUrl, rightHomepackView, true);
				task.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
			} else {
				rightHomepackView.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		
		class DefaultHomepackPackage {
			CountryDefaultHomepackResponse lhsRes;
			CountryDefaultHomepackResponse rhsRes;
		}
	};
}
