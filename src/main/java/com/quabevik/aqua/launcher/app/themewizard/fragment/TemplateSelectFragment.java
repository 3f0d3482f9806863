/*
 * Shows the wizard's first step as a list of templates arranged two per row, one entry of which
 * picks a random template. Tapping an entry toggles the selection; the result goes to the host's
 * TemplateListCallback as a template plus a file label, and to StepListener as whether Next is
 * allowed. Thumbnails are downloaded on a network pool the first time a row needs them and cached
 * per URL, with the template's color shown until the image arrives. The host activity must
 * implement both interfaces, and setTemplates needs the list view to exist already.
 */
package com.quabevik.aqua.launcher.app.themewizard.fragment;

import android.app.ListFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quabevik.aqua.launcher.app.themewizard.WizardStep;
import com.quabevik.aqua.launcher.app.themewizard.model.TemplateInfo;
import com.quabevik.aqua.launcher.app.themewizard.view.TemplateSelectItemView;
import com.quabevik.aqua.launcher.app.themewizard.view.TemplateSelectListItemView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateSelectFragment extends ListFragment implements WizardStep {

    public static interface TemplateListCallback {
        void onTemplateSelected(TemplateInfo template, String filename);
    }

    private TemplateListCallback selectListener;
    private WizardStep.StepListener stepListener;

    private List<TemplateInfo> templates;
    /**
     * Maps each thumbnail URL to the pending Future while loading and to the Bitmap once done;
     * read and written on the UI thread.
     */
    private Map<String, Object> bitmapCache = new HashMap<String, Object>();

    private BaseAdapter adapter;
    /**
     * Also holds the randomly picked template while the random entry is checked.
     */
    private TemplateInfo selectedTemplate = null;
    /**
     * When true, only the random entry shows as checked.
     */
    private boolean randomSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getActivity() instanceof TemplateListCallback)) {
            throw new RuntimeException("TemplateSelectFragment must implement TemplateSelectListener");
        }
        selectListener = (TemplateListCallback) getActivity();
        if (!(getActivity() instanceof WizardStep.StepListener)) {
            throw new RuntimeException("TemplateSelectFragment must implement ThemeWizardStepListener");
        }
        stepListener = (WizardStep.StepListener) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        getListView().setBackgroundColor(getActivity().getResources().getColor(ResourceIds.Color2.gray_f2f2f2));
        // A zero-color drawable makes the selector and dividers transparent.
        getListView().setSelector(new ColorDrawable(0));
        getListView().setDivider(new ColorDrawable(0));
    }

    @Override
    public boolean canExit() {
        // Unlike the final step, this step reports that it may exit.
        return true;
    }

    @Override
    public int getTitleRes() {
        return ResourceIds.StringIds.themewizard_step1_title;
    }

    @Override
    public int getNextButtonRes() {
        return ResourceIds.StringIds.next;
    }

    @Override
    public int getExitMessageRes() {
        return ResourceIds.StringIds.themewizard_step1_exit_dialog_message;
    }

    public void setTemplates(final List<TemplateInfo> templates) {
        this.templates = templates;
        // getListView is called synchronously below, so this must run after the fragment's view
        // exists.
        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // The result is the number of rows; 5 templates gives 2 + 1 = 3.
                return templates.size() / 2 + templates.size() % 2;
            }

            @Override
            public Object getItem(int position) {
                return templates.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null || !(v instanceof TemplateSelectListItemView))
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            ResourceIds.Layout2.template_select_list_item, parent, false);

                // Fills slots i - position*2, which is 0 or 1; for example row 2 covers templates
                // 4 and 5.
                for (int i = position * 2; i <= position * 2 + 1; i++) {
                    if (i < templates.size()) {
                        final TemplateInfo item = (TemplateInfo) getItem(i);
                        final TemplateSelectItemView itemView = ((TemplateSelectListItemView) v).getItem(i - position * 2);
                        // Recycled rows may have a hidden slot, so each filled slot is made
                        // visible again.
                        itemView.setVisibility(View.VISIBLE);
                        itemView.setTitle(item.getName());
                        final int index = i;
                        if (isRandomItem(item)) {
                            BitmapDrawable randomRes = (BitmapDrawable) getResources()
                                    .getDrawable(ResourceIds.Drawable2.theme_wizard_random_template);
                            itemView.setImageBitmap(randomRes.getBitmap());
                            itemView.setTitle(getString(ResourceIds.StringIds.themewizard_random_template));
                            itemView.setChecked(randomSelected);
                            itemView.setNew(false);
                        } else {
                            // The second call hits the cache; the color shows while the entry is a
                            // pending Future.
                            if (loadBitmap(item.getThumbnailFilename()) == null)
                                itemView.setImageColor(item.getThumbnailColor());
                            else
                                itemView.setImageBitmap(loadBitmap(item.getThumbnailFilename()));

                            // A plain template is checked only when random is off and it is the
                            // selected instance.
                            itemView.setChecked(randomSelected ? false : selectedTemplate == item);
                            itemView.setNew(item.isApplied());
                        }
                        itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isRandomItem(item)) {
                                    // Toggles random: if it was checked, the selection clears;
                                    // otherwise a random template is picked.
                                    selectedTemplate = randomSelected ? null : pickRandomItem();
                                    randomSelected = !randomSelected;
                                } else {
                                    // Tapping the selected template again clears it and turns
                                    // random off.
                                    selectedTemplate = selectedTemplate == item ? null : item;
                                    randomSelected = false;
                                }
                                // The label is "random" or the 1-based position; the third
                                // template gives "3".
                                selectListener.onTemplateSelected(selectedTemplate, randomSelected ? "random" : String.valueOf(index + 1));
                                stepListener.onSelectionChanged(selectedTemplate != null);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // With 5 templates, row 2 finds i = 5 out of range, so the second slot is
                        // hidden and the loop ends.
                        if (i % 2 == 1)
                            ((TemplateSelectListItemView) v).getItem(i - position * 2).setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                return v;
            }

            // The random entry is the template without a title.
            private boolean isRandomItem(TemplateInfo item) {
                return item != null && item.getName() == null;
            }

            private TemplateInfo pickRandomItem() {
                // The index ranges from 0 to size - 2; with 5 templates, one of the first four is
                // picked.
                return (TemplateInfo) getItem((int) (Math.random() * (templates.size() - 1)));
            }

            private Bitmap loadBitmap(final String s) {
                if (bitmapCache.containsKey(s)) {
                    Object value = bitmapCache.get(s);
                    // A Future means the download is still pending, so null is returned and the
                    // caller shows the color.
                    return value instanceof Bitmap ? (Bitmap) value : null;
                } else {
                    // Storing the Future at once keeps repeated getView calls from starting a
                    // second download for the same URL.
                    bitmapCache.put(s, ThreadPools.getNetworkPool().submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bitmap = BitmapFactory.decodeStream(((HttpURLConnection) new URL(s).openConnection()).getInputStream());
                               getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the UI thread, replacing the Future with the
                                        // Bitmap before the list redraws.
                                        bitmapCache.remove(s);
                                        bitmapCache.put(s, bitmap);
                                        notifyDataSetChanged();
                                    }
                                });
                            } catch (MalformedURLException e) {
                                // On failure the Future stays in the cache, so that URL is not
                                // requested again and the color remains.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }));
                }
                return null;
            }
        };
        // Posting defers the footer and adapter setup to the list's message queue.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have lost its view or activity by the time the posted task
                // runs.
                if ( getListView() == null || getActivity() == null ) {
                    return;
                }

                // setAdapter 전에 addFooterView 해야 한다.
                final ViewGroup lastView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                        ResourceIds.Layout2.default_homepack_list_row_last, getListView(), false);
                lastView.getLayoutParams().height = DimensionUtils.dpToPx(47.0f);
                // The false flag makes the 47dp footer row unselectable.
                getListView().addFooterView(lastView, null, false);
                setListAdapter(adapter);
            }
        });
    }
}
