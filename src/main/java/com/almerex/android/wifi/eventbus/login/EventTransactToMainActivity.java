/*
 * Empty event that AddStoveFragment posts on skip or after standalone pairing succeeds.
 */
package com.almerex.android.wifi.eventbus.login;

public class EventTransactToMainActivity {
    public EventTransactToMainActivity() {}

}
