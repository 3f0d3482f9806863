/*
 * Lets the user choose the action bound to one gesture preference from three pager tabs: built-in
 * commands, launcher apps, and activities that create shortcuts. The launching intent's
 * "preferenceKey" extra picks the boolean preference that the action-bar switch toggles and,
 * through LauncherSettings.gestureActionByKey, the gesture preference that stores the chosen
 * intent. A click in any tab builds an Intent and passes it to finishWithResult, which saves the
 * intent's URI, returns it with a "preferenceSummary" label as RESULT_OK, and closes the screen.
 * Shortcut picks first launch the chosen app's shortcut activity and use the intent it returns. A
 * balloon coach mark points at the tab indicator and is dismissed by the next touch.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;

import com.quabevik.aqua.launcher.app.Callbacks;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.ShortcutItems;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.coachmark.BalloonCoachMarkController;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.app.view.workspaceedit.CustomViewPager;
import com.quabevik.aqua.launcher.app.view.workspaceedit.ViewPagerIndicator;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.util.List;

public class ActionChooserActivity extends AbsSettingsFragmentActivity implements OnCheckedChangeListener, Callbacks.FeatureCondition {

    private PopupLayerView popupLayer;
    private BalloonCoachMarkController coachMark;
    private CustomViewPager pager;
    private BuzzSwitch buzzSwitch;
    /**
     * Resolved from the intent in applyIntentExtras; onCreate reads it right after that call, so
     * the two steps must stay in this order.
     */
    private PrefManager.BooleanPref preference;
    private ViewPagerIndicator pagerIndicator;
    /**
     * Handed to the coach-mark controller when it is first built.
     */
    private Handler handler = new Handler();
    /**
     * -1 means the intent carried no title resource, so the default title is kept.
     */
    private int titleResId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.action_chooser_activity);

        popupLayer = (PopupLayerView) findViewById(ResourceIds.Id.popup_layer);

        // Must run before the switch is set up, because that code reads preference.
        applyIntentExtras(getIntent());

        // Inflated without a parent; setCustomWidget later places it in the action bar.
        final View customView = LayoutInflater.from(this).inflate(ResourceIds.Layout2.actionbar_customwidget_gesture_settings, null, false);
        buzzSwitch = (BuzzSwitch) customView.findViewById(ResourceIds.Id.buzz_switch);
        buzzSwitch.setVisibility(View.VISIBLE);
        buzzSwitch.setOnCheckedChangeListener(this);
        // The listener is attached first, so if this call changes the state, onCheckedChanged
        // writes the value just read back to the preference.
        buzzSwitch.setChecked(preference.get(this));

        customView.findViewById(ResourceIds.Id.show_coachmark).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCoachMark();
            }
        });

        pager = (CustomViewPager) findViewById(ResourceIds.Id.pager);
        pagerIndicator = (ViewPagerIndicator) findViewById(ResourceIds.Id.pager_indicator);
        pagerIndicator.setTitleViewRes(ResourceIds.Layout2.viewpager_indicator_textview_appdrawer, true);
        pagerIndicator.setViewPager(pager);
        // Page changes on the pager are forwarded to the indicator so the highlighted tab follows
        // swipes.
        pager.setIndicatorPagerListener(pagerIndicator.getPagerListener());
        pager.setAdapter(new ActionPagerAdapter(getSupportFragmentManager()));
        
        setCustomWidget(customView);
        
        if(isAvailable()){
            // With a zero delay the coach mark still runs only after onCreate returns, on the main
            // looper, so showCoachMark does not read the action bar height during onCreate.
            customView.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    showCoachMark();
                }
            },0);
        }

    }

    /**
     * A null intent skips saving and setResult, so the activity finishes with the platform default
     * result, RESULT_CANCELED. Otherwise the URI form of the intent (toUri(0)) is stored under the
     * gesture preference mapped from preference, and the same intent goes back to the caller.
     */
    private void finishWithResult(Intent intent, String preferenceSummary) {
        if(intent != null) {
            intent.putExtra("preferenceSummary", preferenceSummary);
            final LauncherSettings.GesturePreference gesturePreference =
                    LauncherSettings.gestureActionByKey.get(preference);
            gesturePreference.set(ActionChooserActivity.this, intent.toUri(0));
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Checks every key in gestureActionByKey against the "preferenceKey" extra; if several keys
     * match, the last one wins, and if none match, preference stays unset.
     */
    private void applyIntentExtras(Intent intent){
        titleResId = intent.getIntExtra("preferenceTitleResId", -1);
        if(titleResId != -1) {
            setTitleText(getString(titleResId));
        }

        for(PrefManager.BooleanPref p : LauncherSettings.gestureActionByKey.keySet()){
            if(p.getKey().equals(intent.getStringExtra("preferenceKey"))){
                preference = p;
            }
        }
    }

    /**
     * Persists the switch state into the boolean preference chosen from the intent.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        preference.set(this, isChecked);
    }

    /**
     * The controller is built on the first call and reused, so later calls only start it again.
     */
    private void showCoachMark(){
        if(coachMark == null){
            coachMark = new BalloonCoachMarkController(this, handler, popupLayer);
            coachMark.setAnchorView(pagerIndicator);
            coachMark.setMessage(getResources().getString(ResourceIds.StringIds.gesture_setting_coach_msg_2));
            // 액션바 높이 + 상태바 높이
            coachMark.setOffsetY(getActionBar().getHeight() + getResources().getDimensionPixelSize(ResourceIds.DimenIds.status_bar_height));
            coachMark.setPopupMargin(1);
            coachMark.setShowDelay(700);
        }
        coachMark.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handle = super.dispatchTouchEvent(ev);
        if(coachMark != null){
            coachMark.dismiss();
        }
        return handle;
    }

    @SuppressLint("ValidFragment")
    public static class ShortcutListFragment extends ListFragment {

        private ShortcutAdapter adapter;
        private ListView listView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The package manager is queried here, once per fragment instance.
            adapter = new ShortcutAdapter(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(ResourceIds.Layout2.fragment_pager_list, container, false);
            listView = (ListView) rootView.findViewById(android.R.id.list);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The adapter is attached only here, after onCreateView has found the list view.
            listView.setAdapter(adapter);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            ResolveInfo selectedInfo = adapter.getItem(position);

            String pkgName = selectedInfo.activityInfo.applicationInfo.packageName;
            String className = selectedInfo.activityInfo.name;
            // An explicit component makes the intent start only the chosen app's shortcut-creation
            // screen.
            Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName(pkgName, className));
            ((TemplateActivity)getActivity()).startActivityForResultTemplate(shortcutIntent, 0, new ActivityResultCallback() {
                @Override
                public void onResultOK(int requestCode, int resultCode, Intent data) {
                    // The fragment may have been detached before the result arrives, in which case
                    // getActivity returns null and nothing is saved.
                    ActionChooserActivity activity = (ActionChooserActivity) getActivity();
                    if(activity != null) {
                        String preferenceSummary = null;

                        Intent intent = null;
                        if (data != null) {
                            // EXTRA_SHORTCUT_INTENT is the intent the shortcut should fire, and
                            // EXTRA_SHORTCUT_NAME becomes the summary label.
                            intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                            preferenceSummary = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

                            final LauncherSettings.GesturePreference gesturePreference =
                                    LauncherSettings.gestureActionByKey.get(activity.preference);
                            // When the result has no shortcut intent, nothing is stored and
                            // finishWithResult gets null, so the screen closes without a result.
                            if (intent != null) {
                                gesturePreference.set(activity, intent.toUri(0));
                            }
                        }
                        activity.finishWithResult(intent, preferenceSummary);
                    }
                }

                // A cancelled shortcut screen leaves the chooser open.
                @Override
                public void onResultCancelled(int requestCode, Intent data) {}
            });
        }

        /**
         * Declared as an inner class so it can call the fragment's getActivity.
         */
        public class ShortcutAdapter extends ArrayAdapter<ResolveInfo> {

            PackageManager packageManager;
            final List<ResolveInfo> resolvedActivities;

            private final LayoutInflater inflater;

            public ShortcutAdapter(Context context) {
                // Resource id 0 is fine because getView inflates its own rows through
                // IconTitleViewHolder.
                super(context, 0);

                packageManager = getActivity().getPackageManager();
                resolvedActivities = packageManager.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0);
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                addAll(resolvedActivities);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // This local shadows the field of the same name.
                PackageManager packageManager = getActivity().getPackageManager();

                IconTitleViewHolder viewHolder = IconTitleViewHolder.getViewHolder(inflater, convertView);
                final View rootView = viewHolder.rootView;
                ResolveInfo info = getItem(position);
                // An empty item gets a blank icon and title so a reused row keeps no old content.
                if(info != null){
                    viewHolder.iconView.setImageDrawable(info.loadIcon(packageManager));
                    viewHolder.titleView.setText(info.loadLabel(packageManager));
                }else{
                    viewHolder.iconView.setImageDrawable(null);
                    viewHolder.titleView.setText("");
                }
                
                return rootView;
            }
        }
    }

    @SuppressLint("ValidFragment")
    public static class ApplicationListFragment extends ListFragment {

        private ApplicationAdapter adapter;
        private ListView listView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adapter = new ApplicationAdapter(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(ResourceIds.Layout2.fragment_pager_list, container, false);
            listView = (ListView) rootView.findViewById(android.R.id.list);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            listView.setAdapter(adapter);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            ResolveInfo selectedInfo = adapter.getItem(position);

            String pkgName = selectedInfo.activityInfo.applicationInfo.packageName;
            String className = selectedInfo.activityInfo.name;
            // Adding the category and component makes the saved intent open that exact activity
            // the way the home screen would.
            Intent appIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(pkgName, className));

            ActionChooserActivity activity = (ActionChooserActivity) getActivity();
            if(activity != null) {
                activity.finishWithResult(appIntent, selectedInfo.loadLabel(activity.getPackageManager()).toString());
            }
        }

        @SuppressLint("ValidFragment")
        public class ApplicationAdapter extends ArrayAdapter<ResolveInfo> {

            PackageManager packageManager;
            final List<ResolveInfo> launcherActivities;

            private final LayoutInflater inflater;

            public ApplicationAdapter(Context context) {
                super(context, 0);

                packageManager = getActivity().getPackageManager();
                // Matches the entries shown in an app drawer: activities with ACTION_MAIN and
                // CATEGORY_LAUNCHER.
                launcherActivities = packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), 0);
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                addAll(launcherActivities);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PackageManager packageManager = getActivity().getPackageManager();

                IconTitleViewHolder viewHolder = IconTitleViewHolder.getViewHolder(inflater, convertView);
                final View rootView = viewHolder.rootView;
                ResolveInfo info = getItem(position);
                // Unlike the shortcut adapter, there is no null check here; every item comes from
                // the query result.
                viewHolder.iconView.setImageDrawable(info.loadIcon(packageManager));
                viewHolder.titleView.setText(info.loadLabel(packageManager));

                return rootView;
            }
        }
    }

    @SuppressLint("ValidFragment")
    public static class CommandListFragment extends ListFragment {

        /**
         * Typed as ShortcutItems but holds a CommandAdapter, so getItem returns BuiltInShortcut
         * entries.
         */
        private ShortcutItems adapter;
        private ListView listView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adapter = new CommandAdapter(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(ResourceIds.Layout2.fragment_pager_list, container, false);
            listView = (ListView) rootView.findViewById(android.R.id.list);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            listView.setAdapter(adapter);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            ShortcutItems.BuiltInShortcut selectedInfo = adapter.getItem(position);

            // The action names the command; the custom category marks the intent as a launcher
            // command rather than an app launch.
            Intent commandIntent = new Intent(selectedInfo.getAction()).addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND");
            // The title string resource becomes the summary shown for the preference.
            String title = getResources().getString(selectedInfo.getTitleResId());

            ActionChooserActivity activity = (ActionChooserActivity) getActivity();
            if(activity != null) {
                activity.finishWithResult(commandIntent, title);
            }
        }

        private class CommandAdapter extends ShortcutItems {

            private final LayoutInflater inflater;

            public CommandAdapter(Context context) {
                super(context, 0);

                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                IconTitleViewHolder viewHolder = IconTitleViewHolder.getViewHolder(inflater, convertView);
                ShortcutItems.BuiltInShortcut shortcutItem = getItem(position);
                final View rootView = viewHolder.rootView;

                viewHolder.iconView.setImageDrawable(new Icon.ResourceIcon(getContext(), shortcutItem.getIconResId()).getDrawable());
                viewHolder.titleView.setText(getActivity().getResources().getString(shortcutItem.getTitleResId()));

                // The holder is stored on the row view before the row is returned.
                rootView.setTag(viewHolder);
                return rootView;
            }
        }
    }

    /**
     * An inner class so getPageTitle can call the activity's getString.
     */
    public class ActionPagerAdapter extends FragmentPagerAdapter {

        public ActionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch(i){
                case 0:
                    fragment = new CommandListFragment();
                    break;
                case 1:
                    fragment = new ApplicationListFragment();
                    break;
                case 2:
                    fragment = new ShortcutListFragment();
                    break;
            }

            Bundle args = new Bundle();
            // Section numbers start at 1, so page 0 gets 1 and page 2 gets 3.
            args.putInt("section_number", i + 1);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch(position){
                case 0:
                    title = getString(ResourceIds.StringIds.title_action_tab).toUpperCase();
                    break;
                case 1:
                    title = getString(ResourceIds.StringIds.title_application_tab).toUpperCase();
                    break;
                case 2:
                    title = getString(ResourceIds.StringIds.title_shortcut_tab).toUpperCase();
                    break;
            }
            return title;
        }
    }

    @Override
    public boolean isAvailable() {
        return CoachMarkPrefs.gestureSettingsHint.get(this);
    }
}
