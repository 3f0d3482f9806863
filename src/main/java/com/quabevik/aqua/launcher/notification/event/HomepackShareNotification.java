/*
 * Repeating time-conditional event that posts a notification offering to share the last homepack.
 * Its trigger time is derived from the last share attempt and the last homepack download time.
 * onEvent runs ConvertToShortURLWork on the network executor; if a short URL comes back, its
 * onPostExecute starts DownloadScreenshotWork with the stored panel screenshot URLs. That task
 * saves each screenshot to a file and posts a notification with a custom expanded view. The two
 * tasks share the shortURL and tryBitmapDecodeCount fields, and on completion they either set last
 * homepack shared to true or stamp the last share attempt time.
 */
package com.quabevik.aqua.launcher.notification.event;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusNotFoundException;
import com.quabevik.aqua.launcher.analytics.EasyTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.settings.NotificationSettingsActivity;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.notification.HomepackServiceNotiState;
import com.quabevik.aqua.launcher.notification.HomepackShareActivity;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;

public class HomepackShareNotification extends TimeConditionalEvent {
	
	private static final long TEN_MINUTE = 10 * 60 * 1000;
	private static final long THIRTY_MINUTE = 30 * 60 * 1000;
	/**
	 * Incremented when a screenshot download still decodes to null after its retry; never reset
	 * here.
	 */
	private int tryBitmapDecodeCount = 0;
	
	private static final int MAX_TRY_ON_BITMAP_DECODE = 5;

	/**
	 * Written in ConvertToShortURLWork's background step and passed to the share activity;
	 * INVALID_HOMEPACK_STATUS marks a homepack the server reported as not found.
	 */
	private String shortURL;
	/**
	 * Renders the expanded share view into one bitmap, placing the screenshot and text at
	 * positions from a 720-pixel-wide design, each multiplied by screen width divided by 720.
	 */
	static class HomepackShareNotiRemoteView {
		private static final int ORIGINAL_DESIGN_RESOLUTION = 720;
		
		private static final int SCREENSHOT_LEFT = 469;
		private static final int SCREENSHOT_RIGHT = 637;
		private static final int SCREENSHOT_TOP = 53;
		private static final int SCREENSHOT_BOTTOM = 352;
		
		private static final int MESSAGE_TEXT_TOP = 90;
		private static final int MESSAGE_TEXT_LEFT = 110;
		private static final int MESSAGE_TEXT_WIDTH = 294;
		
		private static final int MESSAGE_TEXT_FONT_SIZE = 32;
		private static RemoteViews build(Bitmap screenshot, PendingIntent pendingIntent) {
			Context context = LauncherApplication.getInstance().getApplicationContext();
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_share_bar);
			
			Drawable bgDrawable = context.getResources().getDrawable(R.drawable.homepack_share_noti);
			int resWidth = context.getResources().getDisplayMetrics().widthPixels;
			// Keeps the background's aspect ratio at full screen width, e.g. a 720x400 drawable on
			// a 1080-wide screen gives height 600 and scale 1.5.
			int resHeight = (int)((float)bgDrawable.getIntrinsicHeight() / bgDrawable.getIntrinsicWidth() * resWidth);
			float scale = (float)resWidth / ORIGINAL_DESIGN_RESOLUTION;
			
			
			// RGB_565 has no alpha channel and uses two bytes per pixel, halving memory compared
			// with ARGB_8888.
			Bitmap canvasBitmap = Bitmap.createBitmap(resWidth, resHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(canvasBitmap);
			Rect bounds = new Rect(0, 0, resWidth, resHeight);
			bgDrawable.setBounds(bounds);
			bgDrawable.draw(canvas);

			// Screenshot box in design pixels, 168 by 299, handed to scaleRect with the same width
			// factor as the text.
			Rect imageBounds = new Rect(SCREENSHOT_LEFT, SCREENSHOT_TOP, SCREENSHOT_RIGHT, SCREENSHOT_BOTTOM);
			ViewGeometryUtils.scaleRect(imageBounds, scale);
			// A null source rect draws the whole screenshot stretched into the box.
			canvas.drawBitmap(screenshot, null, imageBounds, null);
			
			
			android.text.TextPaint tp = new android.text.TextPaint();
			tp.setColor(Color.BLACK);
			tp.setTypeface(Typeface.DEFAULT);
			tp.setTextAlign(Paint.Align.LEFT);
			tp.setAntiAlias(true);
			tp.setTextSize(MESSAGE_TEXT_FONT_SIZE * scale);
			
			// Wraps the message at 294 design pixels scaled, with normal line spacing and no extra
			// font padding.
			StaticLayout staticLayout = new StaticLayout(context.getString(R.string.notification_image_text_share_homepackbuzz),
					tp,
					(int)(MESSAGE_TEXT_WIDTH * scale),
					Layout.Alignment.ALIGN_NORMAL,
					1.f, 
					0.f, 
					false);
			
		    // translate moves the layout origin to the scaled text position; save and restore undo
		    // it so later drawing is unaffected.
		    canvas.save();
		    canvas.translate(MESSAGE_TEXT_LEFT * scale, MESSAGE_TEXT_TOP * scale);
		    staticLayout.draw(canvas);
		    canvas.restore();
			
			remoteView.setImageViewBitmap(R.id.id_notification_share_bar_screenshot, canvasBitmap);

			// The settings button in the expanded view opens notification settings rather than the
			// share screen.
			Intent intent = new Intent(LauncherApplication.getInstance(), NotificationSettingsActivity.class);
			PendingIntent settingPendingIntent = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				settingPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			} else {
				settingPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteView.setOnClickPendingIntent(R.id.id_notification_share_bar_setting, settingPendingIntent);
			return remoteView;
		}
	}
	
	public HomepackShareNotification() {
		super();
	}
	
	/**
	 * Reports the event as repeating.
	 */
	@Override
	public boolean isRepeated() {
		return true;
	}
	
	/**
	 * Ten-minute repeat interval, matching the retry delay used in getTriggerAtTime.
	 */
	@Override
	public long getIntervalTime() {
		return TEN_MINUTE;
	}
	

	@Override
	public long getTriggerAtTime() {
		long lastHomepackShareAttemptTime = HomepackServiceNotiState.getInstance().getLastHomepackShareAttemptTime();
		long lastHomepackDownloadedTime = HomepackServiceNotiState.getInstance().getLastHomepackDownloadedTime();
		// Example: a download at 12:00 with no later attempt gives 12:30; an attempt stamped at
		// 12:40 moves the trigger to 12:50. Equal times take the download branch.
		return lastHomepackShareAttemptTime > lastHomepackDownloadedTime ? lastHomepackShareAttemptTime + TEN_MINUTE : lastHomepackDownloadedTime + THIRTY_MINUTE;  
	}

	@Override
	public void onEvent() {
		// Only the short URL request starts here; the screenshot download is chained from its
		// onPostExecute.
		ConvertToShortURLWork convertToShortURLWork = new ConvertToShortURLWork(); 
		convertToShortURLWork.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
	}
	
	/**
	 * Downloads every panel screenshot into a file under homepack_screenshots named by the
	 * URL-encoded URL. It checks that each file decodes, then posts the notification; any one
	 * panel failing fails the whole run.
	 */
	class DownloadScreenshotWork extends AsyncTask<String, Void, Boolean> {
		private static final float THUMBNALE_SCREENSHOT_SCALE = 0.5f;
		ArrayList<String> panelScreenshots;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Screenshots are requested at half the screen width, passed as a "w=" size
				// parameter.
				int reqWidth = (int) (LauncherApplication.getInstance().getResources().getDisplayMetrics().widthPixels * THUMBNALE_SCREENSHOT_SCALE);
				panelScreenshots = new ArrayList<String>();
				for(String url : params) {
					File tempFile;
					Bitmap tempBitmap = null;
				    tempFile = FileUtils2.getFileInExternalDirectory(LauncherApplication.getInstance(), "homepack_screenshots", android.net.Uri.encode(url));
				    String reqSizeParam = "w=" + reqWidth;
				    
				    // On OutOfMemoryError a GC runs and a single retry follows; any other error
				    // fails the run at once.
				    try {
				    	tempBitmap = getScreenshotBitmap(url, reqSizeParam, tempFile);
				    } catch (OutOfMemoryError oome) {
				    	System.gc();
				    } catch (Throwable throwable) {
				    	return false;
				    }
				    
				    if (tempBitmap == null) {
				    	try {
				    		tempBitmap = getScreenshotBitmap(url, reqSizeParam, tempFile);
				    	} catch (Throwable throwable) {
				    		return false;
				    	}
				    }
				    
				    // A null decode after the retry counts against MAX_TRY_ON_BITMAP_DECODE.
				    if (tempBitmap == null) {
				    	tryBitmapDecodeCount++;
				    	return false;
				    } 
				    // The decode only proves the file is usable; the bitmap is freed and the file
				    // path is kept for the share activity.
				    tempBitmap.recycle();
				    panelScreenshots.add(tempFile.getAbsolutePath());
					
				}
			} catch (Throwable throwable) {
				return false;
			}
			return true;
		}
		
		private Bitmap getScreenshotBitmap(String url, String reqSizeParam, File file) {
			// Removing the old copy first means a failed download leaves nothing to decode, so the
			// method returns null.
			if (file != null && file.exists()) {
				file.delete();
			}
			LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadScreenshotFile(url, reqSizeParam, file, null);
		    return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				
				Context context = LauncherApplication.getInstance().getApplicationContext();
				NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intent = new Intent(LauncherApplication.getInstance(), HomepackShareActivity.class);
				
				long homepackId = HomepackServiceNotiState.getInstance().getLastHomepackId();
				intent.putExtra("homepack_share_id", HomepackServiceNotiState.getInstance().getLastHomepackId());
				intent.putExtra("homepack_share_short_url", shortURL);
				intent.putExtra("homepack_share_screenshot_list", panelScreenshots);
				
				
				PendingIntent pendingIntent = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				} else {
					pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				// The first panel becomes the preview image, with one retry after GC; if it still
				// fails, the attempt time is stamped and nothing is posted.
				Bitmap screenshot = null;
				try { 
					screenshot = BitmapFactory.decodeFile(panelScreenshots.get(0));
				} catch (OutOfMemoryError oome) {
					 System.gc();
				} 
				
				if (screenshot == null) {
					try {
						screenshot = BitmapFactory.decodeFile(panelScreenshots.get(0));
					} catch (Throwable throwable) {
					}
					
					if (screenshot == null) {
						HomepackServiceNotiState.getInstance().setLastHomepackShareAttemptTime(System.currentTimeMillis());
						return;
					}
				}
				
		        Crashlytics.setString("last_posted_notification", "HomepackShareNotification.java");
				// Tapping the notification and pressing the Share action fire the same pending
				// intent into HomepackShareActivity.
				Notification noti = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.notification_icon)
		            .setColor(context.getResources().getColor(R.color.orange_ff5112))
					.setContentTitle(context.getResources().getString(R.string.notification_title_share_homepackbuzz))
					.setTicker(context.getResources().getString(R.string.notification_ticker_share_homepackbuzz))
					.setContentText(context.getResources().getString(R.string.notification_message_share_homepackbuzz))
					.setContentIntent(pendingIntent)
					.addAction(R.drawable.notification_homepack_share, context.getResources().getString(R.string.notification_action_title_share), pendingIntent)
					.build();
				
				// bigContentView and the priority field are set only on Jelly Bean and later;
				// older versions show the standard layout only.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					noti.bigContentView = HomepackShareNotiRemoteView.build(screenshot, pendingIntent);
					noti.priority = Notification.PRIORITY_MAX;
				}
				
				Time time = new Time();
			    time.set(System.currentTimeMillis());
			    
			    // Sound, vibration and lights only from 08:00 to 21:59, otherwise silent.
			    if (time.hour > 7 && time.hour < 22) {
			    	noti.defaults = Notification.DEFAULT_ALL;
			    } else {
			    	noti.defaults = 0;
			    }
			    
			    noti.flags |= Notification.FLAG_AUTO_CANCEL;
			    // Id 4 is shared with the help page and buzz notifications, so it replaces any of
			    // them.
			    notiManager.notify(4, noti);
			    
			    // Analytics uses the homepack id as the action and is skipped when the id is 0.
			    if (homepackId != 0) {
			    	EasyTracker.sendEvent(context, "noti_share", String.valueOf(homepackId), "noti_page");
			    }
			    
			    HomepackServiceNotiState.getInstance().setLastHomepackShared(true);
			} else {
				// Failure path: once more than five null decodes have been counted, the sixth
				// gives up on this homepack; otherwise stamping the attempt time moves the next
				// trigger to ten minutes later.
				if (tryBitmapDecodeCount > MAX_TRY_ON_BITMAP_DECODE) {
					HomepackServiceNotiState.getInstance().setLastHomepackShared(true);
				} else 
					HomepackServiceNotiState.getInstance().setLastHomepackShareAttemptTime(System.currentTimeMillis());
			}
		}
		
	}
	
	/**
	 * Fetches the share short URL for the last homepack id, then either starts the screenshot
	 * download or records the failure.
	 */
	class ConvertToShortURLWork extends AsyncTask<Void, Void, Boolean> {
		private static final String INVALID_HOMEPACK_STATUS = "INVALID_HOMEPACK_STATUS";

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				long homepackID = HomepackServiceNotiState.getInstance().getLastHomepackId();
				shortURL = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getShareHomepackShortUrl(homepackID);
			} catch (HttpStatusNotFoundException httpStatusNotFoundException) {
				shortURL = INVALID_HOMEPACK_STATUS;
				return false;
			} catch (Throwable throwable) {
				return false;
			}
			return shortURL != null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				String screenshots = HomepackServiceNotiState.getInstance().getScreenShotURLs();
				if (screenshots != null) {
					// Stored URLs are joined with "#panel#", so "a#panel#b" yields two panel URLs,
					// downloaded in that order.
					String[] panelUrlList = screenshots.split("#panel#");
					if (panelUrlList != null && panelUrlList.length > 0) {
						DownloadScreenshotWork downloadScreenshotWork = new DownloadScreenshotWork();
						downloadScreenshotWork.executeOnExecutor(ThreadPoolManager.getNetworkExecutor(), panelUrlList);
					}
				}				
			} else {
				// An invalid homepack is marked shared so it is not offered again; other failures
				// stamp the attempt time for a retry ten minutes later.
				if (shortURL != null && shortURL.equals(INVALID_HOMEPACK_STATUS)) {
					HomepackServiceNotiState.getInstance().setLastHomepackShared(true);
				} else {
					HomepackServiceNotiState.getInstance().setLastHomepackShareAttemptTime(System.currentTimeMillis());
				}
			}
		}
		
	}
}
