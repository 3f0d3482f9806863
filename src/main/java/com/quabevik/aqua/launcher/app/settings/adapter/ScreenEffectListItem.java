/*
 * Holds one row of the screen effect list. A row is either a switch item copied from
 * ScreenEffectData or a HeaderListItem that carries only a title. isHeader tests for the subclass,
 * and isAvailable decides whether the adapter shows the new mark.
 */
package com.quabevik.aqua.launcher.app.settings.adapter;

import com.quabevik.aqua.launcher.app.newmark.FeatureCondition;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;

import java.util.TimeZone;

public class ScreenEffectListItem implements FeatureCondition {

    public static enum ButtonType {
        SWITCH
    }

    private ButtonType buttonType;

    /**
     * Keeps -1 for headers, which are built through the protected constructor.
     */
    private long id = -1;

    protected CharSequence title;
    private CharSequence subtitle;
    private String iconUrl;
    private long datePublish;

    protected ScreenEffectListItem() {}

    public ScreenEffectListItem(ScreenEffectData data) {
        this.id = data.getId();
        this.title = data.getSettingTitle();
        this.subtitle = data.getSettingSubscript();
        this.iconUrl = data.getSettingIconUrl();
        this.datePublish = data.getDatePublish();
        this.buttonType = ButtonType.SWITCH;
    }

    public long getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    // True for non-header items published less than a week ago.
    @Override
    public boolean isAvailable() {
        // The default zone's raw offset is added to the current time before datePublish is
        // subtracted. The limit is 604,800,000 ms, which is 7 days. For example, with a +9 h
        // offset and an item published 6 days 20 h earlier, the difference is 7 days 5 h, so the
        // mark is not shown.
        return System.currentTimeMillis() + TimeZone.getDefault().getRawOffset() - datePublish < 7 * 24 * 60 * 60 * 1000L
                && !isHeader();
    }

    public boolean isHeader() {
        return this instanceof HeaderListItem;
    }

    public static class HeaderListItem extends ScreenEffectListItem {
        public HeaderListItem(String title) {
            super();
            this.title = title;
        }
    }
}
