/*
 * Shows memory use on a circular gauge and frees memory by killing background apps, tinting the
 * screen by how full memory is. onCreate reads the used ratio into the bar, colors the backgrounds
 * from it, then queues an automatic first clean; the clear button runs the same sequence. A clean
 * disables the buttons and plays a sub-progress animation while MemoryCleaner kills apps. It then
 * animates the bar to the new ratio on the UI thread, refreshes the labels and re-enables the
 * buttons. A looping mask animation runs between onStart and onStop.
 */
package com.quabevik.aqua.launcher.app.memory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.analytics.PageTracker;
import com.quabevik.aqua.launcher.app.view.ActionBarMenu;
import com.quabevik.aqua.launcher.app.view.ActionBarView;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.view.CustomFontTextView;
import com.quabevik.aqua.launcher.view.TransitionTextColorButton;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanerActivity extends Activity {

    /**
     * getColor never returns ZERO; ZERO is used only as the color while cleaning.
     */
    public enum ColorState {
        BLUE(0xFF357ADE), GREEN(0xFF2BAC6C), VIOLET(0xFF8863CD), PINK(0xFFD15689), ZERO(0xFF1E9FFD);
        int color;

        ColorState(int color) {
            this.color = color;
        }

        int value() {
            return color;
        }

        /**
         * The ratio is cut to a whole percent and each bound is exclusive: 0.915 gives 91 and
         * PINK, 0.9 gives 90 and VIOLET, 0.5 gives 50 and BLUE.
         */
        public static int getColor(float usedMemoryRatio) {
            int percent = (int) (usedMemoryRatio * 100);
            ColorState colorState;
            if (percent > 90)
                colorState = PINK;
            else if (percent > 70)
                colorState = VIOLET;
            else if (percent > 50)
                colorState = GREEN;
            else
                colorState = BLUE;

            return colorState.value();
        }
    }
    
    private final ActionBarView.MenuItem excludeAppsItem = new ActionBarView.MenuItem(0, StringIds.memory_exclude_apps_title);
    private final ActionBarView.MenuItem alarmSettingsItem = new ActionBarView.MenuItem(0, StringIds.memory_alarm_settings_title);
    
    View moreMenuButton;
    View sourceBackground;
    View targetBackground;
    CustomFontTextView totalMemoryText;
    CustomFontTextView usedMemoryText;

    private CircularProgressBar progressBar;
    private TransitionTextColorButton clearButton;

    private MaskAnimator maskAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and setContentView so the window is built with
        // hardware acceleration; below JELLY_BEAN_MR2 no flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        
        super.onCreate(savedInstanceState);

        initViews();
        bindListeners();
        refreshMemoryInfo();
        // refreshMemoryInfo must run first, so getProgress holds the current ratio that picks the
        // color. blendColor with 0 makes the target layer fully transparent, so only the source
        // color shows.
        applyColors(ColorState.getColor(progressBar.getProgress()), blendColor(ColorState.getColor(progressBar.getProgress()), 0.0f));
        
        // The buttons stay off until the first clean ends, which is where startCleaning turns them
        // back on.
        setButtonsEnabled(false);
        
        // Posting runs the first clean from the UI queue after onCreate returns. It passes false
        // so the start color follows the measured ratio instead of fixed blue.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                startCleaning(false);
            }
        });
        
        // This must exist before onStart runs, because onStart starts it.
        maskAnimator = new MaskAnimator();
    }

    private void initViews() {
        setContentView(Layout2.memory_cleaner_activity);

        moreMenuButton = findViewById(Id.more_menu);
        sourceBackground = findViewById(Id.source_background);
        targetBackground = findViewById(Id.target_background);

        progressBar = (CircularProgressBar) findViewById(Id.circularProgressBar);

        usedMemoryText = (CustomFontTextView) findViewById(Id.used_memory);
        totalMemoryText = (CustomFontTextView) findViewById(Id.total_memory);

        clearButton = (TransitionTextColorButton) findViewById(Id.memory_clear_button);
    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(MemoryCleanerActivity.this, "ue_press", "memorycleaner_clean");
                
                startCleaning(true);
            }
        });
        
        moreMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionBarView.MenuItem> menuItems = new ArrayList<ActionBarView.MenuItem>();
                menuItems.add(excludeAppsItem);
                menuItems.add(alarmSettingsItem);
                
                ActionBarMenu menu = new ActionBarMenu(MemoryCleanerActivity.this, new ActionBarView.MenuListener() {
                    @Override
                    public void onOpen() {
                    }
                    
                    @Override
                    public void onItemSelected(ActionBarView.MenuItem menuItem) {
                        if (menuItem == excludeAppsItem) {
                            EventTracker.trackEventWithLabel(MemoryCleanerActivity.this, "ue_press", "memorycleaner_setting", "set_apps");
                            
                            launchActivity(new Intent(MemoryCleanerActivity.this,
                                    MemoryExcludeAppsSettingActivity.class));
                        } else if (menuItem == alarmSettingsItem) {
                            EventTracker.trackEventWithLabel(MemoryCleanerActivity.this, "ue_press", "memorycleaner_setting", "set_alert");
                            
                            launchActivity(new Intent(MemoryCleanerActivity.this,
                                    MemoryAlarmSettingActivity.class));
                        }
                    }
                    
                    @Override
                    public void onClose() {
                    }
                });
                
                menu.setItems(menuItems);
                menu.setRowLayoutRes(Layout2.allapps_list_row);
                menu.showAt(moreMenuButton, moreMenuButton.getWidth(), 0);
            }
        });
    }

    /**
     * The button's fade text color is reset to 0, fully transparent, so only the source text color
     * shows until an update listener raises it.
     */
    private void applyColors(int source, int target) {
        sourceBackground.setBackgroundColor(source);

        targetBackground.setBackgroundColor(target);
        
        clearButton.setTextColor(source);
        clearButton.setFadeTextColor(0);
    }
    
    private void setButtonsEnabled(boolean enabled) {
        clearButton.setEnabled(enabled);
        moreMenuButton.setEnabled(enabled);
    }

    /**
     * The labels divide the MemoryCleaner values by 1024 three times and keep one decimal, so
     * 3221225472 shows as 3.0G.
     */
    private void refreshMemoryInfo() {
        progressBar.setProgress((float) MemoryCleaner.getUsedMemoryRatio(this));

        usedMemoryText.setText(new StringBuilder().append(String.format("%.1f", getUsedMemoryGb())).append("G"));
        totalMemoryText.setText(new StringBuilder().append(String.format("%.1f", getTotalMemoryGb())).append("G"));
    }

    private float getUsedMemoryGb() {
        return MemoryCleaner.getUsedMemory(MemoryCleanerActivity.this) / 1024f / 1024f / 1024f;
    }

    private float getTotalMemoryGb() {
        return MemoryCleaner.getTotalMemory(this) / 1024f / 1024f / 1024f;
    }

    /**
     * killProcess only picks the starting color: fixed BLUE for a button press, or the ratio's
     * color for the automatic run. The kill runs either way. Disabling first keeps the button and
     * menu from starting a second run until the final text animation turns them back on.
     */
    private void startCleaning(final boolean killProcess) {
        setButtonsEnabled(false);
        
        final int previousColor = killProcess? ColorState.BLUE.value(): ColorState.getColor(progressBar.getProgress()); 
        // fadeColor is ZERO's color with alpha 0. The update listener raises the alpha with the
        // animated fraction, so fraction 0.5 gives alpha 127 and the target layer fades in.
        final int fadeColor = blendColor(ColorState.ZERO.value(), 0);
        
        progressBar.startSubProgressAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                progressBar.setProgressText(StringIds.memory_cleaner_progress_text_ing);
                applyColors(previousColor, fadeColor);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        }, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // the source background stays opaque while its color fades out
                int source = 0xFF000000 | blendColor(previousColor, 1f - animation.getAnimatedFraction());
                int target = blendColor(fadeColor, animation.getAnimatedFraction());

                sourceBackground.setBackgroundColor(source);

                targetBackground.setBackgroundColor(target);
                
                clearButton.setFadeTextColor(target);
            }
        });

        // Killing apps and re-reading the ratio are handed to AsyncTaskExecutor. The view work is
        // then posted back to the UI thread through progressBar.post.
        AsyncTaskExecutor.executeOnType(AsyncTaskExecutor.TaskType.Network, new Runnable() {
            @Override
            public void run() {
                MemoryCleaner.killBackgroundApps(MemoryCleanerActivity.this);

                // The ratio is read after the kill, so the bar animates to the level left once
                // background apps are gone.
                final float endRatio = (float) MemoryCleaner.getUsedMemoryRatio(MemoryCleanerActivity.this);

                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        final int fZeroColor = ColorState.ZERO.value();
                        // The second phase swaps roles: ZERO becomes the opaque source and a
                        // transparent BLUE fades in as the target.
                        final int fFadeColor = blendColor(ColorState.BLUE.value(), 0);
                        progressBar.animateProgressTo(endRatio, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                applyColors(fZeroColor, fFadeColor);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Progress and labels are read again once the bar reaches
                                // endRatio, so the text matches the new state.
                                refreshMemoryInfo();

                                String finishedText = getResources().getString(StringIds.memory_cleaner_progress_text_finished);
                                String initText = getResources().getString(StringIds.memory_cleaner_progress_text_init);
                                // The buttons come back only after the finished text has shown and
                                // given way to the initial text.
                                progressBar.showProgressText(finishedText, initText, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        setButtonsEnabled(true);
                                    }
                                });
                            }
                        }, new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int source = 0xFF000000 | blendColor(fZeroColor, 1f - animation.getAnimatedFraction());
                                int target = blendColor(fFadeColor, animation.getAnimatedFraction());
                                sourceBackground.setBackgroundColor(source);
                                targetBackground.setBackgroundColor(target);
                                
                                clearButton.setFadeTextColor(target);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // The mask loop runs only while the activity is visible; onStop cancels it.
        maskAnimator.startAnimation(progressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.activityStart();
        PageTracker.trackPage("memorycleaner");        
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.activityStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        maskAnimator.stopAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        progressBar.stopSubProgressAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same overflow menu only while the button is enabled, so
        // it does nothing during a clean. The click result is returned as the handled flag.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (moreMenuButton.isEnabled())
                return moreMenuButton.performClick();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Keeps the RGB of color and sets alpha to 255 times ratio, truncated. Ratio 0 gives a fully
     * transparent color, 1 gives alpha 255, and 0.5 gives 127.
     */
    private int blendColor(int color, float ratio) {
        return Color.argb((int) (0xff * ratio), Color.red(color), Color.green(color),
                Color.blue(color));
    }
    
    /**
     * A failure to start, such as ActivityNotFoundException, is printed and swallowed so a menu
     * tap cannot crash the screen.
     */
    private void launchActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates three mask properties on the progress bar together in an endless loop.
     * ObjectAnimator reaches them by name through the bar's setMaskX, setMaskY and setMaskX2
     * setters.
     */
    class MaskAnimator {
        private Animator.AnimatorListener listener;
        private AnimatorSet animatorSet;

        public void startAnimation(final CircularProgressBar progressBar) {
            Runnable anim = new Runnable() {
                @Override
                public void run() {
                    // maskX runs 0 to 1 every 1800 ms and restarts, and maskX2 runs 1 to 0 every
                    // 3000 ms. maskY swings between plus and minus 2.5% of the bar height, 1000 ms
                    // each way, so a 400 px bar moves 10 px up and down. All three are linear.
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(progressBar, "maskX", new float[]{0, 1});
                    objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
                    objectAnimator1.setDuration(1800);
                    objectAnimator1.setStartDelay(0L);

                    int progressHeight = progressBar.getHeight();

                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(progressBar, "maskY",
                            new float[]{progressHeight * 0.025f, -progressHeight * 0.025f});
                    objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
                    objectAnimator2.setRepeatMode(ObjectAnimator.REVERSE);
                    objectAnimator2.setDuration(1000);
                    objectAnimator2.setStartDelay(0L);

                    ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(progressBar, "maskX2", new float[]{1, 0});
                    objectAnimator3.setRepeatCount(ObjectAnimator.INFINITE);
                    objectAnimator3.setDuration(3000);
                    objectAnimator3.setStartDelay(0L);

                    animatorSet = new AnimatorSet();
                    animatorSet.playTogether(objectAnimator1, objectAnimator3, objectAnimator2);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        // Every child repeats forever, so the set ends only after a cancel. The
                        // bar is then redrawn once and animatorSet is cleared, so a later
                        // stopAnimation does nothing.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                                progressBar.postInvalidate();
                            else
                                progressBar.postInvalidateOnAnimation();
                            animatorSet = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                    if (listener != null)
                        animatorSet.addListener(listener);

                    animatorSet.start();
                }
            };

            // the mask size depends on the view height, so wait until the bar has been laid out
            if (!progressBar.isSizeChanged()) {
                progressBar.setAnimationSetupCallback(new CircularProgressBar.AnimationSetupCallback() {
                    @Override
                    public void setup(CircularProgressBar progressBar) {
                        anim.run();
                    }
                });
            } else {
                anim.run();
            }
        }

        /**
         * Does nothing when no loop has started or the last one has already ended.
         */
        public void stopAnimation() {
            if (animatorSet != null)
                animatorSet.cancel();
        }
    }

}
