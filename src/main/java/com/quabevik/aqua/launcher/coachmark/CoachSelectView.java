/*
 * Shows the four beginner coach steps from CoachMarkManager as a list, flags each unconfirmed step
 * with a band, and starts the step the user taps. A tap calls the listener's onSelected at once,
 * then 500 ms later asks CoachMarkManager to show the step stored in that row's tag. The close
 * button can save the "don't show again" choice from the checkbox before it calls onClosed.
 * setActivityMode changes the texts, binds the checkbox straight to the preference and hides
 * close, and it also flips the flag passed to showCoachStep. All child lookups happen in
 * onFinishInflate, so this view works only when inflated from a layout that has the referenced
 * ids.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.libcore.R;

import java.util.ArrayList;
import java.util.List;

public class CoachSelectView extends LinearLayout {

    /**
     * onSelected fires from a row tap before the coach step is shown; onClosed fires only from the
     * close button.
     */
    public static interface OnSelectListener {
        public void onSelected();
        public void onClosed();
    }
    
    private ListView itemList;
    private View close;
    private OnSelectListener onSelecteListener;
    private Toast toast;
    /**
     * Stays false until setActivityMode runs; showCoachMark passes its negation to
     * CoachMarkManager.
     */
    private boolean isInActivity;
    private TextView bottomDescription;

    private CheckBox willNotShowing;
    private List<CoachStep> coachModeList;
	public CoachSelectView(Context context) {
		this(context, null);
	}
	
	public CoachSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
	}
	
	public CoachSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation completes, so the lookups cannot run in the
        // constructors.
        setupViews();
    }
    
    private void setupViews() {
        itemList = (ListView)findViewById(R.id.item_list);
        // The order is fixed as step 1 to 4, and the list is built once. Each cast expects the
        // manager's getters to return CoachStep instances, or setup throws ClassCastException.
        coachModeList = new ArrayList<CoachStep>();
        coachModeList.add((CoachStep) CoachMarkManager.getInstance().getCoachStep1());
        coachModeList.add((CoachStep) CoachMarkManager.getInstance().getCoachStep2());
        coachModeList.add((CoachStep) CoachMarkManager.getInstance().getCoachStep3());
        coachModeList.add((CoachStep) CoachMarkManager.getInstance().getCoachStep4());
        
        // Resource id 0 is passed because getView is overridden and inflates its own row layout,
        // so the adapter never uses that id.
        ListAdapter listAdapter = new ArrayAdapter<CoachStep>(getContext(), 0, coachModeList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View rowView = convertView;
                CoachStep item = getItem(position);
                // A row is inflated only when no convertView is given. Title, confirm band and
                // title marquee check are applied to every returned row, recycled or new.
                if (rowView == null) {
                    rowView = LayoutInflater.from(getContext()).inflate(R.layout.coach_select_item_row, null, false);
                }
                    TextView titleText = (TextView)rowView.findViewById(R.id.title);
                    // An empty default, so an item whose id matches no case gets a blank title and
                    // keeps the list's item.
                    Spanned titleHtml = new SpannableStringBuilder();
                    // Each known id swaps item for whatever the manager returns now, so the band
                    // state and the row tag come from that object, not from the snapshot taken in
                    // setupViews.
                    switch (item.getId()) {
                        case CoachStep.COACHSTEP_ID_STEP1:
                            titleHtml = Html.fromHtml(getResources().getString(R.string.beginner_guide_step1_title));
                            item = (CoachStep) CoachMarkManager.getInstance().getCoachStep1();
                            break;
                        case CoachStep.COACHSTEP_ID_STEP2:
                            titleHtml = Html.fromHtml(getResources().getString(R.string.beginner_guide_step2_title));
                            item = (CoachStep) CoachMarkManager.getInstance().getCoachStep2();
                            break;
                        case CoachStep.COACHSTEP_ID_STEP3:
                            titleHtml = Html.fromHtml(getResources().getString(R.string.beginner_guide_step3_title));
                            item = (CoachStep) CoachMarkManager.getInstance().getCoachStep3();
                            break;
                            case CoachStep.COACHSTEP_ID_STEP4:
                                titleHtml = Html.fromHtml(getResources().getString(R.string.beginner_guide_step4_title));
                                item = (CoachStep) CoachMarkManager.getInstance().getCoachStep4();
                                break;
                        default:
                            break;
                    }

                    // A confirmed step hides its confirm band; unconfirmed rows show it.
                    if (item != null) {
                        View confirmBandView = rowView.findViewById(R.id.confirm_band);
                        confirmBandView.setVisibility(item.isConfirmed(getContext()) ? View.INVISIBLE : View.VISIBLE);
                    }
                    
                    final TextView titleView = titleText; 
                    titleText.setText(titleHtml);
                    // Line count is known only after layout, so the check runs in a posted
                    // Runnable. For example, a title that wraps to 2 lines becomes single-line,
                    // focused and selected, while a 1-line title is left as is.
                    titleText.post(new Runnable() {
                        @Override
                        public void run() {
                            if(titleView.getLineCount() > 1){
                                titleView.setSingleLine();
                                titleView.requestFocus();
                                titleView.setSelected(true);
                            }
                        }
                    });
                
                // The click handler reads this tag, so whichever CoachStep the switch picked is
                // the one that gets shown.
                rowView.setTag(item);
                return rowView;
            }
            
        };
        itemList.setAdapter(listAdapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                
                // onSelected runs right away. The step itself is read from the tapped view's tag
                // only when the 500 ms delay ends, so it reflects the tag at that moment.
                if(onSelecteListener != null){
                    onSelecteListener.onSelected();
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final CoachStep coachStep = ((CoachStep)view.getTag());
                        showCoachMark(coachStep);
                    }
                }, 500);
            }
        });
        
        close = findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // willNotShowing is assigned after this listener is installed, but clicks can only
                // arrive once setupViews has finished.
                if (v == close) {
                    // Only a checked box writes the preference, and only as true. An unchecked box
                    // leaves any stored value unchanged.
                    if (willNotShowing.isChecked()) {
                        CoachMarkPrefs.IS_CONFIRMED_COACH_SELECT_DIALOG.setValue(getContext(), true);
                    }
                    if (onSelecteListener != null) {
                        onSelecteListener.onClosed();
                    }
                }
            }
        });

        willNotShowing = (CheckBox) findViewById(R.id.will_not_showing);
        bottomDescription = (TextView)findViewById(R.id.coach_select_view_description);
    }
    
    private void showCoachMark(CoachStep coachStep) {
        // In activity mode the second argument is false; otherwise it is true.
        CoachMarkManager.getInstance().showCoachStep(coachStep, !isInActivity);
    }

    public void setOnSelectedListener(OnSelectListener listener) {
        this.onSelecteListener = listener;
    }

    public void setActivityMode() {
        bottomDescription.setText(R.string.coach_select_view_dialog_description_in_activity);
        willNotShowing.setText(R.string.coach_select_view_dont_ask_again_in_activity);
        // The box is set from the stored value before its listener is attached, so this initial
        // setChecked neither rewrites the preference nor shows the toast.
        willNotShowing.setChecked(CoachMarkPrefs.IS_CONFIRMED_COACH_SELECT_DIALOG.getValue(getContext()));
        // In activity mode every toggle writes the preference at once, true or false. Only turning
        // it on shows the toast.
        willNotShowing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CoachMarkPrefs.IS_CONFIRMED_COACH_SELECT_DIALOG.setValue(getContext(), true);
                    showToast(R.string.coach_mark_toast_dont_show_guide_popup);
                } else {
                    CoachMarkPrefs.IS_CONFIRMED_COACH_SELECT_DIALOG.setValue(getContext(), false);
                }
            }
        });

        // INVISIBLE rather than GONE, so the button still takes up its space in the layout.
        close.setVisibility(View.INVISIBLE);
        isInActivity = true;
    }

    private void showToast(int resId) {
        // A single Toast is created lazily and reused. Each call gives it a freshly inflated
        // balloon view holding the requested text.
        if (toast == null) {
            toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        }
        final TextView contentView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.coach_mark_balloon_toast, null, false);
        contentView.setText(resId);
        toast.setView(contentView);
        if(!toast.getView().isShown()){
            toast.show();
        }
    }
}
