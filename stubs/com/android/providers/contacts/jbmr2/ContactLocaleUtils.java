// A small working replacement for the Contacts provider's ContactLocaleUtils (JB-MR2 form):
// sort keys for names, and the index (bucket) labels of names, by the device locale, worked by
// the platform's ICU (android.icu Transliterator and AlphabeticIndex).
// getSortKey: in a Chinese locale (or for a Chinese-style name) Han characters become their
// Latin (pinyin) reading, so Chinese names sort with Latin ones; other names are their own key.
// ContactLocaleUtilsBase: the bucket of a name in the locale's alphabetic index (plus the
// English letters when asked); names that start with no letter get the label "".
package com.android.providers.contacts.jbmr2;

import android.icu.text.AlphabeticIndex;
import android.icu.text.Transliterator;

import java.util.Locale;

public class ContactLocaleUtils {

    /** ContactsContract.FullNameStyle.CHINESE. */
    private static final int NAME_STYLE_CHINESE = 3;

    private static ContactLocaleUtils instance;

    private final Locale locale;
    private Transliterator hanToLatin;

    private ContactLocaleUtils(Locale locale) {
        this.locale = locale;
    }

    /** The instance for the current default locale. */
    public static synchronized ContactLocaleUtils getInstance() {
        Locale locale = Locale.getDefault();
        if (instance == null || !instance.locale.equals(locale)) {
            instance = new ContactLocaleUtils(locale);
        }
        return instance;
    }

    public String getSortKey(String name, int nameStyle) {
        if (name == null) {
            return null;
        }
        boolean chinese = nameStyle == NAME_STYLE_CHINESE
                || Locale.CHINESE.getLanguage().equals(locale.getLanguage());
        if (chinese && containsHan(name)) {
            // This gives only the upper-case Latin reading. The platform's key also keeps each Han
            // character after its pinyin.
            return getHanToLatin().transliterate(name);
        }
        return name;
    }

    private synchronized Transliterator getHanToLatin() {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        }
        return hanToLatin;
    }

    private static boolean containsHan(String name) {
        for (int i = 0; i < name.length(); ) {
            int codePoint = name.codePointAt(i);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    public static class ContactLocaleUtilsBase {

        private final AlphabeticIndex.ImmutableIndex<String> index;

        /**
         * @param addEnglishLabels also index the English letters A-Z beside the locale's own
         */
        public ContactLocaleUtilsBase(Locale locale, boolean addEnglishLabels) {
            AlphabeticIndex<String> alphabeticIndex = new AlphabeticIndex<String>(locale).setMaxLabelCount(300);
            if (addEnglishLabels && !Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
                alphabeticIndex.addLabels(Locale.ENGLISH);
            }
            index = alphabeticIndex.buildImmutableIndex();
        }

        public int getBucketIndex(String name) {
            return index.getBucketIndex(name == null ? "" : name);
        }

        public String getBucketLabel(int bucketIndex) {
            AlphabeticIndex.Bucket<String> bucket = index.getBucket(bucketIndex);
            if (bucket == null || bucket.getLabelType() != AlphabeticIndex.Bucket.LabelType.NORMAL) {
                return "";
            }
            return bucket.getLabel();
        }
    }
}
