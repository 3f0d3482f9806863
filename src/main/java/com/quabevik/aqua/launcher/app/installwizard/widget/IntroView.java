/*
 * Intro screen that inflates its content into itself, fades the elements in with staggered timings
 * while the background zooms slowly, and on a tap of the start button fades out and notifies the
 * hosting Context, if that Context implements OnIntroFinishedListener.
 */
package com.quabevik.aqua.launcher.app.installwizard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * Intro page; clicking the start button finishes the intro.
 */
public class IntroView extends FrameLayout {

    public interface OnIntroFinishedListener {
        public void onIntroFinished();
    }
    
    /**
     * Only ever set from the context at the end of onFinishInflate; when it stays null, taps on
     * the start button do nothing.
     */
    private OnIntroFinishedListener onIntroFinished;
    
    /**
     * Both shorter constructors chain to the three-argument one.
     */
    public IntroView(Context context) {
        this(context, null);
    }
    
    public IntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public IntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        Context context = getContext();
        // attachToRoot is true, so the intro children are added straight into this FrameLayout.
        LayoutInflater.from(context).inflate(ResourceIds.Layout2.installwizard_intro_container, this, true);
        
        // The background grows to 1.3 times its size over 30 seconds.
        findViewById(ResourceIds.Id.splash_bg).animate().scaleX(1.3f).scaleY(1.3f).setDuration(30 * 1000).start();
        
        final View splashScreen = findViewById(ResourceIds.Id.splash_screen);
        final View introItems = findViewById(ResourceIds.Id.intro_items);
        final View textTopLine = findViewById(ResourceIds.Id.text_top_line);
        final View textBottomLine = findViewById(ResourceIds.Id.text_bottom_line);
        final View textDesc = findViewById(ResourceIds.Id.text_desc);
        final View dimBg = findViewById(ResourceIds.Id.dim_bg);
        final View startButton = findViewById(ResourceIds.Id.start_buzzlauncher);
        startButton.setOnClickListener(new OnClickListener() {
            // Per-listener flag that makes the finish callback and the fade-out happen at most
            // once.
            private boolean clicked = false;
            
            @Override
            public void onClick(View v) {
                // Taps are ignored until the button is more than 70 percent opaque; its fade-in
                // starts after a 1000 ms delay and lasts 2000 ms.
                if (startButton.getAlpha() <= 0.7) {
                    return;
                }
                
                // Without a listener, clicked is never set, so a listener that is present at a
                // later tap would still fire.
                if (onIntroFinished != null && !clicked) {
                    clicked = true;
                    dimBg.animate().alpha(0f).setDuration(1000).start();
                    introItems.animate().alpha(0f).setDuration(1000).start();
                    onIntroFinished.onIntroFinished();
                }
            }
        });
        
        // Every animated element starts fully transparent so the fade-ins below begin from
        // nothing.
        textTopLine.setAlpha(0f);
        textBottomLine.setAlpha(0f);
        textDesc.setAlpha(0f);
        startButton.setAlpha(0f);
        dimBg.setAlpha(0f);
        splashScreen.setAlpha(0f);
        
        splashScreen.animate().alpha(1f).setDuration(2000).start();
        textTopLine.animate().alpha(1f).setDuration(1000).start();
        textBottomLine.animate().alpha(1f).setDuration(1000).start();
        textDesc.animate().alpha(1f).setDuration(2000).start();
        startButton.animate().alpha(1f).setDuration(2000).setStartDelay(1000).start();
        // The dim layer stops at 0.4 alpha, darkening the background without hiding it; on finish
        // it fades back to 0.
        dimBg.animate().alpha(0.4f).setDuration(1500).start();
        
        // Assigned after the click handler is installed; the handler reads the field when tapped,
        // so it sees this value.
        if (context instanceof OnIntroFinishedListener) {
            onIntroFinished = (OnIntroFinishedListener) context;
        }
    }
}
