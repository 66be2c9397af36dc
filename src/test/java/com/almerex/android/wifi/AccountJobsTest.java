package com.almerex.android.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.fragment.AddStoveFragment;
import com.almerex.android.wifi.preferences.UserDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountJobsTest extends AppTestCase {

    @Test
    public void registerStoresTheUserAndOpensAddStove() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        type(activity, R.id.user_name, "Anna");
        type(activity, R.id.user_city, "Rome");
        type(activity, R.id.user_email, "anna@example.com");
        type(activity, R.id.user_password, "secret1");
        type(activity, R.id.user_password_confirm, "secret1");
        click(activity, R.id.user_do_registration);

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AddStoveFragment);
        assertEquals("anna@example.com", DatabaseManager.getInstance(activity).getUser().getEmail());
        assertEquals(1, UserDataManager.getLoginStep(activity));
    }
}
