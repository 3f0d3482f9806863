/*
 * Shows the theme wizard's final step, where the finished theme's screenshots sit in a swipeable
 * pager with an upload or go-to-homepack button on the left and an apply button on the right. The
 * host activity must implement WizardStep.StepListener, and setImages must be called before
 * onCreateView, because the adapter and arrows are set up only from the bitmaps present then.
 * Touching or dragging the pager slides the action bar and button layer off screen, and they slide
 * back once scrolling is idle. The side arrows follow the current page. The left button's label,
 * icon and action depend on the host's isHomepackBuzz mode.
 */
package com.quabevik.aqua.launcher.app.themewizard.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.themewizard.WizardStep;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.List;

public class ConfirmFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, WizardStep {

    /**
     * Host activity cast in onCreate; every button action and the exit message go through it.
     */
    private StepListener stepListener;
    /**
     * One pager page per bitmap; null when the view is built means no adapter is set.
     */
    private List<Bitmap> bitmaps;

    private ViewPager pager;
    private View buttonLayer;
    private View actionBar;
    private View actionBarBack;
    private RelativeLayout arrows;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    /**
     * Last state from onPageScrollStateChanged; the touch listener toggles the bars only while
     * this is idle, so it does not conflict with the scroll callbacks.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Fails at creation rather than at the first click if the host cannot receive step events.
        if (!(getActivity() instanceof WizardStep.StepListener)) {
            throw new RuntimeException("Activity must implement ThemeWizardStepListener");
        }
        stepListener = (WizardStep.StepListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View rootView = inflater.inflate(ResourceIds.Layout2.theme_wizard_confirm_fragment, container, false);
        pager = (ViewPager) rootView.findViewById(ResourceIds.Id.view_pager);
        // setImages must be called before the view is created, else the pager stays empty.
        if (bitmaps != null) {
            pager.setAdapter(new ConfirmPagerAdapter());
        }
        pager.setOnPageChangeListener(this);
        // Returns false so the pager still receives the touch and can swipe; the listener only
        // drives the bars.
        pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    final int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        hideBars();
                    } else if (action == MotionEvent.ACTION_UP) {
                        showBars();
                    }
                }
                return false;
            }
        });
        actionBar = rootView.findViewById(ResourceIds.Id.action_bar);
        actionBarBack = rootView.findViewById(ResourceIds.Id.action_bar_back);
        actionBarBack.setOnClickListener(this);
        arrows = (RelativeLayout) rootView.findViewById(ResourceIds.Id.arrows);
        arrowLeft = (ImageView) rootView.findViewById(ResourceIds.Id.arrow_left);
        arrowRight = (ImageView) rootView.findViewById(ResourceIds.Id.arrow_right);
        buttonLayer = rootView.findViewById(ResourceIds.Id.button_layer);
        buttonLayer.findViewById(ResourceIds.Id.left_btn_container).setOnClickListener(this);
        buttonLayer.findViewById(ResourceIds.Id.right_btn_container).setOnClickListener(this);
        // Needs stepListener from onCreate and buttonLayer from just above, so it must stay after
        // both.
        updateLeftButton();

        // Arrows appear only with two or more pages; with one bitmap or none they are GONE.
        if (bitmaps != null && bitmaps.size() > 1)
            updateArrows();
        else
            arrows.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Resets any translation and shows the left arrow unless on the first page and the right one
     * unless on the last; with 3 bitmaps on page 0, left is GONE and right is VISIBLE.
     */
    private void updateArrows() {
        arrows.setVisibility(View.VISIBLE);
        arrowLeft.setTranslationX(0);
        arrowRight.setTranslationX(0);
        if (pager.getCurrentItem() <= 0)
            arrowLeft.setVisibility(View.GONE);
        else
            arrowLeft.setVisibility(View.VISIBLE);

        if (pager.getCurrentItem() >= bitmaps.size()-1)
            arrowRight.setVisibility(View.GONE);
        else
            arrowRight.setVisibility(View.VISIBLE);
    }

    /**
     * Public so refresh can re-apply it when the host's mode changes while this step is shown.
     */
    public void updateLeftButton() {
        Button button = (Button) buttonLayer.findViewById(ResourceIds.Id.left_btn);
        if (stepListener.isHomepackBuzz()) {
            button.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(ResourceIds.Drawable2.ic_themewizard_homepackbuzz_btn), null, null, null);
            button.setText(getString(ResourceIds.StringIds.themewizard_homepackbuzz_btn));
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(ResourceIds.Drawable2.ic_themewizard_theme_upload_btn), null, null, null);
            button.setText(getString(ResourceIds.StringIds.themewizard_theme_upload_btn));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches by view id; the left and right handlers sit on the button containers, not on
        // the buttons.
        if (id == ResourceIds.Id.action_bar_back) {
            stepListener.onBackClick();
        } else if (id == ResourceIds.Id.left_btn_container) {
            if (stepListener.isHomepackBuzz()) {
                AnalyticsEvents.WizardEvents.logAction("wizard.step3.go.homepackbuzz", "theme.upload");
                stepListener.onGoHomepackBuzz();
            } else {
                // Asks for confirmation only when the first connectivity check is true and the
                // second false; otherwise the upload starts at once.
                if (LauncherApplication.isNetworkConnected((Context) getActivity()) && !LauncherUtils.isNetworkConnected(getActivity())) {
                    showUploadDialog();
                } else {
                    AnalyticsEvents.WizardEvents.logAction("wizard.step3.theme.uplaod", "theme.upload");
                    stepListener.onUpload();
                }
            }
        } else if (id == ResourceIds.Id.right_btn_container) {
            // The apply event is labelled with the current mode, the same labels used by the left
            // button's events.
            AnalyticsEvents.WizardEvents.logAction(stepListener.isHomepackBuzz() ? "wizard.step3.go.homepackbuzz" : "wizard.step3.theme.uplaod",
                    "theme.apply");
            stepListener.onApply();
        }
    }

    /**
     * Yes starts the upload with no analytics event; No only dismisses, and any exception from
     * dismiss is ignored.
     */
    private void showUploadDialog() {
        DialogUtils.showQuietly(new BuzzAlertDialog.Builder(getActivity())
                .setTitle(ResourceIds.StringIds.themewizard_confirm_step_upload_dialog_title)
                .setMessage(ResourceIds.StringIds.themewizard_confirm_step_upload_dialog_message)
                .setPositiveButton(ResourceIds.StringIds.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stepListener.onUpload();
                    }
                })
                .setNegativeButton(ResourceIds.StringIds.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            dialog.dismiss();
                        }catch (Exception e){
                        }
                    }
                })
                .create());
    }

    @Override
    public boolean canExit() {
        // The final step never reports that it may exit.
        return false;
    }

    @Override
    public int getTitleRes() {
        // Returns 0 rather than a string resource; this step has no title or next-button text.
        return 0;
    }

    @Override
    public int getNextButtonRes() {
        return 0;
    }

    @Override
    public int getExitMessageRes() {
        // The exit message depends on the same mode that chooses the left button.
        return stepListener.isHomepackBuzz() ?
                ResourceIds.StringIds.themewizard_step3_exit_dialog_message :
                ResourceIds.StringIds.themewizard_step3_exit_dialog_message_uploaded;
    }

    /**
     * Only stores the reference; it is read when the view is created and later by the adapter, so
     * calling this afterwards does not create an adapter.
     */
    public void setImages(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    /**
     * Called by the host when this step is already shown and its state changed, e.g. after an
     * upload: the left button follows the host's mode again and the pages are redrawn.
     */
    public void refresh() {
        // The adapter is null when no images were set before the view was created, hence the
        // check.
        updateLeftButton();
        if (pager.getAdapter() != null)
            pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateArrowsForPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle brings the bars back and dragging hides them; settling leaves them as they are. The
        // state is saved after, so the touch listener sees the new value.
        if (state == ViewPager.SCROLL_STATE_IDLE)
            showBars();
        else if (state == ViewPager.SCROLL_STATE_DRAGGING)
            hideBars();
        scrollState = state;
    }

    private void updateArrowsForPage(int currentPage) {
        // Returns early when the pager holds at most one child view.
        if (pager.getChildCount() <= 1)
            return;

        if (currentPage <= 0) {
            // Fades only when visibility actually changes, so repeated selections do not restart
            // animations.
            if (arrowLeft.getVisibility() == View.VISIBLE)
                fadeArrow(arrowLeft, View.GONE);
        } else if (arrowLeft.getVisibility() == View.GONE) {
            fadeArrow(arrowLeft, View.VISIBLE);
        }

        if (currentPage >= bitmaps.size()-1) {
            if (arrowRight.getVisibility() == View.VISIBLE)
                fadeArrow(arrowRight, View.GONE);
        } else if (arrowRight.getVisibility() == View.GONE) {
            fadeArrow(arrowRight, View.VISIBLE);
        }
    }

    private void fadeArrow(final View arrow, final int visibility) {
        // The listener replaces any earlier one on this arrow's animator. VISIBLE is set at the
        // start so the fade-in can be seen, and GONE at the end so the fade-out plays fully.
        arrow.animate().alpha(visibility == View.VISIBLE ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visibility == View.VISIBLE)
                    arrow.setVisibility(visibility);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (visibility == View.GONE)
                    arrow.setVisibility(visibility);
            }
        }).start();
    }

    private void hideBars() {
        float actionBarTarget = - actionBar.getHeight();
        // Cancels any running slide first so the new target starts from where the bar now is.
        actionBar.animate().cancel();
        // Translation is the target minus the current Y; with top 0, height 100 and no translation
        // it becomes -100, just above the screen.
        actionBar.animate().translationY(actionBarTarget - actionBar.getY());

        // Moves the layer's top below the pager's bottom; with pager bottom 1000, height 150 and Y
        // 850, the translation is 300.
        float buttonLayerTarget = pager.getBottom() + buttonLayer.getHeight();
        buttonLayer.animate().cancel();
        buttonLayer.animate().translationY(buttonLayerTarget - buttonLayer.getY());

    }

    private void showBars() {
        actionBar.animate().cancel();
        // Zero translation returns each bar to its layout position.
        actionBar.animate().translationY(0);

        buttonLayer.animate().cancel();
        buttonLayer.animate().translationY(0);
    }

    /**
     * Builds one full-bleed ImageView per bitmap; the view itself is the page key, so
     * isViewFromObject compares identity and destroyItem removes it.
     */
    class ConfirmPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(getActivity());
            image.setImageBitmap(bitmaps.get(position));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
