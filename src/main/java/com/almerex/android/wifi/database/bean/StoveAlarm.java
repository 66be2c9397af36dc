/*
 * ORMLite-persisted alarm setting for one stove: one row per (mac, alarmCode) pair, with a
 * generated key, a value string and an enabled flag. The int code and the AlarmCode enum are kept
 * in step by both setters, and the getter fills the enum in lazily. Equality and hashing use only
 * alarmCode, so alarms of different stoves with the same code are equal.
 */
package com.almerex.android.wifi.database.bean;

import com.almerex.android.wifi.constant.AlarmCode;
import com.j256.ormlite.field.DatabaseField;

public class StoveAlarm {
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    /**
     * The uniqueCombo on mac and alarmCode makes the pair unique per row; createOrUpdateAlarmList
     * matches on it.
     */
    @DatabaseField(uniqueCombo = true)
    private String mac;

    @DatabaseField(uniqueCombo = true)
    private int alarmCode;

    /**
     * Stays null after the AlarmCode constructor or after loading a row that lacks it, until
     * setAlarmCode or getAlarmCodeEnum derives it.
     */
    @DatabaseField
    private AlarmCode alarmCodeEnum = null;

    @DatabaseField
    private String alarmValue;

    @DatabaseField
    private boolean enabled;

    public StoveAlarm() {
    }

    public StoveAlarm(AlarmCode alarmCode){
        this.alarmCode = alarmCode.getValue();
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        // Stored in the form Stove.formatMacAddress returns.
        this.mac = Stove.formatMacAddress(mac);
    }

    public int getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(int alarmCode) {
        this.alarmCode = alarmCode;
        this.alarmCodeEnum = AlarmCode.valueOf(this.alarmCode);
    }

    public AlarmCode getAlarmCodeEnum() {
        if(alarmCodeEnum == null)
            alarmCodeEnum = AlarmCode.valueOf(this.alarmCode);

        return alarmCodeEnum;
    }

    public void setAlarmCodeEnum(AlarmCode alarmCodeEnum) {
        this.alarmCode = alarmCodeEnum.getValue();
        this.alarmCodeEnum = alarmCodeEnum;
    }

    public String getAlarmValue() {
        return alarmValue;
    }

    public void setAlarmValue(String alarmValue) {
        this.alarmValue = alarmValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object other){
        if (!(other instanceof StoveAlarm)){
            return false;
        } else {
            return (this.alarmCode == ((StoveAlarm)other).getAlarmCode());
        }
    }

    @Override
    public int hashCode() {
        // Built from alarmCode alone, as equals is.
        return alarmCode;
    }
}
