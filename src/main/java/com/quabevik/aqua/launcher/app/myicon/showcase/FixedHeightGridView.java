package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView의 Height가 WRAP_CONTENT일 경우에도 정상적으로 보여주기 위해 만들어진 클래스.
 * 스크롤이 되지 않고 반드시 전체 내용이 보여지도록 함 (내용이 길면 Outbound가 될 수 있으므로 주의 필요).
 */
public class FixedHeightGridView extends GridView {

    public FixedHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSpec = heightMeasureSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // Integer.MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec, whose top two bits
            // hold the mode. AT_MOST then lets the grid measure every row.
            hSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        
        super.onMeasure(widthMeasureSpec, hSpec);
    }
}
