/*
 * Maps numeric result codes to named outcomes, with a reverse lookup by value.
 */
package com.almerex.android.wifi.constant;

import java.util.HashMap;
import java.util.Map;

public enum ResultCode {

    /**
     * Failures run from -1 to -10; KO_NETWORK_PROBLEM sits apart at -10001.
     */
    OK(0), KO_GENERIC(-1), KO_WRONG_INPUT(-2), KO_WRONG_TOKEN(-3), KO_NO_RESULTS(-4), KO_ALREADY_EXISTS(-5), KO_REMOTE_API_DOWN(-6), KO_REMOTE_API_PARSING(-7), KO_WRONG_USERNAME(-8), KO_WRONG_PASSWORD(-9), KO_STOVE_DOWN(-10), KO_NETWORK_PROBLEM(-10001);
    private final static Map<Integer, ResultCode> map = new HashMap<Integer, ResultCode>();
    private final int value;

    static {
        for (final ResultCode rc : ResultCode.values()) {
            map.put(rc.getValue(), rc);
        }
    }

    private ResultCode(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code not listed, for example -11.
     */
    public static ResultCode valueOf(final int value) {
        return map.get(value);
    }

}
