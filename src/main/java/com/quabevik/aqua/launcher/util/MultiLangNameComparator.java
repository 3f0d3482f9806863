/*
 * Orders strings. When the default language at construction is Korean, plain String.compareTo is
 * used. Otherwise the collator compares contact sort keys from ContactLocaleUtils, using the
 * JELLY_BEAN_MR2 or the older implementation according to the SDK level.
 */
package com.quabevik.aqua.launcher.util;

import android.os.Build;

import com.android.providers.contacts.jbmr2.ContactLocaleUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class MultiLangNameComparator implements Comparator<String>{
    private static final String KOREAN_LANGUAGE = Locale.KOREAN.getLanguage().toLowerCase();
    Collator collator = Collator.getInstance();
    /**
     * Read once at construction, so a later change of locale does not affect an existing
     * comparator.
     */
    String language = Locale.getDefault().getLanguage().toLowerCase();
    @Override
    public int compare(String lhs, String rhs) {
        String lhsLabel = lhs;
        String rhsLabel = rhs;
        return language.equals(KOREAN_LANGUAGE) ? lhsLabel.compareTo(rhsLabel) : collator.compare(getComparableString(lhsLabel), getComparableString(rhsLabel));
    }

    private String getComparableString(String value){
        String newValue = value;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                newValue = ContactLocaleUtils.getInstance().getSortKey(value, 1);
            } else {
                newValue = com.android.providers.contacts.ics.ContactLocaleUtils.getIntance().getSortKey(value, 1);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return newValue;
    }
}
