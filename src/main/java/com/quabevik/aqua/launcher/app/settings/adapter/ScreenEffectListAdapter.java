/*
 * Adapts screen effect items into a list of header rows and rows with a switch. Each switch row
 * shows a title, a summary, an icon loaded asynchronously, a new mark and a switch that is checked
 * for the effect stored in ScreenEffectPrefs. When a switch changes, the item and its new state go
 * to the registered ScreenEffectSettingsListener. A click on a row toggles that row's switch, so
 * it reaches the listener along the same path.
 */
package com.quabevik.aqua.launcher.app.settings.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.gl.screeneffect.controller.ScreenEffectImageLoader;
import com.quabevik.aqua.launcher.gl.screeneffect.controller.ScreenEffectImageManager;
import com.quabevik.aqua.launcher.gl.screeneffect.prefs.ScreenEffectPrefs;
import com.quabevik.aqua.launcher.gl.screeneffect.view.ScreenEffectSettingsLayout;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;

import java.util.List;

public class ScreenEffectListAdapter extends ArrayAdapter<ScreenEffectListItem>
        implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private ScreenEffectSettingsLayout.ScreenEffectSettingsListener itemActionListener;

    /**
     * getItemViewType returns only typeItem or typeHeader, and these must stay below
     * getViewTypeCount, which is 2.
     */
    private final int typeItem = 0;
    private final int typeHeader = 1;
    private final int typeExtra = 2;

    public ScreenEffectListAdapter(Context context, int resource,
                                   List<ScreenEffectListItem> objects) {
        super(context, resource, objects);
    }

    public void setOnItemActionListener(ScreenEffectSettingsLayout.ScreenEffectSettingsListener listener){
        itemActionListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ScreenEffectListItem item = getItem(position);

        // A recycled convertView always matches the item's kind, because getItemViewType keeps
        // header views and item views in separate pools.
        if(convertView == null) {
            if (item.isHeader()) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(ResourceIds.Layout2.list_header, null, false);
            } else {
                convertView = LayoutInflater.from(getContext())
                        .inflate(ResourceIds.Layout2.list_row_screen_effect, null, false);
                ((ImageView) convertView.findViewById(ResourceIds.Id.icon)).setImageResource(ResourceIds.Drawable2.app_icon_bg_94x94);
            }
        }

        if (item.isHeader()) {
            ((TextView)convertView.findViewById(ResourceIds.Id.list_header_title)).setText(item.getTitle());
        } else {
            TextView title = (TextView)convertView.findViewById(ResourceIds.Id.title);
            TextView summary = (TextView)convertView.findViewById(ResourceIds.Id.summary);
            final ImageView iconView = (ImageView)convertView.findViewById(ResourceIds.Id.icon);

            title.setText(item.getTitle());
            summary.setText(item.getSubtitle());

            String url = item.getIconUrl();
            // The icon is tagged with the item id so that the async callback can tell whether this
            // view has since been recycled for another item.
            iconView.setTag(item.getId());
            ScreenEffectImageManager.getInstance().loadImageAsync(
                    item.getId(),
                    ScreenEffectImageLoader.ImageType.SETTING,
                    url,
                    new ScreenEffectImageManager.BitmapLoadListener() {
                        @Override
                        public void onBitmapLoaded(long id, ScreenEffectImageLoader.ImageType imageType, Bitmap bitmap) {
                            // Drops a late result when the view now shows a different item;
                            // otherwise a scrolled row would show another effect's icon.
                            if(!(iconView.getTag() instanceof Long) || id != (Long) iconView.getTag())
                                return;

                            if (bitmap != null) {
                                iconView.setImageBitmap(bitmap);
                            } else {
                                // A failed load shows the same placeholder that was set when the
                                // row was inflated.
                                iconView.setImageResource(ResourceIds.Drawable2.app_icon_bg_94x94);
                            }
                        }
                    });

            View newMarkView = convertView.findViewById(ResourceIds.Id.new_mark);
            // isAvailable is true for switch items published within the last week.
            if (item.isAvailable())
                newMarkView.setVisibility(View.VISIBLE);
            else
                newMarkView.setVisibility(View.GONE);

            BuzzSwitch switchWidget = (BuzzSwitch) convertView.findViewById(ResourceIds.Id.switchWidget);
            // The listener is removed first, so that setting the bound checked state below is not
            // reported as a user toggle.
            switchWidget.setOnCheckedChangeListener(null);

            // On the first visit with no effect chosen yet, item 1 is preselected.
            long selectedScreenEffectId = ScreenEffectPrefs.playScreenEffectId.getValue(getContext());
            // The flag is cleared by the first switch row that gets bound, whatever its id. Item 1
            // is therefore preselected only if it is that row; if the first bound row has id 3,
            // the flag is cleared there and item 1 stays unchecked.
            boolean isFirstEnter = ScreenEffectPrefs.screenEffectSettingFirstEnter.getValue(getContext());
            boolean isPrevSirenEffectSelected = isFirstEnter && item.getId() == 1L && selectedScreenEffectId == -1L;
            if (isFirstEnter)
                ScreenEffectPrefs.screenEffectSettingFirstEnter.setValue(getContext(), false);

            if (isPrevSirenEffectSelected) {
                selectedScreenEffectId = item.getId();
                if (itemActionListener != null) {
                    // Reports the preselection to the listener as a click on the item's text,
                    // passing the switch and the title.
                    itemActionListener.onItemTextClick(switchWidget, item.getTitle());
                }
            }

            switchWidget.setChecked(item.getId() == selectedScreenEffectId);
            // The switch carries its item, so onCheckedChanged can recover the item without a
            // position.
            switchWidget.setTag(item);
            switchWidget.setOnCheckedChangeListener(this);
        }

        // Set for both kinds of row, so any row's tag is the item it currently shows.
        convertView.setTag(item);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isHeader() ? typeHeader : typeItem;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (itemActionListener != null) {
            // The item is read from the switch's tag, which getView sets on every bind.
            itemActionListener.onItemToggled((ScreenEffectListItem)buttonView.getTag(), buttonView, isChecked);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Header rows have no switchWidget, so findViewById returns null and the click is ignored.
        BuzzSwitch switchWidget = (BuzzSwitch) view.findViewById(ResourceIds.Id.switchWidget);
        if (switchWidget != null)
            switchWidget.setChecked(!switchWidget.isChecked());
    }
}
