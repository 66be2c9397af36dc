/*
 * Picks the app's UI language at startup and keeps it applied. The language stored by
 * DatabaseManager wins; without one, the device locale's ISO 639-1 code is used if LanguageManager
 * supports it, otherwise English. changeLang applies the choice and stores it in the locale field.
 * onConfigurationChanged puts that stored locale back after each system configuration change, so
 * resources stay in the chosen language. getCurrentLocale returns the same field.
 */
package com.almerex.android.wifi;

import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.language.LanguageManager;
import com.almerex.android.wifi.utils.NordicaUtils;

import java.util.Locale;

public class NordicaApplication extends Application {

    private static final String KEY_LANGUAGE = "key_language";
    private static final String TAG = NordicaApplication.class.getName();

    /**
     * Set only by changeLang; onCreate always calls it, so the field is non-null once onCreate has
     * returned.
     */
    private Locale locale = null;

    @Override
    public void onCreate() {
        super.onCreate();
        final DatabaseManager manager = DatabaseManager.getInstance(this);
        String lang = manager.getUserLanguage();
        if (TextUtils.isEmpty(lang)) {
            //no local lang
            LanguageManager languageManager = LanguageManager.getInstance(this);

            // Reduced to a bare language code so it can be compared with supported language codes
            // and with Locale.getLanguage in changeLang.
            final String currentLocale = NordicaUtils.getISO639_1(getResources().getConfiguration().locale);
            if (languageManager.isLocaleBetweenLanguagesSupported(currentLocale)) {
                //current lang supported at startup
                lang = currentLocale;
            } else {
                //current lang not supported, set to English
                Log.d(TAG, "Lang " + currentLocale + " is not supported, using en");
                lang = Constants.LANG_EN;
            }
        }
        changeLang(lang);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A system change rebuilds the configuration from the device locale, so the stored locale
        // is written back over it here; before changeLang has run there is nothing to restore.
        if (locale != null) {
            final Configuration config = new Configuration();
            config.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Returns true only when the resources were switched to a new language; for example, with
     * resources already in "en", changeLang("en") returns false.
     */
    public boolean changeLang(final String lang) {
        final Configuration configuration = getBaseContext().getResources().getConfiguration();
        // When the language code is empty or already matches the current configuration, nothing is updated.
        // A locale is recorded only if none is held yet, so getCurrentLocale and
        // onConfigurationChanged still have one.
        if ("".equals(lang) || configuration.locale.getLanguage().equals(lang)) {
            if (locale == null) {
                locale = new Locale(lang);
            }
        } else {
            locale = new Locale(lang);
            Locale.setDefault(locale);
            final Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            return true;
        }
        return false;
    }

    public Locale getCurrentLocale() {
        return locale;
    }
}
