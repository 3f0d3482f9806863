/*
 * An integer value control made of a title, a value label with a suffix, plus and minus buttons
 * and a SeekBar, all found by id at inflation. Button taps, held buttons and drags go through
 * setClampedValue, which keeps the value within minValue..maxValue and notifies the listener.
 * setValue and setMinMaxVaule update the display without notifying. refresh is the single place
 * that pushes the value into the SeekBar and the label, and the range starts at 0..100.
 */
package com.quabevik.aqua.launcher.app.view.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class SeekBarSelector extends LinearLayout {

    private TextView titleView;
    private TextView valueView;
    private View plusButton;
    private View minusButton;
    private SeekBar seekBar;

    private OnValueChangedListener listener;

    private int value;
    private int minValue;
    private int maxValue;
    /**
     * Set while refresh moves the SeekBar, so the resulting onProgressChanged is not fed back as
     * input.
     */
    private boolean syncingSeekBar = false;
    private String valueSuffix = "%";
    /**
     * Set by the programmatic setters so refresh does not call the listener.
     */
    private boolean suppressCallback = false;

    /**
     * When true, each button step is 10 instead of 1.
     */
    private boolean fastStep = false;

    public SeekBarSelector(Context context) {
        super(context);
        init();
    }

    public SeekBarSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {

        // Shared by both buttons and called by the repeat listener, once on press and then on each
        // repeat.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(plusButton)) {
                    int gap = fastStep ? 10 : 1;
                    setClampedValue(value + gap);
                } else if (v.equals(minusButton)) {
                    int gap = fastStep ? 10 : 1;
                    setClampedValue(value - gap);
                }
            }
        };

        // The first repeat comes 400 ms after the press, then one every 50 ms.
        RepeatTouchListener touchListenr = new RepeatTouchListener(400, 50, clickListener);

        titleView = (TextView)findViewById(ResourceIds.Id.textTitle);
        valueView = (TextView)findViewById(ResourceIds.Id.textValue);

        plusButton = findViewById(ResourceIds.Id.btnPlus);
        plusButton.setOnTouchListener(touchListenr);

        minusButton = findViewById(ResourceIds.Id.btnMinus);
        minusButton.setOnTouchListener(touchListenr);

        seekBar = (SeekBar)findViewById(ResourceIds.Id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (!syncingSeekBar) {
                    // The SeekBar counts from 0, so its progress is offset by minValue. Example:
                    // with range 50..150, progress 30 gives 80.
                    setClampedValue(minValue + progress);
                }
            }
        });

        // Sets the initial range 0..100 only after every view is found, since refresh writes to
        // the SeekBar and the label.
        setMinMaxVaule(0, 100);
    }

    private void setClampedValue(int value) {
        if (value < minValue) {
            this.value = minValue;
        } else if (value > maxValue) {
            this.value = maxValue;
        } else {
            this.value = value;
        }

        refresh();
    }

    public void setEditorUpdateListener() {};

    /**
     * The SeekBar's max is set before its progress so the new progress is not clamped to an old
     * max. Example: range 50..150 with value 120 gives max 100 and progress 70.
     */
    private void refresh() {
        syncingSeekBar = true;
        {
            seekBar.setMax(maxValue - minValue);
            seekBar.setProgress(value - minValue);
        }
        syncingSeekBar = false;
        valueView.setText(String.valueOf(value) + valueSuffix);

        if (!suppressCallback && listener != null) {
            listener.onValueChanged(this, value, minValue, maxValue);
        }
    }

    public void setListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public interface OnValueChangedListener {
        public void onValueChanged(SeekBarSelector src, int value, int minValue, int maxValue);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setFast(boolean fast) {
        fastStep = fast;
    }

    public void setMinMaxVaule(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        suppressCallback = true;
        refresh();
        suppressCallback = false;
    }

    /**
     * Stores the value as given, without clamping, and shows it without notifying the listener.
     */
    public void setValue(int value) {
        this.value = value;
        suppressCallback = true;
        refresh();
        suppressCallback = false;
    }

    public int getValue() {
        return value;
    }

    /**
     * Takes effect at the next refresh.
     */
    public void setValuePostFix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    /**
     * Turns a held button into repeated clicks. The click fires once on press, then after
     * initialDelay and every repeatInterval until release or cancel. Example: holding for 1 second
     * with 400 and 50 gives clicks at 0, 400, 450 … 1000, 14 in all.
     */
    public class RepeatTouchListener implements OnTouchListener {

        /**
         * Bound to the looper of the thread that creates the listener, which here is the thread
         * inflating the view.
         */
        private Handler handler = new Handler();

        private int initialDelay;
        private final int repeatInterval;
        private View view;
        private final OnClickListener clickListener;

        private Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposts itself before clicking, so repeats continue until removeCallbacks stops
                // them.
                handler.postDelayed(this, repeatInterval);
                clickListener.onClick(view);
            }
        };

        public RepeatTouchListener(int initialDelay, int repeatInterval, OnClickListener clickListener) {
            if (clickListener == null)
                throw new IllegalArgumentException("null runnable");
            if (initialDelay < 0 || repeatInterval < 0)
                throw new IllegalArgumentException("negative interval");

            this.initialDelay = initialDelay;
            this.repeatInterval = repeatInterval;
            this.clickListener = clickListener;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any pending repeat so a second press does not run two chains.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                view = v;
                clickListener.onClick(v);
                break;

            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(repeatRunnable);
                view = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                Log.d("@@@@@@@@@@@@@@@@ REPEAT LISTENER ", " ACTION_CANCEL ");
                handler.removeCallbacks(repeatRunnable);
                view = null;
                break;
            }

            // Returns false so the button's own touch handling still gets the events.
            return false;
        }

    }
}
