/*
 * Coordinates the launcher's coach marks: a selection dialog, a banner pinned to the top of the
 * screen for one coach item, and launching either CoachMarkActivity for a guided step or
 * InstructionActivity for a help item. A single lazily built instance takes the home activity and
 * workspace view from LauncherApplication on first use. Each coach item pairs a confirmed flag
 * with a last-shown timestamp from CoachMarkPrefs. The banner and the select dialog are skipped
 * once confirmed, or if they were shown less than COACH_SHOWN_TERM ago. For guided steps,
 * setCoachList builds the pages, and their executers call into the launcher through the Callbacks
 * object, so setCallbacks has to run before any page executes.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.Alarm;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.Instruction;
import com.quabevik.aqua.launcher.app.InstructionActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.List;

public class CoachMarkManager {

	private static CoachMarkManager instance;
	private final Context context;
	private final WorkspaceView workspaceView;
	private CoachBanner coachBanner;
	/**
	 * Dialog of the current banner; it is replaced on every banner request, and the constructor
	 * creates a first one so isShowing can be checked without a null test.
	 */
	private Dialog coachBannerDialog;
	Alarm alarm;
	private CoachMarkShowHideListener coachMarkShowHideListener;
	private Callbacks callbacks;
	private IconLabelView targetView;

	/**
	 * The first call fixes the context and workspace for the process lifetime, so the home
	 * activity and workspace view must already be registered with LauncherApplication by then.
	 */
	public static CoachMarkManager getInstance() {
		if (instance == null)
			instance = new CoachMarkManager();
		return instance;
	}

	private CoachMarkManager() {
		this.context = LauncherApplication.getInstance().getHomeActivity();
		this.workspaceView = LauncherApplication.getInstance().getWorkspaceView();

		SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(context);
		coachBannerDialog = sb.create();
	}

	/**
	 * Returns early if the dialog was confirmed, or if ignoreShownLastTime is false and the term
	 * has not passed; for example, shown two days ago with ignoreShownLastTime false means nothing
	 * happens.
	 */
	public void showCoachSelectDialog(boolean ignoreShownLastTime) {
		if (CoachMarkPrefs.IS_CONFIRMED_COACH_SELECT_DIALOG.getValue(context)
				|| !(ignoreShownLastTime || isExpiredLastShowTime(context, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_COACH_SELECT_DIALOG)))
			return;

        // The dialog needs at least one shortcut icon somewhere; the search may switch the current
        // desktop page as a side effect.
        View shortcutView = findShortcutView();
        if (shortcutView == null)
            return;

		SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(context);

		CoachSelectView coachSelectView = (CoachSelectView) LayoutInflater.from(context).inflate(R.layout.coach_select_view, null, false);

		final Dialog dialog = sb.create();
		coachSelectView.setOnSelectedListener(new CoachSelectView.OnSelectListener() {
			@Override
			public void onSelected() {
				DialogUtils.safeDismiss(dialog);
			}

			@Override
			public void onClosed() {
				DialogUtils.safeDismiss(dialog);
			}
		});

		// Content and sizing are applied only if the dialog actually showed; width wraps the
		// content and height comes from a dimension resource.
		if (DialogUtils.safeShow(dialog)) {
			dialog.getWindow().addContentView(coachSelectView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = context.getResources().getDimensionPixelSize(R.dimen.coach_select_dialog_height);
			dialog.getWindow().setAttributes(lp);
		}

		// Recorded even when safeShow failed, so a failed attempt still postpones the next one by
		// the term unless ignoreShownLastTime is true.
		CoachMarkPrefs.COACH_LAST_SHOWN_TIME_COACH_SELECT_DIALOG.setValue(context, System.currentTimeMillis());
	}

	/**
	 * A CoachStep opens CoachMarkActivity with its id and whether it came from the list; any other
	 * item is cast to CoachStepHelp and opens InstructionActivity with its instruction category
	 * under a time condition.
	 */
	public void showCoachStep(CoachItem coachItem, boolean fromListDialog) {
		if(coachItem instanceof CoachStep) {
			Intent intent = new Intent(context, CoachMarkActivity.class);
			intent.putExtra("coach_step_index", ((CoachStep) coachItem).getId());
			intent.putExtra("show_from_list", fromListDialog);
			context.startActivity(intent);
		} else {
			CoachStepHelp coachStepHelp = (CoachStepHelp)coachItem;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context, InstructionActivity.class));
			intent.putExtra(Instruction.CATEGORY_ID, coachStepHelp.getInstructionId());
			intent.putExtra(Instruction.IS_TIME_CONDITION, true);
			context.startActivity(intent);
		}

		// The listener is whichever one showCoachBanner last stored, and may be null if no banner
		// was requested yet.
		if (coachMarkShowHideListener != null)
			coachMarkShowHideListener.onShow();
	}

	/**
	 * Ids 0–3 select the guided steps, and 4–7 select the help items homepack, upload,
	 * buzzcontents with homepack, and allscreens. A confirmed banner flag suppresses every banner
	 * regardless of id.
	 */
	public void showCoachBanner(int coachId, CoachMarkShowHideListener coachMarkShowHideListener) {
		if (CoachMarkPrefs.IS_CONFIRMED_COACH_BANNER.getValue(context))
			return;

		CoachItem coachItem = null;
		switch (coachId) {
			case 0:
				coachItem = getCoachStep1();
				break;
			case 1:
				coachItem = getCoachStep2();
				break;
			case 2:
				coachItem = getCoachStep3();
				break;
			case 3:
				coachItem = getCoachStep4();
				break;
			case 4:
				coachItem = getCoachStepHomepack();
				break;
			case 5:
				coachItem = getCoachStepUpload();
				break;
			case 6:
				coachItem = getCoachStepBuzzcontentsAndHomepack();
				break;
			case 7:
				coachItem = getCoachStepAllscreens();
				break;
		}

		this.coachMarkShowHideListener = coachMarkShowHideListener;
		showCoachBanner(coachItem);
	}

	/**
	 * Any visible banner is cancelled and dismissed first, and a fresh dialog is created even when
	 * this item then turns out not to be shown, so an older banner never stays on screen.
	 */
	private void showCoachBanner(CoachItem coachItem) {
		if (coachBannerDialog.isShowing()) {
			if (coachBanner != null)
				coachBanner.cancel();
			DialogUtils.safeDismiss(coachBannerDialog);
		}

		SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(context);
		coachBannerDialog = sb.create();

		// Confirmed items and items shown within the term produce no banner.
		if (coachItem.isConfirmed(context) || !isExpiredLastShowTime(context, coachItem.getLastShownTime()))
			return;

		coachBanner = (CoachBanner) LayoutInflater.from(context).inflate(R.layout.coach_banner, null, false);
		coachBanner.setLayoutParams(new WindowManager.LayoutParams());
		coachBanner.setCoachItem(coachItem);
		// Hiding the banner view dismisses its dialog; showing needs no extra work.
		coachBanner.setShowHideListener(new CoachBanner.BannerShowHideListener() {
			@Override
			public void onShow() {
			}

			@Override
			public void onHide() {
				DialogUtils.safeDismiss(coachBannerDialog);
			}
		});

		if (DialogUtils.safeShow(coachBannerDialog)) {
			coachBannerDialog.addContentView(coachBanner, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 200));

			coachBanner.show();

			WindowManager.LayoutParams lp = coachBannerDialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = context.getResources().getDimensionPixelSize(R.dimen.coach_banner_height);
			// Assigning rather than OR-ing replaces all window flags; not focusable lets the
			// launcher underneath keep input focus while the banner sits at the top.
			lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			lp.gravity = Gravity.TOP;
			coachBannerDialog.getWindow().setAttributes(lp);

			// The timestamp is stored only after a successful show, unlike the select dialog.
			coachItem.setShownLastTime(context);
		}
	}

	/**
	 * True once at least COACH_SHOWN_TERM (seven days) has elapsed: shown at time T, a check at T
	 * plus six days gives false, and at T plus seven days gives true.
	 */
	public static boolean isExpiredLastShowTime(Context context, PrefsHelper.LongKey longKey) {
		long lastShownTime = longKey.getValue(context);
		long curTime = System.currentTimeMillis();

		return (curTime - lastShownTime >= CoachMarkPrefs.COACH_SHOWN_TERM);
	}

	/**
	 * Step ids 0–3 are the same numbers setCoachList switches on and showCoachBanner accepts as
	 * coachId.
	 */
	public CoachItem getCoachStep1() {
		return new CoachStep(0, CoachMarkPrefs.IS_CONFIRMED_COACH_MARK_STEP_1, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_STEP_1, R.string.coach_step1_title);
	}

	/**
	 * Fills the step's pages by id; an id outside 0–3 leaves the page list unset.
	 */
	public void setCoachList(CoachStep coachStep) {
		switch (coachStep.getId()) {
			case 0:
				setCoachStep1List(coachStep);
				break;
			case 1:
				setCoachStep2List(coachStep);
				break;
			case 2:
				setCoachStep3List(coachStep);
				break;
			case 3:
				setCoachStep4List(coachStep);
				break;
		}
	}

	/**
	 * Two pages: the first opens the home menu focused on the homepack_buzz entry and closes it on
	 * cancel, and the second is a plain closing page.
	 */
	private void setCoachStep4List(final CoachStep coachStep) {
		List<CoachPage> coachPageList = new ArrayList<>();

		CoachPage p1 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step4_1, null, false));
		p1.setUserInteraction(3);
		p1.setCallbackExecuter(new CallbackExecuter() {
			@Override
			public void execute(CoachPage coachPage) {
				callbacks.onShowHomeMenu(coachPage, R.id.homepack_buzz);
			}

			@Override
			public void cancel() {
				callbacks.hideHomeMenu();
			}
		});

		CoachPage p2 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step4_2, null, false));

		coachPageList.add(p1);
		coachPageList.add(p2);

		coachStep.setCoachPageList(coachPageList);
	}

	/**
	 * Three pages: the home menu focused on its edit entry, then the decoration screen with a
	 * finger hint, then a plain closing page; each cancel undoes its own execute.
	 */
	private void setCoachStep3List(final CoachStep coachStep) {
		List<CoachPage> coachPageList = new ArrayList<>();

		CoachPage p1 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step3_1, null, false));
		p1.setUserInteraction(3);
		p1.setCallbackExecuter(new CallbackExecuter() {
			@Override
			public void execute(CoachPage coachPage) {
				callbacks.onShowHomeMenu(coachPage, R.id.ws_edit);
			}

			@Override
			public void cancel() {
				callbacks.hideHomeMenu();
			}
		});

		CoachPage p2 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step3_2, null, false));
		p2.setUserInteraction(1);
		p2.setWillShowFinger(true);
		p2.setCallbackExecuter(new CallbackExecuter() {
			@Override
			public void execute(CoachPage coachPage) {
				callbacks.onShowDecoration(coachPage);
			}

			@Override
			public void cancel() {
				callbacks.hideDecoration();
			}
		});

		CoachPage p3 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step3_3, null, false));

		coachPageList.add(p1);
		coachPageList.add(p2);
		coachPageList.add(p3);
		coachStep.setCoachPageList(coachPageList);
	}

	/**
	 * Needs a shortcut icon; without one the step is force-stopped and gets no pages.
	 */
	private void setCoachStep2List(final CoachStep coachStep) {
		final View shortcutView = findShortcutView();

		List<View> targetViewList = new ArrayList<View>();
		List<View> clearViewList = new ArrayList<View>();
		if (shortcutView != null) {
			targetViewList.add(shortcutView);
			clearViewList.add(shortcutView);

			List<CoachPage> coachPageList = new ArrayList<CoachPage>();

			// The found icon is both the target and the view kept clear on the first page, which
			// opens that icon's item popup.
			CoachPage p1 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step2_1, null, false), clearViewList, null, 2);
			p1.setTargetViews(targetViewList);
			p1.setWillShowFinger(true);
			p1.setCallbackExecuter(new CallbackExecuter() {
				@Override
				public void execute(CoachPage coachPage) {
					// The cast holds because findShortcutView returns only IconLabelView children.
					callbacks.onShowItemPopup((IconLabelView) shortcutView, coachPage);
				}

				@Override
				public void cancel() {
					callbacks.hideItemPopup();
				}
			});

			CoachPage p2 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step2_2, null, false), null, null, 1);
			p2.setWillShowFinger(true);
			p2.setCallbackExecuter(new CallbackExecuter() {
				@Override
				public void execute(CoachPage coachPage) {
					callbacks.onShowItemEditingDialog(shortcutView, coachPage);
				}

				@Override
				public void cancel() {
					callbacks.hideItemEditingDialog();
				}
			});

			// The last page draws the highlight rectangle instead of driving any launcher UI.
			CoachPage p3 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step2_3, null, false), null, null, 0);
			p3.setWillShowMintRect(true);
			coachPageList.add(p1);
			coachPageList.add(p2);
			coachPageList.add(p3);

			coachStep.setCoachPageList(coachPageList);
		} else {
			coachStep.setForceStop();
		}
	}

	/**
	 * Two plain pages with no interaction or callbacks.
	 */
	private void setCoachStep1List(CoachStep coachStep) {
		List<CoachPage> coachPageList = new ArrayList<CoachPage>();
		CoachPage p1 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step1_1, null, false));
		CoachPage p2 = new CoachPage(LayoutInflater.from(context).inflate(R.layout.coach_mark_step1_2, null, false));
		coachPageList.add(p1);
		coachPageList.add(p2);
		coachStep.setCoachPageList(coachPageList);
	}

	public CoachItem getCoachStep2() {
		return new CoachStep(1, CoachMarkPrefs.IS_CONFIRMED_COACH_MARK_STEP_2, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_STEP_2, R.string.coach_step2_title);
	}

	/**
	 * Searches in order: the current page, then the dock if it is shown, then every page by index.
	 * Only IconLabelView children not tagged as AppWidgetItem count; on desktop pages the child's
	 * top must also lie below the coach mark title height, while the dock has no such height
	 * check. Returns null when there is no current page or no match.
	 */
	private View findShortcutView() {
	    DesktopView desktopView = workspaceView.getDesktopView();
	    DesktopPanelView currentPage = desktopView.getCurrentPageView();
        if (currentPage != null) {
			final int coachMarkTitleHeight = context.getResources().getDimensionPixelSize(com.quabevik.aqua.launcher.libcore.R.dimen.coach_mark_view_title_height);
			View child;
	        //search current page children
	        for (int i = 0, n = currentPage.getChildCount(); i < n; ++i) {
	            child = currentPage.getChildAt(i);
	            if (child instanceof IconLabelView) {
	                if (!(child.getTag() instanceof AppWidgetItem) && child.getTop() > coachMarkTitleHeight) {
	                    return child;
	                }
	            }
	        }

	        //if candidate not found, search dock view
			if (workspaceView.getDisplayOptions().isDockShown()) {
				DockView dockView = workspaceView.getDockView();
				for (int i = 0, n = dockView.getChildCount(); i < n; ++i) {
					child = dockView.getChildAt(i);
					if (child instanceof IconLabelView) {
						if (!(child.getTag() instanceof AppWidgetItem)) {
							return child;
						}
					}
				}
			}

			//if candidate not found, search other pages
			for (int i = 0, n = desktopView.getChildCount(); i < n; ++i) {
				// Each visited page becomes current before it is searched, so the desktop ends on
				// the page holding the match, or on the last page if none matched.
				desktopView.setCurrentPage(i);
				DesktopPanelView desktopPanelView = (DesktopPanelView)desktopView.getChildAt(i);
				for (int j = 0, k = desktopPanelView.getChildCount(); j < k; ++j) {
					child = desktopPanelView.getChildAt(j);
					if (child instanceof IconLabelView) {
						if (!(child.getTag() instanceof AppWidgetItem) && child.getTop() > coachMarkTitleHeight) {
							return child;
						}
					}
				}
			}
        }
        return null;
    }

	public CoachItem getCoachStep3() {
		return new CoachStep(2, CoachMarkPrefs.IS_CONFIRMED_COACH_MARK_STEP_3, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_STEP_3, R.string.coach_step3_title);
	}

	public CoachItem getCoachStep4() {
		return new CoachStep(3, CoachMarkPrefs.IS_CONFIRMED_COACH_MARK_STEP_4, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_STEP_4, R.string.coach_step4_title);
	}

	/**
	 * Help items carry their own id, an instruction category, a confirmed flag shared with
	 * HomePrefs instruction help, and a last-shown key.
	 */
	public CoachItem getCoachStepUpload() {
		return new CoachStepHelp(5, Instruction.TIMECONDITION_CATEGORY_ID_UPLOAD, HomePrefs.INSTRUCTION_HELP_IS_CONFIRMED_UPLOAD, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_UPLOAD);
	}

	public CoachItem getCoachStepHomepack() {
		return new CoachStepHelp(4, Instruction.TIMECONDITION_CATEGORY_ID_WHAT_IS_HOMEPACK, HomePrefs.INSTRUCTION_HELP_IS_CONFIRMED_HOMEPACK_ADD_AND_APPLY, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_HOMEPACKBUZZ);
	}

	/**
	 * Shares id 6, the confirmed flag and the timestamp key with
	 * getCoachStepBuzzcontentsAndHomepack, so confirming or showing either one counts for both.
	 */
	public CoachItem getCoachStepBuzzcontents() {
		return new CoachStepHelp(6, Instruction.TIMECONDITION_CATEGORY_ID_BUZZCONTENTS, HomePrefs.INSTRUCTION_HELP_IS_CONFIRMED_SHOWN_CONTENT_MENU_VIEW, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_BUZZCONTENS);
	}

	public CoachItem getCoachStepAllscreens() {
		return new CoachStepHelp(7, Instruction.TIMECONDITION_CATEGORY_ID_ALLSCREENS, HomePrefs.INSTRUCTION_HELP_IS_CONFIRMED_ALL_SCREENS, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_ALLSCREENS);
	}

	public CoachItem getCoachStepBuzzcontentsAndHomepack() {
		return new CoachStepHelp(6, Instruction.TIMECONDITION_CATEGORY_ID_BUZZCONTENTS_AND_HOMEPACK, HomePrefs.INSTRUCTION_HELP_IS_CONFIRMED_SHOWN_CONTENT_MENU_VIEW, CoachMarkPrefs.COACH_LAST_SHOWN_TIME_BUZZCONTENS);
	}

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Launcher-side hooks that pair showing and hiding each UI the coach pages drive.
	 */
	public interface Callbacks {
		public void onShowItemPopup(IconLabelView shortcutView, CoachPage coachPage);
		public void hideItemPopup();
		public void onShowItemEditingDialog(View shortcutView, CoachPage coachPage);
		public void hideItemEditingDialog();
		public void onShowHomeMenu(CoachPage coachPage, int menuId);
		public void hideHomeMenu();
		public void onShowDecoration(CoachPage coachPage);
		public void hideDecoration();
		public void showDesktopView();
		public void onShowHomepackbuzz();
	}

	/**
	 * Per-page hook: execute brings up the launcher UI the page explains, and cancel tears it down
	 * again.
	 */
	public interface CallbackExecuter {
		public void execute(CoachPage coachPage);
		public void cancel();
	}

	/**
	 * This class calls only onShow, from showCoachStep, on the listener stored by showCoachBanner.
	 */
	public interface CoachMarkShowHideListener {
		public void onShow();
		public void onHide();
	}

	public IconLabelView getTargetView() {
		return targetView;
	}

	/**
	 * Forwards to the registered callbacks, so setCallbacks must have been called first.
	 */
	public void showDesktopView() {
		callbacks.showDesktopView();
	}
}
