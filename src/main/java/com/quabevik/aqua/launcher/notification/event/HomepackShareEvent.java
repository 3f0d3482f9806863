/*
 * Prompts the user to share the homepack they last downloaded, once its short URL and screenshots
 * are ready. execute() starts SharedHomepackShortURLWork on the network pool. shortUrlCallback
 * stores the short URL and, on success, starts ShareScreenshotTask to download every screenshot to
 * external storage. The task's onPostExecute posts a notification whose expanded view is drawn by
 * ShareBarBuilder. Progress lives in PullNotificationSettings: a failure records the attempt time
 * so getNextTriggerTime schedules a retry, while success or a permanent failure marks the homepack
 * as shared. shortUrl and failedCount are shared between the callback and the task through the
 * enclosing event.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.quabevik.aqua.launcher.analytics.Analytics;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.homepack.works.SharedHomepackShortURLWork;
import com.quabevik.aqua.launcher.app.settings.NotificationSettingsActivity;
import com.quabevik.aqua.launcher.notification.HomepackShareActivity;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.io.File;
import java.util.ArrayList;

public class HomepackShareEvent extends NotificationEvent {

    /**
     * Set from every short-URL result, failures included, and later placed in the share intent.
     */
    private String shortUrl;
    /**
     * Counts screenshots that still gave no bitmap after their retry. It is kept on the event
     * rather than the task, so it adds up across executions of this same object, and once above 5
     * it stops further retries in postShareNotification.
     */
    private int failedCount = 0;

    /**
     * Overrides the base defaults of false here and 0 for the interval below.
     */
    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public long getIntervalMillis() {
        return 10 * 60 * 1000;
    }

    @Override
    public long getNextTriggerTime() {
        // A retry follows a failed attempt by 10 minutes; otherwise the first try waits 30 minutes
        // after the download. Example: downloaded at T with no later attempt gives T+30min; an
        // attempt recorded at T+30min then gives T+40min.
        long lastShareAttemptTime =
                PullNotificationSettings.getInstance().getLastHomepackShareAttemptTime();
        long lastHomepackDownloadedTime =
                PullNotificationSettings.getInstance().getLastHomepackDownloadedTime();

        if(lastShareAttemptTime > lastHomepackDownloadedTime) {
            return lastShareAttemptTime + 10 * 60 * 1000;
        } else {
            return lastHomepackDownloadedTime + 30 * 60 * 1000;
        }
    }

    @Override
    public void execute() {
        // Requests a short URL for the last homepack id; the result arrives in shortUrlCallback,
        // which continues the chain.
        new SharedHomepackShortURLWork(
            PullNotificationSettings.getInstance().getLastHomepackId(),
            shortUrlCallback,
            SharedHomepackShortURLWork.ReferrerMedium.SHARE)
            .executeOnExecutor(ThreadPools.getNetworkPool());
    }

    private SharedHomepackShortURLWork.ResultCallback2 shortUrlCallback = new SharedHomepackShortURLWork.ResultCallback2() {
        @Override
        public void onResult(boolean isSucceed, String shortUrl) {
            // Stored before the branch so the screenshot task can put it in the share intent.
            HomepackShareEvent.this.shortUrl = shortUrl;

            // On failure shortUrl holds an error code instead of a URL; codes other than the two
            // checked below change no settings.
            if(isSucceed) {
                String urlTexts = PullNotificationSettings.getInstance().getScreenShotUrls();
                if(urlTexts != null) {
                    // The stored value joins screenshot URLs with the literal "#panel#", so
                    // "a#panel#b" yields the two URLs a and b.
                    String[] urls = urlTexts.split("#panel#");

                    if(urls != null && urls.length > 0) {
                        new ShareScreenshotTask().executeOnExecutor(
                                ThreadPools.getNetworkPool(), urls);
                    }
                }
            } else if(shortUrl.equals("INVALID_HOMEPACK_STATUS")) {
                // This status is treated as final: the homepack is marked shared and no attempt
                // time is set, so no retry is scheduled.
                PullNotificationSettings.getInstance().setLastHomepackShared(true);
            } else if(shortUrl.equals("OTHER_ERROR")) {
                // should be retried
                PullNotificationSettings.getInstance().setLastHomepackShareAttemptTime(
                        System.currentTimeMillis());
            }
        }
    };

    /**
     * Runs downloadScreenshots off the main thread, then posts the notification or reschedules
     * from onPostExecute; the path list filled in the background is read there once doInBackground
     * has returned.
     */
    class ShareScreenshotTask extends AsyncTask<String, Void, Boolean> {
        ArrayList<String> screenshotPaths;

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Boolean result) {
            postShareNotification(result);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            return downloadScreenshots(urls);
        }

        protected Boolean downloadScreenshots(String... screenShotUrls) {
            try {
                // Screenshots are requested at half the screen width, e.g. a 1080 px wide screen
                // gives the query parameter "w=540".
                int width = (int) (LauncherApplication.getInstance().getResources()
                        .getDisplayMetrics().widthPixels * 0.5f);
                screenshotPaths = new ArrayList<String>();
                for(String screenShotUrl : screenShotUrls) {
                    // Each URL maps to its own file under homepack_screenshots; downloadScreenshot
                    // clears that file before writing.
                    File tempFile = FileUtils2.getFileInExternalDirectory(
                            LauncherApplication.getInstance(), "homepack_screenshots", screenShotUrl);
                    Bitmap bitmap = null;
                    String param = "w=" + width;

                    try {
                        bitmap = downloadScreenshot(screenShotUrl, param, tempFile);
                    } catch(OutOfMemoryError e) {
                        // An OutOfMemoryError leaves bitmap null and falls through to one retry
                        // after a garbage-collection hint; any other error aborts the whole batch.
                        System.gc();
                    } catch(Throwable t) {
                        return false;
                    }

                    if(bitmap == null) {
                        try {
                            bitmap = downloadScreenshot(screenShotUrl, param, tempFile);
                        } catch(Throwable t) {
                            return false;
                        }
                    }

                    // One screenshot that fails twice fails the batch, so the task returns true
                    // only when every URL was downloaded and decoded.
                    if(bitmap == null) {
                        failedCount++;
                        return false;
                    } else {
                        // The decode only proves the file holds a valid image; the bitmap is freed
                        // at once and only the file path is kept for the notification and the
                        // share screen.
                        bitmap.recycle();
                    }
                    screenshotPaths.add(tempFile.getAbsolutePath());
                }
            } catch(Throwable t) {
                return false;
            }

            return true;
        }

        private Bitmap downloadScreenshot(String screenShotUrl, String param, File output) {
            // Deleting first keeps a file left by an earlier run from being decoded if the new
            // download writes nothing.
            if(output != null && output.exists()) {
                output.delete();
            }
            LauncherApplication.getInstance().getHomepackbuzzClient().getApi()
                    .downloadScreenshotFile(screenShotUrl, param, output, null);

            // decodeFile returns null for a missing or undecodable image, which the callers treat
            // as a failed download.
            return BitmapFactory.decodeFile(output.getAbsolutePath());
        }

        @SuppressLint("NewApi")
        protected void postShareNotification(Boolean result) {
            // Runs on the main thread after the background download.
            if(result) {
                Context context = LauncherApplication.getInstance().getApplicationContext();
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Intent shareIntent = new Intent(LauncherApplication.getInstance(),
                        HomepackShareActivity.class);
                long lastHomepackId = PullNotificationSettings.getInstance().getLastHomepackId();

                shareIntent.putExtra("homepack_share_id",
                        PullNotificationSettings.getInstance().getLastHomepackId());
                shareIntent.putExtra("homepack_share_short_url", shortUrl);
                shareIntent.putExtra("homepack_share_screenshot_list", screenshotPaths);
                PendingIntent contentIntent = null;
                // From KitKat on, FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent
                // so the new extras are used; older releases update the extras in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentIntent = PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                } else {
                    contentIntent = PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Bitmap screenshotBitmap = null;
                try {
                    // Only the first screenshot appears in the expanded view; the list is not
                    // empty here, because result is true only after every URL, at least one, was
                    // saved.
                    screenshotBitmap = BitmapFactory.decodeFile(screenshotPaths.get(0));
                } catch(OutOfMemoryError e) {
                    System.gc();
                }

                if(screenshotBitmap == null) {
                    try {
                        screenshotBitmap = BitmapFactory.decodeFile(screenshotPaths.get(0));
                    } catch(Throwable t) {
                        screenshotBitmap = null;
                    }

                    // A screenshot that cannot be decoded even on retry counts as a failed
                    // attempt, so getNextTriggerTime brings the next trigger 10 minutes later.
                    if(screenshotBitmap == null) {
                        PullNotificationSettings.getInstance().setLastHomepackShareAttemptTime(
                                System.currentTimeMillis());
                        return;
                    }
                }

                Notification notification = new Notification.Builder(context)
                    .setSmallIcon(ResourceIds.Drawable2.notification_icon)
                    .setColor(context.getResources().getColor(ResourceIds.Color2.orange_ff5112))
                    .setContentTitle(context.getResources().getString(ResourceIds.StringIds.notification_title_share_homepackbuzz))
                    .setTicker(context.getResources().getString(ResourceIds.StringIds.notification_ticker_share_homepackbuzz))
                    .setContentText(context.getResources().getString(ResourceIds.StringIds.notification_message_share_homepackbuzz))
                    .setContentIntent(contentIntent)
                    .addAction(
                            ResourceIds.Drawable2.notification_homepack_share,
                            context.getResources().getString(ResourceIds.StringIds.notification_action_title_share),
                            contentIntent)
                    .build();
                // Custom expanded views and priority are set only from Jelly Bean on; older
                // devices get the plain notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = ShareBarBuilder.build(screenshotBitmap, contentIntent);
                    notification.priority = Notification.PRIORITY_MAX;
                }

                Time time = new Time();
                time.set(System.currentTimeMillis());
                // Sound, vibration and lights only from 08:00 to 21:59 local time; hours 0–7 and
                // 22–23 get a silent notification.
                if(time.hour > 7 && time.hour < 22) {
                    notification.defaults = Notification.DEFAULT_ALL;
                } else {
                    notification.defaults = 0;
                }

                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Fixed id 4, so a newer share prompt replaces an older one rather than stacking.
                notificationManager.notify(4, notification);

                // Analytics is skipped when the stored id is 0.
                if(lastHomepackId != 0) {
                    Analytics.logEvent(
                        context,
                        "noti_share",
                        String.valueOf(lastHomepackId),
                        "noti_page");
                }
                
                // Recorded only after the notification was posted.
                PullNotificationSettings.getInstance().setLastHomepackShared(true);
            } else if(failedCount > 5) {
                // should not be retried any more
                PullNotificationSettings.getInstance().setLastHomepackShared(true);
            } else {
                // should be retried
                PullNotificationSettings.getInstance().setLastHomepackShareAttemptTime(
                        System.currentTimeMillis());
            }
        }
    }

    /**
     * Draws the expanded notification as one bitmap: the share background at full screen width
     * with the screenshot inset and wrapped text, laid out in a 720 px wide reference frame scaled
     * to the device.
     */
    static class ShareBarBuilder {

        private static RemoteViews build(Bitmap screenshotBitmap, PendingIntent contentIntent) {
            Context context = LauncherApplication.getInstance().getApplicationContext();

            RemoteViews remoteViews = new RemoteViews(
                    context.getPackageName(),
                    ResourceIds.Layout2.notification_share_bar);
            Drawable background = context.getResources().getDrawable(ResourceIds.Drawable2.homepack_share_noti);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels ;
            // Height keeps the drawable's aspect ratio; e.g. a 720x400 drawable on a 1080 px
            // screen gives 600 px, and scaleRatio below becomes 1.5.
            int screenHeight = (int)(screenWidth * ((float)background.getIntrinsicHeight() / (float)background.getIntrinsicWidth()));
            float scaleRatio = screenWidth/720f;

            // RGB_565 has no alpha channel, so the background is stretched over the whole bitmap
            // before anything else is drawn.
            Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            background.setBounds(new Rect(0, 0, screenWidth, screenHeight));
            background.draw(canvas);

            // Screenshot box in 720 px reference coordinates, scaled to the screen before drawing;
            // the screenshot is stretched to fill it.
            Rect screenshotRect = new Rect(469, 53, 637 , 352);
            ViewGeometryUtils.scaleRect(screenshotRect, scaleRatio);
            canvas.drawBitmap(screenshotBitmap, null, screenshotRect, null);
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setAntiAlias(true);
            // At scaleRatio 1.5 the text is 48 px, wraps at 441 px and starts at (165, 135).
            textPaint.setTextSize(32f * scaleRatio);
            StaticLayout textLayout =
                    new StaticLayout(context.getString(ResourceIds.StringIds.notification_image_text_share_homepackbuzz), textPaint,
                            (int)(294f*scaleRatio), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            // save and restore confine the translation to the text, so later drawing on this
            // canvas is unaffected.
            canvas.save();
            canvas.translate(110f*scaleRatio, 90f*scaleRatio);
            textLayout.draw(canvas);
            canvas.restore();

            remoteViews.setImageViewBitmap(ResourceIds.Id.id_notification_share_bar_screenshot, bitmap);


            // The settings button opens notification settings; it shares request code 0 with the
            // share intent but stays a separate PendingIntent because the two intents name
            // different activities.
            Intent intent = new Intent(LauncherApplication.getInstance(), NotificationSettingsActivity.class);
            PendingIntent pi = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
            }
            remoteViews.setOnClickPendingIntent(ResourceIds.Id.id_notification_share_bar_setting, pi);

            return remoteViews;
        }
    }

}
