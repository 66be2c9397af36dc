/*
 * Builds a fixed list of seventeen languages and caches it in a static instance. Each entry pairs
 * an enum constant with a two-letter code and a display name read from string resources, so the
 * names come out in the device's current language. getInstance compares the configured language
 * with the one the cache was built for and rebuilds on a mismatch, so the names follow locale
 * changes. isLocaleBetweenLanguagesSupported checks a code against the list.
 */
package com.almerex.android.wifi.language;

import android.content.Context;

import com.almerex.android.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageManager {

    private final static String TAG = "LanguageManager";

    private final List<Language> mLanguages;
    private final Context mContext;

    private static LanguageManager mLanguageManager;
    /**
     * Language code the cached instance was built for; getInstance compares it with the
     * configuration on every call.
     */
    private static String mCurrentLanguage;

    public static LanguageManager getInstance(Context context) {
        // Rebuilds when nothing is cached or the configured language differs; for example, cached
        // "it" with the device now on "en" gives a new instance whose names come from the English
        // resources.
        if (mLanguageManager == null || mCurrentLanguage == null || !mCurrentLanguage.equals(context.getResources().getConfiguration().locale.getLanguage())) {
            mCurrentLanguage = context.getResources().getConfiguration().locale.getLanguage();
            mLanguageManager = new LanguageManager(context);
        }
        return mLanguageManager;
    }

    private LanguageManager(Context context) {
        // Keeps the application context, while the names below are read through the caller's
        // context.
        mContext = context.getApplicationContext();

        mLanguages = new ArrayList<>();

        mLanguages.add(new Language(Language.LANGUAGE.ITALIAN, "it", context.getString(R.string.italian)));
        mLanguages.add(new Language(Language.LANGUAGE.ENGLISH, "en", context.getString(R.string.english)));
        mLanguages.add(new Language(Language.LANGUAGE.FRENCH, "fr", context.getString(R.string.french)));
        mLanguages.add(new Language(Language.LANGUAGE.GERMAN, "de", context.getString(R.string.german)));
        mLanguages.add(new Language(Language.LANGUAGE.SPANISH, "es", context.getString(R.string.spanish)));
        mLanguages.add(new Language(Language.LANGUAGE.PORTUGUESE, "pt", context.getString(R.string.portuguese)));
        mLanguages.add(new Language(Language.LANGUAGE.CROATIAN, "hr", context.getString(R.string.croatian)));
        mLanguages.add(new Language(Language.LANGUAGE.DANISH, "da", context.getString(R.string.danish)));
        mLanguages.add(new Language(Language.LANGUAGE.FINLAND, "fi", context.getString(R.string.finland)));
        mLanguages.add(new Language(Language.LANGUAGE.GREEK, "el", context.getString(R.string.greek)));
        mLanguages.add(new Language(Language.LANGUAGE.NORWEGIAN, "nb", context.getString(R.string.norwegian)));
        mLanguages.add(new Language(Language.LANGUAGE.NETHERLANDS, "nl", context.getString(R.string.netherlands)));
        mLanguages.add(new Language(Language.LANGUAGE.POLISH, "pl", context.getString(R.string.polish)));
        mLanguages.add(new Language(Language.LANGUAGE.ROMANIAN, "ro", context.getString(R.string.romanian)));
        mLanguages.add(new Language(Language.LANGUAGE.SLOVAK, "sk", context.getString(R.string.slovak)));
        mLanguages.add(new Language(Language.LANGUAGE.SLOVENIAN, "sl", context.getString(R.string.slovenian)));
        mLanguages.add(new Language(Language.LANGUAGE.SWEDISH, "sv", context.getString(R.string.swedish)));
    }

    /**
     * Returns the internal list itself, in the order the entries were added, so any change a
     * caller makes to it shows up in every later call on this instance.
     */
    public List<Language> getAllLanguages() {
        return mLanguages;
    }

    /**
     * Exact, case-sensitive match on the code: "it" matches, but "IT" or "it_IT" do not.
     */
    public boolean isLocaleBetweenLanguagesSupported(String locale) {
        for (Language language : mLanguages) {
            if (locale.equals(language.getLocale()))
                return true;
        }
        return false;
    }
}
