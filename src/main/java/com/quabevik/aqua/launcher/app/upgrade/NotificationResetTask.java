/*
 * Upgrade step that, through the PullNotificationSettings singleton, marks both the help page and
 * the homepack entry as already entered.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import com.quabevik.aqua.launcher.notification.PullNotificationSettings;

public class NotificationResetTask implements UpgradeTask {

    private Context context;
    /**
     * Runs when this value falls in the runner's old-to-new version range.
     */
    public final int version = 1050208;

    public NotificationResetTask(Context context) {
        this.context = context;
    }
    
    @Override
    public void run() {
        PullNotificationSettings.getInstance().markHelpPageEntered();
        PullNotificationSettings.getInstance().markHomepackBuzzEntered();
    }

    @Override
    public int getVersion() {
        return version;
    }
}
