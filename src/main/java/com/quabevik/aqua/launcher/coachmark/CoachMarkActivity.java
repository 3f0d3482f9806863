/*
 * Full-screen activity that shows the single coach step chosen by the intent's step index. It
 * takes that step from CoachMarkManager and registers it with setCoachList. It then finishes at
 * once if the step is force-stopped, or otherwise shows the desktop view and the CoachMarkView. A
 * status-bar spacer in the view is sized to the status bar height and shown or hidden to match the
 * workspace display option.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;

import java.util.Observable;
import java.util.Observer;

public class CoachMarkActivity extends Activity {

	static final String COACH_STEP_INDEX = "coach_step_index";
    static final String SHOW_FROM_LIST = "show_from_list";
    static final String IS_INTERACTION_COACH_MARK = "is_interaction_coach_mark";

	private CoachMarkView coachMarkView;
    private View statusBarSpace;
    private WorkspaceDisplayOptions workspaceDisplayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window starts out full screen. updateStatusBarWindow later adds
		// FLAG_FORCE_NOT_FULLSCREEN when the status bar should stay visible.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		coachMarkView = new CoachMarkView(this);

		Intent intent = getIntent();
		// A missing extra gives -1. An index outside 0 to 3 leaves coachItem null, and isForceStop
		// below then throws a NullPointerException.
		int coachStepIndex = intent.getIntExtra(COACH_STEP_INDEX, -1);
        boolean showFromList = intent.getBooleanExtra(SHOW_FROM_LIST, false);

		CoachItem coachItem = null;

		CoachMarkManager coachMarkManager = CoachMarkManager.getInstance();

        switch (coachStepIndex) {
        case 0:
        	coachItem = coachMarkManager.getCoachStep1();
            break;

        case 1:
        	coachItem = coachMarkManager.getCoachStep2();
            break;

        case 2:
        	coachItem = coachMarkManager.getCoachStep3();
            break;

        case 3:
        	coachItem = coachMarkManager.getCoachStep4();
            break;
        }

        statusBarSpace = coachMarkView.getStatusbarSpace();
        ViewGroup.LayoutParams lp = statusBarSpace.getLayoutParams();
        // The spacer gets exactly the status bar's height, so the content sits below the bar when
        // the bar is shown.
        lp.height = LauncherApplication.getInstance().getStatusBarHeight();
        statusBarSpace.setLayoutParams(lp);

        workspaceDisplayOptions = new WorkspaceDisplayOptions();
        workspaceDisplayOptions.loadFromPrefs(this);
        workspaceDisplayOptions.startListeningPrefs(this);
        workspaceDisplayOptions.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // XXX 현재는 statusbar 보여짐여부에 대한 업데이트만 처리.
                updateStatusBarSpace();
            }
        });

        if (showFromList)
            coachMarkView.setShowFromList();

		// The step returned by the manager must be a CoachStep for this cast to succeed.
		CoachStep coachStep = (CoachStep)coachItem;
		CoachMarkManager.getInstance().setCoachList(coachStep);
		
		if (coachStep.isForceStop()) {
			finish();
		} else {
	    	CoachMarkManager.getInstance().showDesktopView();
	    	
			coachMarkView.showCoachStep(coachStep);
	        updateStatusBarSpace();
	        updateStatusBarWindow();
	        // The content view is set only when the step is actually shown. A force-stopped step
	        // finishes without one.
	        setContentView(coachMarkView);
		}
	}

    /**
     * FLAG_FORCE_NOT_FULLSCREEN overrides the FULLSCREEN flag set in onCreate and keeps the status
     * bar visible. Clearing it lets FULLSCREEN hide the bar again.
     */
    private void updateStatusBarWindow() {
        if (workspaceDisplayOptions.isStatusbarShown()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            hideStatusBar();
        }
    }

    private void hideStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * GONE rather than INVISIBLE, so the spacer takes no room when the status bar is hidden.
     */
    private void updateStatusBarSpace() {
        statusBarSpace.setVisibility(workspaceDisplayOptions.isStatusbarShown() ? View.VISIBLE : View.GONE);
    }
}
