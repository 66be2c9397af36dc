/*
 * Holds a single stove MAC given to the constructor and exposed by getMac.
 */
package com.almerex.android.wifi.eventbus.main;

public class EventTransactToStoveInfoFragment {

    private String mMac;

    public EventTransactToStoveInfoFragment(String mac) {
        this.mMac = mac;
    }

    public String getMac() {
        return mMac;
    }
}
