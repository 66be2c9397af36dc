package com.almerex.android.wifi.eventbus.main;

/**
 * Both values are fixed at construction; the mac is not checked and may be null.
 */
public class EventTransactToCronoDetailsFragment {

    private String mMac;
    private int mCronoId;

    /**
     * @param mac     stove mac
     * @param cronoId chosen Crono id
     */
    public EventTransactToCronoDetailsFragment(String mac, int cronoId) {
        this.mMac = mac;
        this.mCronoId = cronoId;
    }

    public String getMac() {
        return mMac;
    }

    public int getCronoId() {
        return mCronoId;
    }
}
