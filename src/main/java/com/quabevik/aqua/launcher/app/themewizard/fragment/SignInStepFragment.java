/*
 * Shows the sign-up and login step of the theme wizard. onCreateView inflates the layout, keeps
 * one of two register buttons depending on KakaoSearchUrlHelper.isKoreanSim, underlines the two
 * text links, and sends every click to onClick. onClick passes a path string to the host
 * ThemeWizardActivity's startLoginWithMessage, or calls startLogin for the login link, and then
 * logs a wizard analytics action. The WizardStep methods report that the step cannot exit, give no
 * title or next-button text, and supply the exit dialog message.
 */
package com.quabevik.aqua.launcher.app.themewizard.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.themewizard.ThemeWizardActivity;
import com.quabevik.aqua.launcher.app.themewizard.WizardStep;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class SignInStepFragment extends Fragment implements View.OnClickListener, WizardStep {

    private StepListener stepListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast when the host activity does not implement StepListener, so the cast that
        // follows cannot throw ClassCastException.
        if (!(getActivity() instanceof StepListener))
            throw new RuntimeException("Activity must implement ThemeWizardStepListener");

        stepListener = (StepListener)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.Layout2.theme_wizard_sign_in_view, container, false);

        LinearLayout kakaotalkRegisterButton = (LinearLayout) rootView.findViewById(ResourceIds.Id.register_kakaotalk_btn);
        LinearLayout facebookRegisterButton = (LinearLayout) rootView.findViewById(ResourceIds.Id.register_facebook_btn);
        // Only one register button stays visible and clickable. When isKoreanSim is true,
        // register_kakaotalk_btn is kept and register_facebook_btn is set to GONE, so it takes no
        // layout space; otherwise the reverse happens.
        if (KakaoSearchUrlHelper.isKoreanSim(LauncherApplication.getInstance().getApplicationContext())) {
            kakaotalkRegisterButton.setOnClickListener(this);
            facebookRegisterButton.setVisibility(View.GONE);
        } else {
            kakaotalkRegisterButton.setVisibility(View.GONE);
            facebookRegisterButton.setOnClickListener(this);
        }

        TextView existingAccountButton = (TextView) rootView.findViewById(ResourceIds.Id.other_sns_login);
        underlineText(existingAccountButton);
        existingAccountButton.setOnClickListener(this);

        TextView homepackbuzzLogin = (TextView) rootView.findViewById(ResourceIds.Id.homepackbuzz_login);
        underlineText(homepackbuzzLogin);
        homepackbuzzLogin.setOnClickListener(this);

        return rootView;
    }

    /**
     * Replaces the text with a SpannableString whose UnderlineSpan runs from 0 to length(). A null
     * view is ignored, and empty text gets a zero-length span.
     */
    private void underlineText(TextView textView) {
        if(textView != null) {
            SpannableString spannableString = new SpannableString(textView.getText());
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            textView.setText(spannableString);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id, and ids not listed here do nothing. Every branch relies on
        // the host being a ThemeWizardActivity for its cast to succeed, and every branch logs
        // under the wizard.sign.up category after starting the login flow.
        int viewId = view.getId();
        if(viewId == ResourceIds.Id.register_kakaotalk_btn) {
            ((ThemeWizardActivity) getActivity()).startLoginWithMessage("/kakao/signup");
            AnalyticsEvents.WizardEvents.logAction("wizard.sign.up", "sign.up.kakao");
        } else if(viewId == ResourceIds.Id.register_facebook_btn) {
            ((ThemeWizardActivity) getActivity()).startLoginWithMessage("/facebook/signup");
            AnalyticsEvents.WizardEvents.logAction("wizard.sign.up", "sign.up.social");
        } else if(viewId == ResourceIds.Id.other_sns_login) {
            ((ThemeWizardActivity) getActivity()).startLoginWithMessage("/signup");
            AnalyticsEvents.WizardEvents.logAction("wizard.sign.up", "sign.up.social");
        } else if (viewId == ResourceIds.Id.homepackbuzz_login) {
            ((ThemeWizardActivity) getActivity()).startLogin();
            AnalyticsEvents.WizardEvents.logAction("wizard.sign.up", "Log.in");
        }
    }

    @Override
    public boolean canExit() {
        return false;
    }

    @Override
    public int getTitleRes() {
        // Returns 0 instead of a string resource id, as getNextButtonRes does.
        return 0;
    }

    @Override
    public int getNextButtonRes() {
        return 0;
    }

    @Override
    public int getExitMessageRes() {
        return ResourceIds.StringIds.themewizard_step1_exit_dialog_message;
    }

}
