/*
 * Draws the loaded icon and then overlays centered white message lines and gray underlined link
 * lines, each wrapped to the bounds width. init reads the strings and sizes from resources,
 * configures one shared text paint and splits the message at newlines; draw rewraps both lists on
 * every call and lays them out top to bottom. Its no-result hook turns every failed load into the
 * plain error icon.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.libcore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class UsedAppImportIconDrawable extends ResizableIconDrawable {
    private Context context;
    private Paint textPaint;
    private String text;
    private String underlineText;
    /**
     * Also used as the line height when stacking and centering lines.
     */
    private int fontSize = 0;
    private int spaceSize = 0;
    private List<String> strList = new ArrayList<String>();
    private List<String> underlineStrList = new ArrayList<String>();

    public UsedAppImportIconDrawable(String iconUri) {
        super(iconUri);
        init();
    }

    public UsedAppImportIconDrawable(String iconUri, boolean useAsyncLoadingLocalFlag) {
        super(iconUri, useAsyncLoadingLocalFlag);
        init();
    }

    private void init() {
        context = LauncherApplication.getInstance();
        text = context.getResources().getString(R.string.unmatching_item_auto_classify_message);
        underlineText = context.getResources().getString(R.string.unmatching_item_auto_classify_go_message);
        fontSize = context.getResources().getDimensionPixelSize(R.dimen.infobadge_text_size);
        spaceSize = context.getResources().getDimensionPixelSize(R.dimen.unmatching_item_auto_classify_icon_message_space);

        textPaint = new Paint();
        Typeface typeFace = Typeface.defaultFromStyle(Typeface.NORMAL);
        textPaint.setTypeface(typeFace);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setUnderlineText(true);

        strList.clear();
        underlineStrList.clear();

        // StringTokenizer skips empty tokens, so consecutive newlines produce no blank lines.
        StringTokenizer strToken = new StringTokenizer(text, "\n");
        while(strToken.hasMoreTokens()) {
            strList.add(strToken.nextToken());
        }
        // The literal <u> tags are stripped because the paint draws the underline; the link text
        // stays one entry and is not split on newlines.
        underlineStrList.add(underlineText.replace("<u>", "").replace("</u>", ""));
    }

    @Override
    protected int getErrorDrawableResId() {
        return R.drawable.ic_resicon_error;
    }

    @Override
    protected void onErrorOccurred(Throwable errorCause) {
    }

    @Override
    protected Throwable handleNoResult(Throwable errorCause) {
        return null;
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        Rect boundsText = new Rect();
        canvas.save();
        // Wrapping is redone on each draw, so a new bounds width rewraps the text.
        List<String> lineChangedText = getLineChangedText(strList, bounds.right-bounds.left);
        List<String> underlineLineChangedText = getLineChangedText(underlineStrList, bounds.right-bounds.left);
        int xCenter = (bounds.right-bounds.left)/2;
        // Centers the message block vertically counting fontSize per line, ignoring spaceSize;
        // example: height 200, fontSize 20, 3 lines gives (200-60)/2 = 70.
        int yCenter = (bounds.bottom-bounds.top-(fontSize*lineChangedText.size()))/2;

        int yStart = 0;
        for(String text : lineChangedText) {
            textPaint.getTextBounds(text, 0, text.length(), boundsText);
            // Coordinates come from the bounds width and height only, so they are relative to the
            // canvas origin, not bounds.left or bounds.top; y is the text baseline.
            canvas.drawText(text,
                    xCenter-boundsText.width()/2,
                    yCenter-boundsText.height()/2+yStart,
                    textPaint);
            yStart += fontSize+spaceSize;
        }

        // Leaves an extra fontSize gap between the message and the link lines.
        yStart += (fontSize);
        textPaint.setUnderlineText(true);
        textPaint.setColor(context.getResources().getColor(R.color.gray_8a8a8a));
        for(String text : underlineLineChangedText) {
            textPaint.getTextBounds(text, 0, text.length(), boundsText);
            canvas.drawText(text,
                    xCenter-boundsText.width()/2,
                    yCenter-boundsText.height()/2+yStart,
                    textPaint);
            yStart += fontSize+spaceSize;
        }

        // Puts the shared paint back to white with underline off after the link lines changed it.
        textPaint.setUnderlineText(false);
        textPaint.setColor(Color.WHITE);
        canvas.restore();
    }

    /**
     * Greedy wrap: breakText reports how many leading characters fit in width, and the loop cuts
     * them off until none remain. An empty string, or a width too small for one character, returns
     * 0 and drops the rest of that entry.
     */
    private List<String> getLineChangedText(List<String> strList, int width) {
        List<String> lineChangedText = new ArrayList<String>();
        int end = 0;
        String str;
        for(String srcStr : strList) {
            str = srcStr;
            while(true) {
                end = textPaint.breakText(str, true, width, null);
                if(end > 0) {
                    String aText = str.substring(0, end);
                    lineChangedText.add(aText);
                    str = str.substring(end);
                }
                else {
                    break;
                }
            }
        }

        return lineChangedText;
    }

}
