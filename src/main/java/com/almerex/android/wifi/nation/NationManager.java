/*
 * Turns a raw JSON resource that maps language codes to maps of nation code to name into a sorted
 * list of Nation objects for a locale. The parsed resource and the last list built are kept in
 * static fields. The whole lookup runs under the class lock, so loaders running at the same time
 * share one parse and one cached list per locale.
 */
package com.almerex.android.wifi.nation;

import android.content.Context;

import com.almerex.android.wifi.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Nation Manager, used to get a nation list according to the user locale.
 *
 */
public class NationManager {

    /**
     * Mirror of the nations raw resource
     */
    private static Map<String, Map<String, String>> mCountries = null;

    /**
     * Locale and list from the last call; a repeat call with an equal locale returns the same list
     * object.
     */
    private static Locale mCurrentLocale = null;
    private static List<Nation> mCurrentCountries = null;

    public static List<Nation> getNations(Context context, Locale locale) {
        synchronized (NationManager.class) {
            // Sanity check
            if (locale == null) {
                // A null locale returns whatever list was built last, which is null before any
                // call has built one.
                return mCurrentCountries;
            }

            // Cache
            if (locale.equals(mCurrentLocale) && mCurrentCountries != null) {
                return mCurrentCountries;
            }
            // Recorded before the list is built, so it matches the last locale asked for even when
            // the fallback map below is used.
            mCurrentLocale = locale;

            // Load all nations (from raw resources)
            if (mCountries == null) {
                // Set to an empty map first, so a later call does not parse again after an
                // IOException.
                mCountries = new HashMap<>();
                try (InputStream inputStream = context.getResources().openRawResource(R.raw.nations);
                     Reader reader = new InputStreamReader(inputStream, "UTF-8")) {
                    Type type = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                    mCountries = new GsonBuilder().create().fromJson(reader, type);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Get nations from the user language
            Map<String, String> countries = mCountries.get(locale.getLanguage().substring(0, 2));
            // The lookup key is the first two letters of the language code; when the resource has
            // no map for that key, the "en" map is used instead.
            if (countries == null) {
                countries = mCountries.get("en");
            }

            // Convert in list with name
            mCurrentCountries = new ArrayList<>(countries.size());
            for (String nationCode : countries.keySet()) {
                mCurrentCountries.add(new Nation(nationCode, countries.get(nationCode)));
            }

            // The order comes from Nation's compareTo.
            Collections.sort(mCurrentCountries);
            return mCurrentCountries;
        }
    }
}
