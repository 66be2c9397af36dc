/*
 * Alarm codes with three lookups. valueOf goes by numeric value: 0 and 1 for the temperature
 * alarms, 1001 to 1018 for stove alarms. valueFromPush goes by push identifier, which equals the
 * constant's name. valueFromState goes by the raw alarm state value reported for a stove. All
 * three return null for an unknown key. Gson reads the two temperature alarms from the strings "0"
 * and "1".
 */
package com.almerex.android.wifi.constant;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum AlarmCode {
    @SerializedName("0")
    LOW_TEMP(0, "LOW_TEMP"),
    @SerializedName("1")
    HIGH_TEMP(1, "HIGH_TEMP"),
    STOVE_ALARM_01(1001, "STOVE_ALARM_01"),
    STOVE_ALARM_02(1002, "STOVE_ALARM_02"),
    STOVE_ALARM_03(1003, "STOVE_ALARM_03"),
    STOVE_ALARM_04(1004, "STOVE_ALARM_04"),
    STOVE_ALARM_05(1005, "STOVE_ALARM_05"),
    STOVE_ALARM_06(1006, "STOVE_ALARM_06"),
    STOVE_ALARM_07(1007, "STOVE_ALARM_07"),
    STOVE_ALARM_08(1008, "STOVE_ALARM_08"),
    STOVE_ALARM_09(1009, "STOVE_ALARM_09"),
    STOVE_ALARM_10(1010, "STOVE_ALARM_10"),
    STOVE_ALARM_11(1011, "STOVE_ALARM_11"),
    STOVE_ALARM_12(1012, "STOVE_ALARM_12"),
    STOVE_ALARM_13(1013, "STOVE_ALARM_13"),
    STOVE_ALARM_14(1014, "STOVE_ALARM_14"),
    STOVE_ALARM_15(1015, "STOVE_ALARM_15"),
    STOVE_ALARM_16(1016, "STOVE_ALARM_16"),
    STOVE_ALARM_17(1017, "STOVE_ALARM_17"),
    STOVE_ALARM_18(1018, "STOVE_ALARM_18");
    private final static Map<Integer, AlarmCode> map = new HashMap<Integer, AlarmCode>();
    private final static Map<String, AlarmCode> pushmap = new HashMap<String, AlarmCode>();
    /**
     * Keyed by raw stove state rather than by value, because the state codes are not contiguous.
     */
    private final static SparseArray<AlarmCode> HEX_ALARM_ALARMCODE_MAP = new SparseArray<AlarmCode>();
    private final int value;
    private final String pushId;

    static {
        // The first seven keys are single bits 0x01 to 0x40; the rest are fixed multi-bit values,
        // so a state that mixes other bits, such as 3, has no entry.
        HEX_ALARM_ALARMCODE_MAP.put(1, STOVE_ALARM_01);//0x01
        HEX_ALARM_ALARMCODE_MAP.put(2, STOVE_ALARM_02);//0x02
        HEX_ALARM_ALARMCODE_MAP.put(4, STOVE_ALARM_03);//0x04
        HEX_ALARM_ALARMCODE_MAP.put(8, STOVE_ALARM_04);//0x08
        HEX_ALARM_ALARMCODE_MAP.put(16, STOVE_ALARM_05);//0x10
        HEX_ALARM_ALARMCODE_MAP.put(32, STOVE_ALARM_06);//0x20
        HEX_ALARM_ALARMCODE_MAP.put(64, STOVE_ALARM_07);//0x40
        HEX_ALARM_ALARMCODE_MAP.put(0x88, STOVE_ALARM_08);//0x88
        HEX_ALARM_ALARMCODE_MAP.put(0xFF, STOVE_ALARM_09);//0xFF
        HEX_ALARM_ALARMCODE_MAP.put(0x81, STOVE_ALARM_10);//0x81
        HEX_ALARM_ALARMCODE_MAP.put(0x82, STOVE_ALARM_11);//0x82
        HEX_ALARM_ALARMCODE_MAP.put(0x84, STOVE_ALARM_12);//0x84
        HEX_ALARM_ALARMCODE_MAP.put(0x90, STOVE_ALARM_13);//0x90
        HEX_ALARM_ALARMCODE_MAP.put(0xA0, STOVE_ALARM_14);//0xA0
        HEX_ALARM_ALARMCODE_MAP.put(0xB0, STOVE_ALARM_15);//0xB0
        HEX_ALARM_ALARMCODE_MAP.put(0xC0, STOVE_ALARM_16);//0xC0
        HEX_ALARM_ALARMCODE_MAP.put(0x91, STOVE_ALARM_17);//0x91
        HEX_ALARM_ALARMCODE_MAP.put(0x92, STOVE_ALARM_18);//0x92
    }

    static {
        // Runs after every constant exists; each value and each pushId is distinct, so no entry is
        // overwritten.
        for (final AlarmCode ac : AlarmCode.values()) {
            map.put(ac.getValue(), ac);
            pushmap.put(ac.getPushId(), ac);
        }
    }

    private AlarmCode(final int value, final String pushId) {
        this.value = value;
        this.pushId = pushId;
    }

    public int getValue() {
        return value;
    }

    public String getPushId() {
        return pushId;
    }

    public static AlarmCode valueOf(final int value) {
        return map.get(value);
    }

    public static AlarmCode valueFromPush(final String pushId) {
        return pushmap.get(pushId);
    }

    /**
     * For example, 0x90 (144) gives STOVE_ALARM_13, while 0 or 5 give null.
     */
    public static AlarmCode valueFromState(final int value) {
        return HEX_ALARM_ALARMCODE_MAP.get(value);
    }

}
