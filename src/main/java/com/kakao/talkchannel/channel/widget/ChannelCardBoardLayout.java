/*
 * Configures a chess board grid for a card template. Spacing and the portrait and landscape column
 * counts come from ChannelCardConfig, and the active column count follows the current orientation.
 * setupCardTemplateType has to run before the stored counts mean anything, since both start at
 * zero. After that, configuration changes switch between the two stored counts.
 */
package com.kakao.talkchannel.channel.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.kakao.talkchannel.channel.ChannelCardConfig;
import com.kakao.talkchannel.channel.ChannelCardTemplateType;
import com.kakao.talkchannel.widget.ChessBoardLayout;

public class ChannelCardBoardLayout extends ChessBoardLayout {

	private int portraitColumnCount;
	private int landscapeColumnCount;
	
	public ChannelCardBoardLayout(Context context) {
		this(context, null);
	}
	
	public ChannelCardBoardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setupCardTemplateType(ChannelCardTemplateType templateType) {
		int space = ChannelCardConfig.getBoardSpacing(templateType);
		portraitColumnCount = ChannelCardConfig.getBoardPortraitColumnCount(templateType);
		landscapeColumnCount = ChannelCardConfig.getBoardLandscapeColumnCount(templateType);
		
		setRowSpacing(space);
		setColSpacing(space);
		
		// Applies the count for the orientation in effect at setup time, before any configuration
		// change arrives.
		updateColumnCount(getResources().getConfiguration());
	}
	
	private void updateColumnCount(Configuration newConfig) {
		// Any orientation other than landscape, including an undefined one, uses the portrait
		// count.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setColCount(landscapeColumnCount);
		} else {
			setColCount(portraitColumnCount);
		}
		
		// The explicit layout request is made only when both counts match. With 2 portrait and 3
		// landscape columns it is skipped.
		if (portraitColumnCount == landscapeColumnCount) {
			requestLayoutIfNeeded(true);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The base class handles the change first, and then the new orientation picks the column
		// count.
		super.onConfigurationChanged(newConfig);
		
		updateColumnCount(newConfig);
	}
}
