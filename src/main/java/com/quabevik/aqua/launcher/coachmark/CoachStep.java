/*
 * A coach item whose pages are consumed from the front of a list supplied by setCoachPageList,
 * with its confirmed state and last-shown time kept in the preference keys given to the
 * constructor. nextPage peeks at the first page, removePage takes it off, and hasNext reports
 * whether any remain. pageList starts null, so setCoachPageList must run before any of these
 * three. forceStop is only an in-memory flag and is never persisted.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.content.Context;

import com.quabevik.aqua.launcher.app.PrefsHelper;

import java.util.List;

public class CoachStep implements CoachItem {

    /**
     * Ids 0 to 3 are the four beginner steps that the selection list matches in its switch; 4 to 7
     * identify other steps.
     */
    public final static int COACHSTEP_ID_STEP1 = 0;
    public final static int COACHSTEP_ID_STEP2 = 1;
    public final static int COACHSTEP_ID_STEP3 = 2;
    public final static int COACHSTEP_ID_STEP4 = 3;
    
    public final static int COACHSTEP_ID_HOMEPACK = 4;
    public final static int COACHSTEP_ID_UPLOAD = 5;
    public final static int COACHSTEP_ID_BUZZCONTENTS = 6;
    public final static int COACHSTEP_ID_ALLSCREENS = 7;
    
    private List<CoachPage> pageList;
    private final int id;
    private final PrefsHelper.BoolKey boolKey;
    private final PrefsHelper.LongKey lastShownTimePrefs;
    private boolean forceStop;
    private final int titleResId;
    
    public CoachStep(int id, PrefsHelper.BoolKey boolKey, PrefsHelper.LongKey lastShownTimePrefs, int titleResId) {
        this.id = id;
        this.boolKey = boolKey;
        this.lastShownTimePrefs = lastShownTimePrefs;
        this.titleResId = titleResId;
    }

    @Override
    public int getId() {
        return id;
    }

    public boolean hasNext() {
        return pageList.size() != 0;
    }

    /**
     * Takes from index 0, so pages come out in list order. An empty list gives null instead of
     * throwing.
     */
    public CoachPage removePage(){
        if(pageList.size() > 0){
            return pageList.remove(0);
        } else {
            return null;
        }
    }
    
    public CoachPage nextPage(){
        if(pageList.size() > 0){
            return pageList.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void confirmedCoachStep(Context context) {
        boolKey.setValue(context, true);
    }

    @Override
    public boolean isConfirmed(Context context) {
        return boolKey.getValue(context);
    }
    
    public int getTitle() {
        return titleResId;
    }

    @Override
    public PrefsHelper.LongKey getLastShownTime() {
        return lastShownTimePrefs;
    }

    @Override
    public void setShownLastTime(Context context) {
        // Stores the current wall-clock time in milliseconds.
        lastShownTimePrefs.setValue(context, System.currentTimeMillis());
    }
    
    @Override
    public int getTitleResId() {
        return titleResId;
    }
    
    /**
     * The caller's list is kept by reference, so removePage shrinks that same list.
     */
    public void setCoachPageList(List<CoachPage> coachPageList){
        this.pageList = coachPageList;
    }

    public void setForceStop() {
        forceStop = true;
    }
    
    public boolean isForceStop() {
        return forceStop;
    }
}
