/*
 * Draws a centred, word-wrapped hint: white message lines from string resources, a gap, then a
 * gray underlined prompt. The constructor loads strings, sizes and the Paint once; each draw
 * re-wraps both line lists to the current bounds width and toggles the Paint's colour and
 * underline while drawing.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TextHintDrawable extends AsyncIconDrawable {
	
	private String message;
	private String goMessage;
	private Context context;
	private int textSize = 0;
	private int lineSpacing = 0;
	private Paint textPaint;
	private List<String> messageLines = new ArrayList<String>();
	private List<String> goMessageLines = new ArrayList<String>();
    public TextHintDrawable(String tag) {
        super(tag);
        pruneListeners();
    }

    /**
     * Reads the strings and dimensions from the application instance's resources, so
     * LauncherApplication must be initialised before this drawable is built.
     */
    private void pruneListeners() {
    	context = LauncherApplication.getInstance();
    	message = context.getResources().getString(
    			ResourceIds.StringIds.unmatching_item_auto_classify_message);
    	goMessage = context.getResources().getString(
    			ResourceIds.StringIds.unmatching_item_auto_classify_go_message);
    	textSize = context.getResources().
    			getDimensionPixelSize(ResourceIds.DimenIds.infobadge_text_size);
    	lineSpacing = context.getResources().
    			getDimensionPixelSize(ResourceIds.DimenIds.unmatching_item_auto_classify_icon_message_space);
    	textPaint = new Paint();
	    Typeface tf = Typeface.defaultFromStyle(Typeface.NORMAL);
    	textPaint.setTypeface(tf);
    	textPaint.setTextSize(textSize);
    	textPaint.setColor(Color.WHITE);
    	textPaint.setUnderlineText(true);

    	messageLines.clear();
    	goMessageLines.clear();
		// StringTokenizer collapses consecutive newlines, so blank lines in the message are
		// dropped rather than kept as empty rows.
		StringTokenizer st = new StringTokenizer(message, "\n"); 
		while (st.hasMoreTokens()) {
			messageLines.add(st.nextToken());
		}
		// The go message stays one line before wrapping; its <u> tags are stripped because
		// underlining comes from the Paint instead.
		goMessageLines.add(goMessage.replace("<u>", "").replace("</u>", ""));
    }
    
    @Override
    protected int getPlaceholderResId() {
		return ResourceIds.Drawable2.ic_resicon_error;
	}
	@Override
	protected Throwable resolveError(Throwable t) {
		return null;
	}

	@Override
	protected void onLoadError(Throwable error) {

	}

    
    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    	Rect bounds = getBounds();
    	Rect rect = new Rect();
    	
    	canvas.save();


		List<String> wrappedMessageLines = wrapLines(messageLines, bounds.right - bounds.left);
		List<String> wrappedGoMessageLines = wrapLines(goMessageLines, bounds.right - bounds.left);
		
		int centerX = (bounds.right - bounds.left) / 2;
		
		// Centres the message block by line count times textSize; e.g. height 200, textSize 20 and
		// 3 wrapped lines give itemTop = (200 - 60) / 2 = 70, with lineSpacing left out of that
		// height.
		int itemTop = (bounds.bottom - bounds.top - (textSize * wrappedMessageLines.size())) / 2;
		int iconMsgOffset = 0;
				
		for (String line : wrappedMessageLines) {
			textPaint.getTextBounds(line, 0, line.length(), rect);
			// Centres each line on its measured width; the baseline is lifted by half the text
			// height so itemTop falls near the line's middle.
			canvas.drawText(line, centerX - rect.width() / 2, itemTop - rect.height() / 2 + iconMsgOffset, textPaint);			
			iconMsgOffset += textSize + lineSpacing;
		}
		
		// One extra textSize of gap separates the message block from the go message.
		iconMsgOffset += textSize;
	
		textPaint.setUnderlineText(true);
		textPaint.setColor(context.getResources().getColor(ResourceIds.Color2.gray_8a8a8a));
		for (String line : wrappedGoMessageLines) {
			textPaint.getTextBounds(line, 0, line.length(), rect);
			canvas.drawText(line, centerX - rect.width() / 2, itemTop - rect.height() / 2 + iconMsgOffset, textPaint);			
			iconMsgOffset += textSize + lineSpacing;
		}
		// Leaves the Paint white and not underlined, the state the next draw starts its message
		// lines with.
		textPaint.setUnderlineText(false);
		textPaint.setColor(Color.WHITE);
    	
    	canvas.restore();
    }

	// Splits each line into pieces that fit within maxWidth
	private List<String> wrapLines(List<String> lines, int maxWidth) 
	{
		List<String> wrappped = new ArrayList<String>();
		
		for (String line : lines)
		{
			while (true)
			{
				// breakText returns how many leading characters fit in maxWidth; that prefix is
				// kept and the loop continues on the rest, stopping when the rest is empty or not
				// even one character fits, which drops the remainder.
				int wrapIndex = textPaint.breakText(line, true, maxWidth, null);
				if (wrapIndex <= 0) break;
				wrappped.add(line.substring(0, wrapIndex));
				line = line.substring(wrapIndex);
			}
		}
		
		return wrappped;
	}


}
