/*
 * Sets up a ChessBoardLayout grid of channel cards from a card template: one spacing value for
 * rows and columns, plus separate column counts for portrait and landscape. The column count is
 * picked from the current orientation and picked again on every configuration change. Both counts
 * stay 0 until setupCardTemplateType has run, so a rotation before that call sets a column count
 * of 0.
 */
package com.kakao.talk.channel.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.kakao.talk.channel.ChannelCardTemplate;
import com.kakao.talk.channel.ChannelCardTemplateUtils;
import com.kakao.talk.widget.ChessBoardLayout;

public class ChannelCardBoardLayout extends ChessBoardLayout {
    private int portraitColCount;
    private int landscapeColCount;

    public ChannelCardBoardLayout(Context context) {
        this(context, null);
    }

    public ChannelCardBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupCardTemplateType(ChannelCardTemplate cardTemplateType) {
        // The same value from getSpacing is passed to both setRowSpacing and setColSpacing, so
        // rows and columns are always spaced alike.
        int resId = ChannelCardTemplateUtils.getSpacing(cardTemplateType);
        
        portraitColCount = ChannelCardTemplateUtils.getPortraitColCount(cardTemplateType);
        landscapeColCount = ChannelCardTemplateUtils.getLandscapeColCount(cardTemplateType);
        setRowSpacing(resId);
        setColSpacing(resId);
        
        // Applies the count for the orientation current at setup time; later rotations go through
        // onConfigurationChanged.
        updateColCount(getResources().getConfiguration());
    }

    private void updateColCount(Configuration config) {
    	if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		setColCount(landscapeColCount);
    	} else {
    		setColCount(portraitColCount);
    	}
    	
    	// Fixing the count is only switched on when both orientations agree, and this class never
    	// switches it back off.
    	if (portraitColCount == landscapeColCount) {
    		setColCountFixed(true);
    	}
    }
    
    @Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Runs after super so the grid sees the new orientation's column count.
		updateColCount(newConfig);
	}
}
