/*
 * Builds the help menu as a flat list: a QuickTips row first, then, for each instruction category,
 * a header row followed by one row per instruction in that category. Each row's view is tagged
 * with its item, and the click listener branches on the tag's type: QuickTips opens
 * QuickTipsActivity, an instruction opens InstructionHelpLauncher at its index within its
 * category, and headers do nothing. An analytics event is logged when the activity is started with
 * the help-notification extra.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.Analytics;
import com.quabevik.aqua.launcher.app.Instruction;
import com.quabevik.aqua.launcher.app.InstructionHelpLauncher;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AbsHelpActivity {
    private ListView helpList;
    private HelpAdapter helpAdapter;

    /**
     * Header rows use the list header layout; all other rows use the title row layout.
     */
    public interface HelpItem {
        public boolean isHeader();
        public int getTitleResId();
    }

    public class SectionItem implements HelpItem {
        int titleResId;

        public SectionItem(int titleResId) {
            this.titleResId = titleResId;
        }

        @Override
        public boolean isHeader() {
            return true;
        }

        @Override
        public int getTitleResId() {
            return titleResId;
        }
    }

    public class InstructionItem implements HelpItem {
        int titleResId;
        /**
         * The category is kept so that a click can find the instruction's index among that
         * category's children.
         */
        Instruction.InstructionCategory section;
        Instruction.Selectable instruction;

        public InstructionItem(int titleResId, Instruction.InstructionCategory section, Instruction.Selectable instruction) {
            this.titleResId = titleResId;
            this.section = section;
            this.instruction = instruction;
        }

        @Override
        public boolean isHeader() {
            return false;
        }

        @Override
        public int getTitleResId() {
            return titleResId;
        }
    }

    public class QuickTipsItem implements HelpItem {

        public QuickTipsItem() {
        }

        @Override
        public boolean isHeader() {
            return false;
        }

        @Override
        public int getTitleResId() {
            return ResourceIds.StringIds.quick_tips_title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.help_activity);

        List<HelpItem> items = buildItems(Instruction.getInstance().getCategories());
        // 상단에 QuickTips 내용을 보여주도록 한다. 
        items.add(0, new QuickTipsItem());
        
        helpList = (ListView)findViewById(ResourceIds.Id.help_list);
        helpAdapter = new HelpAdapter(items);
        helpList.setAdapter(helpAdapter);

        helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows carry a SectionItem tag, which matches neither branch, so tapping a
                // header does nothing.
                Object item = view.getTag();
                if (item instanceof QuickTipsItem) {
                    Intent intent = new Intent(HelpActivity.this, QuickTipsActivity.class);
                    // This extra asks QuickTipsActivity to hide its close button when it is opened
                    // from help.
                    intent.putExtra("key_hide_close_button", true);
                    startActivity(intent);
                    
                } else if(item instanceof InstructionItem) {
                    InstructionItem realItem = (InstructionItem)item;
                    Instruction.InstructionCategory section = realItem.section;
                    // The instruction's position within its own category, not its position in this
                    // list, is what the launcher receives.
                    int instructionIndex = section.indexOfChild(realItem.instruction);
                    InstructionHelpLauncher.showInstruction(HelpActivity.this, section, instructionIndex);
                }
            }
        });

        Intent intentHelpNoti = getIntent();
        // Logged only when the starting intent sets event_from_help_noti to true.
        if (intentHelpNoti != null && intentHelpNoti.getBooleanExtra("event_from_help_noti", false)) {
            Analytics.logEvent(this, "touch_help", "noti_touch", "noti_touch", 0L);
        }
    }

    /**
     * For two categories with 3 and 2 instructions, this returns 2 headers + 5 rows = 7 items, and
     * onCreate then adds QuickTips to make 8.
     */
    private List<HelpItem> buildItems(List<Instruction.InstructionCategory> sections) {
        List<HelpItem> items = new ArrayList<HelpItem>();
        for(Instruction.InstructionCategory section : sections) {
            // The category id is used as the header's title string resource id, as the instruction
            // id is for its row.
            items.add(new SectionItem(section.getId()));
            for(Instruction.Selectable instruction : section.getChildren()) {
                items.add(new InstructionItem(instruction.getId(), section, instruction));
            }
        }
        return items;
    }

    private class HelpAdapter extends BaseAdapter {
        private final List<HelpItem> items;

        public HelpAdapter(List<HelpItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // -1 is the value AdapterView uses for ignored view types, so ListView does not
            // recycle these rows and getView builds each one when it is handed no view.
            return -1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            HelpItem item = (HelpItem)getItem(position);
            // A view is only built and tagged when none is passed in; a view that is passed in is
            // returned unchanged.
            if (view == null) {
                if (item.isHeader()) {
                    view = LayoutInflater.from(getBaseContext()).inflate(ResourceIds.Layout2.list_header, null, false);
                    TextView titleView = (TextView)view.findViewById(ResourceIds.Id.list_header_title);
                    titleView.setText(item.getTitleResId());
                } else {
                    if (item instanceof QuickTipsItem) {
                        view = LayoutInflater.from(getBaseContext()).inflate(ResourceIds.Layout2.list_row_title, null, false);
                        TextView titleView = (TextView)view.findViewById(ResourceIds.Id.title);
                        titleView.setText(item.getTitleResId());
                    } else {
                        view = LayoutInflater.from(getBaseContext()).inflate(ResourceIds.Layout2.list_row_title, null, false);
                        TextView titleView = (TextView)view.findViewById(ResourceIds.Id.title);
                        titleView.setText(item.getTitleResId());
                    }
                }
                // The tag is what the click listener in onCreate reads to decide what to open.
                view.setTag(item);
            }

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            Object item = getItem(position);
            return (item instanceof String) ? false : super.isEnabled(position);
        }
    }
}
