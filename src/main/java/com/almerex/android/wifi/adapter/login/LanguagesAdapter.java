package com.almerex.android.wifi.adapter.login;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.almerex.android.wifi.language.Language;
import com.almerex.android.wifi.language.LanguageManager;

/**
 * Builds a spinner-style ArrayAdapter listing every language LanguageManager returns.
 */
public class LanguagesAdapter {

    public static ArrayAdapter<Language> getAdapter(final Context context, final int layoutResourceId, final int dropDownViewResourceId) {
        final LanguageManager lm = LanguageManager.getInstance(context);
        // Each row shows Language.toString in the TextView with id android.R.id.text1, which the
        // row layout must contain.
        final ArrayAdapter<Language> languageAdapter = new ArrayAdapter<Language>(context, layoutResourceId, android.R.id.text1, lm.getAllLanguages());
        languageAdapter.setDropDownViewResource(dropDownViewResourceId);
        return languageAdapter;
    }
}
