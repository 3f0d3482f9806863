/*
 * Contract for one coach-mark step: a numeric id, a title resource, and stored last-shown time and
 * confirmation state.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.content.Context;

import com.quabevik.aqua.launcher.app.PrefsHelper;

public interface CoachItem {

    public void setShownLastTime(Context context);

    public int getTitleResId();

    public PrefsHelper.LongKey getLastShownTime();

    public boolean isConfirmed(Context context);

    public void confirmedCoachStep(Context context);

    public int getId();
}
