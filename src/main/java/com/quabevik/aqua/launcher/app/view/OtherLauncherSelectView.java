/*
 * Shows a list of launcher content providers that workspace data can be imported from, with a
 * first entry for importing nothing, and reports which one the user picks. execute starts a
 * background task that scans the providers of installed packages and keeps those whose package
 * name and authority both match an entry in LauncherKindManager.launcherKinds. onPostExecute then
 * binds the list to the ListView, checks row 0 and calls Listener.onCompleted. A row click stores
 * that row as the current choice and calls onCheckedItem, and getLauncherKind reads the choice
 * back.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter;
import com.quabevik.aqua.launcher.app.otherlauncher.LauncherKindManager;
import com.quabevik.aqua.launcher.libcore.R;

import java.util.ArrayList;
import java.util.List;

public class OtherLauncherSelectView extends RelativeLayout {
    private static final Intent INTENT_LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    /**
     * Filled by ProviderGetter on the worker thread and then handed straight to the adapter, so
     * ListView positions are indexes into this list. Index 0 is always the import-nothing entry.
     */
    final List<LauncherInfo> launcherInfos = new ArrayList<LauncherInfo>();

    private ListView selectView;
    /**
     * Set only by a row click. The default check on row 0 does not set it, so it stays null until
     * the user taps a row.
     */
    private LauncherInfo currentLauncherInfo;

    public static interface Listener {
        public void onCompleted();
        public void onCheckedItem(LauncherInfo launcherInfo);
    }

    /**
     * One row of the list: either a matched provider with its launcher kind, or, when pi and
     * launcherKind are null, the import-nothing entry.
     */
    public class LauncherInfo {
        final ProviderInfo pi;
        final boolean checked;
        final AvailableLauncherWorkspaceImporter.LauncherKind launcherKind;
        LauncherInfo(ProviderInfo pi, AvailableLauncherWorkspaceImporter.LauncherKind launcherKind, boolean checked) {
            this.pi = pi;
            this.checked = checked;
            this.launcherKind = launcherKind;
        }

        /**
         * False only for the import-nothing row, which is the one row built without a
         * ProviderInfo.
         */
        public boolean isAvailable() {
            return pi != null;
        }
    }

    public OtherLauncherSelectView(Context context) {
        this(context, null);
    }

    public OtherLauncherSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherLauncherSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    /**
     * Each call makes a new task. The list stays empty until onPostExecute runs on the main
     * thread. The listener may be null, and then no callbacks are made.
     */
    public void execute(Listener listener) {
        ProviderGetter getter = new ProviderGetter(getContext(), listener);
        getter.execute();
    }

    private void setupViews() {
        Context context = getContext();

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view places the inflated children inside it, so the findViewById below
        // can find the list.
        inflater.inflate(R.layout.other_laucher_workspace_select_view, this, true);

        selectView = (ListView)findViewById(R.id.launcher_select_view);
    }

    class ProviderGetter extends AsyncTask<Void, Void, List<LauncherInfo>> {
        private Context context;
        private Listener listener;

        ProviderGetter(Context context, Listener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Runs off the main thread. The import-nothing entry is added first so it lands at
         * position 0, the row that onPostExecute checks.
         */
        @Override
        protected List<LauncherInfo> doInBackground(Void... params) {
            // Entry for importing nothing
            launcherInfos.add(new LauncherInfo(null, null, true));

            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            // With no package list, only the import-nothing entry is returned.
            if(packageInfos == null)
            	return launcherInfos;

            for(PackageInfo pi : packageInfos) {
                ProviderInfo[] providerInfos = pi.providers;
                // Packages that declare no providers have a null array even though GET_PROVIDERS
                // was requested.
                if(providerInfos == null)
                    continue;

                for(ProviderInfo info : providerInfos) {
                        for(AvailableLauncherWorkspaceImporter.LauncherKind launcherKind : LauncherKindManager.launcherKinds) {
                            // Both the package name and the authority must match. A provider whose
                            // package matches a kind but whose authority differs is skipped. The
                            // break stops at the first matching kind, so each provider adds at
                            // most one row.
                            if(launcherKind.getPackageName().equals(info.packageName) && launcherKind.getAuthority().equals(info.authority)) {
                                launcherInfos.add(new LauncherInfo(info, launcherKind, false));
                                break;
                            }
                        }
                }
            }

            // The shared field is returned rather than a copy, so result and launcherInfos are the
            // same list.
            return launcherInfos;
        }

        @Override
        protected void onPostExecute(List<LauncherInfo> result) {
            super.onPostExecute(result);

            // convertView is reused when the list recycles a row, and a new row is inflated only
            // when none is offered.
            selectView.setAdapter(new ArrayAdapter<LauncherInfo>(context, R.layout.list_row_icon_title_checkbox, launcherInfos) {
                @Override
                public View getView(int position,
                        View convertView, ViewGroup parent) {
                    View row = convertView;
                    if (row == null) {
                        row = LayoutInflater.from(context).inflate(R.layout.list_row_icon_title_checkbox, parent, false);
                    }

                    ProviderInfo pi = getItem(position).pi;
                    ImageView icon = (ImageView) row.findViewById(R.id.icon);
                    TextView title = (TextView) row.findViewById(R.id.title);


                    // A null pi marks the import-nothing row, which gets a fixed icon and label
                    // instead of the provider's own.
                    if(pi != null) {
                        icon.setImageDrawable(pi.loadIcon(context.getPackageManager()));
                        title.setText(pi.loadLabel(context.getPackageManager()));
                    }
                    else {
                        icon.setImageResource(R.drawable.ic_no_import_other_launcher);
                        title.setText(R.string.no_needed_import);
                    }


                    return row;
                }
            });

            selectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes launcherInfos directly because the adapter is backed by
                    // that same list in the same order.
                    currentLauncherInfo = launcherInfos.get(position);
                    if(listener != null)
                        listener.onCheckedItem(currentLauncherInfo);
                }
            });

            // Only marks the import-nothing row as checked. It does not fire the click listener,
            // so currentLauncherInfo is not set here.
            selectView.setItemChecked(0, true);

            // Called only after the adapter and click listener are in place, so the list is ready
            // when the listener hears of it.
            if(listener != null)
                listener.onCompleted();
        }

    }

    /**
     * Null before any click, and also when the import-nothing row was picked, because that row's
     * launcherKind is null.
     */
    public AvailableLauncherWorkspaceImporter.LauncherKind getLauncherKind() {
        return currentLauncherInfo != null ? currentLauncherInfo.launcherKind : null;
    }
}
