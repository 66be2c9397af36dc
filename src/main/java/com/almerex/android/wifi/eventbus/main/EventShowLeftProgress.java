/*
 * Show-or-hide request for the left progress indicator; the flag-only constructor stores -1 as the
 * message resource id.
 */
package com.almerex.android.wifi.eventbus.main;

public class EventShowLeftProgress {
    public boolean show;
    public int progressMessageResId;

    public EventShowLeftProgress(boolean show) {
        this(show, -1);
    }

    public EventShowLeftProgress(boolean show, int progressMessageResId) {
        this.show = show;
        this.progressMessageResId = progressMessageResId;
    }
}
