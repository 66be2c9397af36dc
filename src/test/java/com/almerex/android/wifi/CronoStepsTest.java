/*
 * Checks the StoveCrono step arithmetic and day lists, then that Thermostat draws an overnight
 * program with an arc running through midnight and that SteppedTimePicker disables its hours child
 * along with itself.
 */
package com.almerex.android.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import com.almerex.android.wifi.database.bean.StoveCrono;
import com.almerex.android.wifi.view.SteppedTimePicker;
import com.almerex.android.wifi.view.Thermostat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** StoveCrono's rules: 10-minute steps from midnight (144 = off) and day lists (0 = Monday); the dial and picker that show them. */
public class CronoStepsTest extends AppTestCase {

    private static String times(StoveCrono c) {
        // Shows the steps and the formatted times together, e.g. 44-54 07:20-09:00.
        return c.getStartTime() + "-" + c.getEndTime() + " " + c.formatStartTime() + "-" + c.formatEndTime();
    }

    @Test
    public void startAndEndKeepStartBeforeEnd() {
        StoveCrono c = new StoveCrono(0, "aabbccddee01", "Morning", 21, 36, 54, "", true);
        c.setStartTime(7, 25); // minutes fall to the step
        // 7:25 is 445 minutes, which drops to step 44, or 440 minutes, shown as 07:20; end step 54
        // is 540 minutes, 09:00.
        assertEquals("44-54 07:20-09:00", times(c));
        assertEquals(7, c.getStartHour());
        assertEquals(20, c.getStartMinute());
        c.setStartTime(60); // past the end: the end moves on
        // The end becomes 61, one step past the new start of 60.
        assertEquals("60-61 10:00-10:10", times(c));
        c.setEndTime(50); // before the start: the start moves back
        assertEquals("49-50 08:10-08:20", times(c));
        c.setStartTime(143); // the last step is kept for an end
        // A start of 143 is pulled back to 142, with the end at 143.
        assertEquals("142-143 23:40-23:50", times(c));
        c.setEndTime(0); // no end at midnight
        assertEquals("0-1 00:00-00:10", times(c));
        c.setStartTime(StoveCrono.DISABLED_STEP_NUMBER);
        c.setEndTime(StoveCrono.DISABLED_STEP_NUMBER);
        assertEquals("144-144 OFF-OFF", times(c));
        // The off step reports hour and minute 0 rather than 24:00.
        assertEquals(0, c.getEndHour());
        assertEquals(0, c.getEndMinute());
    }

    @Test
    public void daysAreListedMondayFirst() {
        StoveCrono c = new StoveCrono(1, "aabbccddee01", "Evening", 22, 102, 132, "0,2,6,7", true);
        // Day 7 in the string has no slot in the seven-entry array and is ignored.
        assertArrayEquals(new boolean[]{true, false, true, false, false, false, true}, c.getDaysBoolArray());
        assertTrue(c.isEnabledInDay(6));
        assertFalse(c.isEnabledInDay(1));
        List<Integer> days = new ArrayList<>(Arrays.asList(6, 0, 3));
        c.setDays(days);
        // setDays sorts the list, so 6,0,3 is stored as 0,3,6.
        assertEquals("0,3,6", c.getDays());
        assertEquals(Arrays.asList(0, 3, 6), c.getDaysIntegerList());
        c.setDays("");
        // An empty string gives all seven days off and an empty list.
        assertArrayEquals(new boolean[7], c.getDaysBoolArray());
        assertTrue(c.getDaysIntegerList().isEmpty());
    }

    @Test
    public void anOvernightProgramIsDrawnOnThroughMidnight() {
        Thermostat dial = new Thermostat(RuntimeEnvironment.getApplication(), null);
        dial.setData(new StoveCrono(0, "aabbccddee01", "Night", 21, 132, 36, "", true));
        Canvas canvas = new Canvas();
        dial.draw(canvas);
        ShadowCanvas.ArcPaintHistoryEvent arc = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnArc(1);
        // Start step 132 is 22:00 and end step 36 is 06:00. The numbers fit 15 degrees an hour
        // counted from 270 at midnight: 270 + 22·15 = 600, less 360 is 240, and 8 hours sweep 120.
        assertEquals("240+120", (int) arc.startAngle + "+" + (int) arc.sweepAngle); // 22:00 to 06:00
    }

    @Test
    public void timePickerStartsEnabledAndCanBeDisabled() {
        SteppedTimePicker picker = new SteppedTimePicker(RuntimeEnvironment.getApplication(), null);
        assertTrue(picker.isEnabled());
        picker.setEnabled(false);
        // Disabling the picker must also disable its hours child.
        assertFalse(picker.isEnabled() || picker.findViewById(R.id.hours).isEnabled());
    }
}
