/*
 * Empty event posted by AddStoveFragment after a pairing inside MainActivity.
 */
package com.almerex.android.wifi.eventbus.main;

public class EventStoveAddedOrUpdated {

    public EventStoveAddedOrUpdated() {
    }

}
