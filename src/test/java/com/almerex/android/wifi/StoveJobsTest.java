/*
 * Robolectric tests of stove jobs in MainActivity: pairing, the pager and menus, the polled state
 * page, turning on and off, alarms, target temperature and power, and weather, all driven by taps
 * against the cloud service from AppTestCase. mainWith signs up and pairs one stove, and returns
 * once its state page shows a fresh update; pairFromMenu adds a second stove through the right
 * menu. State pages are found by their MAC argument and other screens by fragment tag. poll
 * advances the main looper by the state delay so the periodic refresh runs, while cloud changes
 * stove states, tokens and passwords between polls.
 */
package com.almerex.android.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.constant.Constants;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.fragment.AddStoveFragment;
import com.almerex.android.wifi.fragment.main.StoveMeteoFragment;
import com.almerex.android.wifi.fragment.main.StovePagerFragment;
import com.almerex.android.wifi.fragment.main.StoveSetPowerFragment;
import com.almerex.android.wifi.fragment.main.StoveSetTempFragment;
import com.almerex.android.wifi.fragment.main.StoveStateFragment;
import com.almerex.android.wifi.nation.Nation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Stove jobs, run from LoginActivity against the cloud stand-in. */
public class StoveJobsTest extends AppTestCase {

    /**
     * MAC is paired first; MAC2 is added from the menu in the tests that need two stoves.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01", MAC2 = "AA:BB:CC:DD:EE:02";

    /** Fills the add-stove form inside root (nation Italy) and taps pair. */
    private static void pair(View form, String name, String mac, String codArt, String city) {
        // Serial and registration codes get a fixed value, so only the parameters decide whether
        // validation passes.
        for (int id : new int[]{R.id.stove_serial_number, R.id.stove_registration_code})
            ((TextView) form.findViewById(id)).setText("X1");
        ((TextView) form.findViewById(R.id.stove_name)).setText(name);
        ((TextView) form.findViewById(R.id.stove_mac)).setText(mac);
        ((TextView) form.findViewById(R.id.stove_product_code)).setText(codArt);
        ((TextView) form.findViewById(R.id.stove_city)).setText(city);
        Spinner nation = form.findViewById(R.id.stove_nation);
        // Picks Italy by building a Nation from its code and looking up its position.
        nation.setSelection(((android.widget.ArrayAdapter) nation.getAdapter()).getPosition(new Nation("IT")));
        form.findViewById(R.id.stove_do_pairing).performClick();
        // Idling shows field errors, or lets the request start, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up, pairs "Kitchen" (MAC) in the sign-up flow and returns the main screen once its state shows. */
    private MainActivity mainWith(String codArt, String city) throws Exception {
        LoginActivity login = signUp();
        pressDialogOk();
        pair(login.findViewById(R.id.fragment_container), "Kitchen", MAC, codArt, city);
        waitFor(login::isFinishing);
        MainActivity main = follow(login, MainActivity.class);
        // last_updated_now only shows once the first state fetch has finished.
        waitFor(() -> main.getString(R.string.last_updated_now).equals(text(page(main, MAC), R.id.stove_last_update)));
        return main;
    }

    private static void pairFromMenu(MainActivity main, String name, String mac, String codArt, String city) throws Exception {
        click(main, R.id.menu_open_right);
        pair(main.findViewById(R.id.menu_frame_right), name, mac, codArt, city);
        // Waits for the success dialog before dismissing it.
        waitFor(() -> main.getString(R.string.richiesta_registrazioneStufa_completa).equals(dialogText()));
        pressDialogOk();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> main.getString(R.string.last_updated_now).equals(text(page(main, mac), R.id.stove_last_update)));
    }

    /** The view of the state page for that stove, or null. */
    private static View page(MainActivity main, String mac) {
        // State pages are told apart by the MAC passed in their arguments.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof StoveStateFragment && mac.equals(f.getArguments().getString(StoveStateFragment.KEY_STOVE_MAC)))
                return f.getView();
        return null;
    }

    private static View screen(MainActivity main, Class<?> type) {
        // Screens are tagged with their class name; the result is null when the screen is not
        // present.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        return f == null ? null : f.getView();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        // Gives null for a missing root, so waitFor conditions can be checked before a page
        // exists.
        return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void drag(View root, int id, boolean top) {
        SeekBar bar = root.findViewById(id).findViewById(R.id.seekbar);
        // Jumps straight to either end of the scale.
        bar.setProgress(top ? bar.getMax() : 0);
    }

    /** Lets the 30 s poll come due. */
    private static void poll() {
        // Advances the main looper by STOVE_STATE_UPDATE_DELAY, so the next scheduled refresh
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.STOVE_STATE_UPDATE_DELAY));
    }

    private static int iconOf(TextView state) {
        // Index 1 of the compound drawables is the top icon; the test compares the resource it was
        // created from.
        return shadowOf(state.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void pairStoveInSignUpAndFromRightMenu() throws Exception {
        LoginActivity login = signUp();
        assertEquals(login.getString(R.string.post_registration_alert), dialogText());
        pressDialogOk();
        View form = login.findViewById(R.id.fragment_container);
        pair(form, "Kitchen", MAC, "C1", "");
        // An empty city is rejected as required.
        assertEquals(login.getString(R.string.error_field_required), ((TextView) form.findViewById(R.id.stove_city)).getError().toString());
        pair(form, "Kitchen", "AA:BB:CC:DD:EE", "C1", "Rome");
        // Five groups make an invalid MAC; the city error from the previous try is gone.
        assertEquals(login.getString(R.string.error_invalid_mac), ((TextView) form.findViewById(R.id.stove_mac)).getError().toString());
        assertNull(((TextView) form.findViewById(R.id.stove_city)).getError());
        pair(form, "Kitchen", MAC, "C1", "Rome");
        // Pairing during sign-up finishes LoginActivity and hands over to MainActivity.
        waitFor(login::isFinishing);
        MainActivity main = follow(login, MainActivity.class);
        waitFor(() -> "Kitchen".equals(text(page(main, MAC), R.id.stove_name)));

        click(main, R.id.menu_open_right);
        View menu = main.findViewById(R.id.menu_frame_right);
        assertTrue(menu.isShown());
        pair(menu, "Hall", MAC, "C1", "Rome");
        // Pairing the same MAC again is refused with stove_exists.
        waitFor(() -> main.getString(R.string.stove_exists).equals(dialogText()));
        pressDialogOk();
        pairFromMenu(main, "Hall", MAC2, "C1", "Milan");
        // A successful pairing closes the menu and clears the form.
        assertFalse(menu.isShown());
        assertEquals("", text(menu, R.id.stove_mac));
        assertEquals(2, DatabaseManager.getInstance(main).getAllStoves().size());
        assertEquals("Hall", text(page(main, MAC2), R.id.stove_name));
    }

    @Test
    public void mainScreenPlaceholderPagerMenusAndUp() throws Exception {
        LoginActivity login = signUp();
        pressDialogOk();
        // Skipping pairing opens MainActivity with the empty-list placeholder in place of the
        // pager.
        click(login, R.id.skip_this_step);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        waitFor(() -> main.findViewById(R.id.void_stove_list).isShown());
        assertFalse(main.findViewById(R.id.view_pager_layout).isShown());

        // The big add button opens the same right menu used for pairing.
        click(main, R.id.add_stove_big);
        assertTrue(main.findViewById(R.id.menu_frame_right).isShown());
        pair(main.findViewById(R.id.menu_frame_right), "Kitchen", MAC, "C1", "Rome");
        waitFor(() -> main.getString(R.string.last_updated_now).equals(text(page(main, MAC), R.id.stove_last_update)));
        pressDialogOk();
        assertTrue(page(main, MAC).isShown());
        assertTrue(main.findViewById(R.id.pager_indicator).isShown());
        assertFalse(main.findViewById(R.id.void_stove_list).isShown());

        click(main, R.id.menu_open_left);
        assertTrue(main.findViewById(R.id.menu_frame_left).isShown());
        tap(page(main, MAC), R.id.info_button);
        // Recreating the activity, as a rotation does, must keep the weather screen on top and the
        // left menu button hidden.
        MainActivity rotated = controller.recreate().get();
        settle();
        assertTrue(rotated.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StoveMeteoFragment);
        assertFalse(rotated.findViewById(R.id.menu_open_left).isShown());
        // Up goes back to the pager and brings back the right menu button.
        shadowOf(rotated).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(rotated.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StovePagerFragment);
        assertTrue(rotated.findViewById(R.id.menu_open_right).isShown());
    }

    @Test
    public void statePageShowsLiveStateAndPollsEvery30s() throws Exception {
        MainActivity main = mainWith("C1", "Rome");
        View p = page(main, MAC);
        assertEquals("Kitchen", text(p, R.id.stove_name));
        assertEquals("Off", text(p, R.id.stove_state));
        assertEquals(R.drawable.off, iconOf(p.findViewById(R.id.stove_state)));
        // Target and current temperature, then target and current power, as first fetched.
        assertEquals("21.0°C 19.5°C 3 0", text(p, R.id.target_temp) + " " + text(p, R.id.current_temp) + " "
                + text(p, R.id.target_power) + " " + text(p, R.id.current_power));

        cloud.setStoveState(MAC, 4, 0);
        settle();
        // A change at the server is not shown until the next poll.
        assertEquals("Off", text(page(main, MAC), R.id.stove_state));
        poll();
        waitFor(() -> "Working".equals(text(page(main, MAC), R.id.stove_state)));
        assertEquals("3", text(page(main, MAC), R.id.current_power));
        assertEquals(R.drawable.on, iconOf(page(main, MAC).findViewById(R.id.stove_state)));

        // A stale token: the poll logs in again and asks at once, with no further 30 s wait.
        cloud.expireToken("anna@example.com");
        cloud.setStoveState(MAC, 0, 0);
        poll();
        waitFor(() -> "Off".equals(text(page(main, MAC), R.id.stove_state)));

        // A stale token and a password changed elsewhere: the user is sent to login once.
        cloud.expireToken("anna@example.com");
        cloud.setPassword("anna@example.com", "other");
        poll();
        waitFor(main::isFinishing);
        settle();
        // Exactly one activity is started; a second entry would mean a duplicate logout.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void turnOnAndOffOrOnlyExplainCleaningAndRestart() throws Exception {
        MainActivity main = mainWith("C1", "Rome");
        // Each row holds the confirmation string, the result string and the expected state text;
        // the strings are looked up by name through str.
        String[][] steps = {{"conferma_accendi_stufa", "richiesta_accensione_completa", "On"},
                {"conferma_spegni_stufa", "richiesta_spegnimento_completa", "Off"}};
        for (String[] step : steps) {
            tap(page(main, MAC), R.id.stove_state);
            assertEquals(main.getString(str(step[0]), "Kitchen"), dialogText());
            pressDialogOk();
            waitFor(() -> main.getString(str(step[1]), "Kitchen").equals(dialogText()));
            pressDialogOk();
            waitFor(() -> step[2].equals(text(page(main, MAC), R.id.stove_state)));
        }
        // States 5, 6 and 7 pair with their explanation texts; in these states tapping only
        // explains and sends no command.
        int[][] busy = {{5, R.string.pulizia_in_corso_message}, {6, R.string.pulizia_finale_in_corso_message},
                {7, R.string.restart_in_corso_message}};
        for (int[] state : busy) {
            cloud.setStoveState(MAC, state[0], 0);
            String before = text(page(main, MAC), R.id.stove_state);
            poll();
            // Waiting for the state text to change proves the poll has applied the new state
            // before the tap.
            waitFor(() -> !before.equals(text(page(main, MAC), R.id.stove_state)));
            tap(page(main, MAC), R.id.stove_state);
            assertEquals(main.getString(state[1]), dialogText());
            pressDialogOk();
        }
    }

    private static int str(String name) throws Exception {
        // Reads the R.string constant through reflection; an unknown name throws.
        return R.string.class.getField(name).getInt(null);
    }

    @Test
    public void alarmIconExplainsTheAlarm() throws Exception {
        MainActivity main = mainWith("C1", "Rome");
        assertFalse(page(main, MAC).findViewById(R.id.warning_icon).isShown());
        // State 8 with alarm byte 16 is the STOVE_ALARM_05 case checked in
        // macCheckAndAlarmByteRules.
        cloud.setStoveState(MAC, 8, 16);
        poll();
        waitFor(() -> page(main, MAC).findViewById(R.id.warning_icon).isShown());
        tap(page(main, MAC), R.id.warning_icon);
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Kitchen", dialog.getTitle().toString());
        // The dialog title is the stove name, and the message is alarm_05 rendered from HTML.
        assertEquals(Html.fromHtml(main.getString(R.string.alarm_05)).toString(), ((TextView) dialog.getView()).getText().toString());
        pressDialogOk();

        // An alarm byte with no known text shows no dialog.
        cloud.setStoveState(MAC, 9, 3);
        poll();
        // State 9 shows the alarm-memory text even though byte 3 maps to no alarm.
        waitFor(() -> main.getString(R.string.stove_state_alarm_memory).equals(text(page(main, MAC), R.id.stove_state)));
        tap(page(main, MAC), R.id.warning_icon);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setTargetTemperatureForAirAndWaterStoves() throws Exception {
        MainActivity main = mainWith("C1", "Rome");
        tap(page(main, MAC), R.id.target_temp_seekbar);
        View set = screen(main, StoveSetTempFragment.class);
        assertEquals(main.getString(R.string.temp_aria) + " 21°C", text(set, R.id.title) + " " + text(set, R.id.temp_textview));
        drag(set, R.id.temp_seekbar, false);
        // The bottom of the air scale is 6°C.
        assertEquals("6°C", text(set, R.id.temp_textview));
        tap(set, R.id.update);
        waitFor(() -> main.getString(R.string.stove_success_temp_air).equals(dialogText()));
        pressDialogOk();
        waitFor(() -> "6.0°C".equals(text(page(main, MAC), R.id.target_temp)));
        // A successful update closes the set-temperature screen.
        assertNull(screen(main, StoveSetTempFragment.class));
        // Reopened at the bottom of the scale, the label still shows the value.
        tap(page(main, MAC), R.id.target_temp_seekbar);
        assertEquals("6°C", text(screen(main, StoveSetTempFragment.class), R.id.temp_textview));
        tap(screen(main, StoveSetTempFragment.class), R.id.discard);

        // The stove paired with product code IDRO-7 is shown with the water scale, at 70°C.
        pairFromMenu(main, "Boiler", MAC2, "IDRO-7", "Rome");
        tap(page(main, MAC2), R.id.target_temp_seekbar);
        View water = screen(main, StoveSetTempFragment.class);
        assertEquals(main.getString(R.string.temp_acqua) + " 70°C", text(water, R.id.title) + " " + text(water, R.id.temp_textview));
        drag(water, R.id.temp_seekbar, true);
        tap(water, R.id.update);
        waitFor(() -> main.getString(R.string.stove_success_temp_water).equals(dialogText()));
        pressDialogOk();
        // The top of the water scale is 80°C.
        waitFor(() -> "80.0°C".equals(text(page(main, MAC2), R.id.target_temp)));
    }

    @Test
    public void setPower() throws Exception {
        MainActivity main = mainWith("C1", "Rome");
        String level = main.getString(R.string.power_level);
        tap(page(main, MAC), R.id.target_power_seekbar);
        View set = screen(main, StoveSetPowerFragment.class);
        assertEquals(String.format(level, 3), text(set, R.id.power_textview));
        drag(set, R.id.power_seekbar, false);
        tap(set, R.id.update);
        waitFor(() -> main.getString(R.string.richiesta_setPotenza_completo).equals(dialogText()));
        pressDialogOk();
        // The bottom of the power scale is level 1, and the top is level 5 as checked below.
        waitFor(() -> "1".equals(text(page(main, MAC), R.id.target_power)));

        tap(page(main, MAC), R.id.target_power_seekbar);
        set = screen(main, StoveSetPowerFragment.class);
        assertEquals(String.format(level, 1), text(set, R.id.power_textview));
        drag(set, R.id.power_seekbar, true);
        assertEquals(String.format(level, 5), text(set, R.id.power_textview));

        // A refused request shows the failure text and the reason.
        cloud.expireToken("anna@example.com");
        tap(set, R.id.update);
        // The failure text and the reason are joined by the platform line separator.
        waitFor(() -> (main.getString(R.string.richiesta_setPotenza_fallito) + System.lineSeparator()
                + main.getString(R.string.error_default)).equals(dialogText()));
    }

    @Test
    public void weatherAtTheStovesCity() throws Exception {
        MainActivity main = mainWith("C1", "Rome");
        tap(page(main, MAC), R.id.info_button);
        View meteo = screen(main, StoveMeteoFragment.class);
        // The weather screen hides its progress view once the request has finished.
        waitFor(() -> !meteo.findViewById(R.id.progress_meteo).isShown());
        assertEquals("Kitchen Rome 19°C", text(meteo, R.id.stove_name) + " " + text(meteo, R.id.meteo_city) + " " + text(meteo, R.id.meteo_temp));
        // For Rome the weather shows the sun icon.
        assertEquals(R.drawable.sole, shadowOf(((ImageView) meteo.findViewById(R.id.meteo_image)).getDrawable()).getCreatedFromResId());
        assertTrue(meteo.findViewById(R.id.meteo_temp).isShown());
        tap(meteo, R.id.close);

        pairFromMenu(main, "Hut", MAC2, "C1", "Atlantis");
        tap(page(main, MAC2), R.id.info_button);
        View unknown = screen(main, StoveMeteoFragment.class);
        waitFor(() -> !unknown.findViewById(R.id.progress_meteo).isShown());
        // For a city the service does not know, the temperature and icon stay hidden.
        assertFalse(unknown.findViewById(R.id.meteo_temp).isShown());
        assertFalse(unknown.findViewById(R.id.meteo_image).isShown());
    }

    @Test
    public void macCheckAndAlarmByteRules() {
        AddStoveFragment form = new AddStoveFragment();
        // Colons, dashes and no separator are all accepted.
        for (String ok : new String[]{"AA:BB:CC:DD:EE:FF", "aa-bb-cc-dd-ee-ff", "AABBCCDDEEFF"}) assertTrue(ok, form.isMacValid(ok));
        // Rejected: a short last group, a trailing separator, non-hex digits and a doubled
        // separator.
        for (String bad : new String[]{"AA:BB:CC:DD:EE:F", "AA:BB:CC:DD:EE:FF:", "GG:BB:CC:DD:EE:FF", "AA::BB:CC:DD:EE:FF"}) assertFalse(bad, form.isMacValid(bad));
        assertEquals(AlarmCode.STOVE_ALARM_05, AlarmCode.valueFromState(16));
        assertEquals(AlarmCode.STOVE_ALARM_08, AlarmCode.valueFromState(0x88));
        // A state byte with no known alarm gives null, so no dialog is shown.
        assertNull(AlarmCode.valueFromState(3));
    }
}
