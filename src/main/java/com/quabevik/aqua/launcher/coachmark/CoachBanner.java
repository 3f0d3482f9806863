/*
 * A coach-mark banner that slides in from above its place, stays until an Alarm set to 5000 fires,
 * then slides back up. show sets its Y to minus the banner height, animates translationY to 0, and
 * on finishing reports onShow and arms the Alarm to call hide. hide animates up by the banner
 * height, then makes the view invisible and reports onHide. Tapping the banner opens the full
 * coach step through CoachMarkManager and hides it. Tapping close hides it at once and may show a
 * dialog that asks whether to skip that dialog from then on. setCoachItem fills the texts and
 * needs the views found in onFinishInflate.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.Alarm;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.SafeAlertDialogBuilder;

public class CoachBanner extends RelativeLayout {

    /**
     * A single Alarm drives the auto-hide. It is re-armed by each show and cancelled by close, by
     * cancel and by a repeated show.
     */
    private Alarm alarm = new Alarm();
    private BannerShowHideListener showHideListener;
    private View close;
    private TextView title;
    private TextView description;
    private CoachItem coachItem;

    public static interface BannerShowHideListener {
        void onShow();
        void onHide();
    }

    /**
     * Set on both the whole banner and the close view, and tells them apart by comparing against
     * close.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != close) {
                if (coachItem != null) {
                    // With no item set, a tap on the banner only hides it.
                    CoachMarkManager.getInstance().showCoachStep(coachItem, false);
                }
                hide();
            } else {
                // The close path skips the slide-out animation. The pending auto-hide is cancelled
                // so hide does not run later on a banner that is already invisible, and onHide is
                // reported here directly.
                alarm.cancelAlarm();
                if (showHideListener != null)
                    showHideListener.onHide();
                setVisibility(View.INVISIBLE);

				// The dialog appears on every close until the preference has been stored as true.
				if (!CoachMarkPrefs.IS_CONFIRMED_COACH_CLOSE_BANNER_DIALOG.getValue(getContext())) {
					SafeAlertDialogBuilder sb = new SafeAlertDialogBuilder(getContext());
                    final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.coach_mark_banner_close_dialog, null, true);
                    final CheckBox checkbox = (CheckBox) contentView.findViewById(R.id.will_not_showing);
					sb.setView(contentView);
					sb.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The preference is saved only when the box is ticked as confirm is
							// pressed. Confirming without the tick leaves it false, so the dialog
							// appears on the next close.
							if (checkbox.isChecked()) {
								CoachMarkPrefs.IS_CONFIRMED_COACH_CLOSE_BANNER_DIALOG.setValue(getContext(), true);
							}
							dialog.dismiss();
						}
					});
					Dialog dialog = sb.create();
					dialog.show();
				}
            }
        }
    };

    public CoachBanner(Context context) {
        this(context, null);
    }

    public CoachBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ids 0 to 7 each select a title and description string pair, which are rendered as HTML. Any
     * other id stores the item but leaves the previous text. coachItem must be non-null, and
     * onFinishInflate must have run so that title and description exist.
     */
    public void setCoachItem(CoachItem coachItem) {
        this.coachItem = coachItem;
        switch(coachItem.getId()) {
            case 0 :
                title.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_step1_title)));
                description.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_step1_description)));
                break;
            case 1 :
                title.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_step2_title)));
                description.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_step2_description)));
                break;
            case 2 :
                title.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_step3_title)));
                description.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_step3_description)));
                break;
            case 3 :
                title.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_step4_title)));
                description.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_step4_description)));
                break;
            case 4 :
                title.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_homepack_title)));
                description.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_homepack_description)));
                break;
            case 5 :
                title.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_upload_title)));
                description.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_upload_description)));
                break;
            case 6 :
                title.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_buzzcontents_title)));
                description.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_buzzcontents_description)));
                break;
            case 7 :
                title.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_allscreens_title)));
                description.setText(Html.fromHtml(getResources().getString(R.string.beginner_guide_banner_allscreens_description)));
                break;
        }
    }

    /**
     * Children exist only after inflation finishes, so the lookups in setupView must wait until
     * now.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    private void setupView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(clickListener);
        // The whole banner is clickable, and taps outside the close view take the open-step path.
        setOnClickListener(clickListener);

        title = (TextView)findViewById(R.id.title);
        description = (TextView)findViewById(R.id.description);

        setVisibility(View.INVISIBLE);
    }

    private void init() {
        setupView();
        if (coachItem != null) {
            setCoachItem(coachItem);
        }
        setVisibility(View.INVISIBLE);
    }

    public void setShowHideListener(BannerShowHideListener showHideListener) {
        this.showHideListener = showHideListener;
    }

    /**
     * Stops only the pending auto-hide and leaves the banner where it is.
     */
    public void cancel() {
        alarm.cancelAlarm();
    }

    public void show() {
        // For a banner already on screen, the pending auto-hide is cancelled, so the timer armed
        // at the end of this show counts from now.
        if (getVisibility() == View.VISIBLE) {
            hide();
            alarm.cancelAlarm();
        }

        setVisibility(View.VISIBLE);
        // Starts one banner height above the top of its parent. For a 100-pixel height the banner
        // begins at Y -100, and the slide to translation 0 brings it down into view.
        setY(-getResources().getDimensionPixelSize(R.dimen.coach_banner_height));
        animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (showHideListener != null)
                    showHideListener.onShow();
                // animate() returns the same animator for this view every time, so the listener is
                // cleared to keep it from firing again on the next animation.
                animate().setListener(null);

                alarm.setOnAlarmListener(new Alarm.OnAlarmListener() {

                    @Override
                    public void onAlarm(Alarm alarm) {
                        hide();
                    }
                });

                // The auto-hide is armed only after the slide-in completes, so the wait is
                // measured from when the banner is fully shown.
                alarm.setAlarm(5000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        }).start();
    }

    /**
     * Used by the auto-hide alarm and by a tap on the banner. The view becomes invisible, and
     * onHide is reported, only when the slide-out ends.
     */
    public void hide() {
        animate().translationY(-getResources().getDimensionPixelSize(R.dimen.coach_banner_height)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (showHideListener != null) 
                    showHideListener.onHide();
                setVisibility(View.INVISIBLE);
                animate().setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        }).start();
    }
}
