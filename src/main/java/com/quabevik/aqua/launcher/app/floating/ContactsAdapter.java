/*
 * Adapts a list of contacts for a searchable list. The constructor wraps each contact in a
 * CheckableItem under its title, adds one extra "more contacts" entry at the end and hands the
 * list to the base SearchableAdapter. getView then binds whichever entry the base adapter returns
 * for a position into an IconLabelView.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItem;
import com.quabevik.aqua.launcher.app.view.addeditview.SearchableAdapter;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.res.R;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends SearchableAdapter<ContactsLoader.ContactsItem> {

    private Context context;
    private int layoutResId;

    public ContactsAdapter(Context context, int layoutResId, List<ContactsLoader.ContactsItem> items) {
        // Both fields must be set before populate runs, because populate reads string and drawable
        // resources through context.
        this.context = context;
        this.layoutResId = layoutResId;

        populate(items);
    }

    private void populate(List<ContactsLoader.ContactsItem> items) {
        List<CheckableItem<ContactsLoader.ContactsItem>> checkableItems = new ArrayList<>();
        for(ContactsLoader.ContactsItem contact : items) {
            checkableItems.add(new CheckableItem<>(contact.getTitle(), contact));
        }

        // The extra entry is keyed by the CONTACTS_MORE type name rather than a contact title and
        // sits after every real contact, so three contacts give a list of four entries.
        checkableItems.add(new CheckableItem<>(
                ContactsLoader.ContactsItem.ContactsItemType.CONTACTS_MORE.name(), new ContactsLoader.ContactsItem(
                context.getResources().getString(R.string.floating_add_popup_contacts_more),
                new Icon.ResourceIcon(context, R.drawable.my_tab_favorite_add_btn_selector))));

        super.setItems(checkableItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactsLoader.ContactsItem item = getVisibleItem(position).getValue();

        IconLabelView iconLabelView;

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // The layout's root view must be an IconLabelView, since both this cast and the one on
            // a recycled view fail otherwise.
            iconLabelView = (IconLabelView) layoutInflater.inflate(layoutResId, parent, false);

        } else {
            iconLabelView = (IconLabelView) convertView;
        }

        // Every property is set again on each bind, so a recycled view never keeps the previous
        // row's icon or title.
        iconLabelView.setStandardIconSize();
        iconLabelView.setBuiltInDrawableStateChange(IconLabelView.BuiltInDrawableStateChange.ZOOM_IN_OUT);
        iconLabelView.setIcon(item.getIcon().getDrawable());
        iconLabelView.setText(item.getTitle());

        return iconLabelView;
    }
}
