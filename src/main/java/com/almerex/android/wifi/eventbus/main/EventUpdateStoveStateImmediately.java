/*
 * Wraps one StoveState handed to the constructor and returns the same reference from
 * getFakeStoveState, without checking it for null.
 */
package com.almerex.android.wifi.eventbus.main;

import com.almerex.android.wifi.database.bean.StoveState;

public class EventUpdateStoveStateImmediately {

    private StoveState mFakeStoveState;

    public EventUpdateStoveStateImmediately(StoveState fakeStoveState) {
        this.mFakeStoveState = fakeStoveState;
    }

    public StoveState getFakeStoveState() {
        return mFakeStoveState;
    }

}
