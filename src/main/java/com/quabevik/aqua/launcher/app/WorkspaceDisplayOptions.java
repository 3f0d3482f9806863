package com.quabevik.aqua.launcher.app;

import android.content.Context;

import java.util.Observer;

/**
 * The display options of a workspace under the names the workspace code uses: status bar,
 * indicator, dock and label shown, cycling through pages, the display mode (0: one wallpaper
 * behind all panels, 1: panel backgrounds) and the icon style uri. The values and their
 * preferences, listeners and change bits are those of AppSettings: the status bar is bit 1,
 * indicator 2, dock 4, label 8, cycle 0x10, display mode 0x20 and icon style 0x40.
 */
public class WorkspaceDisplayOptions extends AppSettings {

    /**
     * Told of changes with the bits of the options that changed; see addObserver(int,
     * WODObserver).
     */
    public static abstract class WODObserver {
        public abstract void update(int changeType);
    }

    public WorkspaceDisplayOptions() {
    }

    public void set(WorkspaceDisplayOptions options) {
        // Takes every option value from options, through AppSettings.copyFrom.
        copyFrom(options);
    }

    public boolean isStatusbarShown() {
        return getFirstFlag();
    }

    public void setStatusbarShown(boolean shown) {
        setFirstFlag(shown);
    }

    public boolean isIndicatorShown() {
        return getSecondFlag();
    }

    public void setIndicatorShown(boolean shown) {
        setSecondFlag(shown);
    }

    public boolean isDockShown() {
        return getThirdFlag();
    }

    public void setDockShown(boolean shown) {
        setThirdFlag(shown);
    }

    /**
     * The dock is part of the workspace picture when it is shown.
     */
    public boolean isDockIncluded() {
        return isDockShown();
    }

    public boolean isLabelShown() {
        return getFourthFlag();
    }

    public void setLabelShown(boolean shown) {
        setFourthFlag(shown);
    }

    public boolean isCycleMode() {
        return getFifthFlag();
    }

    public void setCycleMode(boolean cycle) {
        setFifthFlag(cycle);
    }

    public int getDisplayMode() {
        return getMode();
    }

    public void setDisplayMode(int mode) {
        setMode(mode);
    }

    /**
     * The display mode, read as the background kind: 0 a wallpaper, 1 panel backgrounds.
     */
    public int getBackgroundType() {
        return getMode();
    }

    /**
     * getDisplayMode, getBackgroundType and getBackgroundOption all read the one stored mode.
     * Changing it through one changes all three.
     */
    public int getBackgroundOption() {
        return getMode();
    }

    public String getIconStyleUri() {
        // The icon style uri is kept in AppSettings' label field. It has nothing to do with
        // isLabelShown, which is the fourth flag.
        return getLabel();
    }

    public void setIconStyleUri(String uri) {
        setLabel(uri);
    }

    public void loadFromPrefs(Context context) {
        load(context);
    }

    public void saveToPrefs(Context context) {
        save(context);
    }

    /**
     * Follows later preference changes; must be called on a thread with a Looper.
     */
    public void startListeningPrefs(Context context) {
        registerListeners(context);
    }

    /**
     * Tells the observers, on the main thread, which options changed since they were last told.
     */
    public void notifyObservers() {
        // Changes made before the scheduled notify runs reach each observer as one call with their
        // bits ORed. Setting the dock and the label gives update(0xC).
        scheduleNotify();
    }

    /**
     * The observer is told of changes to any of the options given by the bits of changeMask
     * (-1: all of them).
     */
    public void addObserver(int changeMask, final WODObserver observer) {
        // The mask decides which changes reach the observer. -1 has every bit set, so every change
        // does.
        addListener(new TaggedListener(changeMask) {
            @Override
            public void onChanged(int changed) {
                observer.update(changed);
            }
        });
    }

    /**
     * The observer is told of every change, with the change bits as an Integer argument.
     */
    public void addObserver(final Observer observer) {
        addListener(new TaggedListener(-1) {
            @Override
            public void onChanged(int changed) {
                // No java.util.Observable exists here, so the first argument is null. The bits
                // arrive boxed as an Integer.
                observer.update(null, changed);
            }
        });
    }
}
