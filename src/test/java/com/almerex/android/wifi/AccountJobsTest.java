/*
 * Drives the account screens end to end against the service on port 18080: registration, login,
 * password recovery, user details, password change, logout and the start-up language. The helpers
 * at the top launch activities, type, press buttons and read errors, dialogs and the shown
 * fragment, while service and account call the service directly, as another device would. Each
 * test starts from a fresh install set up by AppTestCase, so an account exists only after account
 * registers Anna (password secret1, FR, Paris) with the language given. Started activities do not
 * run by themselves: follow, started and assertStarts take their intents from the shadow of the
 * activity that started them.
 */
package com.almerex.android.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.User;
import com.almerex.android.wifi.fragment.AddStoveFragment;
import com.almerex.android.wifi.fragment.login.LoginFragment;
import com.almerex.android.wifi.fragment.login.RegistrationFragment;
import com.almerex.android.wifi.fragment.main.UserChangePassword;
import com.almerex.android.wifi.language.Language;
import com.almerex.android.wifi.nation.Nation;
import com.almerex.android.wifi.network.NordicaAPIManager;
import com.almerex.android.wifi.network.ResultCallback;
import com.almerex.android.wifi.preferences.UserDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountJobsTest extends AppTestCase {

    /**
     * The address that account registers; the tests log in with it and the password secret1.
     */
    private static final String EMAIL = "anna@example.com";

    private static NordicaApplication app() {
        return (NordicaApplication) RuntimeEnvironment.getApplication();
    }

    /** A process restart on a device set to this language: a new application starts. */
    private static String restartOn(String language) throws Exception {
        // Qualifiers are set before the application is built so that its onCreate sees the new
        // device language. Application.attach is hidden, so it is called by reflection to give the
        // new instance the running application's base context before onCreate; the returned
        // language is the locale that onCreate picked.
        RuntimeEnvironment.setQualifiers(language);
        NordicaApplication started = new NordicaApplication();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(started, app().getBaseContext());
        started.onCreate();
        return started.getCurrentLocale().getLanguage();
    }

    private static User user() {
        // Read afresh from the app's database on each call; the logout test expects null once the
        // user is cleared.
        return DatabaseManager.getInstance(app()).getUser();
    }

    private static LoginActivity launch() throws Exception {
        // settle lets the screen's first asynchronous work run, so a LoginActivity that forwards
        // at once is already finishing when returned, which the relaunch check in the login test
        // relies on.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        return activity;
    }

    /** A call made to the service from elsewhere (e.g. another phone). */
    private static void service(String call) throws Exception {
        // Port 18080 is where AppTestCase starts the service. Opening the input stream sends the
        // POST, and on an error status HttpURLConnection throws IOException, so a failed call
        // fails the test; closing the stream releases the connection.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + call).openConnection();
        c.setRequestMethod("POST");
        c.getInputStream().close();
    }

    private static void account(String lang) throws Exception {
        // Registers Anna on the service only, so the app holds no stored user until it logs in.
        service("user-register.jsp?name=Anna&nation=FR&city=Paris&password=secret1&email=" + EMAIL + "&lang=" + lang);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object selected(Activity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem();
    }

    private static Object shown(FragmentActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    private static void choose(Activity activity, int id, Object item) {
        Spinner spinner = activity.findViewById(id);
        // Selects the adapter position whose item equals the given one, so a Nation built from its
        // code alone finds the listed one, because Nation compares codes.
        spinner.setSelection(((ArrayAdapter<Object>) spinner.getAdapter()).getPosition(item));
    }

    private static void dialogShows(final String text) throws Exception {
        // Waits until the newest showing dialog has exactly this text, then presses its positive
        // button so that the next dialog looked for is a new one.
        waitFor(() -> text.equals(dialogText()));
        pressDialogOk();
    }

    /** Opens the login screen from registration, types the credentials and taps log in. */
    private static LoginActivity logIn(String email, String password) throws Exception {
        // A fresh launch shows registration, and user_register switches it to the login form,
        // which is then filled and submitted without waiting for the answer.
        LoginActivity activity = launch();
        click(activity, R.id.user_register);
        settle();
        type(activity, R.id.user_email, email);
        type(activity, R.id.user_password, password);
        click(activity, R.id.user_do_login);
        return activity;
    }

    private static MainActivity logInToMain() throws Exception {
        final LoginActivity activity = logIn(EMAIL, "secret1");
        // A successful login finishes LoginActivity after starting MainActivity, which follow then
        // builds from the queued intent.
        waitFor(activity::isFinishing);
        return follow(activity, MainActivity.class);
    }

    private static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // Drains every intent the activity has started so far, so calling it also discards them
        // and a later check sees only new starts.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) intents.add(i);
        return intents;
    }

    private static void assertStarts(Activity activity, Class<?> type) {
        // Takes only the next started intent; with none queued, getComponent is called on null and
        // the test fails with NullPointerException.
        assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Empty fields, a mismatched confirmation and a taken address each stop registration; only the
     * fully valid form stores the user and moves on to adding a stove, and that step survives a
     * relaunch.
     */
    @Test
    public void registerChecksItsFieldsThenStoresTheUserAndOpensAddStove() throws Exception {
        account("en");
        final LoginActivity activity = launch();
        String required = activity.getString(R.string.error_field_required);
        String mismatch = activity.getString(R.string.error_password_mismatch);
        // Submitting the empty form checks every field in one pass: all four required errors and
        // the confirmation error appear together.
        click(activity, R.id.user_do_registration);
        for (int id : new int[]{R.id.user_name, R.id.user_city, R.id.user_email, R.id.user_password}) {
            assertEquals(required, error(activity, id));
        }
        assertEquals(mismatch, error(activity, R.id.user_password_confirm));

        type(activity, R.id.user_name, "Bea");
        type(activity, R.id.user_city, "Rome");
        type(activity, R.id.user_email, "bea@example.com");
        type(activity, R.id.user_password, "secret1");
        type(activity, R.id.user_password_confirm, "secret2");
        choose(activity, R.id.user_nation, new Nation("IT"));
        choose(activity, R.id.user_lang, new Language("de"));
        click(activity, R.id.user_do_registration);
        // Only the mismatch remains: the name error has been cleared and the progress view stays
        // GONE, as when no request is under way.
        assertEquals(mismatch, error(activity, R.id.user_password_confirm));
        assertNull(error(activity, R.id.user_name));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        type(activity, R.id.user_password_confirm, "secret1");
        type(activity, R.id.user_email, EMAIL);
        click(activity, R.id.user_do_registration);
        // Anna's address is already registered by account, so the service refuses it and the app
        // shows the user_exists dialog.
        dialogShows(activity.getString(R.string.user_exists));

        // This address was typed with the mismatch above: had that been sent, it would now be taken.
        type(activity, R.id.user_email, "bea@example.com");
        click(activity, R.id.user_do_registration);
        // Success swaps the same activity to AddStoveFragment instead of starting MainActivity;
        // the stored user carries the chosen nation code and language code.
        waitFor(() -> shown(activity, R.id.fragment_container) instanceof AddStoveFragment);
        assertEquals(Arrays.asList("bea@example.com", "Bea", "IT", "Rome", "de"),
                Arrays.asList(user().getEmail(), user().getName(), user().getNation(), user().getCity(), user().getLang()));
        // Step 1 is what registration leaves behind, and a new launch with it goes straight back
        // to AddStoveFragment.
        assertEquals(1, UserDataManager.getLoginStep(activity));
        assertTrue(shown(launch(), R.id.fragment_container) instanceof AddStoveFragment);
    }

    /**
     * The login form must survive recreation, and clicking every ImageButton child of the toolbar,
     * the up button among them, must lead back to registration.
     */
    @Test
    public void registrationOpensLoginAndUpReturns() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        settle();
        click(controller.get(), R.id.user_register);
        settle();
        LoginActivity activity = controller.recreate().get(); // e.g. rotated
        settle();
        // After recreation the login form is still shown rather than the first screen again.
        assertTrue(shown(activity, R.id.fragment_container) instanceof LoginFragment);

        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle();
        assertTrue(shown(activity, R.id.fragment_container) instanceof RegistrationFragment);
    }

    /**
     * An invalid address is caught on the device, then the service's answers for a wrong password
     * and for an unknown address each show their own dialog; success stores the user, sets login
     * step -1 and makes later launches skip straight to MainActivity.
     */
    @Test
    public void logInShowsWhatIsWrongThenOpensMain() throws Exception {
        account("en");
        final LoginActivity activity = logIn("anna", "secret1");
        // "anna" has no domain part, so the email field gets error_invalid_email and progress
        // stays GONE.
        assertEquals(activity.getString(R.string.error_invalid_email), error(activity, R.id.user_email));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        type(activity, R.id.user_email, EMAIL);
        type(activity, R.id.user_password, "wrong");
        click(activity, R.id.user_do_login);
        dialogShows(activity.getString(R.string.wrong_password));
        type(activity, R.id.user_email, "nobody@example.com");
        click(activity, R.id.user_do_login);
        dialogShows(activity.getString(R.string.wrong_username));

        type(activity, R.id.user_email, EMAIL);
        type(activity, R.id.user_password, "secret1");
        click(activity, R.id.user_do_login);
        waitFor(activity::isFinishing);
        assertStarts(activity, MainActivity.class);
        assertEquals(EMAIL, user().getEmail());
        // Step -1 follows a full login, unlike the 1 that registration leaves.
        assertEquals(-1, UserDataManager.getLoginStep(activity));

        LoginActivity relaunched = launch();
        // With a logged-in user, LoginActivity finishes itself during setup and starts
        // MainActivity.
        assertTrue(relaunched.isFinishing());
        assertStarts(relaunched, MainActivity.class);
    }

    @Test
    public void recoverPasswordConfirmsOrFails() throws Exception {
        account("en");
        LoginActivity activity = logIn("", "");
        type(activity, R.id.user_email, "nobody@example.com");
        click(activity, R.id.recover_password);
        dialogShows(activity.getString(R.string.richiesta_psw_recovery_failed));
        type(activity, R.id.user_email, EMAIL);
        click(activity, R.id.recover_password);
        dialogShows(activity.getString(R.string.richiesta_psw_recovery_success));
    }

    @Test
    public void userDetailsShowsTheUserTakesTheServicesLanguageAndSavesChanges() throws Exception {
        account("en");
        LoginActivity login = logIn(EMAIL, "secret1");
        waitFor(login::isFinishing);
        service("user-change-details.jsp?lang=it&token=" + user().getToken()); // changed on another phone
        final MainActivity main = follow(login, MainActivity.class);
        click(main, R.id.menu_open_left);
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.menu_frame_left).getParent()).getVisibility());
        assertEquals(Arrays.asList("Anna", "Paris", EMAIL, new Language("en")), Arrays.asList(text(main, R.id.user_name),
                text(main, R.id.user_city), text(main, R.id.user_email), selected(main, R.id.user_lang)));
        // The nation spinner fills after the panel opens, hence the wait instead of a direct
        // assert.
        waitFor(() -> new Nation("FR").equals(selected(main, R.id.user_nation)));
        // Learning the service's language finishes MainActivity and switches the application
        // locale, and the app goes on through LoginActivity to a new MainActivity.
        waitFor(main::isFinishing);
        assertEquals("it", app().getCurrentLocale().getLanguage());

        final MainActivity again = follow(follow(main, LoginActivity.class), MainActivity.class);
        assertEquals(new Language("it"), selected(again, R.id.user_lang));
        type(again, R.id.user_name, "Bea");
        type(again, R.id.user_city, "Rome");
        // The nation list is awaited again before choosing, since choose needs the item to be in
        // the adapter.
        waitFor(() -> selected(again, R.id.user_nation) != null);
        choose(again, R.id.user_nation, new Nation("IT"));
        choose(again, R.id.user_lang, new Language("en"));
        click(again, R.id.user_change_details);
        // Saving stores the new fields, switches the locale back to English and restarts through
        // LoginActivity.
        waitFor(again::isFinishing);
        assertEquals(Arrays.asList("Bea", "IT", "Rome", "en"), Arrays.asList(user().getName(), user().getNation(), user().getCity(), user().getLang()));
        assertEquals("en", app().getCurrentLocale().getLanguage());
        assertStarts(again, LoginActivity.class);
    }

    /**
     * A mismatched confirmation is refused in place; a matching one stores the new password and
     * closes the panel, and the next launch logs in automatically with it and stays on
     * MainActivity.
     */
    @Test
    public void changePasswordChecksTheFieldsAndTheNextStartStillLogsIn() throws Exception {
        account("en");
        final MainActivity main = logInToMain();
        click(main, R.id.menu_open_left);
        click(main, R.id.user_change_password);
        settle();
        assertTrue(shown(main, R.id.menu_frame_left) instanceof UserChangePassword);
        type(main, R.id.new_password, "secret9");
        type(main, R.id.new_password_confirm, "secret8");
        click(main, R.id.change_password);
        assertEquals(main.getString(R.string.error_password_mismatch), error(main, R.id.new_password_confirm));

        type(main, R.id.new_password_confirm, "secret9");
        click(main, R.id.change_password);
        // The stored user gets the new password only after the service answers; the wait covers
        // that round trip.
        waitFor(() -> "secret9".equals(user().getPassword()));
        settle();
        assertFalse(shown(main, R.id.menu_frame_left) instanceof UserChangePassword);

        final MainActivity next = follow(launch(), MainActivity.class);
        // void_stove_list shows once the stove list has loaded empty, since no stove was paired in
        // this test; only then is the login state checked.
        waitFor(() -> next.findViewById(R.id.void_stove_list).getVisibility() == View.VISIBLE);
        assertTrue(UserDataManager.isLogged(next));
        // No activity was started, so the automatic login with the new stored password did not
        // send the user back to LoginActivity.
        assertTrue(started(next).isEmpty());
    }

    @Test
    public void logOutClearsTheUserAndReturnsToRegistration() throws Exception {
        account("en");
        MainActivity main = logInToMain();
        click(main, R.id.menu_open_left);
        click(main, R.id.user_logout);
        assertNull(user());
        assertEquals(0, UserDataManager.getLoginStep(main));
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(shown(login, R.id.fragment_container) instanceof RegistrationFragment);
        assertNull(dialogText());
    }

    @Test
    public void aPasswordChangedElsewhereLogsOutOnceOnTheNextStart() throws Exception {
        account("en");
        final LoginActivity first = logIn(EMAIL, "secret1");
        waitFor(first::isFinishing);
        // Discards the MainActivity intent from the first login so that the later count sees only
        // what the new launch starts.
        started(first);
        // Changing the password on the service makes the stored password fail on the next
        // automatic login.
        cloud.setPassword(EMAIL, "other");

        final MainActivity main = follow(launch(), MainActivity.class);
        waitFor(main::isFinishing);
        settle();
        List<Intent> starts = started(main);
        // Exactly one start: the user is logged out once and not sent to LoginActivity repeatedly.
        assertEquals(1, starts.size());
        assertNull(user());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, starts.get(0)).setup().get();
        assertTrue(shown(login, R.id.fragment_container) instanceof RegistrationFragment);
        // The forwarded intent makes the registration screen show the password_expired dialog.
        assertEquals(login.getString(R.string.password_expired), dialogText());
    }

    @Test
    public void startUpTakesTheStoredUsersLanguageElseTheDevicesElseEnglish() throws Exception {
        assertEquals("en", restartOn("ja"));
        assertEquals("fr", restartOn("fr"));
        account("de");
        // The login must finish so that the user with lang de is stored before the restart.
        waitFor(logIn(EMAIL, "secret1")::isFinishing);
        assertEquals("de", restartOn("fr"));
    }

    @Test
    public void loginsSentTogetherAllGetTheFirstOnesAnswer() throws Exception {
        account("en");
        final List<Integer> codes = new ArrayList<>();
        ResultCallback<User> callback = new ResultCallback<User>() {
            // Both outcomes just record the code, so the list order is the order in which the
            // answers arrive.
            public void onSuccess(User result, int code) { codes.add(code); }
            public void onError(int code) { codes.add(code); }
        };
        NordicaAPIManager api = NordicaAPIManager.getInstance(app());
        api.loginUser("nobody@example.com", "secret1", "uuid", "token", callback);
        api.loginUser(EMAIL, "secret1", "uuid", "token", callback);
        waitFor(() -> codes.size() == 2);
        api.loginUser(EMAIL, "secret1", "uuid", "token", callback);
        waitFor(() -> codes.size() == 3);
        assertEquals(Arrays.asList(-8, -8, 0), codes);
    }
}
