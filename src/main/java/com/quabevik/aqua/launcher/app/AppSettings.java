/*
 * Holds seven workspace display options (five booleans, an int display mode and an icon style
 * string) that mirror LauncherPrefs entries, and reports their changes to registered listeners as
 * a bit mask. load and save copy all seven between the fields and prefs. registerListeners hooks
 * pref-change callbacks that each update one field and post a notification. The inner notifier
 * compares the outer fields with its own last-seen copies, so setters only store values and every
 * report is computed when it is delivered. resolveMode returns the stored display mode, or derives
 * and stores one from the desktop's panels when it is -1.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quabevik.aqua.launcher.app.PrefManager.Pref;
import com.quabevik.aqua.launcher.app.PrefManager.PrefListener;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Panel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppSettings {

    /**
     * Bits: statusbarShown to cycleMode are 1, 2, 4, 8 and 0x10; displayMode is 0x20;
     * iconStyleUri is 0x40. They mirror the status bar, indicator, dock, label, cycle, display
     * mode and icon style prefs.
     */
    private boolean statusbarShown;
    private boolean indicatorShown;
    private boolean dockShown;
    private boolean labelShown;
    private boolean cycleMode;
    private int displayMode;
    private String iconStyleUri;

    public AppSettings() {
    }

    /**
     * Copies the seven values only; this instance still gets its own empty listener list, a fresh
     * notifier snapshot and no pref callbacks.
     */
    public AppSettings(AppSettings settings) {
        copyFrom(settings);
    }

    /**
     * Overwrites the values without notifying; listeners learn of the differences only at the next
     * notifyListeners, when the diff against the notifier's snapshot picks them up.
     */
    public void copyFrom(AppSettings settings) {
        statusbarShown  = settings.statusbarShown;
        indicatorShown = settings.indicatorShown;
        dockShown  = settings.dockShown;
        labelShown = settings.labelShown;
        cycleMode  = settings.cycleMode;
        displayMode = settings.displayMode;
        iconStyleUri = settings.iconStyleUri;
    }

    public boolean getFirstFlag() {
        return statusbarShown;
    }

    /**
     * Like every setter here, it stores the value but never notifies, so a change that is reverted
     * before the next notification produces no bit at all.
     */
    public void setFirstFlag(boolean value) {
        if (statusbarShown != value) {
            this.statusbarShown = value;
        }
    }

    public boolean getSecondFlag() {
        return indicatorShown;
    }

    public void setSecondFlag(boolean value) {
        if (indicatorShown != value) {
            this.indicatorShown = value;
        }
    }

    public boolean getThirdFlag() {
        return dockShown;
    }

    public void setThirdFlag(boolean value) {
        if (dockShown != value) {
            this.dockShown = value;
        }
    }

    public boolean getFourthFlag() {
        return labelShown;
    }

    public void setFourthFlag(boolean value) {
        if (labelShown != value) {
            this.labelShown = value;
        }
    }

    public boolean getFifthFlag() {
        return cycleMode;
    }

    public void setFifthFlag(boolean value) {
        if (cycleMode != value) {
            this.cycleMode = value;
        }
    }

    public int getMode() {
        return displayMode;
    }

    /**
     * A mode of -1 is what resolveMode treats as not yet decided.
     */
    public void setMode(int mode) {
        if (this.displayMode != mode) {
            this.displayMode = mode;
        }
    }

    public String getLabel() {
        return iconStyleUri;
    }

    public void setLabel(String label) {
        if (this.iconStyleUri != label) {
            this.iconStyleUri = label;
        }
    }

    /**
     * The id is used as a bit mask over the change bits, not as a plain tag: matches delivers a
     * change when the mask shares a bit with it, or always when the id is -1. For example, an id
     * of 0x24 (dock and display mode) is called for a change of 0x20 but not for 0x08.
     */
    public static abstract class TaggedListener implements ChangeListener {
        private int listenerId = 0;
        public TaggedListener(int listenerId) {
            this.listenerId = listenerId;
        }
        public int getListenerId() {
            return listenerId;
        }
        /**
         * Equality is identity, so register ignores only the very same instance and unregister
         * removes only that instance.
         */
        @Override
        public boolean equals(Object that) {
            return this == (TaggedListener) that;
        }
    }

    public static interface ChangeListener {
        public void onChanged(int changed);
    }

    /**
     * Non-static, so it reads the enclosing settings' fields directly; its last* fields hold the
     * values as of the previous notification and are touched only from diffChanges, which runs
     * under this object's monitor.
     */
    class ChangeNotifier {
        private ArrayList<TaggedListener> listeners = new ArrayList<TaggedListener>();
        private boolean firstRun = true;
        private boolean  lastStatusbarShown;
        private boolean  lastIndicatorShown;
        private boolean  lastDockShown;
        private boolean  lastLabelShown;
        private boolean  lastCycleMode;
        private int lastDisplayMode = -1;
        private String lastIconStyleUri;

        
        public synchronized void register(TaggedListener listener) {
            addIfAbsent(listener);
        }

        public synchronized void unregister(TaggedListener listener) {
            listeners.remove(listener);
        }

        private void addIfAbsent(TaggedListener listener) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }

        public synchronized void clear() {
            listeners.clear();
        }

        /**
         * The list is copied and the diff taken under the monitor, and then listeners run outside
         * it, so a callback may register or unregister without modifying the list being walked.
         * Listeners are visited from the last registered to the first, and each receives the whole
         * mask, including bits it did not ask for. Callbacks run on whichever thread calls this.
         */
        public void notifyListeners() {
            ArrayList<TaggedListener> snapshot = null;
            int changed = 0;
            synchronized (this) {
                snapshot = new ArrayList<TaggedListener>(listeners);
                changed = diffChanges();
            }
            for (int index = snapshot.size() - 1; index >= 0; --index) {
                if (matches(changed, snapshot.get(index).getListenerId())) {
                    snapshot.get(index).onChanged(changed);
                }
            }
        }
        
        // Bit mask of the values changed since the last call; -1 on the first call
        private int diffChanges() {
            int changed = 0;
            
            // The first call has nothing to compare with, so it records a baseline and reports -1.
            // Because -1 & mask equals the mask, every listener with a positive id fires once.
            if (firstRun) {
                lastStatusbarShown  = statusbarShown;
                lastIndicatorShown = indicatorShown;
                lastDockShown  = dockShown;
                lastLabelShown = labelShown;
                lastCycleMode  = cycleMode;
                lastDisplayMode = displayMode;
                lastIconStyleUri = iconStyleUri;
                firstRun = false;
                changed = -1;
            } else {
                // Each differing field is copied to its snapshot and sets its bit; for example,
                // toggling the dock and the display mode yields 4 | 0x20 = 0x24.
                if (lastStatusbarShown != statusbarShown) {
                    lastStatusbarShown  = statusbarShown;
                    changed |= 1;
                }
                if (lastIndicatorShown != indicatorShown) {
                    lastIndicatorShown  = indicatorShown;
                    changed |= 2;
                }
                if (lastDockShown != dockShown) {
                    lastDockShown  = dockShown;
                    changed |= 4;
                }
                if (lastLabelShown != labelShown) {
                    lastLabelShown  = labelShown;
                    changed |= 8;
                }
                if (lastCycleMode != cycleMode) {
                    lastCycleMode  = cycleMode;
                    changed |= 0x10;
                }
                if (lastDisplayMode != displayMode) {
                    lastDisplayMode = displayMode;
                    changed |= 0x20;
                }
                // Compared by reference, so a string with the same text held in a different object
                // also sets 0x40.
                if (lastIconStyleUri != iconStyleUri) {
                    lastIconStyleUri = iconStyleUri;
                    changed |= 0x40;
                }
            }
            return changed;
        }

        /**
         * A change of 0 still reaches listeners with id -1, and an id of 0 never matches anything.
         */
        private boolean matches(int chageID, int listenerMask) {
            return (chageID & listenerMask) > 0 || listenerMask == -1;
        }
    }

    private ChangeNotifier notifier = new ChangeNotifier();

    public void addListener(TaggedListener listener) {
        notifier.register(listener);
    }

    public void removeListener(TaggedListener listener) {
        notifier.unregister(listener);
    }

    public void clearListeners() {
        notifier.clear();
    }

    private Handler mainHandler = null;
    private boolean notifyPending = false;
    /**
     * Coalesces requests onto the main thread. While one post is pending, further calls are
     * dropped, and the pending run diffs whatever changed in the meantime. The flag is cleared
     * only after listeners have run, so a call made from inside a callback posts nothing.
     */
    public void scheduleNotify() {
        if (mainHandler == null) {
            Looper mainLooper = Looper.getMainLooper();
            mainHandler = new Handler(mainLooper);
        }

        if (!notifyPending) {
            mainHandler.post(new Runnable() {
                public void run() {
                    notifier.notifyListeners();
                    notifyPending = false;
                }
            });

            notifyPending = true;
        }
    }

    /**
     * A non-null listener means it is registered with LauncherPrefs; the null checks in
     * registerListeners keep a second one from being built.
     */
    private PrefListener<Boolean> booleanListener;
    private PrefListener<Integer> intListener;
    private PrefListener<String>  stringListener;

    private Handler handler;
    /**
     * A single shared Runnable lets postNotify remove a queued copy before posting, so at most one
     * notification waits on the handler.
     */
    private Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            notifier.notifyListeners();
            handler.removeCallbacks(this);
        }
    };

    /**
     * This must run before any pref callback fires, because postNotify needs the handler set here.
     * Each callback matches the changed pref by identity, stores the new value through the setter
     * and posts a notification. The Pref lists fix which keys PrefManager forwards.
     */
    public void registerListeners(final Context context) {
        final List<? extends Pref<Boolean>> booleanPrefs = Arrays.asList(
            LauncherPrefs.workspaceDisplayOptionStatusbar,
            LauncherPrefs.workspaceDisplayOptionIndicator,
            LauncherPrefs.workspaceDisplayOptionDock,
            LauncherPrefs.workspaceDisplayOptionLabel,
            LauncherPrefs.workspaceDisplayOptionCycle);
        final List<? extends Pref<Integer>> intPrefs = Arrays.asList(
            LauncherPrefs.workspaceDisplayOptionDisplayMode);
        final List<? extends Pref<String>> stringPrefs = Arrays.asList(
            LauncherPrefs.workspaceDisplayOptionIconStyle);

        // Bound to the Looper of the calling thread and replaced on every call, so later
        // notifications run on the thread that registered last.
        handler = new Handler();
        if (booleanListener == null) {
            booleanListener = new PrefListener<Boolean>() {
                @Override
                public void onChanged(Context context, final Pref<Boolean> pref) {
                    final boolean value = pref.get(context);
                    if (pref == LauncherPrefs.workspaceDisplayOptionStatusbar) {
                        setFirstFlag(value);
                    } else if (pref == LauncherPrefs.workspaceDisplayOptionIndicator) {
                        setSecondFlag(value);
                    } else if (pref == LauncherPrefs.workspaceDisplayOptionDock) {
                        setThirdFlag(value);
                    } else if (pref == LauncherPrefs.workspaceDisplayOptionLabel) {
                        setFourthFlag(value);
                    } else if (pref == LauncherPrefs.workspaceDisplayOptionCycle) {
                        setFifthFlag(value);
                    } else {
                        // A pref outside the five known ones leaves the fields untouched and posts
                        // nothing.
                        return;
                    }
                    postNotify();
                }
            };
            LauncherPrefs.registerListeners(context, booleanPrefs, booleanListener);
        }
        
        if (intListener == null) {
            intListener = new PrefListener<Integer>() {
                @Override
                public void onChanged(Context context, final Pref<Integer> pref) {
                    final int value = pref.get(context);
                    if (pref == LauncherPrefs.workspaceDisplayOptionDisplayMode) {
                        setMode(value);
                        postNotify();
                    }
                }
            };
            LauncherPrefs.registerListeners(context, intPrefs, intListener);
        }
        
        if (stringListener == null) {
            stringListener = new PrefListener<String>() {
                @Override
                public void onChanged(Context context, final Pref<String> pref) {
                    final String value = pref.get(context);
                    if (pref == LauncherPrefs.workspaceDisplayOptionIconStyle) {
                        setLabel(value);
                        postNotify();
                    }
                }
            };
        }
        // This call sits outside the null check, but PrefManager returns early for a listener it
        // already holds, so repeated calls register it only once.
        LauncherPrefs.registerListeners(context, stringPrefs, stringListener);
    }

    /**
     * Removing first keeps a single queued notifyTask, so a burst of pref changes yields one diff
     * covering all of them.
     */
    private void postNotify() {
        handler.removeCallbacks(notifyTask);
        handler.post(notifyTask);
    }

    /**
     * Nulling the fields lets a later registerListeners build and register fresh callbacks; the
     * handler and any queued notification are left as they are.
     */
    public void unregisterListeners(Context context) {
        if (booleanListener != null) {
            LauncherPrefs.unregisterListener(context, booleanListener);
            booleanListener = null;
        }
        if (intListener != null) {
            LauncherPrefs.unregisterListener(context, intListener);
            intListener = null;
        }
        if (stringListener != null) {
            LauncherPrefs.unregisterListener(context, stringListener);
            stringListener = null;
        }
    }

    /**
     * Reads the stored pref rather than the displayMode field, so the result reflects prefs even
     * before load. Only -1 triggers computeMode.
     */
    public int resolveMode(Context context, Desktop currentDesktop) {
        int mode = LauncherPrefs.workspaceDisplayOptionDisplayMode.get(context);
        return mode == -1 ? computeMode(context, currentDesktop) : mode;
    }

    /**
     * The first panel with a background gives 1. If panels exist and none has a background, the
     * result is 0. With no panels the loop never runs and -1 is stored, so the next resolveMode
     * computes again. For example, panels [no background, background] set 0 and then 1, and the
     * loop stops.
     */
    private int computeMode(Context context, Desktop currentDesktop) {
        int mode = -1;

        for (Panel panel : currentDesktop.children(Panel.class)) {
            if (panel.getBackground() != null) {
                mode = 1;
                break;
            }
            mode = 0;
        }
        // store
        LauncherPrefs.workspaceDisplayOptionDisplayMode.set(context, mode);
        return mode;
    }

    /**
     * Goes through the setters, so no listener is told here; a following notification reports
     * whatever differs from the notifier's snapshot.
     */
    public void load(Context context) {
        this.setFirstFlag(LauncherPrefs.workspaceDisplayOptionStatusbar.get(context));
        this.setSecondFlag(LauncherPrefs.workspaceDisplayOptionIndicator.get(context));
        this.setThirdFlag(LauncherPrefs.workspaceDisplayOptionDock.get(context));
        this.setFourthFlag(LauncherPrefs.workspaceDisplayOptionLabel.get(context));
        this.setFifthFlag(LauncherPrefs.workspaceDisplayOptionCycle.get(context));
        this.setMode(LauncherPrefs.workspaceDisplayOptionDisplayMode.get(context));
        this.setLabel(LauncherPrefs.workspaceDisplayOptionIconStyle.get(context));
    }

    /**
     * beginEdit takes PrefManager's lock and opens one shared editor that every set below writes
     * into. endEdit in the finally applies it and releases the lock even if a set throws. Calling
     * save while another edit is open makes beginEdit throw before the try.
     */
    public void save(Context context) {
        LauncherPrefs.beginEdit(context);
        try {
            LauncherPrefs.workspaceDisplayOptionStatusbar.set(context, statusbarShown);
            LauncherPrefs.workspaceDisplayOptionIndicator.set(context, indicatorShown);
            LauncherPrefs.workspaceDisplayOptionDock.set(context, dockShown);
            LauncherPrefs.workspaceDisplayOptionLabel.set(context, labelShown);
            LauncherPrefs.workspaceDisplayOptionCycle.set(context, cycleMode);
            LauncherPrefs.workspaceDisplayOptionDisplayMode.set(context, displayMode);
            LauncherPrefs.workspaceDisplayOptionIconStyle.set(context, iconStyleUri);
        } finally {
            LauncherPrefs.endEdit();
        }
    }

    /*
     * The flags under the names the views and the homepack importer use (see the bit list above).
     */
    public boolean isStatusBarVisible() { return statusbarShown; }
    public boolean isStatusBarOverlaid() { return statusbarShown; }
    public void setShowStatusbar(boolean value) { setFirstFlag(value); }
    public boolean isIndicatorVisible() { return indicatorShown; }
    public void setShowIndicator(boolean value) { setSecondFlag(value); }
    public boolean isDockVisible() { return dockShown; }
    public void setShowDock(boolean value) { setThirdFlag(value); }
    public boolean isIconLabelShown() { return labelShown; }
    public boolean isLabelVisible() { return labelShown; }
    public void setShowLabel(boolean value) { setFourthFlag(value); }
    public void setCycle(boolean value) { setFifthFlag(value); }
    public String getIconStyle() { return iconStyleUri; }
    public void setIconStyle(String value) { setLabel(value); }
}
