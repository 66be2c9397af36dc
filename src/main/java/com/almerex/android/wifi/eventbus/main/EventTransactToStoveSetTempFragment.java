/*
 * Carries a single stove MAC, assigned at construction and never changed, read with getMac.
 */
package com.almerex.android.wifi.eventbus.main;

public class EventTransactToStoveSetTempFragment {

    private String mMac;

    public EventTransactToStoveSetTempFragment(String mac) {
        this.mMac = mac;
    }

    public String getMac() {
        return mMac;
    }
}
