/*
 * Show-or-hide request for the right progress indicator, which AddStoveFragment posts inside
 * MainActivity, with a message id only when showing.
 */
package com.almerex.android.wifi.eventbus.main;

public class EventShowRightProgress {

    public boolean show;
    public int progressMessageResId;

    public EventShowRightProgress(boolean show) {
        this(show, -1);
    }

    public EventShowRightProgress(boolean show, int progressMessageResId) {
        this.show = show;
        this.progressMessageResId = progressMessageResId;
    }

}
