/*
 * Hosts the install wizard's intro view and a homepack selection view that is inflated from a
 * ViewStub only when first needed. showHomepacks hides the intro, inflates the selection view
 * once, then hands it the list and the three listeners; the skip listener is taken from the
 * hosting Context when it implements that interface.
 */
package com.quabevik.aqua.launcher.app.installwizard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.List;

/**
 * The overall layout of the install wizard.
 * Intro/Homepack selection/List etc.
 */
public class InstallWizardLayout extends FrameLayout {

    private IntroView introView;
    private HomepackSelectView homepackSelectView;

    public InstallWizardLayout(Context context) {
        super(context);
    }

    public InstallWizardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstallWizardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InstallWizardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only the intro view is looked up here; the selection view does not exist yet while it is
        // still a stub.
        introView = (IntroView) findViewById(ResourceIds.Id.intro_view);
    }

    public void showHomepacks(List<CountryDefaultHomepackResponse> homepacks, HomepackSelectView.OnHomepackSelectedListener homepackSelectedListener,
                              HomepackSelectView.OnShowListListener showListListener,
                              HomepackSelectView.OnShowPreviewListener showPreviewListener) {
        introView.setVisibility(GONE);

        // A ViewStub removes itself from the hierarchy when inflated, so a second lookup would
        // find nothing; keeping the inflated view lets later calls reuse it.
        if (homepackSelectView == null) {
            ViewStub selectViewStub = (ViewStub)findViewById(ResourceIds.Id.homepack_select_view);
            homepackSelectView = (HomepackSelectView) selectViewStub.inflate();
        }

        // Each call replaces the adapter and all three listeners, so calling again with a new list
        // refreshes the rows.
        homepackSelectView.setList(homepacks);
        homepackSelectView.setOnHomepackSelectedListener(homepackSelectedListener);
        homepackSelectView.setOnShowHomepackListListener(showListListener);
        homepackSelectView.setOnShowHomepackPreviewListener(showPreviewListener);

        Context context = getContext();
        // If the context does not implement the interface, no skip handler is set from here.
        if (context instanceof HomepackSelectView.OnSkipClickListener) {
            homepackSelectView.setOnSkipClickListener((HomepackSelectView.OnSkipClickListener) context);
        }
    }
}
