/*
 * Immutable pair of an AlarmCode and an integer value, set only by the constructor and read
 * through getters; neither value is checked, so either may arrive as given.
 */
package com.almerex.android.wifi.eventbus.main;

import com.almerex.android.wifi.constant.AlarmCode;

public class EventAlertTempDialogResult {

    private AlarmCode alarmCode;
    private int alarmValue;

    public EventAlertTempDialogResult(AlarmCode alarmCode, int alarmValue) {
        this.alarmCode = alarmCode;
        this.alarmValue = alarmValue;
    }

    public int getAlarmValue() {
        return alarmValue;
    }

    public AlarmCode getAlarmCode() {
        return alarmCode;
    }
}
