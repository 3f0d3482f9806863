/*
 * Orders name strings. Under a Korean default language it compares lowercased strings by code
 * point; otherwise a default-locale Collator compares sort keys from the contacts provider's
 * locale utilities. Both the language and the collator are captured when the comparator is built.
 */
package com.quabevik.aqua.launcher.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class NameComparator implements Comparator {

    private final static String KOREAN_LANGUAGE = Locale.KOREAN.getLanguage().toLowerCase();

    Collator collator = Collator.getInstance();
    String systemLanguage = Locale.getDefault().getLanguage().toLowerCase();

    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not Strings throw ClassCastException.
        return compareNames((String)o1, (String)o2);
    }

    public int compareNames(String s1, String s2) {
        if(systemLanguage.equals(KOREAN_LANGUAGE)) {
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }

        return collator.compare(transliterate(s1), transliterate(s2));
    }

    private String transliterate(String s) {
        try {
            // Sort keys are used only below API 24. Any Throwable, such as a missing class, leaves
            // the string unchanged, and from API 24 on the raw string is compared.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    s = com.android.providers.contacts.jbmr2.ContactLocaleUtils.getInstance().getSortKey(s, 1);
                } else {
                    s = com.android.providers.contacts.ics.ContactLocaleUtils.getIntance().getSortKey(s, 1);
                }
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }

        return s;
    }

}
