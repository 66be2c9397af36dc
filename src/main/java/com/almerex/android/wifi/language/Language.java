/*
 * Holds one selectable language as an enum constant, a locale code string and a display name.
 * Equality depends only on the locale string, so two instances with the same code are equal even
 * if their enum or name differ. toString returns the display name.
 */
package com.almerex.android.wifi.language;

public class Language {

    private static final String TAG = "Language";

    public enum LANGUAGE {
        ITALIAN,
        ENGLISH,
        FRENCH,
        GERMAN,
        SPANISH,
        PORTUGUESE,
        CROATIAN,
        DANISH,
        FINLAND,
        GREEK,
        NORWEGIAN,
        NETHERLANDS,
        POLISH,
        ROMANIAN,
        SLOVAK,
        SLOVENIAN,
        SWEDISH
    }

    private LANGUAGE mLanguage;
    private String mLocale;
    private String mLanguageName;

    public Language(LANGUAGE language, String locale, String languageName) {
        mLanguage = language;
        mLocale = locale;
        mLanguageName = languageName;
    }

    /**
     * Leaves the enum and the display name null, so toString returns null for an instance built
     * this way; equals still compares it by locale.
     */
    public Language(String locale) {
        mLocale = locale;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public String getLanguageName() {
        return mLanguageName;
    }

    public void setLanguageName(String languageName) {
        mLanguageName = languageName;
    }

    public LANGUAGE getLanguage() {
        return mLanguage;
    }

    public void setLanguage(LANGUAGE language) {
        mLanguage = language;
    }

    @Override
    public String toString() {
        return mLanguageName;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Language)
            return mLocale.equals(((Language)object).getLocale());
        return false;
    }
}
