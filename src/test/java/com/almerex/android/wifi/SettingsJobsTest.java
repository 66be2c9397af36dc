/*
 * End-to-end Robolectric tests of the stove settings, alarm and timer-program (crono) screens,
 * driven by real taps, pickers and dialogs against the cloud service that AppTestCase exposes as
 * cloud. Most tests reach MainActivity through pairedStove, which signs up, pairs one stove with
 * the fixed MAC and keeps the activity in main; open calls it lazily when main is still null. The
 * current screen is read as the fragment at the top of fragment_container, and dialogs through
 * ShadowDialog. Server-side results are checked by fetching the service's JSON over HTTP with the
 * stored token. The dial helpers turn 10-minute steps into touch points and capture the drawn arcs
 * of Thermostat views.
 */
package com.almerex.android.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.almerex.android.wifi.constant.AlarmCode;
import com.almerex.android.wifi.database.DatabaseManager;
import com.almerex.android.wifi.database.bean.StoveAlarm;
import com.almerex.android.wifi.database.bean.StoveCrono;
import com.almerex.android.wifi.fragment.main.StoveCronoDetailsFragment;
import com.almerex.android.wifi.fragment.main.StoveCronoListFragment;
import com.almerex.android.wifi.fragment.main.StovePagerFragment;
import com.almerex.android.wifi.fragment.main.StoveSettingsFragment;
import com.almerex.android.wifi.nation.Nation;
import com.almerex.android.wifi.nation.NationManager;
import com.almerex.android.wifi.view.Thermostat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SettingsJobsTest extends AppTestCase {

    /**
     * Stove address typed when pairing and sent with every service query, so stored rows and
     * server answers are keyed by it.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Null until a stove is paired; open treats null as "pair first", and service reads the token
     * through it, so it must be set before either is used.
     */
    private MainActivity main;

    @Test
    public void settingsShowTheStoveAndSaveNameNationAndCity() throws Exception {
        // Expected values are the ones pairedStove typed: product P-100, serial S-300,
        // registration R-200, city Rome and nation FR, which the spinner lists as France.
        View v = open(R.id.settings_button, StoveSettingsFragment.class);
        assertEquals("Stove 1", text(v, R.id.stove_name));
        assertEquals("MAC address: " + MAC, text(v, R.id.stove_mac));
        assertEquals("Product code: P-100", text(v, R.id.stove_product_code));
        assertEquals("Registration code: R-200", text(v, R.id.stove_registration_code));
        assertEquals("Serial number: S-300", text(v, R.id.stove_serial_number));
        assertEquals("Rome", text(v, R.id.stove_city));
        Spinner nation = v.findViewById(R.id.stove_nation);
        assertEquals("France", nation.getSelectedItem().toString());

        ((TextView) v.findViewById(R.id.stove_name)).setText("Living room");
        ((TextView) v.findViewById(R.id.stove_city)).setText("Milan");
        // Chooses the entry by nation code, so the save below sends IT in place of the FR chosen
        // at pairing.
        pickNation(nation, "IT");
        save(v, R.id.update_settings, "Stove settings saved.");
        // The three edited fields must reach the server list as one contiguous JSON fragment,
        // which also pins their order.
        assertTrue(service("stove-list").contains("\"friendlyName\":\"Living room\",\"nation\":\"IT\",\"city\":\"Milan\""));
        // After a save the app goes back to the pager, and the state page there must already show
        // the new name.
        waitFor(() -> top() instanceof StovePagerFragment && "Living room".equals(text(top().getView(), R.id.stove_name)));
    }

    @Test
    public void alarmsArePickedSavedAndShownAgain() throws Exception {
        // With no alarm stored the screen shows defaults: above 40 °C, below 10 °C, both switches
        // off.
        View v = open(R.id.settings_button, StoveSettingsFragment.class);
        assertEquals("Notify me above 40 °C", text(v, R.id.temp_above_textview));
        assertEquals("Notify me below 10 °C", text(v, R.id.temp_below_textview));
        assertFalse(checked(v, R.id.temp_above_switch) || checked(v, R.id.temp_below_switch));

        // Each pick first checks that the picker opens at the shown threshold (40, then 10) and
        // then sets the new one (35, then 5).
        pick(v.findViewById(R.id.temp_above_textview), R.id.number_picker, 40, 35);
        pick(v.findViewById(R.id.temp_below_textview), R.id.number_picker, 10, 5);
        v.findViewById(R.id.temp_above_switch).performClick();
        save(v, R.id.update_settings, "Stove settings saved.");
        // Code 0 is the below threshold and code 1 the above one; only the above switch was
        // tapped, so only code 1 is enabled.
        assertTrue(service("stove-get-alarms").contains("\"alarmCode\":0,\"alarmValue\":\"5\",\"enabled\":false},"
                + "{\"mac\":\"" + MAC + "\",\"alarmCode\":1,\"alarmValue\":\"35\",\"enabled\":true}"));

        // Reopening the screen must read back what was saved, not the defaults.
        v = open(R.id.settings_button, StoveSettingsFragment.class);
        assertEquals("Notify me above 35 °C", text(v, R.id.temp_above_textview));
        assertEquals("Notify me below 5 °C", text(v, R.id.temp_below_textview));
        assertTrue(checked(v, R.id.temp_above_switch));
        assertFalse(checked(v, R.id.temp_below_switch));
        // Shown and set values are equal here, so this only checks that the picker opens at the
        // saved 35.
        pick(v.findViewById(R.id.temp_above_textview), R.id.number_picker, 35, 35);
    }

    @Test
    public void unpairRemovesTheStoveAtTheServiceAndFromThePager() throws Exception {
        View v = open(R.id.settings_button, StoveSettingsFragment.class);
        // Removing asks for confirmation first; the second dialog reports the result once the
        // service has answered.
        v.findViewById(R.id.delete_product).performClick();
        assertEquals("Do you really want to remove this stove from your account?", dialogText());
        pressDialogOk();
        waitFor(() -> "The stove has been removed.".equals(dialogText()));
        pressDialogOk();
        // After the last OK, MainActivity is started again, and the new instance must show the
        // empty-list placeholder.
        MainActivity again = follow(main, MainActivity.class);
        waitFor(() -> again.findViewById(R.id.void_stove_list).getVisibility() == View.VISIBLE);
        // Both sides must be empty: the server's list for this account and the local stove table.
        assertEquals("{\"resultCode\":0,\"data\":[]}", service("stove-list"));
        assertTrue(DatabaseManager.getInstance(main).getAllStoves().isEmpty());
    }

    @Test
    public void cronoListShowsTheWeekAndTheProgramSlots() throws Exception {
        // Only the first two slots carry names; slots 3 and 4 show the default "Program n" labels.
        View v = cronoList();
        assertEquals("Morning", text(v, R.id.thermo_1_label));
        assertEquals("Evening", text(v, R.id.thermo_2_label));
        assertEquals("Program 3", text(v, R.id.thermo_3_label));
        assertEquals("Program 4", text(v, R.id.thermo_4_label));
        // Monday..Friday show Morning (red, 06:00) and Evening (blue, 17:00); the weekend only Evening
        assertEquals("ffe0e0e0@-90 ffe53935@0 ff1e88e5@165 Mon", arcs(v, R.id.thermo_monday));
        // Each entry is colour@start angle. Grey at -90 is the background ring starting at the
        // top. A 10-minute step s starts at s×2.5−90 degrees: 06:00 is step 36, so 36×2.5−90 = 0,
        // and 17:00 is step 102, so 102×2.5−90 = 165.
        assertEquals("ffe0e0e0@-90 ffe53935@0 ff1e88e5@165 Fri", arcs(v, R.id.thermo_friday));
        assertEquals("ffe0e0e0@-90 ff1e88e5@165 Sun", arcs(v, R.id.thermo_sunday));
        // A single slot's dial draws only its own arc, and its text is the slot temperature.
        assertEquals("ffe0e0e0@-90 ffe53935@0 21°C", arcs(v, R.id.thermo_1));
        // The list stores all four slots locally; the fallback test relies on this when the
        // service is down.
        assertEquals(4, DatabaseManager.getInstance(main).getCronoList(MAC).size());
    }

    @Test
    public void cronoDetailsUpdateSavesTheSlotAndDiscardLeavesIt() throws Exception {
        View list = cronoList();
        // Slot 3 is the disabled one: its start time reads OFF and its stored id is 2, as checked
        // after the discard.
        View v = open(list.findViewById(R.id.thermo_3), StoveCronoDetailsFragment.class);
        assertEquals("Program 3", text(v, R.id.crono_name));
        assertEquals("OFF", text(v, R.id.start_time));
        // Enabling the slot makes its times editable.
        v.findViewById(R.id.crono_enabled).performClick();
        assertTrue(v.findViewById(R.id.start_time).isEnabled());
        v.findViewById(R.id.thermostat).performClick(); // no temperature is offered for a slot without one (249)
        assertNull(dialogText());
        ((TextView) v.findViewById(R.id.crono_name)).setText("Guests");
        // Discard must drop the unsaved rename both in the list label and in the database.
        v.findViewById(R.id.discard).performClick();
        settle();
        assertEquals("Program 3", text(list, R.id.thermo_3_label));
        assertEquals("Program 3", DatabaseManager.getInstance(main).getCrono(MAC, 2).getName());

        v = open(list.findViewById(R.id.thermo_1), StoveCronoDetailsFragment.class);
        assertEquals("Morning", text(v, R.id.crono_name));
        assertTrue(checked(v, R.id.crono_enabled));
        assertEquals("06:00", text(v, R.id.start_time));
        assertEquals("09:00", text(v, R.id.end_time));
        assertEquals("Mon, Tue, Wed, Thu, Fri", text(v, R.id.days));
        ((TextView) v.findViewById(R.id.crono_name)).setText("Early");

        // The minutes picker steps by ten, so index 3 shows "30"; with the hour lowered from 6 to
        // 5 the start becomes 05:30, step 33.
        v.findViewById(R.id.start_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPicker minutes = ShadowDialog.getLatestDialog().findViewById(R.id.minutes);
        assertArrayEquals(new String[]{"00", "10", "20", "30", "40", "50"}, minutes.getDisplayedValues());
        minutes.setValue(3);
        pick(null, R.id.hours, 6, 5);
        assertEquals("05:30", text(v, R.id.start_time));

        Thermostat dial = v.findViewById(R.id.thermostat);
        arcs(v, R.id.thermostat); // drawn, as on screen
        touch(dial, MotionEvent.ACTION_DOWN, 54); // the system cancels a drag of the end thumb,
        touch(dial, MotionEvent.ACTION_CANCEL, 54);
        touch(dial, MotionEvent.ACTION_DOWN, 100); // so a later touch off the thumbs moves nothing
        touch(dial, MotionEvent.ACTION_MOVE, 110);
        touch(dial, MotionEvent.ACTION_CANCEL, 110);
        // The cancelled gestures must leave the end time where it was.
        assertEquals("09:00", text(v, R.id.end_time));
        drag(dial, 54, 60); // the end thumb from 09:00 to 10:00
        assertEquals("10:00", text(v, R.id.end_time));

        // Tapping the dial now offers the temperature, opening at the stored 21; the test sets 23
        // and checks the range 6 to 41.
        NumberPicker temp = pick(dial, R.id.number_picker, 21, 23);
        assertEquals(6, temp.getMinValue());
        assertEquals(41, temp.getMaxValue());

        v.findViewById(R.id.days).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Day indexes count from 0 for Monday, and each item click toggles that day.
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Monday", days.getListView().getAdapter().getItem(0));
        days.getListView().performItemClick(null, 4, 4); // Friday off
        days.getListView().performItemClick(null, 6, 6); // Sunday on
        pressDialogOk();
        assertEquals("Mon, Tue, Wed, Thu, Sun", text(v, R.id.days));

        // The saved slot must show in the list without reloading.
        save(v, R.id.update, "Timer program saved.");
        assertEquals("Early", text(list, R.id.thermo_1_label));
        // On Sunday, Early now starts at 05:30, just before the top of the dial, followed by
        // Evening.
        assertEquals("ffe0e0e0@-90 ffe53935@-8 ff1e88e5@165 Sun", arcs(list, R.id.thermo_sunday));
        // Friday was switched off, so only Evening remains there.
        assertEquals("ffe0e0e0@-90 ff1e88e5@165 Fri", arcs(list, R.id.thermo_friday));
        // The server stores times as 10-minute steps (05:30 is 33, 10:00 is 60) and days as
        // zero-based indexes, with 6 for Sunday.
        assertTrue(service("stove-get-cronos").contains("{\"id\":0,\"mac\":\"" + MAC + "\",\"name\":\"Early\",\"temp\":23,"
                + "\"startTime\":33,\"endTime\":60,\"days\":\"0,1,2,3,6\",\"enabled\":true}"));
    }

    @Test
    public void failingServiceFallsBackToStoredCronosAndDefaultAlarms() throws Exception {
        pairedStove();
        cloud.expireToken("anna@example.com"); // the list logs in again once
        assertEquals("Morning", text(cronoList(), R.id.thermo_1_label));
        // Back to the pager, so the next call to cronoList opens a fresh list screen.
        main.onBackPressed();
        // With the server stopped, every later request fails at the network level.
        cloud.stop();
        View v = cronoList();
        assertEquals("Could not load the timer programs.\nNo network connection.", dialogText());
        // The labels and arcs come from the rows stored by the first successful load.
        assertEquals("Morning", text(v, R.id.thermo_1_label));
        assertEquals("ffe0e0e0@-90 ff1e88e5@165 Sun", arcs(v, R.id.thermo_sunday));
        main.onBackPressed();

        v = open(R.id.settings_button, StoveSettingsFragment.class);
        // Settings report the failure and fall back to the default alarm values, as on a stove
        // with none stored.
        assertEquals("Network error. Please try again later.", dialogText());
        assertEquals("Notify me above 40 °C", text(v, R.id.temp_above_textview));
        assertEquals("Notify me below 10 °C", text(v, R.id.temp_below_textview));
        assertFalse(checked(v, R.id.temp_above_switch) || checked(v, R.id.temp_below_switch));
    }

    @Test
    public void aReLoginThatFailsOtherwiseStillEndsTheCronoList() throws Exception {
        pairedStove();
        cloud.removeAccount("anna@example.com"); // the token fails, then the login with KO_WRONG_USERNAME
        main.findViewById(R.id.chrono_button).performClick();
        // The failed re-login must still end with the error dialog rather than leave the list
        // waiting.
        waitFor(() -> "Could not load the timer programs.\nAn unexpected error occurred.".equals(dialogText()));
        settle();
        // The list screen closes itself, leaving the pager on top.
        assertTrue(top() instanceof StovePagerFragment);
    }

    @Test
    public void formsSentBeforeTheNationsLoadTakeTheStoredNation() throws Exception {
        LoginActivity login;
        synchronized (NationManager.class) { // holds the nation loader back
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            settle();
            // The registration goes out while the nation loader is held back, so no nation list
            // exists yet.
            fillRegistration(login);
            click(login, R.id.user_do_registration);
            settle();
            // No user is stored while the loader is blocked.
            assertNull(DatabaseManager.getInstance(login).getUser());
        }
        Spinner nation = login.findViewById(R.id.user_nation);
        // Once the lock is released the loader fills the spinner, and FR can be chosen.
        waitFor(() -> nation.getAdapter().getCount() > 0);
        pickNation(nation, "FR");
        synchronized (NationManager.class) { // now the add-stove, user details and settings loaders
            click(login, R.id.user_do_registration);
            waitFor(() -> login.findViewById(R.id.stove_do_pairing) != null);
            settle();
            // Dismisses the notice shown after registration.
            pressDialogOk();
            // No nation is picked on the add-stove form, so the stove gets the stored user's
            // nation.
            typeStove(login, "X1", MAC, "X1", "X1", "X1", "X1");
            click(login, R.id.stove_do_pairing);
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            main = follow(login, MainActivity.class);
            type(main, R.id.user_name, "Bea");
            click(main, R.id.user_change_details);
            // Changing the user details must not lose the stored nation.
            waitFor(() -> "Bea".equals(DatabaseManager.getInstance(main).getUser().getName()));
            main.findViewById(R.id.settings_button).performClick();
            waitFor(() -> top() instanceof StoveSettingsFragment && top().getView() != null
                    && top().getView().findViewById(R.id.content).getVisibility() == View.VISIBLE);
            // Settings are saved without touching the nation spinner, so the nation sent is the
            // one the screen loaded.
            save(top().getView(), R.id.update_settings, "Stove settings saved.");
        }
        // The nation chosen at registration must survive all three forms, both locally and at the
        // server.
        assertEquals("FR", DatabaseManager.getInstance(main).getUser().getNation());
        assertTrue(service("stove-list").contains("\"nation\":\"FR\""));
    }

    @Test
    public void aPasswordChangedElsewhereLogsOutOnceFromTheCronoList() throws Exception {
        pairedStove();
        cloud.expireToken("anna@example.com");
        cloud.setPassword("anna@example.com", "other");
        main.findViewById(R.id.chrono_button).performClick();
        // The failed re-login finishes MainActivity so that the login screen can open.
        waitFor(main::isFinishing);
        settle();
        // Exactly one activity is started: a second request would leave another entry in the
        // queue.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void alarmAndCronoUpsertsKeepOneRowPerStoveAndCode() {
        // Runs straight against the database; no screen is involved.
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        String other = "AA:BB:CC:DD:EE:02";
        db.createOrUpdateAlarmList(Arrays.asList(alarm(MAC, AlarmCode.LOW_TEMP, "10", false),
                alarm(MAC, AlarmCode.HIGH_TEMP, "40", false), alarm(other, AlarmCode.HIGH_TEMP, "50", false)));
        // An upsert with one alarm replaces only the row with the same stove and code, so LOW_TEMP
        // (code 0) keeps "10".
        db.createOrUpdateAlarmList(Arrays.asList(alarm(MAC, AlarmCode.HIGH_TEMP, "35", true)));
        assertEquals(2, db.getAlarmList(MAC).size());
        assertEquals("10", db.getAlarm(MAC, 0).getAlarmValue());
        assertEquals("35", db.getAlarm(MAC, 1).getAlarmValue());
        assertTrue(db.getAlarm(MAC, 1).isEnabled());
        // Rows of another stove with the same code are left alone.
        assertEquals("50", db.getAlarm(other, 1).getAlarmValue());

        db.createOrUpdateCronoList(Arrays.asList(new StoveCrono(0, MAC, "Morning", 21, 36, 54, "0", true),
                new StoveCrono(1, MAC, "Evening", 22, 102, 132, "6", true), new StoveCrono(0, other, "Other", 20, 1, 2, "", false)));
        // Crono rows are keyed by stove and slot id: slot 0 is replaced and slot 1 ("Evening")
        // stays.
        db.createOrUpdateCronoList(Arrays.asList(new StoveCrono(0, MAC, "Early", 23, 143, 144, "1,2", false)));
        StoveCrono early = db.getCrono(MAC, 0);
        assertEquals(2, db.getCronoList(MAC).size());
        // The assertion expects the start given as 143 to read back as 142, one step before the
        // end at 144.
        assertEquals("Early 23.0 142 144 1,2 false", early.getName() + " " + early.getTemp() + " " + early.getStartTime()
                + " " + early.getEndTime() + " " + early.getDays() + " " + early.isEnabled());
        assertEquals("Evening", db.getCrono(MAC, 1).getName());
        assertEquals("Other", db.getCrono(other, 0).getName());
    }

    // ---- helpers ----

    private static StoveAlarm alarm(String mac, AlarmCode code, String value, boolean enabled) {
        // The alarm code is set through the constructor; the other fields through setters.
        StoveAlarm alarm = new StoveAlarm(code);
        alarm.setMac(mac);
        alarm.setAlarmValue(value);
        alarm.setEnabled(enabled);
        return alarm;
    }

    /** Registers, pairs a stove through the add-stove screen, follows to MainActivity and lets the state page load. */
    private void pairedStove() throws Exception {
        LoginActivity login = signUp();
        pressDialogOk(); // the post-registration notice
        typeStove(login, "Stove 1", MAC, "P-100", "S-300", "R-200", "Rome");
        Spinner nation = login.findViewById(R.id.stove_nation);
        waitFor(() -> nation.getAdapter().getCount() > 0); // the nations list has loaded
        pickNation(nation, "FR");
        click(login, R.id.stove_do_pairing);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = follow(login, MainActivity.class);
        // Waits for the stove state to be stored, so later screens have data to show.
        waitFor(() -> DatabaseManager.getInstance(main).getStoveState(MAC) != null);
    }

    private View open(int button, Class<? extends Fragment> screen) throws Exception {
        // Pairs lazily on first use, so every test using open starts with one paired stove.
        if (main == null) pairedStove();
        return open(main.findViewById(button), screen);
    }

    /** Taps a view and returns the view of the screen it opens, once that has loaded. */
    private View open(View button, Class<? extends Fragment> screen) throws Exception {
        button.performClick();
        // Waits both for the right fragment type and for its view to exist, since either can come
        // later than the other.
        waitFor(() -> screen.isInstance(top()) && top().getView() != null);
        View v = top().getView();
        Spinner nation = v.findViewById(R.id.stove_nation);
        // The content only becomes visible once the screen's data has loaded; screens with a
        // nation spinner also wait for its list, and screens without one get null from
        // findViewById.
        waitFor(() -> v.findViewById(R.id.content).getVisibility() == View.VISIBLE
                && (nation == null || nation.getAdapter().getCount() > 0));
        return v;
    }

    private View cronoList() throws Exception {
        return open(R.id.chrono_button, StoveCronoListFragment.class);
    }

    private Fragment top() {
        // The fragment on top of fragment_container is what the tests treat as the screen
        // currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the view that opens a number picker (none: one is open), checks and sets its value, then OK. */
    private static NumberPicker pick(View opener, int picker, int shown, int value) {
        if (opener != null) opener.performClick();
        // Idling the main looper lets the picker dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NumberPicker p = ShadowDialog.getLatestDialog().findViewById(picker);
        assertEquals(shown, p.getValue());
        p.setValue(value);
        pressDialogOk();
        // The picker is returned so that callers can check its range after the dialog closes.
        return p;
    }

    private void save(View v, int button, String success) throws Exception {
        v.findViewById(button).performClick();
        // The success dialog is left open; settle then lets any navigation after the save finish.
        waitFor(() -> success.equals(dialogText()));
        settle();
    }

    /** Drags the dial's end thumb from one 10-minute step to another. */
    private static void drag(Thermostat dial, int from, int to) {
        // Down, move and up at two step positions, the same sequence a finger drag produces.
        touch(dial, MotionEvent.ACTION_DOWN, from);
        touch(dial, MotionEvent.ACTION_MOVE, to);
        touch(dial, MotionEvent.ACTION_UP, to);
    }

    private static void touch(Thermostat dial, int action, int step) {
        // Step s lies at s×2.5−90 degrees, so step 0 is at the top and 144 steps, each of 10
        // minutes, make a full turn of 24 hours. Step 54 is 09:00 at 45°, and step 60 is 10:00 at
        // 60°. The point lies at 0.36 of the height from a centre placed at half the height on
        // both axes.
        double a = Math.toRadians(step * 2.5 - 90), r = dial.getHeight() * 0.36, c = dial.getHeight() / 2.0;
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (c + r * Math.cos(a)), (float) (c + r * Math.sin(a)), 0));
        // Idling lets the dial's handlers and any dialog they open run before the next event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a dial as the screen does; answers its arcs (colour@start angle) and its text. */
    private static String arcs(View v, int id) {
        Canvas canvas = new Canvas();
        v.findViewById(id).draw(canvas);
        // Relies on the canvas being backed by ShadowLegacyCanvas, which records every arc and
        // text drawn.
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < drawn.getArcPaintHistoryCount(); i++) {
            ShadowCanvas.ArcPaintHistoryEvent arc = drawn.getDrawnArc(i);
            // Colour as hex ARGB without leading zeros, and the start angle truncated to an int.
            sb.append(Integer.toHexString(arc.paint.getColor())).append('@').append((int) arc.startAngle).append(' ');
        }
        // Only the first text drawn is appended, or nothing when the view draws none.
        return sb.append(drawn.getTextHistoryCount() > 0 ? drawn.getDrawnTextEvent(0).text : "").toString();
    }

    @SuppressWarnings("unchecked")
    private static void pickNation(Spinner spinner, String code) {
        // The position is found by building a Nation from the code, which depends on Nation(code)
        // matching the listed entry.
        spinner.setSelection(((ArrayAdapter<Nation>) spinner.getAdapter()).getPosition(new Nation(code)));
    }

    private static boolean checked(View v, int id) {
        return ((CompoundButton) v.findViewById(id)).isChecked();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** What the stand-in now holds, asked the way the app asks (e.g. "stove-list", "stove-get-alarms"). */
    private String service(String call) throws Exception {
        // The token is read from the local database, so this only works after sign-in; MAC is
        // fixed, so the answer always concerns the first stove.
        String token = DatabaseManager.getInstance(main).getUserToken();
        try (InputStream in = new URL("http://127.0.0.1:18080/" + call + ".jsp?token=" + token + "&mac=" + MAC).openStream()) {
            // The whole response body is returned as UTF-8 text for substring checks.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
