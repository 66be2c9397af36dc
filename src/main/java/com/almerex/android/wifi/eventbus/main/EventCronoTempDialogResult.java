package com.almerex.android.wifi.eventbus.main;

/**
 * Notifies that the Crono temperature dialog has been completed.
 */
public class EventCronoTempDialogResult {

    /**
     * Public and mutable; no range check is applied to the value here.
     */
    public int value;

    public EventCronoTempDialogResult(int value) {
        this.value = value;
    }
}
