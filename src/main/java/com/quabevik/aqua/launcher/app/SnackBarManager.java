/*
 * Drives a single SnackBarView pinned to the bottom of a container for a few messages: an
 * icon-style or icon-recommend prompt reserved earlier in prefs, a gesture hint, an app-installed
 * notice, an image-save prompt and user info. Each show method rewires the bar's texts and action
 * listener, then show slides the bar in and schedules hide after five seconds. hide slides it down
 * by its measured height and sets it GONE once that animation ends uninterrupted. A reservation is
 * one "itemId;recommended;timestamp" string under a single pref key, consumed once by
 * showIfReserved for the matching item.
 */
package com.quabevik.aqua.launcher.app;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.notification.NotificationIntents;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.view.itemedit.ItemEditController;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.SnackBarView;

public class SnackBarManager {

    private SnackBarView snackBar;
    private WorkspaceView workspaceView;
    private ViewGroup parent;

    /**
     * Slide-in start used until a hide has measured the bar: a third of the screen height in
     * pixels by integer division, so a height of 1920 gives 640.
     */
    private int defaultOffset;
    /**
     * Stays 0 until the first hide records the bar's height; after that, both slide directions use
     * it.
     */
    private int collapsedHeight;
    /**
     * Set by show and cleared as soon as hide starts, before the slide-out finishes.
     */
    private boolean visible = false;
    private Runnable hideTask;
    private Handler handler;

    private NotificationIntents.IntentListener appActions;
    private ItemEditController itemEditor;

    private boolean recommendEnabled = false;

    public interface DismissListener {
        void onDismissed();
    }

    private DismissListener dismissListener;

    /**
     * The default is null, so a missing reservation reads as null and TextUtils.isEmpty treats it
     * as absent.
     */
    private static final PrefManager.StringPref reserveKey = new PrefManager.StringPref("snackbar_icon_change_reserve", null);

    /**
     * The long is stored as ReserveInfo.timestamp and is later handed to Workspace.findById to
     * locate the item.
     */
    public static void reserveIconRecommend(Context context, int itemId, boolean suggestion, long id) {
        reserve(context, new ReserveInfo(itemId, suggestion, id));
    }
    /**
     * Only one reservation exists at a time; a new one overwrites the previous one.
     */
    public static void reserve(Context context, ReserveInfo info) {
        reserveKey.set(context, info.serialize());
    }

    /**
     * A value that does not parse, such as "5;true" with its third token missing, throws in the
     * ReserveInfo constructor. The reservation is then cleared so the same bad value is not
     * retried, and null is returned.
     */
    private ReserveInfo loadReserve(Context context) {
        String serialized = reserveKey.get(context);
        if (!TextUtils.isEmpty(serialized)) {
            try {
                return new ReserveInfo(serialized);
            } catch (Throwable e) {
                e.printStackTrace();
                clearReserve(context);
            }
        }
        return null;
    }

    public static void clearReserve(Context context) {
        reserveKey.set(context, null);
    }

    public static class ReserveInfo {
        public int itemId = -1;
        public boolean recommended = false;
        public long timestamp = -1;

        public ReserveInfo(int itemId, boolean suggestion, long time) {
            this.itemId = itemId;
            this.recommended = suggestion;
            this.timestamp = time;
        }

        /**
         * Splits on ';' and reads the first three tokens. Fewer tokens or a non-numeric id or
         * timestamp throws, while Boolean.valueOf reads anything but "true" (ignoring case) as
         * false.
         */
        public ReserveInfo(String serialized) {
            String[] tokens = serialized.split(";");
            itemId = Integer.valueOf(tokens[0]);
            recommended = Boolean.valueOf(tokens[1]);
            timestamp = Long.valueOf(tokens[2]);
        }

        /**
         * For example, item 42, not recommended, with timestamp 7 gives "42;false;7".
         */
        public String serialize() {
            return  String.valueOf(itemId) + ";" +
                    String.valueOf(recommended) + ";" +
                    String.valueOf(timestamp);
        }
    }

    /**
     * Creates the Handler on the calling thread's Looper, so that thread must have one. The bar is
     * added hidden at the bottom. workspaceView stays null here, so the recommend action finds no
     * view.
     */
    public SnackBarManager(Context ctx, ViewGroup container, NotificationIntents.IntentListener appActions, ItemEditController itemEditor) {
        this.appActions = appActions;
        this.itemEditor = itemEditor;
        parent = container;

        hideTask = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        handler = new Handler();

        defaultOffset = ctx.getResources().getDisplayMetrics().heightPixels / 3;
        recommendEnabled = ctx.getResources().getBoolean(ResourceIds.Bool.use_icon_recommend_snackbar);
        snackBar = new SnackBarView(ctx);
        parent.addView(snackBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        snackBar.setVisibility(View.GONE);
    }

    /**
     * Same setup, but it keeps the WorkspaceView whose tagged child views the recommend action
     * searches.
     */
    public SnackBarManager(Context ctx, WorkspaceView container, NotificationIntents.IntentListener appActions, ItemEditController itemEditor) {
        this.appActions = appActions;
        this.itemEditor = itemEditor;
        workspaceView = container;

        hideTask = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        handler = new Handler();

        defaultOffset = ctx.getResources().getDisplayMetrics().heightPixels / 3;
        recommendEnabled = ctx.getResources().getBoolean(ResourceIds.Bool.use_icon_recommend_snackbar);
        snackBar = new SnackBarView(ctx);
        workspaceView.addView(snackBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        snackBar.setVisibility(View.GONE);
    }

    /**
     * Acts only when a reservation exists for this itemId; a reservation for another item is left
     * stored. The match is cleared before showing, so the prompt appears only once.
     */
    public void showIfReserved(final Context context, final int itemId) {
        final ReserveInfo ri = loadReserve(context);
        if (ri == null || ri.itemId != itemId)
            return;
        clearReserve(context);
        
        // The icon-style prompt is used when recommendation is off or the reservation is marked
        // recommended; only recommendEnabled true with recommended false gives the icon-recommend
        // prompt.
        if (!this.recommendEnabled || ri.recommended) {
            this.snackBar.setOnActionTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.sendEventWithLabel(context, "ue_press", "icon_style_snackbar", "hit");
                    appActions.onUrl("com.quabevik.aqua.launcher.home.intent.action.SHOW_ICONSTYLE");
                    hide();
                }
            });
            this.snackBar.setDescriptionText(ResourceIds.StringIds.snackbar_iconstyle_desc_message);
            this.snackBar.setActionText(ResourceIds.StringIds.snackbar_iconstyle_action_message);
        } else {
            // Copied into a final local for the click listener below.
            final long timestamp = ri.timestamp;
            this.snackBar.setOnActionTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.sendEventWithLabel(context, "ue_press", "icon_recommend_snackbar", "hit");
                    View shortcutView = findRecommendedView();
                    if (shortcutView != null) {
                        itemEditor.onIconChange(shortcutView, (AbsItem) shortcutView.getTag());
                    }
                    hide();
                }
                // The WorkspaceView's tag holds the Workspace model and its child views are tagged
                // with their items, so the item found by id leads to its view. Any miss yields
                // null, and the click then only hides the bar.
                private View findRecommendedView() {
                    if (workspaceView == null)
                        return null;
                    Workspace ws = (Workspace) workspaceView.getTag();
                    AbsItem item = ws.findById(timestamp);
                    return item != null ? workspaceView.findViewWithTag(item) : null;
                }
            });
            this.snackBar.setDescriptionText(ResourceIds.StringIds.snackbar_iconrecommend_desc_message);
            this.snackBar.setActionText(ResourceIds.StringIds.snackbar_iconrecommend_action_message);
        }
        show();
        
        AnalyticsHelper.sendEventWithLabel(context, "ue_press", "icon_style_snackbar", "show");
    }


    public void showGestureHint(final Context context) {
        this.snackBar.setOnActionTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appActions.onUrl("com.quabevik.aqua.launcher.home.intent.action.SHOW_GESTURE_SETTINGS");
                hide();
            }
        });
        this.snackBar.setDescriptionText(ResourceIds.StringIds.gesture_change_another_target);
        this.snackBar.setActionText(ResourceIds.StringIds.snackbar_iconstyle_action_message);
        show();
    }

    public void showAppInstalled(final Context context, final ApplicationItem app, boolean fromFolderAutoClassify) {
        this.snackBar.setOnActionTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries the installed app's id and is handed to appActions rather
                // than started directly.
                Intent action = new Intent("action_find_installed_app");
                action.putExtra("installed_app_id", app.getId());
                appActions.onIntent(action);
                hide();
            }
        });
        String desc ;
        // Only the message differs for folder auto-classify; the action text and click handling
        // are the same.
        if (fromFolderAutoClassify) {
            desc = context.getResources().getString(ResourceIds.StringIds.folder_auto_classify_app_installed, app.getTitle());
        } else {
            desc = context.getResources().getString(ResourceIds.StringIds.app_installed, app.getTitle());
        }
        this.snackBar.setDescriptionText(desc);
        this.snackBar.setActionText(ResourceIds.StringIds.folder_auto_classify_app_installed_btn);
        show();
    }

    public void showImageSave(View.OnClickListener l) {
        this.snackBar.setOnActionTextClickListener(l);
        this.snackBar.setDescriptionText(ResourceIds.StringIds.snackbar_image_save_description);
        this.snackBar.setActionText(ResourceIds.StringIds.snackbar_image_save_action_text);
        show();
    }

    /**
     * The dismiss listener runs once, after the next slide-out completes without being
     * interrupted, and is then cleared.
     */
    public void showImageSaveWithDismiss(View.OnClickListener l, DismissListener dismissListener) {
        this.snackBar.setOnActionTextClickListener(l);
        this.snackBar.setDescriptionText(ResourceIds.StringIds.snackbar_image_save_description);
        this.snackBar.setActionText(ResourceIds.StringIds.snackbar_image_save_action_text);
        this.dismissListener = dismissListener;
        show();
    }


    public void showUserInfo(Bitmap image, String nick, String description) {
        snackBar.setUserInfo(image, nick, description);
        show();
    }

    private void show() {
        // Start a hidden bar below its final position so it slides in
        if (snackBar.getVisibility() != View.VISIBLE && snackBar.getTranslationY() == 0) {
            // The first show uses defaultOffset; once a hide has measured the bar, it starts
            // exactly one bar height down. A bar hidden by hide already sits at that offset, so
            // the reset is skipped then.
            int value = collapsedHeight > 0 ? collapsedHeight : defaultOffset;

            snackBar.setTranslationY(value);
        }

        visible = true;
        snackBar.setVisibility(View.VISIBLE);
        // Cancelling stops a running slide-out; that animation's listener sees the cancel and
        // skips setting GONE, so the bar stays up.
        snackBar.animate().cancel();
        // The animator keeps its last listener, so an empty one replaces hide's. Otherwise the end
        // of this slide-in would run hide's end handler, which sets GONE when it was not
        // cancelled.
        snackBar.animate().setListener(new Animator.AnimatorListener() {
                    
                    @Override
                    public void onAnimationStart(Animator animator) {
                        
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }
                    
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        
                    }
                }
        ).translationY(0).start();
        // Restarting the timer gives each show a full 5000 ms before the automatic hide.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 5000);
    }
    
    /**
     * Always drops a pending automatic hide; the slide-out happens only while the view is VISIBLE.
     * The height is read once, on the first hide. If the bar has not been laid out yet it reads 0,
     * defaultOffset stays in use and the next hide tries again. With bottom gravity, moving down
     * by the height puts the bar just below the container's edge.
     */
    public void hide() {
        handler.removeCallbacks(hideTask);
        if (snackBar.getVisibility() == View.VISIBLE) {
            if (collapsedHeight == 0)
                collapsedHeight = snackBar.getHeight();
            snackBar.animate().cancel();
            snackBar.animate().setListener(new Animator.AnimatorListener() {

                private boolean cancelled = false;

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Set when show interrupted this slide-out; returning early keeps the
                    // reappearing bar visible and leaves the dismiss listener for a later hide.
                    if (cancelled)
                        return;
                    snackBar.setVisibility(View.GONE);
                    if (dismissListener != null) {
                        dismissListener.onDismissed();
                        dismissListener = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    cancelled = true;
                }
            }
            ).translationY(collapsedHeight).start();

            // Cleared right away, although the view stays VISIBLE until the animation ends; a
            // repeated hide during that time restarts the slide-out.
            visible = false;
        }
    }

    /**
     * Reports the last show or hide call, not whether the view is still on screen.
     */
    public boolean isVisible() {
        return visible;
    }
}
