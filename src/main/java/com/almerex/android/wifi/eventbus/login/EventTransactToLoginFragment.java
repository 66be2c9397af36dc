/*
 * Event without data; only its type tells receivers what is requested.
 */
package com.almerex.android.wifi.eventbus.login;

public class EventTransactToLoginFragment {
    public EventTransactToLoginFragment() {}

}
