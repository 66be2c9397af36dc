/*
 * Event with an optional message resource id; the no-argument constructor stores Integer.MIN_VALUE
 * to mark that none was given.
 */
package com.almerex.android.wifi.eventbus.main;

public class EventTransactToLoginActivity {

    int mMessageId;

    public EventTransactToLoginActivity(int messageId) {
        mMessageId = messageId;
    }

    public EventTransactToLoginActivity() {
        mMessageId = Integer.MIN_VALUE;
    }

    public int getMessageId() {
        return mMessageId;
    }
}
