/*
 * Field-less event; its type is the whole message to receivers.
 */
package com.almerex.android.wifi.eventbus.login;

public class EventTransactToRegistrationFragment {
    public EventTransactToRegistrationFragment() {}

}
