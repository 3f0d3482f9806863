/*
 * Shows the first-run intro screen inflated from paged_intro_container. A splash layer fades out
 * by itself after two seconds. A start button reports completion to the IntroViewCallback. The
 * callback must be set with setIntroViewCallback before the tap counts, or the tap is ignored.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.libcore.R;

public class PagedIntroView extends FrameLayout implements IntroView {
    private IntroViewCallback callback;
    
    public PagedIntroView(Context context) {
        this(context, null);
    }
    
    public PagedIntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PagedIntroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        setupViews();
    }
    
    private void setupViews() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.paged_intro_container, this, true);
        
        View startBuzzLauncher = findViewById(R.id.start_buzzlauncher);
        startBuzzLauncher.setOnClickListener(new OnClickListener() {
            // Held per listener so the callback fires at most once, even after repeated taps while
            // the button fades.
            private boolean eventConsumed = false;
            
            @Override
            public void onClick(View v) {
                // A tap before any callback is set is ignored and does not mark the event
                // consumed, so a later tap can still complete the intro.
                if (callback != null && !eventConsumed) {
                    eventConsumed = true;
                    startBuzzLauncher.animate().alpha(0).setDuration(1000).start();
                    callback.onIntroCompleteByUserEvent();
                }
            }
        });
        
        View splashScreen = findViewById(R.id.splash_screen);
        // Starts fading from inflation with no callback involved: 2000 ms delay, then 1000 ms to
        // fully transparent.
        splashScreen.animate().alpha(0).setStartDelay(2000).setDuration(1000).start();
    }

    @Override
    public boolean isAllowUserEventForComplete() {
        // Tells the wizard a user action can end the intro, matching the start button's click
        // handler.
        return true;
    }

    @Override
    public void setIntroViewCallback(IntroViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView() {
        return this;
    }

}
