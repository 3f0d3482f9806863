/*
 * Horizontally scrolling row of keyword buttons added one at a time. Each button takes a rotating
 * background tint. Every button after the first gets a left margin. A tap passes the button's text
 * to the registered HotKeywordClickListener. addHotKeyword needs onFinishInflate to have found
 * keyword_layout first, since that layout holds the buttons.
 */
package com.quabevik.aqua.launcher.app.search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quabevik.aqua.launcher.libcore.R;

public class HotKeywordView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Tints cycle by the current child count modulo 3. The fourth keyword, with 3 existing
     * children, gets index 0 again.
     */
    private static final int[] bgColors = new int[] {0xFF70CAB4, 0xFFEA9272, 0xFF66C7E6};
    
    private LinearLayout keywordLayout;
    private HotKeywordClickListener listener;
    
    public HotKeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Looked up only once inflation ends. Until then keywordLayout is null.
        keywordLayout = (LinearLayout) findViewById(R.id.keyword_layout);
    }
    
    @SuppressWarnings("deprecation")
    public void addHotKeyword(String hotKeyword) {
        Button newKeywordView = new Button(getContext());
        newKeywordView.setText(hotKeyword);
        newKeywordView.setSingleLine();
        newKeywordView.setTextColor(getResources().getColor(R.color.white));
        float keywordSize = getResources().getDimension(R.dimen.search_hot_keyword_text_size);
        newKeywordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, keywordSize);
        newKeywordView.setTypeface(Typeface.DEFAULT_BOLD);
        newKeywordView.setFocusable(false);
        // The drawable is then tinted with a MULTIPLY filter. Where getDrawable returns a shared
        // instance, the filter on one button could affect the others.
        GradientDrawable bgDrawable = (GradientDrawable) getResources().
                getDrawable(R.drawable.bg_search_hot_keyword);
        bgDrawable.setColorFilter(bgColors[keywordLayout.getChildCount() % 3], PorterDuff.Mode.MULTIPLY);
        newKeywordView.setBackgroundDrawable(bgDrawable);
        
        // A new Button has no layout params yet, so this is normally null and fresh wrap-content
        // params are made.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) newKeywordView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Only the first keyword sits flush left. Later ones are spaced by
        // search_hot_keyword_margin.
        if (keywordLayout.getChildCount() != 0) {
            int marginLeft = (int) getResources().getDimension(R.dimen.search_hot_keyword_margin);
            layoutParams.setMargins(marginLeft, 0, 0, 0);
        } 
        newKeywordView.setOnClickListener(this);
        keywordLayout.addView(newKeywordView, layoutParams);
    }
    
    public void setHotKeywordClickListener(HotKeywordClickListener listener) {
        this.listener = listener;
    }
    
    public interface HotKeywordClickListener {
        public void onHotKeywordClicked(String keyword);
    }
    
    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped. The cast holds because only the Buttons
        // made here register this view as their listener.
        if (listener != null) {
            Button hotKeyword = (Button) v;
            listener.onHotKeywordClicked(hotKeyword.getText().toString());
        }
    }
}
