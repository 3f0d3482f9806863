/*
 * Reads contacts from the Android contacts provider and turns them into call shortcuts for the
 * floating favorites editor. One lazily created instance serves two queries: all starred contacts
 * sorted by name, or a single contact by id. Each contact row triggers a second query on the phone
 * table to find its number. Rows without a number are dropped, so every item these queries return
 * carries a number. toShortcutItem then wraps an item's number in a call intent, together with the
 * contact's name and photo icon.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;

import java.util.ArrayList;
import java.util.List;

public class ContactsLoader {

    /**
     * Created on the first getInstance call. The constructor is private, so this field is the only
     * way to reach an instance.
     */
    private static ContactsLoader instance = null;

    public static ContactsLoader getInstance() {
        // Check, lock, then check again. The unlocked check skips the lock once the instance
        // exists. The inner check stops two threads that both saw null from each building their
        // own instance.
        if (instance == null) {
            synchronized (ContactsLoader.class) {
                if (instance == null) {
                    instance = new ContactsLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Holds either a real contact (CONTACTS_ITEM, built with id, name, photo and number) or a
     * "more" entry (CONTACTS_MORE) that has only a title and an icon. A "more" entry leaves id at
     * 0 and number null, so callers check getType before using the number.
     */
    public static class ContactsItem {
        public enum ContactsItemType {
            CONTACTS_ITEM, CONTACTS_MORE
        }

        private ContactsItemType type;
        private int id;
        private String title;
        private String number;
        private Icon icon;

        public ContactsItem(int id, String title, Icon icon, String number) {
            this.type = ContactsItemType.CONTACTS_ITEM;
            this.id = id;
            this.title = title;
            this.number = number;
            this.icon = icon;
        }

        public ContactsItem(String title, Icon icon) {
            this.type = ContactsItemType.CONTACTS_MORE;
            this.title = title;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getNumber() {
            return number;
        }

        public Icon getIcon() {
            return icon;
        }

        public ContactsItemType getType() {
            return type;
        }
    }

    private ContactsLoader() {
    }

    /**
     * Looks up one contact, passing its _ID as a selection argument. Returns an item for the first
     * matching row that has a phone number. Returns null when no row matches or the contact has no
     * number. The method is synchronized on the shared instance, as getStarredContacts is.
     */
    public synchronized ContactsItem getContactById(Context context, String id) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME }, ContactsContract.Contacts._ID + " = ?",
                new String[] { String.valueOf(id) }, null);
        try {
            while ((cursor != null) && (cursor.moveToNext())) {
                int contactNo = cursor.getInt(cursor.getColumnIndex(
                        ContactsContract.Contacts._ID));
                String contactName = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                String phoneNum = getPhoneNumber(context, contactNo);
                Icon.ContactsPhotoDrawable icon = new Icon.ContactsPhotoDrawable(context, contactNo);

                if (phoneNum != null) {
                    return new ContactsItem(contactNo, contactName, icon, phoneNum);
                }
            }
        } finally {
            // Closing in finally releases the cursor on the early return inside the loop as well
            // as on exceptions.
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * Returns starred contacts (STARRED = 1) ordered by display name ascending, skipping any
     * without a phone number. It never returns null: the list is empty when nothing qualifies or
     * the query fails.
     */
    public synchronized List<ContactsItem> getStarredContacts(Context context) {
        List<ContactsItem> itemList = new ArrayList<ContactsItem>();

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME }, ContactsContract.Contacts.STARRED + " = 1", null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int contactNo = cursor.getInt(cursor.getColumnIndex(
                            ContactsContract.Contacts._ID));
                    String contactName = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));
                    // Each starred contact costs one extra provider query on the calling thread.
                    // For 10 starred contacts that makes 11 queries in total.
                    String phoneNum = getPhoneNumber(context, contactNo);
                    Icon.ContactsPhotoDrawable icon = new Icon.ContactsPhotoDrawable(context, contactNo);

                    if (phoneNum != null) {
                        ContactsItem item = new ContactsItem(contactNo, contactName, icon, phoneNum);
                        itemList.add(item);
                    }
                }
            }
        } catch (SecurityException ex) {
            // no permission to read contacts; return what was loaded
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return itemList;
    }

    /**
     * Queries the phone data rows whose CONTACT_ID equals contactId. The loop reads every row and
     * overwrites number each time, so when a contact has several numbers the last row's number
     * wins. With no rows the result is null, which makes both callers drop the contact.
     */
    private String getPhoneNumber(Context context, int contactId) {
        Cursor phoneCursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER }, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                        + " =" + contactId,
                null, null);

        String number = null;
        try {
            while (phoneCursor != null && phoneCursor.moveToNext()) {
                number = phoneCursor.getString(phoneCursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        } finally {
            if (phoneCursor != null)
                phoneCursor.close();
        }

        return number;
    }

    /**
     * ContactsItem을 바로가기 아이템으로 변환
     */
    public ShortcutItem toShortcutItem(ContactsLoader.ContactsItem item) {
        ShortcutItem shortcutItem = new ShortcutItem();
        // The URI is "tel:" plus the number, for example "tel:5551234". ACTION_CALL places the
        // call directly when the shortcut fires, rather than opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + item.getNumber()));

        shortcutItem.setOriginalTitle(item.getTitle());
        shortcutItem.setOriginalIntent(intent);
        shortcutItem.setOriginalIcon(item.getIcon());
        return shortcutItem;
    }
}
