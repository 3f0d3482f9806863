/*
 * Turns taps on a twelve-button keypad into string input for a listener. Once inflation finishes,
 * onFinishInflate looks up ten digit buttons plus delete and back by id and makes this view their
 * click handler. onClick reads the tapped button's String tag and hands it to the
 * LockInputDialListener, unless the inherited blocked flag is set. setDialBtnIconChange and
 * setUsedBackDial restyle the same button array, so they work only after inflation has filled it.
 */
package com.quabevik.aqua.launcher.app.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class LockInputDialView extends LockInputView implements View.OnClickListener {

	private LockInputDialListener listener;
	private ImageButton[] dialButtons;

    /**
     * Icon selectors in button order: slots 0 to 9 are the digits, 10 is delete and 11 is back.
     * setDialBtnIconChange pairs them with dialButtons by index, so this order must match
     * initDialButtons.
     */
    public static final int[] DIAL_SELECTORS = {
        ResourceIds.Drawable2.dial_00_selector,
        ResourceIds.Drawable2.dial_01_selector,
        ResourceIds.Drawable2.dial_02_selector,
        ResourceIds.Drawable2.dial_03_selector,
        ResourceIds.Drawable2.dial_04_selector,
        ResourceIds.Drawable2.dial_05_selector,
        ResourceIds.Drawable2.dial_06_selector,
        ResourceIds.Drawable2.dial_07_selector,
        ResourceIds.Drawable2.dial_08_selector,
        ResourceIds.Drawable2.dial_09_selector,
        ResourceIds.Drawable2.dial_del_selector,
        ResourceIds.Drawable2.lock_screen_pw_back_selector
    };

    /**
     * Alternate icon set with the same twelve-slot order; slot 11 reuses the same back selector as
     * DIAL_SELECTORS.
     */
    public static final int[] LOCK_DIAL_SELECTORS = {
        ResourceIds.Drawable2.lock_dial_00_selector,
        ResourceIds.Drawable2.lock_dial_01_selector,
        ResourceIds.Drawable2.lock_dial_02_selector,
        ResourceIds.Drawable2.lock_dial_03_selector,
        ResourceIds.Drawable2.lock_dial_04_selector,
        ResourceIds.Drawable2.lock_dial_05_selector,
        ResourceIds.Drawable2.lock_dial_06_selector,
        ResourceIds.Drawable2.lock_dial_07_selector,
        ResourceIds.Drawable2.lock_dial_08_selector,
        ResourceIds.Drawable2.lock_dial_09_selector,
        ResourceIds.Drawable2.lock_dial_del_selector,
        ResourceIds.Drawable2.lock_screen_pw_back_selector
    };
	
	public LockInputDialView(Context context) {
		super(context);
	}
	public LockInputDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LockInputDialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

        initDialButtons();
	}
	
	private void initDialButtons() {
        // The slot each id fills here is the index the selector arrays and setUsedBackDial rely
        // on; slot 11 must stay the back button.
        dialButtons = new ImageButton[12];
		dialButtons[0] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_00);
		dialButtons[1] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_01);
		dialButtons[2] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_02);
		dialButtons[3] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_03);
		dialButtons[4] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_04);
		dialButtons[5] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_05);
		dialButtons[6] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_06);
		dialButtons[7] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_07);
		dialButtons[8] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_08);
		dialButtons[9] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_09);
		dialButtons[10] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_del);
		dialButtons[11] = (ImageButton)findViewById(ResourceIds.Id.lock_dial_back);
		
		// The value a button sends comes from its tag, not from its slot in this array.
		for (ImageButton b: dialButtons)
			b.setOnClickListener(this);
	}

	/**
	 * resIds needs at least twelve entries, one per button by index; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setDialBtnIconChange(int[] resIds){
	    for (int i = 0; i < dialButtons.length; i++) {
            dialButtons[i].setImageResource(resIds[i]);
        }
	}
	
	/**
	 * INVISIBLE keeps the back button's space in the layout, unlike GONE.
	 */
	public void setUsedBackDial(boolean isUsed) {
	    if (isUsed) dialButtons[11].setVisibility(VISIBLE);
	    else dialButtons[11].setVisibility(INVISIBLE);
	}
	
	public void setLockInputDialViewListener(LockInputDialListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
	    // Set through setIsBlock; while it is true, taps are dropped before they reach the
	    // listener.
	    if (blocked) return;
	    
		// Each dial button carries its input value as a String tag
		Object tag = v.getTag();
		if (tag != null && tag instanceof String) {
			String num = (String)tag;
			if (listener != null)
				listener.onDialInput(num);
		}
	}
	
	/**
	 * Receives the raw tag string of the tapped button; LockView handles "delete" separately and
	 * forwards every other value as password input.
	 */
	public interface LockInputDialListener {
		void onDialInput(String inputNumber);
	}
	
}
