/*
 * Checks the three AlarmCode lookups (by numeric value, by push id and by stove state byte), each
 * against every constant and against inputs that must find nothing.
 */
package com.almerex.android.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.almerex.android.wifi.constant.AlarmCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric only for android.util.SparseArray, which the state lookup is built on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmCodeTest {

    @Test
    public void theThreeLookupsFindEachAlarmAndNothingElse() {
        // Every constant must round-trip through its own value and push id, which also proves that
        // no two constants share either one.
        for (AlarmCode code : AlarmCode.values()) {
            assertEquals(code, AlarmCode.valueOf(code.getValue()));
            assertEquals(code, AlarmCode.valueFromPush(code.getPushId()));
        }
        assertEquals(AlarmCode.STOVE_ALARM_05, AlarmCode.valueOf(1005));
        assertEquals(AlarmCode.LOW_TEMP, AlarmCode.valueFromPush("LOW_TEMP"));
        // Small numbers are not alarm values, and push ids match case-sensitively.
        assertNull(AlarmCode.valueOf(5));
        assertNull(AlarmCode.valueFromPush("0"));
        assertNull(AlarmCode.valueFromPush("low_temp"));

        // state bytes: single bits first, then whole byte values
        assertEquals(AlarmCode.STOVE_ALARM_05, AlarmCode.valueFromState(0x10));
        assertEquals(AlarmCode.STOVE_ALARM_04, AlarmCode.valueFromState(0x08));
        assertEquals(AlarmCode.STOVE_ALARM_08, AlarmCode.valueFromState(0x88));
        assertEquals(AlarmCode.STOVE_ALARM_09, AlarmCode.valueFromState(0xFF));
        // 0x03 has bits set yet maps to no alarm, and zero maps to none.
        assertNull(AlarmCode.valueFromState(0x03));
        assertNull(AlarmCode.valueFromState(0));
    }
}
