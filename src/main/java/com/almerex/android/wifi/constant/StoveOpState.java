/*
 * Stove operating states. Gson reads them from the string values "-1" to "9", and valueOf maps the
 * matching numbers back to the same constants.
 */
package com.almerex.android.wifi.constant;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum StoveOpState {
    @SerializedName("-1")
    UNKNOWN(-1),
    @SerializedName("0")
    OFF(0),
    @SerializedName("1")
    ON(1),
    @SerializedName("2")
    IGNITION(2),
    @SerializedName("3")
    START(3),
    @SerializedName("4")
    WORKING(4),
    @SerializedName("5")
    BRAZIER_CLEANING(5),
    @SerializedName("6")
    FINAL_CLEANING(6),
    @SerializedName("7")
    WAITING_RESTART(7),
    @SerializedName("8")
    ALARM(8),
    @SerializedName("9")
    ALARM_MEMORY(9);
    private final static Map<Integer, StoveOpState> map = new HashMap<Integer, StoveOpState>();
    private final int value;

    static {
        for (final StoveOpState sos : StoveOpState.values()) {
            map.put(sos.getValue(), sos);
        }
    }


    StoveOpState(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null outside -1 to 9, for example valueOf(10).
     */
    public static StoveOpState valueOf(final int value) {
        return map.get(value);
    }

}
