/*
 * Checks a fresh install: LoginActivity opens on the registration screen, and the app reports
 * English as its current locale language.
 */
package com.almerex.android.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.almerex.android.wifi.fragment.login.RegistrationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void freshInstallOpensRegistration() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RegistrationFragment);
        assertNotNull(activity.findViewById(R.id.user_do_registration));
        assertEquals("en", ((NordicaApplication) activity.getApplication()).getCurrentLocale().getLanguage());
    }
}
