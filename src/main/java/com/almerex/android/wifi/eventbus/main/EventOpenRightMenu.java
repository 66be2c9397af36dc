/*
 * Event carrying no data; its class alone identifies the request.
 */
package com.almerex.android.wifi.eventbus.main;

public class EventOpenRightMenu {

    public EventOpenRightMenu() {
    }

}
