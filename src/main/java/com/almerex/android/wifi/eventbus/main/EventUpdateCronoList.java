/*
 * Empty event with no fields; its type is the whole message.
 */
package com.almerex.android.wifi.eventbus.main;

public class EventUpdateCronoList {

    public EventUpdateCronoList() {
    }

}
