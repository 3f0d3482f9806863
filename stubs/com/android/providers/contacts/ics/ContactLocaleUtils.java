// A small working replacement for the Contacts provider's ContactLocaleUtils (ICS form, with
// its getIntance() spelling): the same sort keys as the JB-MR2 replacement, to which it hands
// the work.
package com.android.providers.contacts.ics;

public class ContactLocaleUtils {

    private static final ContactLocaleUtils instance = new ContactLocaleUtils();

    public static ContactLocaleUtils getIntance() {
        return instance;
    }

    public String getSortKey(String displayName, int nameStyle) {
        return com.android.providers.contacts.jbmr2.ContactLocaleUtils.getInstance().getSortKey(displayName, nameStyle);
    }
}
