package com.almerex.android.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.fragment.AddStoveFragment;
import com.almerex.android.wifi.language.LanguageManager;
import com.almerex.android.wifi.nation.NationManager;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.OpenWeatherAPIManager;
import com.almerex.android.wifi.preferences.UserDataManager;
import com.squareup.okhttp.ConnectionPool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import cloud.CloudService;
import de.greenrobot.event.EventBus;

/**
 * Runs the app as a phone would: a fresh install per test, with the cloud service stand-in on the
 * port that res/values names. Tests drive the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected CloudService cloud;

    @Before
    public void startInstall() throws Exception {
        resetSingletons();
        ConnectionPool.getDefault().evictAll();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f1c2b7e9a6d5e40");
        cloud = CloudService.start(18080);
    }

    @After
    public void uninstall() throws Exception {
        cloud.stop();
        resetSingletons();
    }

    /**
     * The app's singletons live for the process; a new install starts them afresh. Reset after a
     * test too, since the next install's application starts before its test does.
     */
    private static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{DatabaseManager.class, NordicaAPIManager.class,
                OpenWeatherAPIManager.class, LanguageManager.class, NationManager.class,
                UserDataManager.class, EventBus.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Signs Anna up through the registration screen; returns LoginActivity once it shows add-stove. */
    protected static LoginActivity signUp() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        fillRegistration(login);
        click(login, R.id.user_do_registration);
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AddStoveFragment);
        settle();
        return login;
    }

    protected static void fillRegistration(Activity login) {
        type(login, R.id.user_name, "Anna");
        type(login, R.id.user_city, "Rome");
        type(login, R.id.user_email, "anna@example.com");
        type(login, R.id.user_password, "secret1");
        type(login, R.id.user_password_confirm, "secret1");
    }

    /** Types into the add-stove form the activity shows: name, MAC, product code, serial number, registration code, city. */
    protected static void typeStove(Activity activity, String... fields) {
        int[] ids = {R.id.stove_name, R.id.stove_mac, R.id.stove_product_code, R.id.stove_serial_number,
                R.id.stove_registration_code, R.id.stove_city};
        for (int i = 0; i < ids.length; i++) type(activity, ids[i], fields[i]);
    }

    /** Runs the main thread until the condition holds, while the app's calls go to the service. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            Thread.sleep(10);
        }
    }

    /** Waits until the next activity the app starts is ready, and returns it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity was started");
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    protected static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest dialog that is showing, or null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        View message = dialog.findViewById(android.R.id.message);
        if (message == null || ((TextView) message).getText().length() == 0) {
            message = dialog.findViewById(R.id.message);
        }
        return message == null ? null : ((TextView) message).getText().toString();
    }

    protected static void pressDialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
