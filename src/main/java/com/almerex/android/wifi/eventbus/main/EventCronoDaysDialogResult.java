package com.almerex.android.wifi.eventbus.main;

/**
 * Notifies that the Crono days dialog has been completed.
 */
public class EventCronoDaysDialogResult {

    /**
     * Carries no values; only the completion of the dialog is signalled.
     */
    public EventCronoDaysDialogResult() {
    }


}
