/*
 * Pairs a panel index with one template method and lazily parses the method's grid string into a
 * Rect, where it also holds the launcher item that the method is bound to.
 */
package com.quabevik.aqua.launcher.app.themewizard.model;

import android.graphics.Rect;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse.Method;
import com.quabevik.aqua.launcher.model.AbsItem;

import org.apache.commons.lang3.StringUtils;

public class TemplateMethod {
    private int index;
    private Method method;

    private Rect gridRect;
    private AbsItem item;
    private boolean initialized = false;

    public TemplateMethod(int index, Method method) {
        this.index = index;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Parses on the first call only and caches the result. The grid string is "x,y,spanX,spanY",
     * so "1,2,3,4" gives a Rect with left 1, top 2, right 3 and bottom 4, where right and bottom
     * hold spans, not edges. An empty grid returns null, which callers read as a method for the
     * whole panel.
     */
    public Rect getGridRect() {
        if (!TextUtils.isEmpty(method.getGrid()) && gridRect == null) {
            String[] positions = StringUtils.split(method.getGrid(), ",");
            int x = Integer.parseInt(positions[0]);
            int y = Integer.parseInt(positions[1]);
            int spanX= Integer.parseInt(positions[2]);
            int spanY = Integer.parseInt(positions[3]);

            gridRect = new Rect(x, y, spanX, spanY);
        }

        return gridRect;
    }

    public boolean hasCroppedImage() {
        return method.isHasCroppedImage();
    }

    public AbsItem getItem() {
        return item;
    }

    public void setItem(AbsItem item) {
        this.item = item;
    }
}
