/*
 * Backs the floating toggle menu. A stored preference string lists up to five toggle types,
 * ToggleStore reads and writes that list, and the adapter shows each entry as an icon with a
 * title. The string holds ToggleType names joined by the #toogle_split# separator, and a default
 * set is written the first time it is read while missing. Controllers push live state in through
 * setToggleState and setToggleValue. getView shows that state as the icon's selected state and,
 * for the ringer toggle, as the icon and text of the current ringer mode.
 */
package com.quabevik.aqua.launcher.app.floating.toggle;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingToggleManager.ToggleType;
import com.quabevik.aqua.launcher.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToggleMenuAdapter extends BaseAdapter {
    /**
     * Holds the ordered toggle names; it stays null until loadToggles saves the default list.
     */
    public final static PrefManager.StringPref toggleListPref= new PrefManager.StringPref(
            "prefs_toggle_menu_item_list", null);
    /** The name under which the backup keeps toggleListPref. */
    public final static PrefManager.StringPref TOGGLE_BUTTON_LIST = toggleListPref;

    /**
     * Holds one shared ToggleItem per type: every list loaded from the store holds these same
     * instances, so state set through one adapter also shows in any other list holding that type.
     */
    private static final Map<ToggleType, ToggleItem> toggleMap = new HashMap<>();
    static {
        toggleMap.put(ToggleType.Wifi,      new ToggleItem(ToggleType.Wifi,         R.drawable.fl_toggle_wifi_button,           R.string.floating_toggle_wifi_text,         false, -1));
        toggleMap.put(ToggleType.Data,      new ToggleItem(ToggleType.Data,         R.drawable.fl_toggle_data_button,           R.string.floating_toggle_data_text,         false, -1));
        toggleMap.put(ToggleType.Flash,     new ToggleItem(ToggleType.Flash,        R.drawable.fl_toggle_flash_button,          R.string.floating_toggle_flash_text,        false, -1));
        toggleMap.put(ToggleType.Rotation,  new ToggleItem(ToggleType.Rotation,     R.drawable.fl_toggle_rotation_button,       R.string.floating_toggle_rotation_text,     false, -1));
        // The ringer toggle starts selected with value -1, which silenceIconRes and silenceTextRes
        // show as silent until a real ringer mode is set.
        toggleMap.put(ToggleType.Ring,      new ToggleItem(ToggleType.Ring,         R.drawable.fl_toggle_silence_button,        R.string.floating_toggle_silence_text,      true,  -1));
        toggleMap.put(ToggleType.BlueLight, new ToggleItem(ToggleType.BlueLight,    R.drawable.fl_toggle_blue_light_button,     R.string.floating_toggle_blue_light_text,   false, -1));
    }

    public static class ToggleStore {
        public static List<ToggleItem> loadToggles(Context context) {
            // When the preference is missing, the default list is saved and read again. Each
            // stored name must match a ToggleType constant exactly, since valueOf throws
            // IllegalArgumentException otherwise.
            String rawValue = toggleListPref.get(context);
            if (rawValue != null) {
                List<ToggleItem> toggles = new ArrayList<ToggleItem>();
                String[] values = rawValue.split("#toogle_split#");
                if (values != null && values.length > 0) {
                    int length = values.length;
                    // at most five toggles are shown
                    for (int index = 0; index < length && index < 5; index++) {
                        ToggleType toggleType = ToggleType.valueOf(values[index]);
                        // Valid ToggleType names that have no entry in toggleMap are skipped, so
                        // the result can be shorter than the stored list.
                        ToggleItem toggleItem = toggleMap.get(toggleType);
                        if (toggleItem != null) {
                            toggles.add(toggleItem);
                        }
                    }
                }
                return toggles;

            } else {
                // Stores the five default types, then reads them back through the same parsing
                // path.
                saveDefaultToggles(context);
                return loadToggles(context);
            }
        }

        public static void saveToggleAt(Context context, int index, ToggleType type) {
            // Rebuilds the whole string from the current list, replacing only the entry at index.
            // Example: with the default list, index 3 and Rotation give Wifi, Data, Flash,
            // Rotation, Ring. An index outside the list writes it back unchanged.
            List<ToggleItem> toggles = loadToggles(context);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < toggles.size(); i++) {
                ToggleType typeToBeAdded = (i == index)? type : toggles.get(i).getType();
                // The separator goes only between names, never after the last one.
                if (i < toggles.size() - 1) {
                    builder.append(typeToBeAdded.name()).append("#toogle_split#");
                } else {
                    builder.append(typeToBeAdded.name());
                }
            }
            toggleListPref.set(context, builder.toString());
        }

        private static void saveDefaultToggles(Context context) {
            StringBuilder builder = new StringBuilder();
            // The default set is Wifi, Data, Flash, BlueLight and Ring.
            builder.append(ToggleType.Wifi.name()).append("#toogle_split#")
                   .append(ToggleType.Data.name()).append("#toogle_split#")
                   .append(ToggleType.Flash.name()).append("#toogle_split#")
                   .append(ToggleType.BlueLight.name()).append("#toogle_split#")
                   .append(ToggleType.Ring.name());
            toggleListPref.set(context, builder.toString());
        }

        public static void saveAlternateToggles(Context context) {
            StringBuilder builder = new StringBuilder();
            // The same as the default list, except that Rotation takes BlueLight's place.
            builder.append(ToggleType.Wifi.name()).append("#toogle_split#")
                   .append(ToggleType.Data.name()).append("#toogle_split#")
                   .append(ToggleType.Flash.name()).append("#toogle_split#")
                   .append(ToggleType.Rotation.name()).append("#toogle_split#")
                   .append(ToggleType.Ring.name());
            toggleListPref.set(context, builder.toString());
        }
    }

    private Context context;

    /**
     * Loaded from the store in the constructor and replaced as a whole by refresh.
     */
    List<ToggleItem> items = new ArrayList<ToggleItem>();

    public static class ToggleItem {

        private final ToggleType type;
        private final int iconRes;
        private final int textRes;
        /**
         * Read and written through isEnabled and setEnabled, and drives the icon's selected
         * drawable state.
         */
        private boolean selected;
        /**
         * Used only for the ringer toggle, where getView reads it as an AudioManager ringer mode.
         */
        private int value;

        public ToggleItem(ToggleType type, int iconRes, int textRes, boolean selected, int value) {
            this.type = type;
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.selected = selected;
            this.value = value;
        }

        public ToggleType getType() {
            return type;
        }
        public int getIconRes() {
            return iconRes;
        }
        public int getTextRes() {
            return textRes;
        }
        public void setEnabled(boolean selected) {
            this.selected = selected;
        }
        public boolean isEnabled() {
            return selected;
        }
        public void setValue(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }


    @Override
    public Object getItem(int position) {
        return getToggle(position);
    }

    public ToggleMenuAdapter(Context context) {
        this.context = context;
        this.items = ToggleStore.loadToggles(context);
    }

    public void refresh() {
        // Replaces the list without notifying the adapter, so the view updates only after
        // notifyDataSetChanged.
        this.items = ToggleStore.loadToggles(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ToggleItem getToggle(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its item across refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the view holder pattern: the child views are looked up once per inflated view and
        // kept in its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(
                    R.layout.toggle_button_view, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        ToggleItem item = getToggle(position);

        // The ringer toggle's icon and text follow its ringer mode value, so RINGER_MODE_VIBRATE
        // shows the vibration icon and text. All other types use their fixed resources.
        if (item.getType() == ToggleType.Ring) {
            holder.icon.setImageResource(silenceIconRes(item.getValue()));
            holder.title.setText(silenceTextRes(item.getValue()));
        } else {
            holder.icon.setImageResource(item.getIconRes());
            holder.title.setText(item.getTextRes());
        }

        holder.icon.setSelected(item.isEnabled());

        return convertView;
    }

    /**
     * Changes only the first item of the given type and does not notify the adapter.
     */
    public void setToggleState(ToggleType type, boolean selected) {
        for (ToggleItem item : items) {
            if (item.getType() == type) {
                item.setEnabled(selected);
                break;
            }
        }
    }

    /**
     * Uses the same lookup as setToggleState, and for Ring the value is read as a ringer mode.
     */
    public void setToggleValue(ToggleType type, int value) {
        for (ToggleItem item : items) {
            if (item.getType() == type) {
                item.setValue(value);
                break;
            }
        }
    }

    private int silenceIconRes(int value) {
        // Unknown values, including the initial -1, fall back to the silence icon.
        switch (value) {
            case AudioManager.RINGER_MODE_SILENT:
                return R.drawable.fl_toggle_silence_button;
            case AudioManager.RINGER_MODE_VIBRATE:
                return R.drawable.fl_toggle_vibrarion_button;
            case AudioManager.RINGER_MODE_NORMAL:
                return R.drawable.fl_toggle_sound_button;
            default:
                return R.drawable.fl_toggle_silence_button;
        }
    }

    private int silenceTextRes(int value) {
        // Unknown values, including the initial -1, fall back to the silence text.
        switch (value) {
            case AudioManager.RINGER_MODE_SILENT:
                return R.string.floating_toggle_silence_text;
            case AudioManager.RINGER_MODE_VIBRATE:
                return R.string.floating_toggle_vibration_text;
            case AudioManager.RINGER_MODE_NORMAL:
                return R.string.floating_toggle_sound_text;
            default:
                return R.string.floating_toggle_silence_text;
        }
    }

    public class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
