/*
 * Switches a web view title bar between a loading message and the page title by flipping this
 * ViewAnimator, whose children come from an inflated layout. setTitle fills the title text and
 * moves to state 1, and showLoading moves to state 0. setCurrentState picks the slide animations
 * for the direction and steps to the next child only when the state changes.
 */
package com.quabevik.aqua.launcher.app.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * 웹뷰 타이틀 애니메이션 처리 클래스
 */
public class CommonWebViewTitle extends ViewAnimator {
    TextView titleText;
    TextView loadingText;
    private int currentState;

    public CommonWebViewTitle(Context context) {
        super(context);
        initViews();
    }

    public CommonWebViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.kakaosearch_webview_navi_titleview, this, true);

        titleText = (TextView) findViewById(ResourceIds.Id.text_for_title);
        loadingText = (TextView) findViewById(ResourceIds.Id.text_for_load);

        // The loading text is set once here; only the title text changes later.
        loadingText.setText(getResources().getString(ResourceIds.StringIds.loading_for_request_web));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach resets the tracked state to 0, the loading state.
        currentState = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * showNext advances one child and wraps after the last, so this toggles between title and
     * loading only while the layout holds two children. Values other than 0 and 1 keep the
     * previous animations but still advance.
     */
    public void setCurrentState(int displayedChild) {

        if (displayedChild == currentState) {
            return;
        } else {
            this.currentState = displayedChild;

            if (displayedChild == 1) {
                setInAnimation(getContext(), ResourceIds.Anim.slide_in_done_text);
                setOutAnimation(getContext(), ResourceIds.Anim.slide_out_start_text);

            } else if (displayedChild == 0) {
                setInAnimation(getContext(), ResourceIds.Anim.slide_in_start_text);
                setOutAnimation(getContext(), ResourceIds.Anim.slide_out_done_text);
            }

            showNext();
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
        setCurrentState(1);
    }

    public void showLoading() {
        setCurrentState(0);
    }
}
