/*
 * Shows a titled list of found launchers and reports which one the user taps. The constructor
 * inflates the layout and keeps its list, title and description views, which setList,
 * setTitleResId and setDescriptionVisible then use. setList binds LauncherInfo entries, each
 * pairing a provider info with a launcher kind, and forwards a tapped entry to the listener set
 * beforehand.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.List;

public class OtherLauncherSelectView extends LinearLayout {

    public interface OnLauncherInfoClickListener {
        void onLauncherInfoClick(LauncherInfo launcherInfo);
    }

    /**
     * Pairs a resolved provider with the kind that describes its data, and writes both parts to a
     * parcel.
     */
    public static class LauncherInfo implements Parcelable {

        ProviderInfo providerInfo;
        AvailableLauncherWorkspaceImporter.LauncherKind launcherKind;

        LauncherInfo(ProviderInfo providerInfo, AvailableLauncherWorkspaceImporter.LauncherKind launcherKind) {
            this.providerInfo = providerInfo;
            this.launcherKind = launcherKind;
        }

        /*parcellable*/
        public LauncherInfo(Parcel in) {
            // Reads the two parts in the order writeToParcel writes them; each is rebuilt by the
            // creator of the class it was written as.
            providerInfo = in.readParcelable(ProviderInfo.class.getClassLoader());
            launcherKind = in.readParcelable(AvailableLauncherWorkspaceImporter.LauncherKind.class.getClassLoader());
        }

        public AvailableLauncherWorkspaceImporter.LauncherKind getLauncherKind() {
            return launcherKind;
        }

        public ProviderInfo getProviderInfo() {
            return providerInfo;
        }

        /*parcellable*/
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            // Writes providerInfo first, then launcherKind, both with flags 0; a null part is
            // recorded as null.
            dest.writeParcelable(providerInfo, 0);
            dest.writeParcelable(launcherKind, 0);
        }

        /*parcellable*/
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

            // Typed helpers behind the raw creator: one builds a LauncherInfo from a parcel, the
            // other an array of the given size.
            public LauncherInfo createLauncherInfo(Parcel in) {
                return new LauncherInfo(in);
            }

            public LauncherInfo[] newLauncherInfoArray(int size) {
                return new LauncherInfo[size];
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return createLauncherInfo(source);
            }

            @Override
            public Object[] newArray(int size) {
                return newLauncherInfoArray(size);
            }
        };
    }

    private ListView launcherListView;
    private TextView descriptionView;
    private TextView titleView;
    private OnLauncherInfoClickListener clickListener;

    public OtherLauncherSelectView(Context context) {
        this(context, null);
    }

    public OtherLauncherSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherLauncherSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setOnLauncherInfoClickListener(OnLauncherInfoClickListener listener) {
        this.clickListener = listener;
    }

    public void setList(final List<OtherLauncherSelectView.LauncherInfo> list) {
        final Context context = getContext();
        // The same row layout serves as the adapter's default and as the inflated view in getView;
        // the passed list backs the adapter directly.
        ListAdapter listAdapter = new ArrayAdapter<OtherLauncherSelectView.LauncherInfo>(context, ResourceIds.Layout2.list_row_icon_title_navy_bg, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is, and only its icon and label are rebound.
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.list_row_icon_title_navy_bg, parent, false);
                }

                OtherLauncherSelectView.LauncherInfo item = getItem(position);
                final ProviderInfo providerInfo = item.providerInfo;
                final ImageView iconView = (ImageView) view.findViewById(ResourceIds.Id.icon);
                final TextView labelView = (TextView) view.findViewById(ResourceIds.Id.title);

                // Icon and label come from the package manager for the provider; an entry with no
                // provider info shows a fixed icon and string instead.
                if (providerInfo != null) {
                    iconView.setImageDrawable(providerInfo.loadIcon(context.getPackageManager()));
                    labelView.setText(providerInfo.loadLabel(context.getPackageManager()));
                } else {
                    iconView.setImageResource(ResourceIds.Drawable2.ic_no_import_other_launcher);
                    labelView.setText(ResourceIds.StringIds.no_needed_import);
                }

                return view;
            }
        };

        launcherListView.setAdapter(listAdapter);
        launcherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before a listener is set are ignored; the entry is read from the same list
                // backing the adapter, so positions map one to one.
                if (clickListener != null) {
                    LauncherInfo launcherInfo = list.get(position);
                    clickListener.onLauncherInfoClick(launcherInfo);
                }
            }
        });
    }

    private void initViews() {
        // Inflates into this view with attach set, then finds the three children; the title lookup
        // runs before any list rows exist, so it finds the layout's own title view even though
        // rows use the same id.
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.other_laucher_workspace_select_view, this, true);
        launcherListView = (ListView) findViewById(ResourceIds.Id.launcher_select_view);
        descriptionView = (TextView) findViewById(ResourceIds.Id.other_launcher_select_description);
        titleView = (TextView) findViewById(ResourceIds.Id.title);
    }

    public void setTitleResId(int resId) {
        titleView.setText(resId);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setDescriptionVisible(int visibility) {
        descriptionView.setVisibility(visibility);
    }
}
